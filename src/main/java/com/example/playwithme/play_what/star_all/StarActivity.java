/*
 * Shows the details of one StarList entry, read from StarAllListActivity.instance.mFavour at the
 * index passed as the "uid" extra, with 0 as the default. Because findViewById calls send, which
 * reads mStarList, initData must run first, and onCreate keeps that order. send fills the text
 * fields and collects the photo URLs, or the entry's single path when there are no photos.
 * setBusinImages lays these out in a ViewPager, six per page in two rows of three. Tapping a photo
 * opens ImagePagerActivity at its overall index.
 */
package com.example.playwithme.play_what.star_all;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.modle.SelfPhotoVos;
import com.example.playwithme.modle.StarList;
import com.example.playwithme.ui.ImagePagerActivity;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 明星汇详情
 */
public class StarActivity extends Base2Activity implements View.OnClickListener {
	
	private TextView title,introduction;
	private RelativeLayout fa_qi_ren;
	private ImageView iv_order,phone_img;
	private RelativeLayout myView;
	private ViewPager guidePages;
	
	private ArrayList<View> pageViews;
	private String[] imageUrls = { "assets://img1.jpg" };
	
	private ImageView image;
	private LayoutInflater inflater;
	
	public AbsListView gv_xiaomei;
	private Handler mHandler;
	private TextView mTitle, mDate,mIntroduction,mAddress,mJoinNum,mOriginator;
	private ImageView mImage;
	private StarList mStarList;
	private int id;
	
	private GridView gridView;
	private LinearLayout gridView_layout;
	private RelativeLayout lay_gridview;
	
	private LoadingDialog waittingDialog;
	
	private ArrayList<SelfPhotoVos> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playrecordcontent);
		
		inflater=getLayoutInflater();
		
		initData();
		findViewById();
		initUI();
		setListener();
	}
	
	@Override
	protected void initData() {
		id=getIntent().getIntExtra("uid", 0);
		// Needs StarAllListActivity.instance to be set and mFavour to hold this index.
		mStarList=StarAllListActivity.instance.mFavour.get(id);
	}
	
	@Override
	protected void findViewById() {
				
		myView = (RelativeLayout) findViewById(R.id.myView);
		myView.setVisibility(View.VISIBLE);
		guidePages = (ViewPager) findViewById(R.id.guidePages);
		guidePages.setVisibility(View.VISIBLE);
		
		// 活动主图片
		mImage = (ImageView) findViewById(R.id.iv_business);
		mImage.setVisibility(View.GONE);
		mImage.setOnClickListener(this);

		// 活动主题
		mTitle = (TextView) findViewById(R.id.tv_title);
		title = (TextView) findViewById(R.id.title);
		title.setText("主题：");

		// 活动时间
		mDate = (TextView) findViewById(R.id.tv_time);

		// 发起人
		fa_qi_ren = (RelativeLayout) findViewById(R.id.fa_qi_ren);
		fa_qi_ren.setVisibility(View.GONE);
		
		// 活动介绍
		introduction = (TextView) findViewById(R.id.introduction);
		introduction.setText("简介：");
		
		mIntroduction = (TextView) findViewById(R.id.tv_introduction);
		mIntroduction.setOnClickListener(new android.view.View.OnClickListener() {
			// flag true means the text is collapsed. The first tap removes the ellipsis and turns
			// off single-line mode to show the full text. The next tap restores two lines with an
			// end ellipsis.
			Boolean flag =true;
			@Override
			public void onClick(View v) {
				if(flag){
					flag=false;
					mIntroduction.setEllipsize(null);
					mIntroduction.setSingleLine(flag);
				}else{
					flag=true;
					mIntroduction.setEllipsize(TextUtils.TruncateAt.END);
					mIntroduction.setLines(2);
				}
				
			}
			
		});

		// 活动地址
		mAddress = (TextView) findViewById(R.id.tv_address);
		
		mImage = (ImageView) findViewById(R.id.img_map);
		mImage.setOnClickListener(this);
		
		//gridview
		gridView_layout = (LinearLayout)findViewById(R.id.gridView_layout);
		gridView_layout.setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.title_center_text)).setText("明星汇-详情");
		findViewById(R.id.layout_back).setOnClickListener(this);
		
		// The text fields and pager are filled here, right after the views they write to are
		// found.
		send();
		
		images = new ArrayList<SelfPhotoVos>();
	}
	
	@Override
	protected void initUI() {
		((TextView)findViewById(R.id.title_center_text)).setText("明星汇详情");
		((TextView)findViewById(R.id.title_right_text)).setText("");
		
		applyBlur();
		
	}
	
	@Override
	protected void setListener() {
		
	}
	
	private void send() {
		
		// Concatenating with "" shows the text "null" for a null field instead of throwing.
		mTitle.setText(""+mStarList.title);
		mAddress.setText(""+mStarList.address);
		mDate.setText(mStarList.startTime+"-"+mStarList.endTime);
		mIntroduction.setText(""+mStarList.content);
		images = mStarList.images;
		List<String> imageUrl = new ArrayList<String>();
		// When the entry has no photos, the single getPath() URL is used, so the pager still gets
		// one page.
		if(images!=null&&images.size()!=0){
			for(int i = 0 ; i < images.size() ; i++){
				imageUrl.add(images.get(i).getPhoto());
			}
		}else{
			imageUrl.add(mStarList.getPath());
		}
		setBusinImages(imageUrl);
		
	}
	
	/**
	 * 设置商家相册
	 * @param businImage
	 */
	private void setBusinImages(final List<String> businImage) {
		// page is the number of six-slot pages and p is the count on a partly filled last page.
		// With 8 URLs, page is 2 and p is 2: page 0 holds six images and page 1 holds two in its
		// top row. With 6 URLs, page is 1 and p is 0, a single full page. An empty list gives page
		// 0 and no adapter.
		final int page =(int)Math.ceil(businImage.size()/6.f);
		int p = businImage.size()%6;
		pageViews = new ArrayList<View>();
		for (int i = 0; i < page; i++) {
			View pageImages = inflater.inflate(R.layout.busin_page, null);
			List<View> imageItems = new ArrayList<View>();
			ViewGroup viewRow = (ViewGroup) pageImages.findViewById(R.id.layout_top_btn);
			ViewGroup viewBottom = (ViewGroup) pageImages.findViewById(R.id.layout_bottom_btn);
			for (int j = 0; j < 6; j++) {
				ImageView imageItem = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT, 1.f);
				params.setMargins(1, 1, 1, 1);
				imageItem.setLayoutParams(params);
				imageItem.setVisibility(View.VISIBLE);
				imageItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The id encodes the overall image index plus 900, and the click handler subtracts
				// 900 to recover it. For example, page 1 slot 1 gets id 907, which opens index 7.
				imageItem.setId(i * 6 + j + 900);
				imageItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int imageIndex = v.getId() - 900;
						startImagePagerActivity(imageIndex, businImage);
					}
				});
				// Slots past the end of the list get no image load.
				if (i * 6 + j < businImage.size()) {
					ImageLoadUtil.load_img_big(businImage.get(i * 6 + j),
							imageItem);
				}
				// Only the last page, when it is not full, holds fewer than six slots.
				if (i == page - 1 && p > 0) {
					if(p<=0){
						continue;
					}
					// On a partial last page only the first p slots are added: slots 0–2 go to the
					// top row and 3–4 to the bottom. For example, p=4 puts three images on top and
					// one below.
					if (j < p) {
						if (j < 3) {
							viewRow.addView(imageItem);
						} else {
							viewBottom.addView(imageItem);
						}
					}

				} else {
					if (j < 3) {
						viewRow.addView(imageItem);
					} else {
						viewBottom.addView(imageItem);
					}
				}
				imageItems.add(imageItem);
			}
			pageViews.add(pageImages);
		}
		// An adapter is set only when there is at least one page, so an empty list leaves the
		// pager without one.
		if(pageViews.size()>0){
			guidePages.setAdapter(new GuidePageAdapter(pageViews));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.layout_back:
			baseFinish();
			break;

		}
	}
	
	/**
	 * 模糊化
	 */
	private void applyBlur() {
		image = (ImageView) findViewById(R.id.main_bg);
		image.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						image.getViewTreeObserver().removeOnPreDrawListener(
								this);
						image.buildDrawingCache();

						Bitmap bmp = image.getDrawingCache();
						CommonUtil.blur(bmp, findViewById(R.id.ll_main), 
								StarActivity.this);
						return true;
					}
				});
	}
	
	/**
	 * Serves the pages already built by setBusinImages. getCount, instantiateItem and destroyItem
	 * read the outer pageViews, which is the same list passed to the constructor. instantiateItem
	 * returns the page view itself as the key, which is why isViewFromObject compares by identity.
	 */
	class GuidePageAdapter extends PagerAdapter {
		private ArrayList<View> mListViews;

		public GuidePageAdapter(ArrayList<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}
	
	public class MyHtml {
		public TextView tv;
		public Spanned content;
	}
	
	/**
	 * Copies the URLs into an array and passes it with the overall index of the tapped photo, so
	 * the full-size viewer opens on that photo among all pages.
	 */
	private void startImagePagerActivity(int position,List<String> images) {
		// 图片大图的加载

		String[] imageUrls = new String[images.size()];
		for (int i = 0; i < imageUrls.length; i++) {
			imageUrls[i] = images.get(i);
		}
		Intent imageIntent = new Intent(this, ImagePagerActivity.class);
		imageIntent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
		imageIntent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		startActivity(imageIntent);
	}
}
