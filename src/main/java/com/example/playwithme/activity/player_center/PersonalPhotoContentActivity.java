/*
 * Shows one shared post passed in through the intent extra "data": the author's avatar and
 * nickname, the post text and time, a grid of uploaded photos, the names of those who praised it,
 * and its comments. onCreate reads the post first, then looks up views, fills them and sets
 * listeners, and each later step reads what the earlier ones assigned. Tapping a photo opens a
 * pager over all of the post's image URLs, starting at the tapped one. The share button opens a
 * share panel. Both inner adapters set the activity's shared mInflater field in their
 * constructors.
 */
package com.example.playwithme.activity.player_center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.activity.MyListView;
import com.example.playwithme.activity.play_find.PersonalGridView;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.modle.ShareList;
import com.example.playwithme.modle.ShareListComments;
import com.example.playwithme.modle.ShareListImage;
import com.example.playwithme.modle.ShareListPraise;
import com.example.playwithme.ui.ImagePagerActivity;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.UMUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 照片详情
 */
public class PersonalPhotoContentActivity extends Base2Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Post being shown. It is set only from the intent in initData and is read by initUI,
	 * getShareName and, through imageUrls, by onItemClick.
	 */
	private ShareList data;

	private ImageView heading;
	private TextView mNikeName;// 昵称

	private TextView mJianJie;
	private TextView mPhotoDate;

	private PersonalGridView img_photo;

	private MyListView judge_list;// 评论列表

	private TextView judge_name;
	/** 点击进入大图预览的图片地址 */
	public ArrayList<ShareListImage> imageUrls;
	private LinearLayout mFenXiang;// 分享图片
	private ImageView mImgPingJia;
	/**
	 * Shared by both inner adapters; each adapter's constructor overwrites it with an inflater for
	 * this activity.
	 */
	private LayoutInflater mInflater;

	private LinearLayout layout_judge;

	private List<Map<String, Object>> JudgeList;

	private int[] images = new int[] { R.drawable.img_1, R.drawable.img_2,
			R.drawable.img_1, R.drawable.img_2, R.drawable.img_1,
			R.drawable.img_2 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_photo_content);
		MyApplication.getInstance().addActivity(this);
		// The order matters: initUI dereferences data and the view fields, so initData and
		// findViewById must run before it.
		initData();
		findViewById();
		initUI();
		setListener();
	}

	protected void initData() {
		data = (ShareList) getIntent().getSerializableExtra("data");
	}

	protected void findViewById() {
		heading = (ImageView) this.findViewById(R.id.heading);
		mNikeName = (TextView) this.findViewById(R.id.tv_nikeName);
		mJianJie = (TextView) this.findViewById(R.id.tv_jianjie);
		mPhotoDate = (TextView) this.findViewById(R.id.photo_date);
		mFenXiang = (LinearLayout) this.findViewById(R.id.img_fenxiang);
		mFenXiang.setOnClickListener(this);

		// 照片
		img_photo = (PersonalGridView) this.findViewById(R.id.img_photo);
		// Photo taps go to onItemClick, which opens the pager.
		img_photo.setOnItemClickListener(this);
		// 赞评的布局
		layout_judge = (LinearLayout) findViewById(R.id.layout_judge);
		judge_name = (TextView) this.findViewById(R.id.judge_name);
		judge_list = (MyListView) this.findViewById(R.id.judge_list);
		judge_list.setDividerHeight(0);// 去除ListView的横线
	}

	protected void initUI() {
		TextView mTitle = (TextView) this.findViewById(R.id.title_center_text);
		mTitle.setText("详情");

		mNikeName.setText(data.createMem.nickName);// 昵称

		// The avatar is loaded only when the logo URL is not empty, and the image loader is
		// initialized before that first load.
		if (!data.createMem.getLogoUrl().equals("")) {
			ImageLoadUtil.init_imageLoader(this);
			ImageLoadUtil.load_img_big(data.createMem.getLogoUrl(), heading);// 头像
		}

		mJianJie.setText(data.shareContent);// 简介
		mPhotoDate.setText(data.createTime);// 日期

		// 上传的图片
		if (data.images.size() == 0) {
			img_photo.setVisibility(View.GONE);
		} else {
			// imageUrls is filled only in this branch, so it stays null when the post has no
			// images; the grid is hidden in that case, so no photo tap reaches onItemClick.
			img_photo.setVisibility(View.VISIBLE);
			ShareListPhotoAdapter adapter = new ShareListPhotoAdapter(
					data.images);
			img_photo.setAdapter(adapter);
			// 初始化图片地址
			imageUrls = data.images;
		}
		// 起初展示点评的局
		if (data.praise.size() == 0 && data.comments.size() == 0) {
			// The whole praise-and-comment block is hidden only when both lists are empty;
			// otherwise the names line and the comment list are each shown or hidden on their own.
			layout_judge.setVisibility(View.GONE);
		} else {
			// 展示点赞名
			if (data.praise.size() == 0) {
				judge_name.setVisibility(View.GONE);
			} else {
				// getShareName is reached only with a non-empty praise list, which it requires.
				String name = getShareName();
				if (name.equals(null)) {
					judge_name.setVisibility(View.GONE);
				} else {
					judge_name.setVisibility(View.VISIBLE);
					judge_name.setText(name);
				}
			}
			// 展示评论
			if (data.comments.size() == 0) {
				judge_list.setVisibility(View.GONE);
			} else {
				judge_list.setVisibility(View.VISIBLE);
				ShareListCommentAdapter adapter = new ShareListCommentAdapter(
						data.comments);
				judge_list.setAdapter(adapter);
			}

		}

	}

	protected void setListener() {
		this.findViewById(R.id.layout_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			break;

		case R.id.img_fenxiang:
			// 分享图片
			UMUtils.init(this);
			// UMUtils is initialized with this activity before its singleton opens the share panel
			// for a fixed link.
			UMUtils.getInstance().openShare("http://www.share-host.example");
			break;
		default:
			break;
		}
	}

	/**
	 * 赞评adapter
	 */
	public class ShareListCommentAdapter extends BaseAdapter {

		public ArrayList<ShareListComments> commentList;

		public ShareListCommentAdapter(ArrayList<ShareListComments> list) {
			mInflater = LayoutInflater.from(PersonalPhotoContentActivity.this);
			commentList = list;
		}

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView. Each row shows
			// the commenter's name followed by a full-width colon, then the comment text.
			convertView = mInflater.inflate(R.layout.item_commtent, null);
			((TextView) convertView.findViewById(R.id.tv_nickName))
					.setText(commentList.get(position).createMemberName + "：");
			((TextView) convertView.findViewById(R.id.tv_content))
					.setText(commentList.get(position).content);
			return convertView;
		}

	}

	/** 拼接赞评人名 */
	private String getShareName() {
		String names = null;
		String na = "";
		ArrayList<ShareListPraise> praise = data.praise;
		List<String> name = new ArrayList<String>();
		for (int i = 0; i < praise.size(); i++) {
			String n = praise.get(i).praiseMem.nickName;
			name.add(n);
		}
		// Up to five names are all joined with 、 and the trailing separator is cut off, so A, B, C
		// gives A、B、C觉得很赞. An empty list must not reach here, because na stays empty and
		// substring(0, -1) throws.
		if (name.size() < 6) {
			for (int i = 0; i < name.size(); i++) {
				na = na + name.get(i) + "、";
			}
			names = na.substring(0, na.length() - 1) + "觉得很赞";
			return names;
		} else if (name.size() > 5) {
			// Six or more names show only the first five plus the total count, so seven praisers
			// give A、B、C、D、E等7人觉得很赞.
			names = name.get(0) + "、" + name.get(1) + "、" + name.get(2) + "、"
					+ name.get(3) + "、" + name.get(4) + "等" + name.size()
					+ "人觉得很赞";
		}

		return names;
	}

	/**
	 * 照片adapter
	 */
	public class ShareListPhotoAdapter extends BaseAdapter {

		public ArrayList<ShareListImage> imageList;

		public ShareListPhotoAdapter(ArrayList<ShareListImage> list) {
			mInflater = LayoutInflater.from(PersonalPhotoContentActivity.this);
			imageList = list;
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused through a ViewHolder stored as the view tag, so
			// findViewById runs only when a row is first inflated.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(
						R.layout.find_picture_item, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.grid_image);
				holder.name = (TextView) convertView
						.findViewById(R.id.grid_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoadUtil.load_img_head(
					imageList.get(position).getUploadFileUrl(), holder.image);
			// The item layout's caption is hidden, so only the image is shown.
			holder.name.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			public ImageView image;
			public TextView name;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Builds a plain String array of every upload URL so the pager receives the whole set, and
		// passes the tapped grid position as the starting index.
		int n = imageUrls.size();
		String[] imageUrls_img = new String[n];
		for (int i = 0; i < n; i++) {
			imageUrls_img[i] = imageUrls.get(i).getUploadFileUrl();
		}
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls_img);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		startActivity(intent);
	}

}
