/*
 * Binds activity entries to list rows: title, start time, initiator name, a picture, and a
 * description rendered from HTML. Rendering can fetch images over the network, so on a cache miss
 * a MyThread does the parsing with imageGetter. It stores the result through addMap and posts it
 * to mHandler, which sets the text only if the row's tag still matches. contentMap and listContent
 * together cache at most 20 parsed descriptions, dropping the oldest first.
 */
package com.example.playwithme.play_what.favour_activity;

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
import com.example.playwithme.modle.ActivtyList;
import com.example.playwithme.utils.ImageLoadUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class FavourAdapter extends BaseAdapter {
	private Handler mHandler;
	/**
	 * Keyed by the full prefixed description string, so rows with equal descriptions share one
	 * parsed entry.
	 */
	private HashMap<String, Spanned> contentMap;
	private final int cacheSize = 20;
	private ArrayList<ActivtyList> mActivtyList;
	private LayoutInflater mInflater;
	/**
	 * Holds the address view of the most recently inflated row; each inflation overwrites it.
	 */
	public TextView address;

	public FavourAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		ImageLoadUtil.init_imageLoader(context);
		contentMap = new HashMap<String, Spanned>();
		// Created in the constructor, so messages are handled on the thread that builds the
		// adapter, which FavourActivity does on the main thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				// SET_HTML_IMG carries a parsed description back to the main thread, because the
				// TextView may only be changed there; a row since bound to another description
				// keeps its own.
				case Constants.MessageWhat.SET_HTML_IMG:
					MyHtml mMyHtml = (MyHtml) msg.obj;
					if (mMyHtml.html.equals(mMyHtml.tv.getTag())) {
						mMyHtml.tv.setText(mMyHtml.content);
					}
					break;
				}
			}
		};
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged.
	 */
	public void setData(ArrayList<ActivtyList> mActivtyList) {
		this.mActivtyList = mActivtyList;
	}

	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return mActivtyList == null ? 0 : mActivtyList.size();
	}

	@Override
	public Object getItem(int position) {
		return mActivtyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, not anything taken from the entry.
		return position;
	}

	@Override
	public synchronized View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: a new row is inflated and its views stored in a ViewHolder tag only
		// when no convertView is supplied.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_favour, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			address = holder.tv_address;
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.headimg = (ImageView) convertView
					.findViewById(R.id.head_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText("主    题：" + mActivtyList.get(position).subject);
		holder.time.setText("时    间：" + mActivtyList.get(position).startTime);
		String content = "介    绍："+ mActivtyList.get(position).description;
		// ownerType 0 shows clientName and 1 shows nickName; any other value leaves the view's
		// previous text.
		if(mActivtyList.get(position).ownerType==0){
			holder.tv_address.setText("发起人："+mActivtyList.get(position).clientName);
		}else if(mActivtyList.get(position).ownerType==1){
			holder.tv_address.setText("发起人："+mActivtyList.get(position).nickName);
		}
		// With no images the entry's getPath() is loaded; otherwise the first image's photo is
		// loaded.
		if (mActivtyList.get(position).images.size() == 0) {
			ImageLoadUtil.load_img_big(mActivtyList.get(position).getPath(),
					holder.headimg);
		} else {
			ImageLoadUtil.load_img_big(mActivtyList.get(position).images.get(0).getPhoto(), holder.headimg);
		}

		// A cache miss starts a new thread each time the row is bound, and the text is set later,
		// when the message arrives, only if the row still shows this description.
		holder.content.setTag(content);
		if (contentMap.get(content) == null) {
			Thread mMyThread = new MyThread(holder.content, content);
			mMyThread.start();
		} else {
			// A cache hit sets the text at once, with no thread.
			holder.content.setText(contentMap.get(content));
		}

		return convertView;
	}

	public final class ViewHolder {
		public TextView title;
		public TextView time;
		public TextView content;
		public ImageView headimg;
		public TextView tv_address;
	}

	/**
	 * Parses one description off the main thread, since imageGetter opens network streams, and
	 * hands the result back through mHandler.
	 */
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
			// fromHtml calls imageGetter once for each img tag; no tag handler is given.
			mMyHtml.content = Html.fromHtml(content, imageGetter, null);
			// Cached before posting, so a later getView for the same description finds it.
			addMap(mMyHtml.content, content);
			Message msg = Message.obtain();
			msg.what = Constants.MessageWhat.SET_HTML_IMG;
			msg.obj = mMyHtml;
			mHandler.sendMessage(msg);

		}
	}

	private synchronized void addMap(Spanned spanned, String content) {
		// Worker threads change contentMap and listContent under the adapter's lock, which getView
		// also holds while it reads them.
		contentMap.put(content, spanned);
		listContent.add(content);
		// Eviction follows insertion order: with 20 already stored, the 21st put makes listContent
		// 21 long and removes the key at index 0.
		if (listContent.size() > cacheSize) {
			contentMap.remove(listContent.get(0));
			listContent.remove(0);
		}
	}

	/**
	 * Carries the target view, the parsed text and the source string, which handleMessage compares
	 * with the view's tag.
	 */
	public class MyHtml {
		public TextView tv;
		public Spanned content;
		public String html;
	}

	ArrayList<String> listContent = new ArrayList<String>();

	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			URL url;
			Drawable drawable = null;
			try {
				// The source is appended to UrlConfig.IP, so a source of /a.png is fetched from
				// UrlConfig.IP followed by /a.png.
				url = new URL(UrlConfig.IP + source);
				drawable = Drawable.createFromStream(url.openStream(), "");// 获取网路图片
			} catch (Exception e) {
				// Any failure in building the URL or reading the stream returns null for that
				// image.
				e.printStackTrace();
				return null;
			}
			// Data that does not decode as an image gives no drawable, and no picture is shown.
			if (drawable != null) {
				// The span draws within these bounds, and the intrinsic size keeps the picture at
				// its natural dimensions.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
			}
			return drawable;
		}
	};


}
