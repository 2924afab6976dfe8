/*
 * Binds StarList items to item_favour rows. Title, time and address are set directly, and the
 * first image is passed to ImageLoadUtil. The content text is rendered as HTML off the main
 * thread. For each content string not in the cache, a MyThread runs Html.fromHtml with imageGetter
 * fetching remote images, stores the result through addMap, and posts a MyHtml to mHandler. The
 * handler writes the text only if the TextView's tag still matches. contentMap holds at most 20
 * entries, and listContent tracks their insertion order so the oldest can be evicted.
 */
package com.example.playwithme.play_what.star_all;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.config.Constants;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.StarList;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.MyLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class StarAllListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<StarList> mStarList;
	private Handler mHandler;
	private HashMap<String, Spanned> contentMap;
	/**
	 * This is the most entries contentMap keeps before the oldest is removed.
	 */
	private final int maxCacheSize = 20;
	/**
	 * Keys of contentMap in the order they were added; index 0 is the oldest.
	 */
	ArrayList<String> listContent = new ArrayList<String>();

	public StarAllListAdapter(Context context) {

		mInflater = LayoutInflater.from(context);

		ImageLoadUtil.init_imageLoader(context);

		this.contentMap = new HashMap<String, Spanned>();
		// With no Looper argument, the Handler binds to the thread that builds the adapter.
		// Messages from MyThread are handled there, so the adapter must be created on a thread
		// that can touch views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constants.MessageWhat.SET_HTML_IMG:
					MyHtml mMyHtml = (MyHtml) msg.obj;
					// The holder's TextView may have been recycled for another row by the time
					// this runs; it then keeps the text of its new position.
					if (mMyHtml.html.equals(mMyHtml.tv.getTag())) {
						mMyHtml.tv.setText(mMyHtml.content);
					}
					break;

				default:
					break;
				}
			}
		};
	}

	public void setData(ArrayList<StarList> mStarList) {
		this.mStarList = mStarList;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list shows nothing until setData is called.
		return mStarList == null ? 0 : mStarList.size();
	}

	@Override
	public Object getItem(int position) {
		return mStarList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_favour, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.headimg = (ImageView) convertView.findViewById(R.id.head_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText("主  题：" + mStarList.get(position).title);
		holder.time.setText("时  间：" + mStarList.get(position).startTime);
		final String content = "介   绍：" + mStarList.get(position).content;
		holder.tv_address.setText("地  址：" + mStarList.get(position).address);

		MyLog.i("明星汇图片第一张", mStarList.get(position).path);
		// get(0) requires every item to have at least one image; only the first image is shown.
		ImageLoadUtil.load_img_big(mStarList.get(position).images.get(0).getPhoto(), holder.headimg);
		
		// The tag is set before either branch so that a pending thread result can be compared
		// against it. The cache key is the full string including its label prefix.
		holder.content.setTag(content);
		// Every cache miss starts a new thread. If the same content is bound twice before the
		// first thread finishes, two threads render it.
		if (contentMap.get(content) == null) {
			MyThread mMyThread = new MyThread(holder.content, content);
			mMyThread.start();
		} else {
			holder.content.setText(contentMap.get(content));
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public TextView time;
		public TextView tv_address;
		public TextView content;
		public ImageView headimg;
	}

	/**
	 * 图片加载
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {

			Drawable drawable = null;
			URL url;
			try {
				// The source is appended to UrlConfig.IP, so img src values are treated as paths
				// under that address. This runs on the worker thread because it opens a network
				// stream.
				url = new URL(UrlConfig.IP + source);
				drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// Data that does not decode as an image gives no drawable, and no picture is shown.
			if (drawable != null) {
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			return drawable;
		}

	};

	public class MyThread extends Thread {
		public TextView tv;
		public String content;

		public MyThread(TextView tv, String content) {
			this.tv = tv;
			this.content = content;
		}

		@Override
		public void run() {
			super.run();
			MyHtml mMyHtml = new MyHtml();
			mMyHtml.tv = tv;
			mMyHtml.html = content;
			// fromHtml blocks while it fetches each image through imageGetter.
			mMyHtml.content = Html.fromHtml(content, imageGetter, null);
			// Called from worker threads, while getView reads the same map on the main thread;
			// both hold the adapter's lock.
			addMap(mMyHtml.content, content);
			Message msg = Message.obtain();
			msg.what = Constants.MessageWhat.SET_HTML_IMG;
			msg.obj = mMyHtml;
			mHandler.sendMessage(msg);

		}
	}

	public class MyHtml {
		public TextView tv;
		public Spanned content;
		public String html;
	}

	private synchronized void addMap(Spanned spanned, String content) {
		contentMap.put(content, spanned);
		// 记录键的数组
		listContent.add(content);
		// 如果数组大于缓存大小，则删除最早放入的那个键值对
		if (listContent.size() > maxCacheSize) {
			// 取出最早放入的键
			String earliestKey = listContent.get(0);
			// 删除该键值对
			contentMap.remove(earliestKey);
			listContent.remove(0);
		}
	}
}
