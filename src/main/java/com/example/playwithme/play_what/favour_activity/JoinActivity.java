/*
 * Shows the details of one activity, fetched from the server by the id passed in the starting
 * intent, and lets the user sign up for it. onCreate reads that id plus the stored role type and
 * nickname, binds the views, then posts send() 500 ms later. The detail response fills the text
 * views, builds a paged photo strip and fills a one-row participant grid. That response also sets
 * ownerType and originatorId, which decide which profile screen the originator row opens; until it
 * arrives both hold 0. The join button posts the same id and closes the screen on success.
 */
package com.example.playwithme.play_what.favour_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.play_find.PlayFindPersonalDataActivity;
import com.example.playwithme.activity.play_where.PlayWhereDetailActivity;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.login.LogingActivity;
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
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * roleType controls two things: 0 shows the join area, and 1 enables taps on participant cells.
 */
public class JoinActivity extends Base2Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView mImage;
	private TextView mTitle, mDate, mOriginator, mAddress, mIntroduction, mJoinNum, introduction, people_photo;
	private Button btn_join;
	private ViewPager guidePages;
	private RelativeLayout fa_qi_ren, layout_join, myView, lay_gridview;
	private GridView gridView;
	private ImageView img_gv;
	private LinearLayout gridView_layout;
	private LayoutInflater inflater;
	private ArrayList<View> pageViews;
	/**
	 * Set by the detail response to the same list object as people, not a copy.
	 */
	public ArrayList<Login> joinUserVos;
	private ArrayList<Login> people;
	private ArrayList<SelfPhotoVos> images;
	private Handler mHandler;
	/**
	 * 0 means the originator comes from the clientId/clientName fields, 1 from
	 * createMemberId/nickName; any other value leaves originatorId at its previous value.
	 */
	int ownerType = 0;
	int originatorId = 0;
	private String id;
	private String name;
	/**
	 * Assigned only at the end of onCreate, so it points at the most recently created screen.
	 */
	public static JoinActivity instance;
	private int roleType;

	private LoadingDialog waittingDialog;

	/**
	 * Resolves each source relative to UrlConfig.IP and reads it synchronously from the stream.
	 * Any exception yields null, and a loaded drawable is sized to its intrinsic width and height.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable;
			try {
				URL url = new URL(UrlConfig.IP + source);
				drawable = Drawable.createFromStream(url.openStream(), "");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: mHandler must exist before findViewById posts send(), and initData must
		// run first because findViewById and setListener both read roleType.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playrecordcontent);
		mHandler = new Handler();
		inflater = getLayoutInflater();
		initData();
		findViewById();
		initUI();
		setListener();
		instance = this;
	}

	protected void initData() {
		id = getIntent().getStringExtra("uid");
		// Read from shared preferences under PLAY_TYPE; see the class comment for what 0 and 1 do.
		roleType = PreferencesUtils.getIntFromSPMap(this, "PLAY_TYPE");
		name = PreferencesUtils.getValueFromSPMap(this, "nickName");
	}

	protected void findViewById() {
		myView = (RelativeLayout) findViewById(R.id.myView);

		myView.setVisibility(View.VISIBLE);
		guidePages = (ViewPager) findViewById(R.id.guidePages);
		guidePages.setVisibility(View.VISIBLE);
		mImage = (ImageView) findViewById(R.id.iv_business);
		mImage.setVisibility(View.GONE);
		mImage.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mDate = (TextView) findViewById(R.id.tv_time);
		fa_qi_ren = (RelativeLayout) findViewById(R.id.fa_qi_ren);
		fa_qi_ren.setOnClickListener(this);
		mOriginator = (TextView) findViewById(R.id.tv_originator);
		introduction = (TextView) findViewById(R.id.introduction);
		introduction.setText("活动简介：");
		mIntroduction = (TextView) findViewById(R.id.tv_introduction);
		mIntroduction.setOnClickListener(new View.OnClickListener() {
			// Starts true, so the first tap expands: ellipsizing is cleared and
			// setSingleLine(false) shows the whole description. The next tap restores the END
			// ellipsis capped at two lines.
			Boolean flag = true;

			@Override
			public void onClick(View v) {
				if (flag) {
					flag = false;
					mIntroduction.setEllipsize(null);
					mIntroduction.setSingleLine(flag);
				} else {
					flag = true;
					mIntroduction.setEllipsize(TextUtils.TruncateAt.END);
					mIntroduction.setLines(2);
				}
			}
		});
		mAddress = (TextView) findViewById(R.id.tv_address);
		mImage = (ImageView) findViewById(R.id.img_map);
		mImage.setOnClickListener(this);
		mJoinNum = (TextView) findViewById(R.id.tv_joinNum);
		lay_gridview = (RelativeLayout) findViewById(R.id.lay_gridview);
		gridView_layout = (LinearLayout) findViewById(R.id.gridView_layout);
		gridView_layout.setVisibility(View.VISIBLE);
		people_photo = (TextView) findViewById(R.id.people_photo);
		people_photo.setText("参与人名单：");
		gridView = (GridView) findViewById(R.id.grid);
		// Participant cells are clickable only for role type 1; for other roles onItemClick is
		// never registered.
		if (roleType == 1) {
			gridView.setOnItemClickListener(this);
		}

		findViewById(R.id.layout_back).setOnClickListener(this);
		// Both callbacks of send() dismiss this dialog, whether the request succeeds or fails.
		showDialog();
		// 访问网络数据
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				send();
			}
		}, 500L);

		// These empty lists exist before the delayed request runs; the detail response replaces
		// both references.
		images = new ArrayList<SelfPhotoVos>();
		people = new ArrayList<Login>();
	}

	@Override
	protected void initUI() {
		((TextView) findViewById(R.id.title_center_text)).setText("活动详情");
		applyBlur();
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);

		layout_join = (RelativeLayout) findViewById(R.id.layout_join);
		// Only role type 0 sees the join area, although btn_join itself is always made visible.
		if (roleType == 0) {
			layout_join.setVisibility(View.VISIBLE);
		} else {
			layout_join.setVisibility(View.GONE);
		}

		btn_join = (Button) findViewById(R.id.btn_join);
		btn_join.setVisibility(View.VISIBLE);
		btn_join.setOnClickListener(this);

	}

	/**
	 * GETs ACTIVITY_DETAIL with the id. It decodes the body as UTF-8, runs it through
	 * CommonUtil.transResponse, and parses it with Gson into BaseModel<ActivityDetail>. Encoding
	 * and JSON syntax errors are only logged, leaving the views as they were.
	 */
	private void send() {
		RequestParams params = new RequestParams();
		params.put("id", id);

		MyhttpClient.get(this, UrlConfig.ACTIVITY_DETAIL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// Dismissed before parsing, so the dialog closes even when the body cannot be
				// decoded or parsed.
				dismissDialog();

				try {
					String response = new String(responseBody, "UTF-8");
					MyLog.i("活动详情返回", response);
					response = CommonUtil.transResponse(response);
					Gson gson = new Gson();
					BaseModel<ActivityDetail> result = gson.fromJson(response,
							new TypeToken<BaseModel<ActivityDetail>>() {
							}.getType());

					if (result.isSuccess()) {

						mTitle.setText(result.getData().item.subject);
						mDate.setText(result.getData().item.startTime);

						// Kept in fields because onClick later uses them to route the originator
						// row to a profile screen.
						ownerType = result.getData().item.ownerType;

						if (ownerType == 0) {
							originatorId = result.getData().item.clientId;
							mOriginator.setText(result.getData().item.clientName);
						} else if (ownerType == 1) {
							originatorId = result.getData().item.createMemberId;
							mOriginator.setText(result.getData().item.nickName);
						}
						mAddress.setText(result.getData().item.address);
						mIntroduction.setText(result.getData().item.description);
						people = result.getData().item.mems;
						joinUserVos = people;
						images = result.getData().item.images;

						List<String> imageUrl = new ArrayList<String>();
						// With 8 photos, imageUrl gets their 8 URLs. With none, it gets a single
						// entry from item.getPath(), so the pager always has at least one page.
						if (images.size() != 0) {
							for (int i = 0; i < images.size(); i++) {
								imageUrl.add(images.get(i).getPhoto());
							}
						} else {
							imageUrl.add(result.getData().item.getPath());

						}

						setBusinImages(imageUrl);

						// No participants hides both the count and the grid and swaps in the
						// no-participant label.
						if (null == people || people.size() == 0) {
							mJoinNum.setVisibility(View.GONE);
							people_photo.setText("暂无参与人！");
							lay_gridview.setVisibility(View.GONE);

						} else {
							mJoinNum.setText("参与人数：" + result.getData().item.mems.size());
							// The grid is sized before its adapter is set, so every participant
							// fits in one horizontal row.
							setGridView(people.size());
							JoinPictureAdapter adapter = new JoinPictureAdapter(people);
							gridView.setAdapter(adapter);
						}
					} else {
						ToastUtil.show(JoinActivity.this, result.getfailMsg());
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					MyLog.i("json解析错误", e.toString());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(JoinActivity.this, getResources().getString(R.string.default_error));
				dismissDialog();

			}

		});
	}

	/**
	 * Splits the URLs into pages of six cells, three in the top row and three in the bottom. For 8
	 * URLs, page = ceil(8/6f) = 2 and lastPageSize = 2: page 0 gets all six cells, and page 1 gets
	 * only cells 0 and 1, both in the top row. For 6 or 12 URLs lastPageSize is 0, so the last
	 * page takes the full-page branch. An empty list makes no pages and sets no adapter.
	 */
	private void setBusinImages(final List<String> businImage) {

		int page = (int) Math.ceil(businImage.size() / 6f);
		int lastPageSize = businImage.size() % 6;
		pageViews = new ArrayList<View>();

		for (int i = 0; i < page; i++) {
			View pageImages = inflater.inflate(R.layout.busin_page, null);
			ViewGroup viewRow = (ViewGroup) pageImages.findViewById(R.id.layout_top_btn);
			ViewGroup viewBottom = (ViewGroup) pageImages.findViewById(R.id.layout_bottom_btn);
			for (int j = 0; j < 6; j++) {
				ImageView imageItem = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
				params.setMargins(1, 1, 1, 1);
				imageItem.setLayoutParams(params);
				imageItem.setVisibility(View.VISIBLE);
				imageItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The id encodes the overall image index plus 900; the click handler subtracts 900
				// to recover it. For example, page 1, cell 2 gives id 908 and index 8.
				imageItem.setId(i * 6 + j + 900);
				imageItem.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						int imageIndex = v.getId() - 900;
						startImagePagerActivity(imageIndex, businImage);
					}
				});

				// The guard keeps index lookups within the list, so cells past the end get no
				// image.
				if (i * 6 + j < businImage.size()) {
					ImageLoadUtil.load_img_big(businImage.get(i * 6 + j), imageItem);
				}

				// 最后一页只放实际剩余的图片
				if (i == page - 1 && lastPageSize > 0) {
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

		// The adapter takes the list of pre-inflated pages.
		if (pageViews.size() > 0) {
			guidePages.setAdapter(new GuidePageAdapter(pageViews));
		}

	}

	/**
	 * 设置GridView的宽度
	 * 
	 * @param size
	 */
	private void setGridView(int size) {
		// Lays the participants out in a single row with one column per person. Each column is 80
		// dp, with 84 dp of grid width reserved per person. For 5 people at density 2.0 the grid
		// is 5*84*2 = 840 px wide with 160 px columns. NO_STRETCH keeps the columns at that width.
		int width_dp = 80;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int cellWidth = 84;
		int gridviewWidth = (int) (size * cellWidth * density);
		int itemWidth = (int) (width_dp * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(1);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
	}

	/**
	 * POSTs the activity id to ACTIVITY_JOIN. On success it toasts and closes the screen; any
	 * other result shows the already-joined message.
	 */
	private void send_join() {
		RequestParams params = new RequestParams();
		params.put("id", id);

		MyhttpClient.post(this, UrlConfig.ACTIVITY_JOIN, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				dismissDialog();
				try {
					String response = new String(responseBody, "UTF-8");
					MyLog.i("活动参加情返回", response);
					response = CommonUtil.transResponse(response);

					Gson gson = new Gson();
					BaseModel<String> result = gson.fromJson(response, new TypeToken<BaseModel<String>>() {
					}.getType());
					if (result.isSuccess()) {
						ToastUtil.show(JoinActivity.this, "成功报名");
						baseFinish();
					} else {
						ToastUtil.show(JoinActivity.this, "该活动已参加");
					}

					// This check runs after the success branch, so a reply reporting no login also
					// opens the login screen, whatever its success flag.
					if (!result.isLongin()) {
						startActivity(new Intent(JoinActivity.this, LogingActivity.class));
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					MyLog.i("json解析错误", e.toString());
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(JoinActivity.this, getResources().getString(R.string.default_error));
				dismissDialog();

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:

			baseFinish();
			break;
		case R.id.btn_join:
			send_join();
			break;
		// Routes by the ownerType from the detail response: 0 opens PlayWhereDetailActivity and 1
		// opens PlayFindPersonalDataActivity, each with originatorId as the int extra uid.
		case R.id.fa_qi_ren:
			if (ownerType == 0) {
				Intent intent = new Intent(this, PlayWhereDetailActivity.class);
				intent.putExtra("uid", originatorId);
				baseStartActivity(intent);
			} else if (ownerType == 1) {
				Intent intent = new Intent(this, PlayFindPersonalDataActivity.class);
				intent.putExtra("uid", originatorId);
				baseStartActivity(intent);
			}
			break;

		default:
			break;
		}

	}

	private ImageView image;

	/**
	 * Waits for the first pre-draw, when main_bg has been laid out, takes its drawing cache and
	 * passes that bitmap to CommonUtil.blur along with the ll_main view.
	 */
	private void applyBlur() {
		image = (ImageView) findViewById(R.id.main_bg);
		image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// The listener removes itself first, so the blur runs on the first pre-draw only
				// rather than every frame.
				image.getViewTreeObserver().removeOnPreDrawListener(this);
				image.buildDrawingCache();

				Bitmap bmp = image.getDrawingCache();
				CommonUtil.blur(bmp, findViewById(R.id.ll_main), JoinActivity.this);
				// Returning true lets that first draw go ahead.
				return true;
			}
		});
	}

	/**
	 * A pager over views that are already inflated: instantiateItem adds the page at a position to
	 * the container and returns that same view, so isViewFromObject compares by identity.
	 * destroyItem removes the view again. All these methods read the outer pageViews field.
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
			// Returning null means the pager keeps no state of its own across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

	}

	/**
	 * 
	 * @类名称：JoinPictureAdapter
	 * @类描述：展示参与人头像的gridview
	 */
	public class JoinPictureAdapter extends BaseAdapter {
		private ArrayList<Login> pictureList;

		public JoinPictureAdapter(ArrayList<Login> pictureList) {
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
		 * Reuses recycled cells through the ViewHolder in the tag, so findViewById runs only when
		 * a cell is first inflated. The photo and nickname are rebound on every call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.find_picture_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.grid_image);
				holder.name = (TextView) convertView.findViewById(R.id.grid_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoadUtil.load_img_head(pictureList.get(position).getPhoto(), holder.image);
			holder.name.setText(pictureList.get(position).nickName);
			return convertView;
		}

		class ViewHolder {
			public ImageView image;
			public TextView name;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes people, the same list the grid adapter shows. Integer.parseInt
		// throws NumberFormatException if the participant id is not a decimal integer.
		int uid = Integer.parseInt(people.get(position).id);
		String img_url = people.get(position).getPhoto();
		String nickname = people.get(position).nickName;
		Intent intent = new Intent(this, PlayFindPersonalDataActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("img_url", img_url);
		intent.putExtra("nickName", nickname);
		startActivity(intent);
	}

	/**
	 * 图片详情显示
	 * 
	 * @param position
	 */
	private void startImagePagerActivity(int position, List<String> businImage) {
		// The viewer gets the list the pager shows, so a detail without images opens its single
		// fallback path.
		int n = businImage.size();
		// The list is copied into an array because the viewer takes its URLs as a String[] extra.
		String[] imageUrls = new String[n];
		for (int i = 0; i < n; i++) {
			imageUrls[i] = businImage.get(i);
		}
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
		// The position is the overall image index across all pager pages, not the cell index
		// within a page.
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		startActivity(intent);
	}
}
