/*
 * Shows the detail of one play record: it reads the record id passed as "uid" in the Intent, shows
 * a loading dialog, and half a second later requests the activity detail from the server. The
 * success handler fills the text fields. It pages the activity photos six per page into a
 * ViewPager through GuidePageAdapter, and lists participants in a one-row GridView through
 * PlayWherePictureAdapter. The fields images and people hold the parsed lists that the photo and
 * avatar click handlers index into. A blurred copy of the background image is computed once,
 * before the first draw.
 */
package com.example.playwithme.activity.player_center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.activity.play_find.PlayFindPersonalDataActivity;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.ActivityDetail;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.Login;
import com.example.playwithme.modle.SelfPhotoVos;
import com.example.playwithme.ui.ImagePagerActivity;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.LoadingDialog;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.PreferencesUtils;
import com.example.playwithme.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Acts as click listener for the back layout and map image, and as item click listener for the
 * participant grid; the overridden Base2Activity hooks initData, initUI, findViewById and
 * setListener are empty, so all setup happens in onCreate.
 */
public class PlayRecordContentActivity extends Base2Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView mAddress,mOriginator,mTitle,mDate,mJoinNum,mIntroduction,introduction;
    private ImageView image;
    private LayoutInflater inflater;
    private ArrayList<View> pageViews;
    private GridView gridView;
    private LoadingDialog waittingDialog;
    private Handler mHandler;
    private String id;
	private RelativeLayout myView;
	private ViewPager guidePages;
	private ImageView mImage;
	private LinearLayout gridView_layout;
	private TextView people_photo;
	private RelativeLayout lay_gridview;
	/**
	 * Read from the PLAY_TYPE preference; only the value 1 makes participant avatars clickable.
	 */
	private int roleType;
	/**
	 * Both lists start empty in initView and are replaced by the server's lists on a successful
	 * response, which may set them to null.
	 */
	private ArrayList<SelfPhotoVos> images;
	private ArrayList<Login> people;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playrecordcontent);
		inflater = this.getLayoutInflater();
		mHandler = new Handler();
		ImageLoadUtil.init_imageLoader(this);
		MyApplication.getInstance().addActivity(this);
		// getData must run before initView, which reads roleType to decide on the grid click
		// listener and whose delayed request sends id.
		getData();
		initView();
		applyBlur();
	}
	private void getData() {
		id = getIntent().getStringExtra("uid");
		roleType = PreferencesUtils.getIntFromSPMap(this, "PLAY_TYPE");
	}
	private void initView() {
		myView= (RelativeLayout)findViewById(R.id.myView);
		myView.setVisibility(View.VISIBLE);
		guidePages = (ViewPager)findViewById(R.id.guidePages);
		guidePages.setVisibility(View.VISIBLE);
		mImage = (ImageView)findViewById(R.id.iv_business);
		mImage.setVisibility(View.GONE);
		mImage.setOnClickListener(this);
		mTitle = (TextView)findViewById(R.id.tv_title);
		mDate = (TextView)findViewById(R.id.tv_time);
		mOriginator = (TextView)findViewById(R.id.tv_originator);
		introduction = (TextView)findViewById(R.id.introduction);
		introduction.setText("活动主题：");
		mIntroduction = (TextView)findViewById(R.id.tv_introduction);
		mIntroduction.setOnClickListener(new View.OnClickListener() {
			// Records which state the next click switches to: true means the text is collapsed, so
			// that click expands it.
			Boolean flag = true;
			@Override
			public void onClick(View v) {
				if (flag) {
					flag =false;
					mIntroduction.setEllipsize(null); //显示全部
			        mIntroduction.setSingleLine(flag); //取消单行显示
				} else {
					flag = true;
					mIntroduction.setEllipsize(TextUtils.TruncateAt.END); //末尾省略
			        mIntroduction.setLines(2); //显示两行
				}
			}
		});
		mAddress = (TextView)findViewById(R.id.tv_address);
		mImage = (ImageView)findViewById(R.id.img_map);
		mImage.setOnClickListener(this);
		mJoinNum = (TextView)findViewById(R.id.tv_joinNum);
		lay_gridview = (RelativeLayout)findViewById(R.id.lay_gridview);
		gridView_layout = (LinearLayout)findViewById(R.id.gridView_layout);
		gridView_layout.setVisibility(View.VISIBLE);
		people_photo = (TextView)findViewById(R.id.people_photo);
		people_photo.setText("参与人名单：");
		gridView = (GridView)findViewById(R.id.grid);
		if (roleType == 1) {
			gridView.setOnItemClickListener(this);
		}
		((TextView) findViewById(R.id.title_center_text)).setText("玩乐记录-详情");
		findViewById(R.id.layout_back).setOnClickListener(this);
		// The dialog stays up until the request's failure handler or the end of its success
		// handler calls dismissDialog.
		showDialog();
		// The request is posted 500 ms later on this Handler's thread, so it runs after onCreate
		// finishes; images and people below are therefore assigned before any response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				send_content();
			}
		}, 500);
		images = new ArrayList<SelfPhotoVos>();
		people = new ArrayList<Login>();
	}
	/**
	 * 获取数据
	 */
	private void send_content() {
		RequestParams params = new RequestParams();
		// id is the uid string extra from the Intent, and is null if the starting Intent carried
		// none.
		params.put("id", id);
		MyhttpClient.get(this, UrlConfig.ACTIVITY_DETAIL, params,new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {						
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(PlayRecordContentActivity.this,getResources().getString(R.string.default_error));
				dismissDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					// Bytes are decoded as UTF-8 and the raw text is logged before transResponse
					// rewrites it for Gson.
					String response = new String(responseBody, "UTF-8");		
					MyLog.i("活动详情返回", response);
					response = CommonUtil.transResponse(response);
					BaseModel<ActivityDetail> result = new Gson().fromJson(response, new TypeToken<BaseModel<ActivityDetail>>() {}.getType());
					// When the server reports failure, the message from getfailMsg is toasted and
					// no view is updated.
					if (result.isSuccess()) {
						mTitle.setText(result.getData().item.subject);
						mDate.setText(result.getData().item.startTime);
						mOriginator.setText(result.getData().item.nickName);
						mAddress.setText(""+result.getData().item.address);
						mIntroduction.setText(result.getData().item.description);
						// A null member list counts as no members and reaches the empty-list branch
						// below.
						mJoinNum.setText("参与人数："+(result.getData().item.mems == null ? 0 : result.getData().item.mems.size())+"人");
						
						images = result.getData().item.images;
						people = result.getData().item.mems;
						// A null or empty photo list leaves the ViewPager without an adapter.
						if (images != null && images.size() != 0) {
							setBusinImages(images);
						} 
						if ((people != null && people.size() != 0)) {
							// The grid is widened to the member count before the adapter is set,
							// so every avatar sits in one horizontal row.
							setGridView(people.size());
			    			PlayWherePictureAdapter adapter = new PlayWherePictureAdapter(people);
			    			gridView.setAdapter(adapter);
						} else {
							people_photo.setText("没有参与人名单！");
							lay_gridview.setVisibility(View.GONE);
						}
						
					} else {
						ToastUtil.show(PlayRecordContentActivity.this,result.getfailMsg());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					MyLog.i("json解析错误", e.toString());
				}
				dismissDialog();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back layout's id has a case; clicks from other registered views pass through
		// the switch with no effect.
		case R.id.layout_back:
			finish();
			PlayRecordContentActivity.this.overridePendingTransition(
					R.anim.left_in, R.anim.right_out);
			break;
		}

	}
	/**
	 * 按每页6张分页加载活动图片
	 */
	private void setBusinImages(final ArrayList<SelfPhotoVos> businImage) {
		ArrayList<String> businList = new ArrayList<String>();
		// Page count rounds up: 8 photos give ceil(8/6F) = 2 pages and lastPageSize = 8 % 6 = 2;
		// with 12 photos lastPageSize is 0, so the last page is treated as full.
		int page = (int) Math.ceil(businImage.size() / 6F);
		LinearLayout.LayoutParams imageParams = null;
		int lastPageSize = businImage.size() % 6;
		pageViews = new ArrayList<View>();
		for (int i = 0; i < page; i++) {
			// Each page layout has a top and a bottom row; slots 0 to 2 go in the top row and 3 to
			// 5 in the bottom.
			View pageImages = inflater.inflate(R.layout.busin_page, null);
			ImageView imageItem = null;
			businList = new ArrayList<String>();
			ViewGroup viewRow = (ViewGroup) pageImages
					.findViewById(R.id.layout_top_btn);
			ViewGroup viewBottom = (ViewGroup) pageImages
					.findViewById(R.id.layout_bottom_btn);

			for (int j = 0; j < 6; j++) {
				imageItem = new ImageView(this);
				imageParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, 1F);
				imageParams.setMargins(1, 1, 1, 1);
				imageItem.setLayoutParams(imageParams);
				imageItem.setVisibility(View.VISIBLE);
				imageItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The view id encodes the global photo index plus 900; page 1 slot 1 gets 907,
				// which the click handler turns back into index 7 for the full-screen viewer.
				imageItem.setId(i * 6 + j + 900);
				imageItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int imageIndex = v.getId() - 900;
						startImagePagerActivity(imageIndex);
					}
				});
				// Slots past the end of the list get no picture and are left out of the last page
				// below.
				if (i * 6 + j < businImage.size())
					ImageLoadUtil.load_img_big(businImage.get(i * 6 + j).getPhoto(), imageItem);
				// A partly filled last page adds only its images' slots; every other page adds all
				// six.
				if (i == page - 1 && lastPageSize > 0) {
					// Trace with 8 photos: on the second page only j = 0 and 1 are added, both to
					// the top row, so the bottom row stays empty.
					if (lastPageSize > 0 && j < lastPageSize) {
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
			}
			pageViews.add(pageImages);
		}
		// The caller passes only non-empty lists, so at least one page exists whenever this is
		// reached from send_content.
		if (pageViews.size() > 0) {
			GuidePageAdapter adapter = new GuidePageAdapter(pageViews);
			guidePages.setAdapter(adapter);
		} 
	}
	/**
	 * 设置gridview宽度，用于绑定图片
	 */
	private void setGridView(int size) {  
        int itemWidth = 80;   // item宽度    
        int horizontalSpacing = 4;   // item之间的间隔  
        float density;
        DisplayMetrics dm =new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        // Sizes are dp scaled by density: 3 members at density 2.0 give a width of 3 × (80 + 4) ×
        // 2 = 504 px and a column width of 160 px. The spacing set below is 4 / 4 = 1 px,
        // unscaled, and one column per member keeps a single row.
        int gridviewWidth = (int) (size * (itemWidth + horizontalSpacing) * density);  
        int itemWidth_dip = (int) (itemWidth * density);  
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,  
                                                      LinearLayout.LayoutParams.MATCH_PARENT);  
        gridView.setLayoutParams(params);  
        gridView.setColumnWidth(itemWidth_dip);  
        gridView.setHorizontalSpacing(horizontalSpacing / 4);  
        gridView.setStretchMode(GridView.NO_STRETCH);  
        gridView.setNumColumns(size);
    } 
	/**
	 * 模糊背景
	 */
	private void applyBlur() {
		image = (ImageView)findViewById(R.id.main_bg);
		// The listener runs before the first draw, after main_bg is laid out, and removes itself
		// first so the blur is computed only once.
		image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					image.getViewTreeObserver().removeOnPreDrawListener(this);
					image.buildDrawingCache();
					// The drawing cache of main_bg is passed to CommonUtil.blur together with the
					// ll_main view.
					Bitmap bmp = image.getDrawingCache();
					CommonUtil.blur(bmp, findViewById(R.id.ll_main),PlayRecordContentActivity.this);
					return true;
				}
			});
	}
	public void showDialog() {
		waittingDialog = new LoadingDialog(PlayRecordContentActivity.this);
		waittingDialog.show();
	}
	public void dismissDialog() {
		// Guards against a call before showDialog has created the dialog.
		if (waittingDialog != null) {
			waittingDialog.dismiss();
		}
	}
	@Override
	protected void initData() {
	}

	@Override
	protected void initUI() {
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void setListener() {
	}	
	/**
	 * 查看活动详情gridview
	 */
    public class PlayWherePictureAdapter extends BaseAdapter {
    	/**
    	 * Holds the same list object the activity keeps in people, so a grid position in
    	 * onItemClick indexes the same participant shown in that cell.
    	 */
    	private ArrayList<Login> pictureList;
    	
        public PlayWherePictureAdapter(ArrayList<Login> pictureList) {
        	this.pictureList = pictureList;
        }
        public int getCount() {
            return pictureList.size();
        }
        public Object getItem(int position) {
            return pictureList.get(position);
        }
        public long getItemId(int position) {
            return position;
        }

        /**
         * Cell views are looked up once per inflated cell and kept in a ViewHolder tag; photo and
         * nickname are rebound on every call, whether the cell is new or recycled.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
            if(convertView == null){
            	holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.find_picture_item, null);
                holder.image = (ImageView)convertView.findViewById(R.id.grid_image);
                holder.name = (TextView)convertView.findViewById(R.id.grid_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
        	ImageLoadUtil.load_img_head(pictureList.get(position).getPhoto(), holder.image);
        	holder.name.setText(pictureList.get(position).nickName);
            return convertView;
        }
        class ViewHolder{
            public ImageView image;
            public TextView name;
        }
    }
    /**
     * 页卡视图缓存、填充器与监听器
     */
    class GuidePageAdapter extends PagerAdapter {
    	private ArrayList<View> mListViews;
    	
    	public GuidePageAdapter(ArrayList<View> mListViews){
    		this.mListViews = mListViews;
    	}
		/**
		 * The page count and the views added and removed below come from the activity's pageViews
		 * field, which setBusinImages rebuilds.
		 */
		@Override
		public int getCount() {
			return pageViews.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// matches each view to its page.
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
		/**
		 * 添加并返回对应位置的页面
		 */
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
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
  	}
		@Override
		public void onPageSelected(int pos) {
		}
	}
	/**
	 * 点击头像进入详情页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reached only when roleType is 1. The member id string must parse as an integer or
		// parseInt throws NumberFormatException. It is passed on as an int uid extra with the
		// photo URL and nickname.
		int uid = Integer.parseInt(people.get(position).id);
		String img_url = people.get(position).getPhoto();
		String nickname = people.get(position).nickName;
		Intent intent = new Intent(this, PlayFindPersonalDataActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("img_url", img_url);
		intent.putExtra("nickName", nickname);
		this.startActivity(intent);
	}
	private void startImagePagerActivity(int position) {
		// The viewer receives every photo URL, not just those on the current page, with the
		// clicked global index as its start position.
		String[] imageUrls = new String [images.size()];
        for (int i = 0; i < imageUrls.length; i++) {
        	imageUrls[i] = images.get(i).getPhoto();
        }
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
        startActivity(intent);
	}
}
