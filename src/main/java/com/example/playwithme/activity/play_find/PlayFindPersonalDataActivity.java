/*
 * Shows another user's profile and offers chat, booking, gift, map and photo viewing from it.
 * onCreate shows a loading dialog and, 500 ms later, getData reads "flag" and "uid" from the
 * launching intent, picks the button bar and label from flag and the stored PLAY_TYPE role, and
 * fetches the profile with a GET whose endpoint depends on that role. The success callback fills
 * the views and stores the avatar URL, nickname, coordinates, age, photo path and photo list in
 * fields that the later click handlers pass on to the chat, map and image pager screens.
 * Confirming the booking popup posts an appointment request, and the photo grid shows at most
 * eight photos while a tap opens the pager over the full list.
 */
package com.example.playwithme.activity.play_find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.NearActivity;
import com.example.playwithme.modle.SelfPhotoVos;
import com.example.playwithme.session.ChatActivity;
import com.example.playwithme.ui.ImagePagerActivity;
import com.example.playwithme.ui.XCRoundImageView;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.LoadingDialog;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.PreferencesUtils;
import com.example.playwithme.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

//找到了么查看个人资料
public class PlayFindPersonalDataActivity extends Base2Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private XCRoundImageView headimg;
	private TextView mNickName;
	private TextView mName;
	private TextView mSex;
	private TextView mAddress;
	private TextView tv_address;
	private TextView mJianjie;
	private RatingBar mRatingBar1;
	private PersonalGridView mGridView;
	private ArrayList<SelfPhotoVos> images;
	private TextView chakanmap;
	
	PopupWindow window;
	private TextView bespeak_ok;
	private TextView bespeak_cancel;

	//已预约
	private LinearLayout find_personal_btn;
	private TextView mPersonalChat;
	private TextView mPersonalBespeak;
	private TextView mPersonalGift;
	//已约上
	private LinearLayout near_personal_btn;
	private TextView near_personal_chat;
	private Handler mHandler;
	private String url;

	private String img_url;
	/**
	 * Stays null until the profile request succeeds; both chat buttons check it together with
	 * nick_name before opening chat.
	 */
	private String image_url=null;//传递用户头象链接
	private String nick_name;//传递的用户昵称		
	private int userid;//传递用户的id
	private float longitude; //传递的经度
	private float latitude; //传递的纬度
	private int age; //传递的年龄
	/**
	 * Derived from logoUrl by dropping DOWN_PHOTO plus one more character, e.g. DOWN_PHOTO +
	 * "/a.jpg" gives "a.jpg".
	 */
	private String photo; //传递的头像，DOWN_PHOTO下的路径
	private String flag;
	private TextView mHobby;
	private TextView mTvHobby;
	private ImageView image;
	private RelativeLayout bespeak_layout1;
	private LoadingDialog waittingDialog;
	/**
	 * Read once in onCreate from the PLAY_TYPE preference; 1 and 0 choose different labels, button
	 * bars, endpoints and field mappings, while any other value uses the role-0 endpoint but
	 * leaves labels and role-specific fields unset.
	 */
	private int roleType;
	private int uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_find_personaldata);
		mHandler = new  Handler();
		images = new ArrayList<SelfPhotoVos>();
		// Must be read before getData runs, because getData branches on it for layout, endpoint
		// and field mapping.
		roleType = PreferencesUtils.getIntFromSPMap(this, "PLAY_TYPE");
		initView();
		// The dialog opens at once; getData then runs 500 ms later on the main thread, and both of
		// its response callbacks dismiss the dialog.
		showDialog();
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getData();				
			}
		}, 500);
		MyApplication.getInstance().addActivity(this);
	}
	
	
	private void initView() {
		image = (ImageView) findViewById(R.id.main_bg);
		headimg = (XCRoundImageView) findViewById(R.id.headimg);
		// Opens the pager on the single avatar URL; before the profile loads, the array holds one
		// null entry.
		headimg.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String [] imageUrls={image_url};
	    		Intent intent=new Intent(PlayFindPersonalDataActivity.this,ImagePagerActivity.class);
	    		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
	    		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
	    		startActivity(intent);
			}
		});
		mNickName = (TextView) findViewById(R.id.tv_nickName);
		mHobby = (TextView) findViewById(R.id.tv_hobby);
		mTvHobby = (TextView) findViewById(R.id.textView);
		mName = (TextView) findViewById(R.id.tv_name);
		mSex = (TextView) findViewById(R.id.tv_sex);
		mAddress = (TextView) findViewById(R.id.tv_address);
		tv_address = (TextView) findViewById(R.id.address);
		mJianjie = (TextView) findViewById(R.id.tv_jianjie);
		mRatingBar1 = (RatingBar) findViewById(R.id.ratingBar1);
		mGridView = (PersonalGridView) findViewById(R.id.img_gv);
		// The activity itself handles grid taps through onItemClick.
		mGridView.setOnItemClickListener(this);
		
		find_personal_btn = (LinearLayout) findViewById(R.id.find_personal_btn);
		near_personal_btn = (LinearLayout) findViewById(R.id.near_personal_btn);
		mPersonalChat = (TextView) findViewById(R.id.personal_chat);
		mPersonalBespeak = (TextView) findViewById(R.id.personal_bespeak);
		mPersonalGift = (TextView) findViewById(R.id.personal_gift);
		
		near_personal_chat = (TextView) findViewById(R.id.near_personal_chat);
		
		mPersonalChat.setOnClickListener(this);
		mPersonalBespeak.setOnClickListener(this);
		mPersonalGift.setOnClickListener(this);
		
		near_personal_chat.setOnClickListener(this);
		
		((TextView)findViewById(R.id.title_center_text)).setText("个人资料");
		findViewById(R.id.layout_back).setOnClickListener(this);
		chakanmap = (TextView)findViewById(R.id.title_right_text);
		chakanmap.setBackgroundResource(R.drawable.chakanmap);
		chakanmap.setOnClickListener(this);
		// Only registers a pre-draw listener here, so the blur runs after the background image has
		// been laid out.
		applyBlur(); 
		bespeak_layout1 =(RelativeLayout) findViewById(R.id.bespeak_layout1);
	}
	
	/**
	 * 数据的填充
	 */
	private void getData() {

		// 这里要主意启动这个activity的时候传入的值是哪个fragment传过来的
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		// Falls back to id 1 when the intent carries no "uid".
		userid = intent.getIntExtra("uid", 1);
		// A non-null flag of "001" hides both button bars; any other non-null flag leaves bar
		// visibility and the label as the layout sets them, and only a null flag lets the role
		// choose the bar.
		if(flag!=null){
			if(flag.equals("001")){   //附近的戴豆来。确定预约的时候所属公司和爱好显示   否则其他代豆来的是一个布局其他合作方豆来的是一个布局
				find_personal_btn.setVisibility(View.GONE);
				near_personal_btn.setVisibility(View.GONE);
				if(roleType == 1){
					mTvHobby.setText("爱好");
				}else if(roleType == 0){
					mTvHobby.setText("所属公司");
				}
			}
		}else{
			if (roleType == 1) { //已约上
				find_personal_btn.setVisibility(View.GONE);
				near_personal_btn.setVisibility(View.VISIBLE);
				mTvHobby.setText("爱好");
			} else if (roleType == 0) {
				find_personal_btn.setVisibility(View.VISIBLE);//未约上
				near_personal_btn.setVisibility(View.GONE);
				mTvHobby.setText("所属公司");
			}
		}

		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(userid));
		// Role 1 queries one profile endpoint and every other role the other, both with the same
		// "id" parameter.
		if (roleType == 1) {
			url = UrlConfig.NearPlayerInfo;
		} else {
			url = UrlConfig.NearPlayerMInfo;
		}
		MyhttpClient.get(this, url,params,new AsyncHttpResponseHandler(){
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(PlayFindPersonalDataActivity.this, getResources()
						.getString(R.string.default_error));
				dismissDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					// Only the encoding exception is caught; the dialog is still dismissed after
					// the try block.
					String response = new String(responseBody, "UTF-8");
					MyLog.i("玩家信息：", response);
					// The raw body is passed through transResponse before Gson parses it as a
					// BaseModel of NearActivity.
					response = CommonUtil.transResponse(response);
					Gson gson = new Gson();
					BaseModel<NearActivity> result = gson.fromJson(response,new TypeToken<BaseModel<NearActivity>>() {}.getType());
					// When the server reports failure, no view or field changes, and the dialog
					// still closes below.
					if(result.isSuccess()){
						//头像
						image_url = result.getData().item.getLogoUrl();
						ImageLoadUtil.load_img_big(result.getData().item.getLogoUrl(), headimg);
						//昵称
						nick_name = result.getData().item.nickName;
						mNickName.setText(result.getData().item.nickName);
						
						mRatingBar1.setRating(result.getData().item.level);
						
						mName.setText(result.getData().item.nickName);
						mSex.setText(result.getData().item.getSex());
						// Role 0 reuses the address row for the employee type and the hobby row
						// for the client short name; role 1 puts the age in the address row.
						if (roleType == 0) {    //合作方
							tv_address.setText("身份");
							mAddress.setText(result.getData().item.employeeType);
							mHobby.setText(result.getData().item.client.shortName);
						} else if (roleType == 1) { //代豆来
							mHobby.setText(result.getData().item.hobby);
							mAddress.setText(String.valueOf(result.getData().item.age));
						}
						
						mJianjie.setText(result.getData().item.introduce);
						// The full list is kept for the pager, while the adapter built next caps
						// what the grid shows.
						images=result.getData().item.images;
						PlayFindPictureAdapter adapter = new PlayFindPictureAdapter(result.getData().item.images);
						mGridView.setAdapter(adapter);
						
						longitude = result.getData().item.longitude; //传递的经度
						latitude = result.getData().item.latitude; //传递的纬度
						age = result.getData().item.age;
						photo = result.getData().item.logoUrl == null ? null
								: result.getData().item.logoUrl.substring(UrlConfig.DOWN_PHOTO.length() + 1);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Runs whether or not parsing succeeded, so the loading dialog from onCreate
				// always closes after a response.
				dismissDialog();
			}
		});
		
	}

	/**
	 * str must not be null, since equals is called on it; an empty string maps to a fixed
	 * placeholder text.
	 */
	private static String default_set(String str) {
		return str.equals("") ? "未知" : str;
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the activity layout and from the booking popup, whose buttons also
		// use this listener.
		switch (v.getId()) {
		case R.id.layout_back:
			baseFinish();
			break;
		case R.id.personal_chat:
			// Needs the profile request to have succeeded; otherwise a toast asks the user to
			// refresh.
			if(image_url!=null&&nick_name!=null){
				Intent intent_chat = new Intent(this,ChatActivity.class);
				intent_chat.putExtra("uid",String.valueOf(userid));
				intent_chat.putExtra("img_url",image_url);
				intent_chat.putExtra("nick_name",nick_name);
				MyLog.i("跳转聊天界面传的值",String.valueOf(userid)+image_url+nick_name);
				baseStartActivity(intent_chat);
			}else{
				ToastUtil.show(this, "用户信息获取失败，请刷新重试");
			}
			
			break;
		case R.id.personal_bespeak:
			showPopwindow();
			
			break;
		case R.id.personal_gift:
			// Passes the user id as a string, matching the chat intents.
			Intent intent_pay = new Intent(this,PlayFindPayActivity.class);
			intent_pay.putExtra("uid",String.valueOf(userid));
			baseStartActivity(intent_pay);
			break;
			
		case R.id.near_personal_chat:
			if(image_url!=null&&nick_name!=null){
				Intent intent_chat1 = new Intent(this,ChatActivity.class);
				intent_chat1.putExtra("uid",String.valueOf(userid));
				intent_chat1.putExtra("img_url",image_url);
				intent_chat1.putExtra("nick_name",nick_name);
				MyLog.i("跳转聊天界面传的值",String.valueOf(userid)+image_url+nick_name);
				baseStartActivity(intent_chat1);
			}else{
				ToastUtil.show(this, "用户信息获取失败，请刷新重试");
			}
			break;
		// quit_account is the popup's confirm button, relabelled in showPopwindow; the popup
		// closes first, then a new loading dialog covers the appointment request.
		case R.id.quit_account:
			window.dismiss();
			//确定预约	
			showDialog();
			send();
			break;
		// close_app is the popup's cancel button and only closes the popup.
		case R.id.close_app:
			window.dismiss();
			break;
		case R.id.title_right_text:
			// Coordinates, age and photo come from fields set by the profile response, while
			// nickname and introduction are read back from the text views.
			Intent intent_map = new Intent(this,PlayFindMapActivity.class);
			intent_map.putExtra("longitude", longitude);
			intent_map.putExtra("latitude", latitude);
			intent_map.putExtra("age", age);
			intent_map.putExtra("photo", photo);
			intent_map.putExtra("nickName", mNickName.getText().toString());//昵称
			intent_map.putExtra("introduce", mJianjie.getText().toString());//自我介绍
			baseStartActivity(intent_map);
			break;
		}
	}
	/**
	 * 预约
	 */
	private void send() {
		RequestParams params = new RequestParams();
		// The appointment targets the same user id used for the profile request.
		params.put("toMemId", String.valueOf(userid));
		MyhttpClient.post(this, UrlConfig.APPOINTMENT, params,new AsyncHttpResponseHandler(){
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissDialog();
				ToastUtil.show(PlayFindPersonalDataActivity.this, getResources()
						.getString(R.string.default_error));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String response = new String(responseBody, "UTF-8");
					MyLog.i("玩家信息：", response);
					response = CommonUtil.transResponse(response);
					Gson gson = new Gson();
					BaseModel<String> result = gson.fromJson(response,new TypeToken<BaseModel<String>>() {}.getType());
					// On a reported failure, the server's data string itself is shown as the toast
					// text.
					if(result.isSuccess()){
						Toast.makeText(PlayFindPersonalDataActivity.this, "预约成功，等待对方答复！",Toast.LENGTH_SHORT).show();
					}else{
						ToastUtil.show(PlayFindPersonalDataActivity.this, result.getData());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				dismissDialog();
			}
		});
		
	}
	/**
	 * Builds a fresh popup on each call and replaces the window field, so the confirm and cancel
	 * handlers dismiss the most recent one.
	 */
	private void showPopwindow(){
		//加载弹出框的布局
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_quit, null);
		
		// 加载popWindow的布局
		window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 点击空白处时，隐藏掉pop窗口  
		window.setFocusable(true);  
		// 设置背景
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);  
		window.setBackgroundDrawable(dw);
		//设置动画
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Anchored on layout_linear and centred with no offset.
		window.showAtLocation((View) findViewById(R.id.layout_linear), Gravity.CENTER, 0, 0);
		 
		// Both popup buttons use this activity as their listener, so onClick handles them by their
		// ids.
		bespeak_ok = (TextView) view.findViewById(R.id.quit_account); 
		bespeak_ok.setText("确定预约");
		bespeak_ok.setOnClickListener(this);
		
		bespeak_cancel = (TextView) view.findViewById(R.id.close_app);
		bespeak_cancel.setText("取消预约");
		bespeak_cancel.setOnClickListener(this);
	}
	//过渡动画
	@Override
	public void baseStartActivity(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	public void baseFinish() {				
		// Plays the reverse slide when leaving.
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Left empty; setup for this screen happens in onCreate and initView.
	 */
	@Override
	protected void initData() {

	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initUI() {

	}

	@Override
	protected void setListener() {

	}
	
	/**
	 * 显示加载progress
	 */
	@Override
	public void showDialog(){
		// Each call creates a new dialog and overwrites the field, so dismissDialog only reaches
		// the most recent one.
		waittingDialog = new LoadingDialog(PlayFindPersonalDataActivity.this);
		waittingDialog.show();
	}

	/**
	 * 请求数据完成，dismiss掉progress
	 */
	@Override
	public void dismissDialog(){
		// The null check covers a dismiss before any dialog was shown.
		if(waittingDialog!=null){
			waittingDialog.dismiss();
		}
	}
	
	/**
	 * Shows at most eight photos: with 12 photos the first 8 are copied into a new list, and with
	 * fewer than 8 the given list itself is used.
	 */
	public class PlayFindPictureAdapter extends BaseAdapter {
		private ArrayList<SelfPhotoVos> pictureList = new ArrayList<SelfPhotoVos>();
		public PlayFindPictureAdapter(ArrayList<SelfPhotoVos> images) {
			if (images.size() < 8) {
				pictureList = images; 
			}  else {
				for (int i = 0; i < 8; i++) {
					// Copies in order, so grid position i matches index i of the full list used by
					// the pager.
					pictureList.add(i,images.get(i));
				}
			}
		}
		
		@Override
		public int getCount() {
			return pictureList.size();
		}

		@Override
		public Object getItem(int position) {
			return pictureList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows through the ViewHolder tag and inflates only when no row is
			// passed in.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.find_picture_item, null);
				holder.image = (ImageView)convertView.findViewById(R.id.grid_image);
				holder.name = (TextView) convertView.findViewById(R.id.grid_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Each cell shows only the photo, centre-cropped, and its name view is hidden.
			ImageLoadUtil.load_img_head(pictureList.get(position).getPhoto(), holder.image);
			holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.name.setVisibility(View.GONE);
			return convertView;
		}
		 class ViewHolder {
			public ImageView image;
			public TextView name;
		}
	}
	/**
	 * Blurs the background once, when it is first about to draw.
	 */
	private void applyBlur() {   
        image.getViewTreeObserver().addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {   
        @Override   
            public boolean onPreDraw() {   
                // Removing the listener first keeps the blur from running on every later frame.
                image.getViewTreeObserver().removeOnPreDrawListener( this );   
                image.buildDrawingCache();   
                // The drawing cache built on the line above supplies the bitmap that blur renders
                // onto ll_main.
                Bitmap bmp = image.getDrawingCache();   
                CommonUtil.blur( bmp, findViewById(R.id.ll_main), PlayFindPersonalDataActivity.this );   
                // Returning true lets the current draw pass go ahead.
                return true;   
            }   
        });   
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		startImagePagerActivity(position);
		
	}
	private void startImagePagerActivity(int position)
    {
        // Builds the URL array from the full photo list, so a tapped grid position opens the same
        // photo in the pager.
        int length = images.size();
        String urls[] = new String[length];
        for (int i = 0; i < length; i++)
        	urls[i] = images.get(i).getPhoto();
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", urls);
        // The pager starts at the tapped position.
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
        startActivity(intent);
    }
}
