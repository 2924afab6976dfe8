/*
 * Shows the signed-in user's profile: name, sex, age or employee type, hobby, introduction,
 * rating, avatar, merchant and a grid of at most eight gallery images. On creation it opens a
 * dialog and, after 500 ms, requests the profile with the uid stored in preferences. A successful
 * answer is written into preferences and the screen is redrawn from there, so preferences are the
 * shared store between the request callback and userinfoUI. Tapping the avatar or a grid cell
 * opens ImagePagerActivity at that image, and the title's right text opens PersonalSetingActivity.
 * initData must run before findViewById because roleType picks which rows are shown.
 */
package com.example.playwithme.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.play_find.PersonalGridView;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseListModel;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.Photo;
import com.example.playwithme.modle.PhotoList;
import com.example.playwithme.modle.UserInfo;
import com.example.playwithme.ui.CustomDialog;
import com.example.playwithme.ui.ImagePagerActivity;
import com.example.playwithme.ui.XCRoundImageView;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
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

public class PersonalActivity extends Base2Activity implements View.OnClickListener {

	private String upload = "drawable://2130838053";// 上传画廊
	private String imgs = "";
	private Handler mHandler;
	/**
	 * Public handler for other code to post to; message 100 redraws the profile from preferences
	 * and then requests it again from the server.
	 */
	public Handler getMsgHander;
	private PopupWindow pop_headimg;
	/**
	 * Read once in initData and not reassigned here, so a PLAY_TYPE saved later by send_userinfo
	 * only affects row choice after the activity is recreated.
	 */
	private int roleType;
	private TextView tv_company_in, age, age_or_other, hobby, nickname, sex, signature;
	private XCRoundImageView headimg;
	private RatingBar ratingBar1;
	private RelativeLayout rl_reserve_hobby,rl_reserve_company;
	private CustomDialog mDialog;
	private String uid;
private	  ImageView image;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		ImageLoadUtil.init_imageLoader(this);
		getMsgHander = new Handler() {
			public void handleMessage(android.os.Message msg) {

				switch (msg.what) {
				case 100:
					userinfoUI();
					send_userinfo();
				default:
					break;
				}
			};

		};
		mHandler = new Handler();
		// The dialog stays up until a send_userinfo callback calls dismissDialog; the request
		// itself starts 500 ms later.
		showDialog();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
			   send_userinfo();
			}
		}, 500);
		// Order matters: initData loads roleType and creates imageData, findViewById uses roleType
		// and creates imageUrls, and both finish before the delayed request can call back.
		initData();
		findViewById();
		initUI();
		setListener();
		// Static reference to the latest created instance, reachable from other classes.
		instance=this;
		
	}

	@Override
	protected void initData() {
		 // Kept for send_display; send_userinfo reads uid from preferences again on its own.
		 uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		mDialog = new CustomDialog(this);
		imageData=new ArrayList<PhotoList>();
		roleType = PreferencesUtils.getIntFromSPMap(PersonalActivity.this,
				"PLAY_TYPE");
	}

	@Override
	protected void findViewById() {
		headimg = (XCRoundImageView) findViewById(R.id.headimg);
		headimg.setOnClickListener(this);
		ratingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		age = (TextView) findViewById(R.id.tv_age);
		age_or_other = (TextView) findViewById(R.id.age_or_other);
		hobby = (TextView) findViewById(R.id.tv_hobby);
		nickname = (TextView) findViewById(R.id.tv_name);
		sex = (TextView) findViewById(R.id.tv_sex);
		signature = (TextView) findViewById(R.id.tv_signature);
		tv_company_in = (TextView) findViewById(R.id.tv_company_in);
		rl_reserve_hobby = (RelativeLayout) findViewById(R.id.rl_reserve_hobby);
		rl_reserve_company = (RelativeLayout) findViewById(R.id.rl_reserve_company);
		// roleType 0 shows the hobby row; any other value shows the merchant row and relabels the
		// age row as "身份".
		if (roleType == 0) {
			rl_reserve_company.setVisibility(View.GONE);
			rl_reserve_hobby.setVisibility(View.VISIBLE);
		} else {
			rl_reserve_company.setVisibility(View.VISIBLE);
			rl_reserve_hobby.setVisibility(View.GONE);
			age_or_other.setText("身份");
		}
		gridView_img = (PersonalGridView) findViewById(R.id.gridView_img);
		imageUrls=new ArrayList<String>();
	}

	@Override
	protected void initUI() {
		((TextView) findViewById(R.id.title_center_text)).setText("个人资料");
		((TextView) findViewById(R.id.title_right_text)).setText("编辑");
		// Blurs the background once it has been laid out.
		applyBlur();
		// This first render uses the values already saved in preferences; send_userinfo redraws
		// once its answer is saved.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				userinfoUI();
			}
		}, 500);
	}

	public void userinfoUI() {
		//判断商家
		String client_name=PreferencesUtils.getValueFromSPMap(this, "client_name");
		// An empty stored merchant name shows "暂无挂靠商家" instead of a blank row.
		if (client_name.equals("") || client_name.equals(null)) {
			tv_company_in.setText("暂无挂靠商家");
		} else {
			tv_company_in.setText(client_name);
		}
		// Role 0 shows age with "岁", e.g. stored "25" gives "25岁", but an empty age gives "未知岁";
		// role 1 shows the employee type; any other role leaves the age text unchanged.
		if (roleType == 0) {
			age.setText(default_set(Cheak.get_age(this))+"岁");
		} else if (roleType == 1) {
			age.setText(default_set(Cheak.get_empType(this)));
		}
		sex.setText(default_set(Cheak.get_sex(this)));
		hobby.setText(default_set(Cheak.get_hobby(this)));
		nickname.setText(default_set(Cheak.get_nickName(this)));
		ratingBar1.setRating(Cheak.get_level(this));
		// Display only, so the user cannot change the level by touching the bar.
		ratingBar1.setIsIndicator(true);
		// With no stored photo the avatar keeps whatever the layout gives it.
		if(!(Cheak.get_photo(this).equals("")))
		{
			ImageLoadUtil.init_imageLoader(this);
			ImageLoadUtil.load_img_big(Cheak.get_photo(this),headimg);
		}
		signature.setText(default_set(Cheak.get_intorduct(this)));

	}
	/**
	 * Turns an empty value into "未知" so no field shows as blank; other strings pass through
	 * unchanged.
	 */
	private static String default_set(String str) {
		if (str.equals("") || str.equals(null)) {

			return "未知";
		} else {
			return str;
		}
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_right_text))
				.setOnClickListener(this);
	 gridView_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				// Grid position equals the index in imageUrls, since ImageAdapter shows the first
				// eight URLs in the same order.
				PersonalActivity.position = position;
				startImagePagerActivity(PersonalActivity.position);

			}
		});
	}

	public static PersonalActivity instance;

	// 跳转到 查看图片
	private void startImagePagerActivity(int position) {
		// Copies the list into a String[] because the image pager receives its URLs as an array
		// extra together with the start index.
		int n=imageUrls.size();
		String imageUrls1[]=new String[n];
		for(int i=0;i<n;i++){
			imageUrls1[i]=imageUrls.get(i);
		}
		Intent imageIntent = new Intent(this, ImagePagerActivity.class);
		imageIntent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls1);
		imageIntent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		startActivity(imageIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			baseFinish();
			break;
		case R.id.headimg:
			// The avatar opens the same pager with a one-element array starting at index 0.
			String  imageUrls1[]=new String[]{Cheak.get_photo(this)};
			Intent imageIntent = new Intent(this, ImagePagerActivity.class);
			imageIntent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls1);
			imageIntent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
			startActivity(imageIntent);
			break;
		case R.id.title_right_text:
			Intent in_goto_personal_seting = new Intent(this,
					PersonalSetingActivity.class);
			baseStartActivity(in_goto_personal_seting);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the avatar popup if it is showing and finishes the activity otherwise;
		// true is returned for every key, so all key presses count as handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pop_headimg != null && pop_headimg.isShowing()) {
				pop_headimg.dismiss();
			} else {
				baseFinish();
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * 获取用户信息
	 */
	private void send_userinfo() {
		RequestParams params = new RequestParams();
		 // Uses the uid as currently stored, not the field loaded in initData.
		 String uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		params.put("Id", uid);
		MyhttpClient.get(this, UrlConfig.PLAY_USERINFO, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						ToastUtil.show(PersonalActivity.this, getResources()
								.getString(R.string.default_error));
						dismissDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						String str;
						try {
							// The body is decoded as UTF-8 and passed through
							// CommonUtil.transResponse before Gson parses it.
							str = new String(responseBody, "UTF-8");
							MyLog.i("用户信息返回", str);
							str = CommonUtil.transResponse(str);
							BaseModel<UserInfo> resultOb;
							try {
								 

									Gson gson = new Gson();
									resultOb = gson
											.fromJson(
													str,
													new TypeToken<BaseModel<UserInfo>>() {
													}.getType());
									// On success each profile field is copied into preferences
									// under the keys the screen reads back, then the UI is redrawn
									// from them.
									if (resultOb.isSuccess()) {
										// 成功返回
										// ----获取json,保存到sharedpreferences 里

										PreferencesUtils
												.putValueToSPMap(
														PersonalActivity.this,
														"account",
														resultOb.getData().detail.account);
										PreferencesUtils.putValueToSPMap(
												PersonalActivity.this, "uid",
												resultOb.getData().detail.id);
										PreferencesUtils
												.putValueToSPMap(
														PersonalActivity.this,
														"nickName",
														resultOb.getData().detail.nickName);
										PreferencesUtils
												.putValueToSPMap(
														PersonalActivity.this,
														"photo",
														resultOb.getData().detail.getPhoto());
										MyLog.i(resultOb.getData().detail
												.getPhoto());
										PreferencesUtils
												.putValueToSPMap(
														PersonalActivity.this,
														"age",
														resultOb.getData().detail.age);
										PreferencesUtils
												.putValueToSPMap(
														PersonalActivity.this,
														"hobby",
														resultOb.getData().detail.hobby);
										PreferencesUtils
												.putValueToSPMap(
														PersonalActivity.this,
														"Introduce",
														resultOb.getData().detail.introduce);
										PreferencesUtils
												.putIntToSPMap(
														PersonalActivity.this,
														"level",
														resultOb.getData().detail.level);
										PreferencesUtils
												.putValueToSPMap(
														PersonalActivity.this,
														"employeetype",
														resultOb.getData().detail.employeeType);
										PreferencesUtils
												.putIntToSPMap(
														PersonalActivity.this,
														"PLAY_TYPE",
														resultOb.getData().detail.roleType);
										// client_name is written only when hasClient is 1;
										// otherwise any earlier stored name stays and is still
										// shown.
										if (resultOb.getData().detail.hasClient == 1) {
											PreferencesUtils
													.putValueToSPMap(
															PersonalActivity.this,
															"client_name",
															resultOb.getData().detail.client.shortName);
										}
										// Marks that profile data has been saved at least once.
										PreferencesUtils
												.putBooleanToSPMap(
														PersonalActivity.this,
														"is_userinfo",
														true);
										// Redrawn only after every key above is saved, so the
										// screen shows the new values.
										userinfoUI();
										// Cleared first so a repeated request replaces the URLs
										// instead of appending to them.
										imageUrls.clear();
										imageData = resultOb.getData().detail.images;
										for (int i = 0; i < resultOb.getData().detail.images
												.size(); i++) {
											imageUrls
													.add(i,
															resultOb.getData().detail.images
																	.get(i)
																	.getShowUrl());
										}
										// A new adapter per answer; it holds at most the first
										// eight URLs.
										adapter = new ImageAdapter(imageUrls);
										gridView_img.setAdapter(adapter);
									} else {
										// 失败信息
										ToastUtil.show(PersonalActivity.this,
												resultOb.getfailMsg());
									}
									// dismissDialog runs on every path of this callback, including
									// parse and encoding errors, and in onFailure too.
									dismissDialog();

							} catch (JsonSyntaxException e) {

								// 不成功信息
								MyLog.i("json解析错误", "解析错误");

								
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							
						}
						dismissDialog();
					}

				});
	}
	/**
	 * 获取用户相册
	 */
	private void send_display() {
		// Fetches the album with the uid field from initData; a failure shows the default error
		// toast and a non-success answer shows the server's message.
		RequestParams params = new RequestParams();
		params.put("Id", uid);
		MyhttpClient.get(this, UrlConfig.PHOTO_DISPLAY, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						ToastUtil.show(PersonalActivity.this, getResources()
								.getString(R.string.default_error));
						dismissDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);

						String str;
						try {
							str = new String(responseBody, "UTF-8");
							MyLog.i("用户相册返回", str);
							str = CommonUtil.transResponse(str);
							
							BaseListModel<Photo> resultOb;
							try {
								Gson gson = new Gson();
								resultOb = gson
										.fromJson(
												str,
												new TypeToken<BaseListModel<Photo>>() {
												}.getType());
								if (resultOb.isSuccess()) {
									// 成功返回
								} else {
									// 失败信息
									ToastUtil.show(PersonalActivity.this,
											resultOb.getfailMsg());
								}
							} catch (JsonSyntaxException e) {

								// 不成功信息
								MyLog.i("json解析错误", "解析错误");

							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						dismissDialog();
					}

				});
	}

	/**
	 * Last tapped grid position, static so it is shared by all instances.
	 */
	static int position;

	public PersonalGridView gridView_img;
	public BaseAdapter adapter;
	/**
	 * 封装解析JSONArray为ArrayList<String>
	 */
	public ArrayList<String> imageUrls;
	public ArrayList<PhotoList> imageData;

	/**
	 * 图片的适配器
	 * 
	 */
	public class ImageAdapter extends BaseAdapter {
		private ArrayList<String> images;

		/**
		 * Caps the grid at eight: 5 URLs reuses the caller's list, while 12 copies indexes 0 to 7
		 * into a new list. Below eight the adapter shares imageUrls, so clearing that list also
		 * empties this adapter's data.
		 */
		public ImageAdapter(ArrayList<String> images_) {
			images = new ArrayList<String>();
			if (images_.size() < 8) {
				images = images_;
			} else {
				for (int i = 0; i < 8; i++) {
					images.add(i, images_.get(i));
				}
			}
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so callers must work from the position and not the item.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when none is recycled; its ImageView is cached in the tag
			// so reused rows skip the lookup.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(PersonalActivity.this)
						.inflate(R.layout.del_item_grid_image, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.image);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoadUtil.load_img_big(images.get(position), holder.image);
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}
	/**
	 * 模糊算法
	 */
	private void applyBlur() {
	
		// Waits for the first pre-draw so the background has its laid-out size, removes the
		// listener so the blur runs only once, and passes the drawing cache bitmap to
		// CommonUtil.blur together with the lll_main view; returning true lets that frame draw.
		image = (ImageView) findViewById(R.id.main_bg);
	image.getViewTreeObserver().addOnPreDrawListener(
	  new ViewTreeObserver.OnPreDrawListener() {
	@Override
	public boolean onPreDraw() {
	
	image.getViewTreeObserver().removeOnPreDrawListener(this);
	image.buildDrawingCache();
	
	Bitmap bmp = image.getDrawingCache();
	CommonUtil.blur(bmp, findViewById(R.id.lll_main), PersonalActivity.this);
	return true;
	    }
	        });
	    }
}
