/*
 * Lets the signed-in user edit their profile: the form is filled from stored preference values,
 * the hobby and employee-type lists are fetched from the server, and the edited fields are posted
 * when the title-bar "完成" text is tapped. The stored roleType decides which sections are visible
 * and which fields send() posts. The same screen manages a photo grid that ends with an "add"
 * tile, uploading album picks, deleting photos and rebuilding the grid through send_display, plus
 * a head image taken by camera or gallery, cropped and uploaded by commit_photo(). It starts from
 * PersonalActivity.instance's imageData list and, on destroy, sends message 100 to that activity's
 * handler.
 */
package com.example.playwithme.personal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.employee.EmployeeApplySignActivity;
import com.example.playwithme.activity.play_find.PersonalGridView;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.login.LogingActivity;
import com.example.playwithme.modle.BaseListModel;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.BusinessType;
import com.example.playwithme.modle.BusinessTypeList;
import com.example.playwithme.modle.HobbyName;
import com.example.playwithme.modle.HobbyType;
import com.example.playwithme.modle.OrginalUrl;
import com.example.playwithme.modle.Photo;
import com.example.playwithme.modle.PhotoDisplay;
import com.example.playwithme.modle.PhotoList;
import com.example.playwithme.modle.UserInfo;
import com.example.playwithme.play_what.play_group.photoaibum.PhotoAlbumActivity;
import com.example.playwithme.select_dialog.DeletePhotoDialog;
import com.example.playwithme.select_dialog.EmployeeTypeDialog;
import com.example.playwithme.ui.CustomDialog;
import com.example.playwithme.ui.CustomDialogDate;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Every click listener in the screen, including the popup, the date dialog and the title bar, is
 * routed into the single onClick switch below.
 */
public class PersonalSetingActivity extends Base2Activity implements View.OnClickListener {
	/**
	 * Bottom popup with camera, gallery and cancel entries for the head image; it stays null until
	 * init_popwindow first builds it.
	 */
	private PopupWindow pop_headimg;
	private EditText et_name, et_age, et_introduct;
	/**
	 * rb_player1 to rb_player6 match hobby_data entries 0 to 5 by position, and their checked
	 * state is tracked in f1 to f6.
	 */
	private RadioButton rb_man, rb_women, rb_player1, rb_player2, rb_player3, rb_player4, rb_player5, rb_player6;
	private RatingBar mRatingBar;
	private RelativeLayout company_layout, rl_reserve_company, rl_reserve_hobby, age_layout, status_layout;
	private XCRoundImageView headimg;
	private TextView tv_status;
	private Handler mHandler;
	private ArrayList<HobbyName> hobby_data;
	private ArrayList<BusinessTypeList> emp_type;
	private ImageView image;
	/**
	 * Chooser with four fixed slots; setEmpType fills them from the first four employee types.
	 */
	private EmployeeTypeDialog dialog;
	private TextView tv_companys, tv_sex;
	/**
	 * Date dialog whose confirm and cancel buttons are handled in onClick; confirming writes the
	 * age into et_age and keeps the birthday.
	 */
	private CustomDialogDate mDate;
	private LinearLayout layout1;
    /**
     * 相机的开关
     */
    private final int PIC_FROM_CAMERA = 1;
    /**
     * 图库的开关
     */
    private final int PIC_FROM_LOCALPHOTO = 0;
    /**
     * 返回的图片对象
     */
    private Uri photoUri;
    /**
     * Static handle to the latest instance, set at the end of onCreate; the grid click handler
     * stores the tapped position through it.
     */
    public static PersonalSetingActivity instance;
    /**
     * true selects the head-image flow (crop, PIC_FILE, UPLOAD_PHOTO, prefs update); false selects
     * the display-photo flow (no crop, PIC_FILE_DISPLAY, UPLOAD_PHOTO_DIS).
     */
    private boolean upload_type = true;
    private String sex, mobile, name, nickName, age, hobby = "", introduct, birthday, uid;
    private CustomDialog mDialog;
    /**
     * Index of the last tapped photo cell; the viewer and the delete request both read it.
     */
    private int position;
	/**
	 * Read from the "PLAY_TYPE" preference: 0 shows the hobby and age rows, any other value shows
	 * the company and status rows.
	 */
	private int roleType;
	/**
	 * Message 100 on this handler reloads the user's profile from the server through
	 * send_userinfo; other codes are ignored.
	 */
	public Handler getMsgHander;
	private final String PIC_PATH = "/upload";
	private final String PIC_FILE = "upload.jpeg";
	private final String PIC_FILE_DISPLAY = "upload_display.jpeg";
	/**
	 * Image URL shown in the trailing "add photo" cell; it is kept as the last entry of imageUrls.
	 */
	private String upload = "drawable://2130838053";
	/**
	 * Display URLs of the user's photos followed by the upload entry, so size() - 1 is the number
	 * of real photos.
	 */
	public ArrayList<String> imageUrls;
	public PersonalGridView gridView_img;
	/**
	 * Photo records aligned by index with imageUrls; the delete flow takes an id from here using
	 * the grid position.
	 */
	public ArrayList<PhotoList> imageData;
	private BaseAdapter adapter;
	/**
	 * Accumulates the original URL returned by each successful display-photo upload, each followed
	 * by ";".
	 */
	private String imgs = "";
	/**
	 * Posted as employeeTypeId when roleType is 1.
	 */
	private int empTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData has to run before findViewById, because findViewById reads roleType for row
		// visibility and builds the grid adapter from imageUrls.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_seting);
		uid = PreferencesUtils.getValueFromSPMap(this, "uid");
		// Loading dialog that stays up until getHobbyType's response, either success or failure,
		// dismisses it.
		showDialog();
		mHandler = new Handler();
		dialog=new EmployeeTypeDialog(this);
		// Lets another screen ask this activity to refresh its profile data by sending message
		// 100.
		getMsgHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					send_userinfo();
					break;
				}
			}
		};
		initData();
		findViewById();
		// Both lists are created here, before the delayed requests below can append to them.
		hobby_data = new ArrayList<HobbyName>();
		emp_type = new ArrayList<BusinessTypeList>();
		// The two requests are posted 500 ms ahead, so they run after initUI and setListener have
		// bound the views their callbacks update.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getHobbyType();
			}
		}, 500);
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				send_employee_type();
			}
		}, 500);
		
		initUI();
		setListener();
		instance = this;
	}

	@Override
	protected void initData() {
		// Both dialogs are built here so their buttons exist before any click can reach onClick.
		mDialog = new CustomDialog(this);
		mDate=new CustomDialogDate(this);
		mDate.btn_custom.setOnClickListener(this);
		mDate.btn_cancel.setOnClickListener(this);
		birthday=Cheak.get_birthday(this);
		roleType = PreferencesUtils.getIntFromSPMap(this, "PLAY_TYPE");
		imageData = new ArrayList<PhotoList>();
		// The freshly created list is replaced by PersonalActivity's own imageData, so both
		// screens read the same list object.
		imageData = PersonalActivity.instance.imageData;
		imageUrls = new ArrayList<String>();
		// The upload entry goes in first and each photo is inserted at its own index, pushing the
		// entry to the end: photos A and B give [up], then [A, up], then [A, B, up].
		imageUrls.add(upload);
		if (imageData.size() > 0) {
			for (int i = 0; i < imageData.size(); i++) {
				imageUrls.add(i, imageData.get(i).getShowUrl());
			}
		}
	}
	@SuppressWarnings("deprecation")
	private void send_employee_type() {
		RequestParams params = new RequestParams();
		// GETs every employee type; the result fills emp_type, empTypeNames and possibly
		// empTypeId.
		MyhttpClient.get(this, UrlConfig.ALLEMPTYPE, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
							// A failure only shows a toast and leaves emp_type empty, so
							// setEmpType later opens nothing.
							ToastUtil.show(PersonalSetingActivity.this, "网络错误");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("达人类型信息返回", response);
							// The raw body passes through CommonUtil.transResponse before Gson
							// parses it; every response handler in this class does the same.
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseModel<BusinessType> result = gson.fromJson(
									response,
									new TypeToken<BaseModel<BusinessType>>() {
									}.getType());
							if (result.isSuccess()) {
								for(int i=0;i<result.getData().results.size();i++){
									emp_type.add(result.getData().results.get(i));
									// The stored type stays chosen until the user picks another.
									if(result.getData().results.get(i).name.equals(Cheak.get_empType(PersonalSetingActivity.this))){
										empTypeId = result.getData().results.get(i).id;
									}
								}
							} else {
								ToastUtil.show(PersonalSetingActivity.this,
										result.getfailMsg());
							}
							// empTypeNames is only rebuilt when at least one type arrived, so an empty
							// reply leaves any previous array in place.
							if(emp_type.size() != 0){
								empTypeNames = new String[emp_type.size()];
							}else{
								return ;
							}
							// Names are copied in emp_type order, so empTypeNames[i] names
							// emp_type.get(i).
							for(int i=0;i<empTypeNames.length;i++){
								empTypeNames[i] = emp_type.get(i).name;
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", "解析错误");
						}
					}
				});
	}
	@SuppressWarnings("deprecation")
	private void getHobbyType() {
		RequestParams params = new RequestParams();
		// GETs the hobby list, labels the six hobby buttons and checks the ones already in the
		// stored hobby string.
		MyhttpClient.get(this, UrlConfig.HOBBY_TYPE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// Closes the loading dialog opened in onCreate, which is also closed at the end of
				// onSuccess.
				dismissDialog();
				ToastUtil.show(PersonalSetingActivity.this, getResources().getString(R.string.default_error));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String response = new String(responseBody, "UTF-8");
					MyLog.i("用户相册返回", response);
					response = CommonUtil.transResponse(response);
					Gson gson = new Gson();
					BaseModel<HobbyType> result = gson.fromJson(response, new TypeToken<BaseModel<HobbyType>>() {}.getType());
					if (result.isSuccess()) {
						for (int i = 0; i < result.getData().results.size(); i++) {
							hobby_data.add(result.getData().results.get(i));
						}
						// The six buttons take the first six hobby names in server order; this
						// order is what the submit step uses to rebuild the hobby string.
						rb_player1.setText(hobby_data.get(0).name + "");
						rb_player2.setText(hobby_data.get(1).name + "");
						rb_player3.setText(hobby_data.get(2).name + "");
						rb_player4.setText(hobby_data.get(3).name + "");
						rb_player5.setText(hobby_data.get(4).name + "");
						rb_player6.setText(hobby_data.get(5).name + "");

						// The stored hobbies are one "、"-joined string, so "A、C" splits into ["A",
						// "C"] and the buttons named A and C are checked; an empty stored value
						// becomes "未知" and matches only a hobby with that name.
						String temp[] = default_set(Cheak.get_hobby(PersonalSetingActivity.this)).split("、");

						for (int i = 0; i < temp.length; i++) {
							if (temp[i].equals(hobby_data.get(0).name)) {
								rb_player1.setChecked(true);
								// Setting the flag to 0 records the button as checked, so the
								// user's next tap on it unchecks it.
								f1 = 0;
								cheakUI();
							}
							if (temp[i].equals(hobby_data.get(1).name)) {
								rb_player2.setChecked(true);
								f2 = 0;
								cheakUI();
							}
							if (temp[i].equals(hobby_data.get(2).name)) {
								rb_player3.setChecked(true);
								f3 = 0;
								cheakUI();
							}
							if (temp[i].equals(hobby_data.get(3).name)) {
								rb_player4.setChecked(true);
								f4 = 0;
								cheakUI();
							}
							if (temp[i].equals(hobby_data.get(4).name)) {
								rb_player5.setChecked(true);
								f5 = 0;
								cheakUI();
							}
							if (temp[i].equals(hobby_data.get(5).name)) {
								rb_player6.setChecked(true);
								f6 = 0;
								cheakUI();
							}
						}

					} else {
						ToastUtil.show(PersonalSetingActivity.this, result.getfailMsg());
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					MyLog.i("json解析错误", "解析错误");
				}
				// Runs after both the success and the error branches, so the loading dialog from
				// onCreate is closed once parsing ends.
				dismissDialog();
			}
		});
	}

	@Override
	protected void findViewById() {
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		// A touch on the background hides the soft keyboard, and the result of
		// hideSoftInputFromWindow is returned as the touch-consumed flag.
		layout1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				return imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 0);

			}
		});
		headimg = (XCRoundImageView) findViewById(R.id.headimg);
		et_age = (EditText) findViewById(R.id.et_age);
		age_layout=(RelativeLayout) findViewById(R.id.age_layout);
		status_layout=(RelativeLayout) findViewById(R.id.status_layout);
		tv_status=(TextView)findViewById(R.id.tv_status);
		tv_status.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_sex.setOnClickListener(this);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_women = (RadioButton) findViewById(R.id.rb_women);
		et_introduct = (EditText) findViewById(R.id.et_signature);
		rb_player1 = (RadioButton) findViewById(R.id.rb_player1);
		rb_player2 = (RadioButton) findViewById(R.id.rb_player2);
		rb_player3 = (RadioButton) findViewById(R.id.rb_player3);
		rb_player4 = (RadioButton) findViewById(R.id.rb_player4);
		rb_player5 = (RadioButton) findViewById(R.id.rb_player5);
		rb_player6 = (RadioButton) findViewById(R.id.rb_player6);
		rl_reserve_hobby = (RelativeLayout) findViewById(R.id.rl_reserve_hobby);
		company_layout = (RelativeLayout) findViewById(R.id.company_layout);
		// roleType 0 edits hobbies and age; every other value edits the company link and employee
		// status.
		if (roleType == 0) {
			company_layout.setVisibility(View.GONE);
			rl_reserve_hobby.setVisibility(View.VISIBLE);
			age_layout.setVisibility(View.VISIBLE);
			status_layout.setVisibility(View.GONE);
		} else {
			company_layout.setVisibility(View.VISIBLE);
			rl_reserve_hobby.setVisibility(View.GONE);
			age_layout.setVisibility(View.GONE);
			status_layout.setVisibility(View.VISIBLE);
		}
		tv_companys = (TextView) findViewById(R.id.tv_companys);
		gridView_img= (PersonalGridView) findViewById(R.id.gridView_img);
        // Sizes the grid to its children so it can sit inside the scrolling form.
        CommonUtil.setListViewHeightBasedOnChildren(gridView_img);
        // The adapter holds the imageUrls list itself, so later changes to that list show up after
        // notifyDataSetChanged.
        adapter = new ImageAdapter(imageUrls);
        gridView_img.setAdapter(adapter);
	}
	
	/**
	 * Index 0 is "男" and index 1 is "女", matching the whichButton values RadioOnClick receives.
	 */
	private String[] sexs = { "男",  "女" };

	@Override
	protected void initUI() {
		((TextView)findViewById(R.id.title_center_text)).setText("编辑个人资料");
		((TextView)findViewById(R.id.title_right_text)).setText("完成");
		((TextView)findViewById(R.id.title_right_text)).setOnClickListener(this);
		// Fills the form before the radio listeners are attached, so the initial setChecked calls
		// run before any click handler is bound.
		userinfoUI();
		rb_man.setOnClickListener(this);
		rb_women.setOnClickListener(this);
		rb_player1.setOnClickListener(this);
		rb_player2.setOnClickListener(this);
		rb_player3.setOnClickListener(this);
		rb_player4.setOnClickListener(this);
		rb_player5.setOnClickListener(this);
		rb_player6.setOnClickListener(this);
	}

	@Override
	protected void setListener() {
		// Head image, company row and grid clicks are bound here; the other widgets are bound in
		// findViewById and initUI.
		findViewById(R.id.layout_back).setOnClickListener(this);
		headimg.setOnClickListener(this);
		company_layout.setOnClickListener(this);
		gridView_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            	// n is the number of real photos: with [A, B, up], n is 2, taps on 0 and 1 open
            	// the view/delete dialog, and a tap on 2 opens the album.
            	int n = imageUrls.size()-1;
                instance.position=position;
                if (position < n) {
                	mDialog.show();
                	// The listeners are bound again on every tap, and they read instance.position
                	// when clicked, so they act on the cell tapped most recently.
                	mDialog.tv_see.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							startImagePagerActivity(instance.position);
							mDialog.dismiss();
						}
					});
                	mDialog.tv_delet.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mDialog.dismiss();
							getDlePhoto();
						}
					});
				} else {
                	Intent intent = new Intent(PersonalSetingActivity.this,PhotoAlbumActivity.class);
                	// Passes the current photo count to the album screen as "num".
                	intent.putExtra("num", n);
                	baseStartActivity(intent);
				}
            }
        });
	}
	
	private void startImagePagerActivity(int position){
		// Copies every URL except the trailing upload entry into a local array that shadows the
		// field, so the pager sees only real photos.
		int n = imageUrls.size() -1;
    	String[] imageUrls = new String[n];
    	for(int i=0;i<n;i++){
    		imageUrls[i] = this.imageUrls.get(i);
    	}
    	Intent intent = new Intent(PersonalSetingActivity.this, ImagePagerActivity.class);
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
        startActivity(intent);
	}

	private void getDlePhoto(){
				// Confirmation dialog; only "yes" leads to a server request.
				final DeletePhotoDialog dialog=new DeletePhotoDialog(this);
	    		dialog.show();
	    		dialog.delete_yes.setOnClickListener(new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				dialog.dismiss();
	    				showDialog();
	    				// The delete runs 500 ms after the loading dialog is shown, using the id
	    				// of imageData at the tapped position, which relies on imageData and
	    				// imageUrls sharing the same order.
	    				mHandler.postDelayed(new Runnable() {
	    					
	    					@Override
	    					public void run() {
	    						send_delete(String.valueOf(imageData.get(instance.position).id));
	    						
	    					}
	    				}, 500);
	    				
	    			}
	    		});
	    		dialog.delete_no.setOnClickListener(new View.OnClickListener() {
	    			
	    			@Override
	    			public void onClick(View v) {
	    				dialog.dismiss();
	    			}
	    		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			baseFinish();
			break;
		case R.id.headimg:
			upload_type = true;
			// Marks the head-image flow before the popup opens, so doHandlerPhoto and
			// onActivityResult choose the crop path and the head-image upload URL.
			init_popwindow();
			break;
		case R.id.tv_sex:
			AlertDialog ad = new AlertDialog.Builder(this)
			.setTitle("选择性别")
			.setSingleChoiceItems(sexs, OnClick.getIndex(), OnClick)
			.create();
			ad.show();
			break;
		case R.id.rb_man:
			// The two sex buttons are kept exclusive by hand, and cheakUI copies the checked state
			// to the selected state used for drawing.
			rb_man.setChecked(true);
			rb_women.setChecked(false);
			cheakUI();
			break;
		case R.id.rb_women:
			rb_man.setChecked(false);
			rb_women.setChecked(true);
			cheakUI();
			break;
			
		case R.id.tv_status:
			setEmpType(emp_type);
			break;
		case R.id.rb_player1:
			// A RadioButton only turns itself on when tapped, so the flag (0 = checked, 1 =
			// unchecked) decides the new state; a tap on a checked hobby unchecks it.
			if (f1 == 0) {
				rb_player1.setChecked(false);
				f1 = 1;
			} else if (f1 == 1) {
				rb_player1.setChecked(true);
				f1 = 0;
			}
			// Mirrors checked into selected so drawables keyed on the selected state follow the
			// toggle.
			rb_player1.setSelected(rb_player1.isChecked());
			break;
		case R.id.rb_player2:
			if (f2 == 0) {
				rb_player2.setChecked(false);
				f2 = 1;
			} else if (f2 == 1) {
				rb_player2.setChecked(true);
				f2 = 0;
			}
			rb_player2.setSelected(rb_player2.isChecked());
			break;
		case R.id.rb_player3:
			if (f3 == 0) {
				rb_player3.setChecked(false);
				f3 = 1;
			} else if (f3 == 1) {
				rb_player3.setChecked(true);
				f3 = 0;
			}
			rb_player3.setSelected(rb_player3.isChecked());
			break;
		case R.id.rb_player4:
			if (f4 == 0) {
				rb_player4.setChecked(false);
				f4 = 1;
			} else if (f4 == 1) {
				rb_player4.setChecked(true);
				f4 = 0;
			}
			rb_player4.setSelected(rb_player4.isChecked());
			break;
		case R.id.rb_player5:
			if (f5 == 0) {
				rb_player5.setChecked(false);
				f5 = 1;
			} else if (f5 == 1) {
				rb_player5.setChecked(true);
				f5 = 0;
			}
			rb_player5.setSelected(rb_player5.isChecked());
			break;
		case R.id.rb_player6:
			if (f6 == 0) {
				rb_player6.setChecked(false);
				f6 = 1;
			} else if (f6 == 1) {
				rb_player6.setChecked(true);
				f6 = 0;
			}
			rb_player6.setSelected(rb_player6.isChecked());
			break;
		case R.id.company_layout:
				Intent intent0 = new Intent(PersonalSetingActivity.this,EmployeeApplySignActivity.class);
				startActivity(intent0);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
		case R.id.btn_custom:
			// Takes the age worked out by the date dialog and keeps its birthday.
			et_age.setText(mDate.getAge());
			birthday=mDate.getBirthday();
			mDate.dismiss();
			break;
			
		case R.id.btn_cancel:
			mDate.dismiss();
			break;
			// 弹出框的拍照点击事件
		case R.id.photograph_tv:
			doHandlerPhoto(PIC_FROM_CAMERA);
			break;
		// 弹出框的获取图库点击事件
		case R.id.fromlocal_tv:
			doHandlerPhoto(PIC_FROM_LOCALPHOTO);
			break;
		case R.id.cancel_tv:
			pop_headimg.dismiss();
			break;
		case R.id.title_right_text:
			name = et_name.getText().toString();
			// Removes every space and every occurrence of the two characters "/n" from the
			// nickname.
			name = name.replace(" ", "");
			name = name.replace("/n", "");
			// The server value is "0" for woman and "1" otherwise.
			if (rb_women.isChecked()) {
				sex = "0";
			} else {
				sex = "1";
			}
			age = et_age.getText().toString();

			// Checked hobbies are joined in button order with "、" and the trailing separator is
			// cut: buttons 1 and 3 named X and Z give "X、Z、" and then "X、Z"; none checked leaves
			// an empty string.
			hobby = "";
			if (rb_player1.isChecked()) {
				hobby += hobby_data.get(0).name + "、";
			}
			if (rb_player2.isChecked()) {
				hobby += hobby_data.get(1).name + "、";
			}
			if (rb_player3.isChecked()) {
				hobby += hobby_data.get(2).name + "、";
			}
			if (rb_player4.isChecked()) {
				hobby += hobby_data.get(3).name + "、";
			}
			if (rb_player5.isChecked()) {
				hobby += hobby_data.get(4).name + "、";
			}
			if (rb_player6.isChecked()) {
				hobby += hobby_data.get(5).name + "、";
			}
			if(!hobby.equals(""))
				hobby = hobby.substring(0, hobby.length() - 1);
			introduct = et_introduct.getText().toString();
			mobile = Cheak.get_moblie(PersonalSetingActivity.this);
			// Checks run in order: empty nickname, nickname longer than 10 characters, then age
			// text longer than 2 characters; send() runs only when all three pass.
			if (name.length() == 0) {
				ToastUtil.show(this, "昵称不能为空");
			} else if (name.length() > 10) {
				ToastUtil.show(this, "昵称字数不能超过10个字");
			} else if (age.length() > 2) {
				ToastUtil.show(this, "年龄不能超过99岁");
			} else {
				send();
			}
			break;
		}
	}
	private void setEmpType(final List<BusinessTypeList> emp_type){
		// Nothing opens while the type list is empty, for example before the request has returned
		// or after it has failed.
		if(emp_type.size() != 0){
			dialog.show();
			// The four slots show the first four types in server order, and each slot's click
			// handler below sets empTypeId from the same index.
			dialog.tv_type1.setText(emp_type.get(0).name);
			dialog.tv_type2.setText(emp_type.get(1).name);
			dialog.tv_type3.setText(emp_type.get(2).name);
			dialog.tv_type4.setText(emp_type.get(3).name);
		}else{
			return;
		}
		dialog.tv_type1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tv_status.setText(dialog.tv_type1.getText().toString());
				// empTypeId is set here when the user picks a type; otherwise send() posts the
				// stored type's id found in send_employee_type.
				empTypeId = emp_type.get(0).id;
			}
		});
		
		// Same as the first slot: shows the chosen name and stores the id of entry 1.
		dialog.tv_type2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tv_status.setText(dialog.tv_type2.getText().toString());
				empTypeId = emp_type.get(1).id;
			}
		});
		
		dialog.tv_type3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tv_status.setText(dialog.tv_type3.getText().toString());
				empTypeId = emp_type.get(2).id;
			}
		});
		
		dialog.tv_type4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				tv_status.setText(dialog.tv_type4.getText().toString());
				empTypeId = emp_type.get(3).id;
			}
		});
	}
	

	private void cheakUI() {
		// Copies checked into selected for all eight buttons, so their selected-state drawables
		// match what will be submitted.
		rb_man.setSelected(rb_man.isChecked());
		rb_women.setSelected(rb_women.isChecked());
		rb_player1.setSelected(rb_player1.isChecked());
		rb_player2.setSelected(rb_player2.isChecked());
		rb_player3.setSelected(rb_player3.isChecked());
		rb_player4.setSelected(rb_player4.isChecked());
		rb_player5.setSelected(rb_player5.isChecked());
		rb_player6.setSelected(rb_player6.isChecked());
	}

	@SuppressWarnings("deprecation")
	private void send() {
		RequestParams params = new RequestParams();
		// roleType 0 posts age and hobby, roleType 1 posts employeeTypeId instead, and any other
		// value posts only the mobile number.
		if(roleType == 0){
			params.put("id", uid);
			params.put("nickName", name);
			params.put("sex", sex);
			params.put("age", age);
			params.put("hobby", hobby);
			params.put("introduce", introduct);
		}else if(roleType == 1){
			params.put("id",uid);
			params.put("nickName", name);
			params.put("sex", sex);
			params.put("employeeTypeId", empTypeId+"");
			params.put("introduce", introduct);
		}
		// The mobile number from the stored profile is sent for every role.
		params.put("mobile", mobile);
		MyhttpClient.post(this, UrlConfig.UPDATE_USERINFO, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
							ToastUtil.show( PersonalSetingActivity.this,getResources().getString(R.string.default_error));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("用户信息返回", response);
								response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseModel<String> result = gson.fromJson(
									response,
									new TypeToken<BaseModel<String>>() {
									}.getType());
							// Only after the server accepts the update are the new values written
							// to preferences, which the profile screens read back through Cheak.
							if (result.isSuccess()) {
								PreferencesUtils.putValueToSPMap(
										PersonalSetingActivity.this, "nickName",
										name.toString());
								PreferencesUtils.putValueToSPMap(
										PersonalSetingActivity.this, "sex", sex.toString());
								PreferencesUtils.putValueToSPMap(
										PersonalSetingActivity.this, "age", age.toString());
								// The status text is stored whatever the role, so for roleType 0
								// it keeps the value it was filled with.
								PreferencesUtils.putValueToSPMap(
										PersonalSetingActivity.this,
										"employeetype", tv_status.getText()
												.toString());
								// An empty hobby list is stored as "暂无" rather than as an empty
								// string.
								if(hobby.equals("")){
									PreferencesUtils.putValueToSPMap(
											PersonalSetingActivity.this,
											"hobby", "暂无");
								}else{
									PreferencesUtils.putValueToSPMap(
											PersonalSetingActivity.this,
											"hobby", hobby.toString());
								}
								
								PreferencesUtils.putValueToSPMap(
										PersonalSetingActivity.this,
										"Introduce", introduct.toString());
								ToastUtil.show(PersonalSetingActivity.this,
										"修改成功");
								// The screen closes only on success; a rejected update leaves the
								// form open with the server's message.
								baseFinish();
							} else {
								ToastUtil.show(PersonalSetingActivity.this,
										result.getfailMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", "解析错误");
						}
					}
				});
	}
	public void setImageUrls(ArrayList<String> paths){
		imageUrls.remove(imageUrls.size()-1);
		showDialog();
		for(int i=0;i<paths.size();i++){
			// Local files show in the grid right away, before the server has answered.
			imageUrls.add(getImgurl(paths.get(i)));
			MyLog.i("===",getImgurl(paths.get(i)));
			commit_photo(getImgurl(paths.get(i)).replace("file://", ""));
		}
		imageUrls.add(upload);
		adapter.notifyDataSetChanged();
	}
	private String getImgurl(String path){
		return "file://"+path.replace("[", "").replace("]", "");
	}
	/**
	 * 上传图片
	 */
	private void commit_photo(String strfile) {
		/**
		 * 数据存储
		 */
		RequestParams params = new RequestParams();
		/**
		 * 要上传的文件的地址
		 */
		File file = new File(strfile);
		// A missing or zero-length file only shows a toast, and nothing is sent.
		if (file.exists() && file.length() > 0) {
			try {
				params.put("imageFile", file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				ToastUtil.show(PersonalSetingActivity.this, "图片获取异常");
				return;
			}
			MyhttpClient.post(this, UrlConfig.UPLOADPHOTO, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							dismissDialog();
							ToastUtil.show(PersonalSetingActivity.this,
									"网络错误");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							try {
								String response = new String(responseBody,
										"UTF-8");
								MyLog.i("展示照片上传返回", response);
								response = CommonUtil
										.transResponse(response);
								Gson gson = new Gson();
								BaseModel<OrginalUrl> result = gson
										.fromJson(
												response,
												new TypeToken<BaseModel<OrginalUrl>>() {
												}.getType());
								if (result.isSuccess()) {
									// Each successful upload appends its original URL and a ";" to
									// imgs, then waits 500 ms and rebuilds the grid from the
									// server through send_display.
									imgs += (result.getData().orginalUrl + ";");
									mHandler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											// The grid list is reset to just the upload entry
											// before the reload; with several paths, each upload
											// triggers its own reload.
											imageUrls.clear();
											imageUrls.add(upload);
											send_display();
										}
									}, 500);
								} else {
									dismissDialog();
									ToastUtil.show(
											PersonalSetingActivity.this,
											result.getfailMsg());
								}
								// The login check runs after both branches, so a reply that is not
								// logged in opens the login screen even when the upload failed.
								if (!result.isLongin()) { // 未登入
									PersonalSetingActivity.this.startActivity(new Intent(
											PersonalSetingActivity.this,
											LogingActivity.class));
								}
							} catch (UnsupportedEncodingException e) {
								dismissDialog();
								e.printStackTrace();
							} catch (JsonSyntaxException e) {
								dismissDialog();
								MyLog.i("json解析错误", "解析错误");
							}
						}
					});
		} else {
			ToastUtil.show(this, "图片不存在");
		}
	}
	@SuppressWarnings("deprecation")
	private void send_display() {
		RequestParams params = new RequestParams();
		// The user id is sent under the key "Id".
		params.put("Id", uid);
		MyhttpClient.get(this, UrlConfig.PHOTO_DISPLAY, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						dismissDialog();
							ToastUtil.show(PersonalSetingActivity.this,getResources().getString(R.string.default_error));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						// Closed here and again after parsing, so the loading dialog is down
						// whichever branch runs.
						dismissDialog();
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("用户相册返回", response);
								response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseListModel<Photo> result = gson.fromJson(response,
									new TypeToken<BaseListModel<Photo>>() {
									}.getType());
							if (result.isSuccess()) {
								// The server's image list replaces imageData and is laid out in
								// imageUrls the same way as in initData, photos first and the
								// upload entry last.
								imageData = result.getData().detail.images;
								imageUrls.clear();
								imageUrls.add(upload);
								for(int i=0; i<result.getData().detail.images.size(); i++){
									imageUrls.add(i, result.getData().detail.images.get(i).getShowUrl());
								}
								// A new adapter is created and set, and the grid redraws from the
								// rebuilt list.
								adapter = new ImageAdapter(imageUrls);
		                        gridView_img.setAdapter(adapter);
								
							} else {
								ToastUtil.show(PersonalSetingActivity.this,
										result.getfailMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", "解析错误");
						}
						dismissDialog();
					}
				});
	}
	private void send_delete(String id) {
		RequestParams params = new RequestParams();
		// The single photo id is sent under the key "ids".
		params.put("ids", id);
		MyhttpClient.post(this, UrlConfig.DELETEPHOTO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissDialog();
				ToastUtil.show(PersonalSetingActivity.this,getResources().getString(R.string.default_error));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					String response = new String(responseBody, "UTF-8");
					MyLog.i("用户相册返回", response);
					response = CommonUtil.transResponse(response);
					Gson gson = new Gson();
					BaseModel<String> result = gson.fromJson(response,new TypeToken<BaseModel<String>>() {}.getType());
					if (result.isSuccess()) {
						// On success the grid reloads 500 ms later through send_display, whose
						// callback closes the loading dialog; the failure branches close it right
						// away.
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								imageUrls.clear();
								imageUrls.add(upload);
								send_display();
							}
						}, 500);
						
						
						ToastUtil.show(PersonalSetingActivity.this,"已删除");
					} else {
						dismissDialog();
						ToastUtil.show(PersonalSetingActivity.this,"删除失败，请重试");
					}
				} catch (UnsupportedEncodingException e) {
					dismissDialog();
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					dismissDialog();
					MyLog.i("json解析错误", "解析错误");
				}
			}
		});
	}

	/**
	 * 上传图片
	 */
	private void commit_photo() {
		/**
		 * 数据存储
		 */
		RequestParams params = new RequestParams();
		/**
		 * 要上传的文件的地址
		 */
		File file = new File(CommonUtil.getRealFilePath(this, photoUri));
		// Uploads the file behind photoUri, resolved to a path by CommonUtil.getRealFilePath; a
		// missing or empty file only shows a toast.
		if (file.exists() && file.length() > 0) {
			try {
				params.put("imageFile", file);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				ToastUtil.show(PersonalSetingActivity.this, "图片获取异常");
				return;
			}
			String url;
			// The head image and display photos go to different upload URLs.
			if(upload_type){
				url = UrlConfig.UPLOAD_PHOTO;
			}else{
				url = UrlConfig.UPLOAD_PHOTO_DIS;
			}
			showDialog();
			MyhttpClient.post(this, url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onProgress(int bytesWritten, int totalSize) {
							super.onProgress(bytesWritten, totalSize);
							// When more than 500 ms have passed since mTime, the handler only
							// resets the stamp; otherwise it shows the percentage, so 50,000 of
							// 200,000 bytes gives 5,000,000 / 200,000 = 25 and "25%".
							if(System.currentTimeMillis() - mTime >500){
								mTime = System.currentTimeMillis();
							}else{
								MyLog.i("====" + bytesWritten
										+ "   " + totalSize);
								set_progress((bytesWritten * 100 / totalSize)
										+ "%");
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							ToastUtil.show(PersonalSetingActivity.this,getResources().getString(R.string.default_error));
							dismissDialog();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							// Closed before parsing, so a parse error cannot leave the loading
							// dialog open.
							dismissDialog();
							try {
								String response = new String(responseBody,
										"UTF-8");
							if (upload_type) {
								MyLog.i("头像上传返回", response);
							}else{
								MyLog.i("展示照片上传返回", response);
							}
								response = CommonUtil.transResponse(response);
								Gson gson = new Gson();
								BaseModel<PhotoDisplay> result = gson
										.fromJson(
												response,
												new TypeToken<BaseModel<PhotoDisplay>>() {
												}.getType());
								if (result.isSuccess()) {
									// Only the head-image flow stores the returned photo URL and
									// redraws headimg from the stored value; a display-photo
									// success changes nothing else here.
									if (upload_type) {
										PreferencesUtils.putValueToSPMap(
												PersonalSetingActivity.this,
												"photo", result.getData()
														.getPhoto());
										if (!Cheak
												.get_photo(PersonalSetingActivity.this)
												.equals("")) {
											ImageLoadUtil.imageLoader.displayImage(
													Cheak.get_photo(PersonalSetingActivity.this),
													headimg);
										}
									}
								} else {
									ToastUtil.show(
											PersonalSetingActivity.this,
											result.getfailMsg());
								}
								if (!result.isLongin()) { // 未登入
									PersonalSetingActivity.this.startActivity(new Intent(
											PersonalSetingActivity.this,
											LogingActivity.class));
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JsonSyntaxException e) {
								MyLog.i("json解析错误", "解析错误");
							}
						}
					});
		} else {
			ToastUtil.show(this, "图片不存在");
		}
	}

	private void userinfoUI() {
		// An empty stored age shows as "0", and the cursor is placed at the end of the text.
		if (Cheak.get_age(PersonalSetingActivity.this).equals("")) {
			et_age.setText("0");
		} else {
			et_age.setText(Cheak.get_age(PersonalSetingActivity.this));
		}
		String age = et_age.getText().toString();
		et_age.setSelection(age.length());
		// The status text also feeds the "employeetype" value that send() stores.
		tv_status.setText(Cheak.get_empType(PersonalSetingActivity.this));
		et_introduct.setText(Cheak.get_intorduct(PersonalSetingActivity.this));
		et_name.setText(default_set(Cheak.get_nickName(PersonalSetingActivity.this)));
		String name = et_name.getText().toString();
		et_name.setSelection(name.length());
		// Only the stored value "女" selects woman, and any other value falls back to man; the
		// dialog index is set to match.
		if (Cheak.get_sex(PersonalSetingActivity.this).equals("女")) {
			rb_man.setChecked(false);
			rb_women.setChecked(true);
			OnClick.setIndex(1);
			cheakUI();
		} else {
			rb_man.setChecked(true);
			rb_women.setChecked(false);
			OnClick.setIndex(0);
			cheakUI();
		}
		String clientName = PreferencesUtils.getValueFromSPMap(this,
				"client_name");
		// Without a linked company name, the row shows a prompt to link one.
		if (clientName.equals("") || clientName.equals(null)) {
			tv_companys.setText("点击进行挂靠");
		} else {
			tv_companys.setText(clientName);
		}

		// The head image is loaded only when a stored photo URL exists.
		if (!Cheak.get_photo(PersonalSetingActivity.this).equals("")) {
			ImageLoadUtil.load_img_big(Cheak.get_photo(PersonalSetingActivity.this), headimg);
		}
	}

	/**
	 * Returns "未知" for an empty string and the input unchanged otherwise.
	 */
	private static String default_set(String str) {
		if (str.equals("")) {
			return "未知";
		}else
		return str;

	}
	

	private void init_popwindow() {
		// Works as a toggle: a visible popup is closed, otherwise a new one is inflated and shown
		// at the bottom.
		if (pop_headimg != null && pop_headimg.isShowing()) {
			pop_headimg.dismiss();
		} else {
			// 获取自定义布局文件的视图
			View popupWindow_view = getLayoutInflater().inflate(
					R.layout.pop_headimg, null);

			// 创建PopupWindow对象，指定宽度和高度
			pop_headimg = new PopupWindow(popupWindow_view,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// Touches outside the popup close it.
			pop_headimg.setOutsideTouchable(true);
			pop_headimg.setAnimationStyle(R.style.DialogButtom);
			pop_headimg.update();
			pop_headimg.showAtLocation(popupWindow_view, Gravity.BOTTOM, 0, 0);

			// 拍照
			popupWindow_view.findViewById(R.id.photograph_tv)
					.setOnClickListener(this);
			// 图库中获取
			popupWindow_view.findViewById(R.id.fromlocal_tv).setOnClickListener(
					this);
			// 取消
			popupWindow_view.findViewById(R.id.cancel_tv).setOnClickListener(
					this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the photo popup first and leaves the screen only when no popup is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pop_headimg != null && pop_headimg.isShowing()) {
				pop_headimg.dismiss();
			} else {
				// 退出
				baseFinish();
			}
		}
		// Every key is reported as handled, so no key event goes on to default handling.
		return true;
	}
	
	private void doHandlerPhoto(int type) {
		try {
			// 保存的确定方向,并检查路径是否存在
			File pictureFileDir = new File(Environment.getExternalStorageDirectory(), PIC_PATH);
			
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			
			File picFile ;
			// The head image and display photos use separate file names.
			if (upload_type) {
				picFile = new File(pictureFileDir, PIC_FILE);
			}else{
				picFile = new File(pictureFileDir, PIC_FILE_DISPLAY);
			}
			
			// The file is created if missing and then deleted, so photoUri points to a free path
			// that the camera or the crop step writes.
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			if(picFile.exists()){
				picFile.delete();
			}
			photoUri = Uri.fromFile(picFile);

			// From the gallery, the head image uses a pick with crop extras and display photos a
			// plain pick; the camera writes its photo straight to photoUri.
			if (type == PIC_FROM_LOCALPHOTO) {
				Intent intent ;
				if (upload_type) {
					intent = getCropImageIntent();
				}else{
					intent = getNoCropImageIntent();
				}
				startActivityForResult(intent, PIC_FROM_LOCALPHOTO);
				
			} else {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(cameraIntent, PIC_FROM_CAMERA);
			}
		} catch (Exception e) {
			// Any failure while preparing the file or starting the intent is only logged.
			Log.i("HandlerPicError", "处理图片出现错误" + e);
		}
	}

	/**
	 * 获取图库剪切后的图片
	 */
	public Intent getCropImageIntent() {
		// Gallery pick that also carries the crop extras from setIntentParams, so the cropped
		// result is written to photoUri.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		setIntentParams(intent);
		return intent;
	}
	/**
	 * 获取图库中的图片（不剪切）
	 */
	public Intent getNoCropImageIntent() {
		// Plain gallery pick; onActivityResult takes the chosen image from data.getData() instead
		// of photoUri.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		return intent;
	}

	/**
	 * 裁剪单张图片
	 */
	private void cropImageUriByTakePhoto() {

		// Crops the camera photo in place and reuses the PIC_FROM_LOCALPHOTO request code, so its
		// result goes through the gallery branch, which uploads it.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		startActivityForResult(intent,PIC_FROM_LOCALPHOTO);
	}

	/**
	 * 进行设置
	 * 
	 * @param intent
	 */
	private void setIntentParams(Intent intent) {
		// Square 1:1 crop scaled to 200 x 200; with "return-data" false, the result goes to
		// photoUri rather than coming back in the intent.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Closes the photo popup whenever a picker or crop step returns.
		if (pop_headimg != null && pop_headimg.isShowing()) {
			pop_headimg.dismiss();
		}
        MyLog.i("=========requestCode" + requestCode + "resultCode" + resultCode);
        // 取消操作触发的返回不处理图片
        if (resultCode != RESULT_CANCELED) {
        switch (requestCode) {
            case PIC_FROM_LOCALPHOTO:
                try {
                    if (photoUri != null) {
                    	if (!upload_type) {
                    		// A plain pick returns the chosen image's URI, which replaces the
                    		// prepared file URI before the upload.
                    		photoUri = data.getData();
                    	}
                        commit_photo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PIC_FROM_CAMERA:
                // 本身Camera中，根据设置的uri,对其照片修改
                try {
                	if (upload_type) {
						cropImageUriByTakePhoto();
					}else{
						commit_photo();
					}
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        }
        // Refills the form from stored values after every result, including cancels.
        userinfoUI();
	}

	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			// Returns null when the URI cannot be opened; BitmapFactory.decodeStream also gives
			// null for data it cannot decode.
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sends message 100 to PersonalActivity's handler.
		PersonalActivity.instance.getMsgHander.sendEmptyMessage(100);
	}

	@SuppressWarnings("deprecation")
	private void send_userinfo() {
		RequestParams params = new RequestParams();
		// Uses the uid stored in preferences rather than the field read in onCreate.
		params.put("id",
				PreferencesUtils.getValueFromSPMap(PersonalSetingActivity.this,
						"uid"));
		MyhttpClient.get(PersonalSetingActivity.this, UrlConfig.PLAY_USERINFO,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						ToastUtil.show( PersonalSetingActivity.this,getResources().getString(R.string.default_error));
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						try {
							String response = new String(responseBody, "UTF-8");
							MyLog.i("用户信息返回", response);
								response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseModel<UserInfo> result = gson.fromJson(
									response,
									new TypeToken<BaseModel<UserInfo>>() {
									}.getType());
							if (result.isSuccess()) {
								// Every profile field from the reply is copied into preferences,
								// and userinfoUI then redraws the form from them.
								PreferencesUtils.putValueToSPMap(PersonalSetingActivity.this, "account", result.getData().detail.account);
								PreferencesUtils.putValueToSPMap(PersonalSetingActivity.this, "uid", result.getData().detail.id);
								PreferencesUtils.putValueToSPMap(PersonalSetingActivity.this, "nickName", result.getData().detail.nickName);
								PreferencesUtils.putValueToSPMap(PersonalSetingActivity.this, "photo", result.getData().detail.getPhoto());
								MyLog.i(result.getData().detail.getPhoto());
								PreferencesUtils.putValueToSPMap(PersonalSetingActivity.this, "age", result.getData().detail.age);
								PreferencesUtils.putValueToSPMap(PersonalSetingActivity.this, "hobby", result.getData().detail.hobby);
								PreferencesUtils.putValueToSPMap(PersonalSetingActivity.this, "Introduce", result.getData().detail.introduce);
								PreferencesUtils.putIntToSPMap(PersonalSetingActivity.this, "level", result.getData().detail.level);
								PreferencesUtils.putValueToSPMap(PersonalSetingActivity.this, "employeetype", result.getData().detail.employeeType);
								PreferencesUtils.putIntToSPMap(PersonalSetingActivity.this, "PLAY_TYPE", result.getData().detail.roleType);
								// The company name is written only when hasClient is 1; otherwise
								// any earlier stored value stays.
								if(result.getData().detail.hasClient==1){
								PreferencesUtils.putValueToSPMap(PersonalSetingActivity.this, "client_name", result.getData().detail.client.shortName);
								}
								PreferencesUtils.putBooleanToSPMap(PersonalSetingActivity.this, "is_userinfo", true);
								userinfoUI();
							} else {
								ToastUtil.show(PersonalSetingActivity.this,
										result.getfailMsg());
							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", e.toString());
						}
					}
				});
	}
	/**
	 * Hobby toggle flags, one per button: 0 means checked and 1 means unchecked, all starting
	 * unchecked.
	 */
	private int f1 = 1, f2 = 1, f3 = 1, f4 = 1, f5 = 1, f6 = 1;
	/**
	 * Employee type names in emp_type order; null until send_employee_type receives at least one
	 * type.
	 */
	private String[] empTypeNames=null;
	private void applyBlur() {
		image = (ImageView) findViewById(R.id.main_bg);
		// One-shot pre-draw hook: it removes itself on the first frame, captures main_bg's drawing
		// cache and passes it with ll_main to CommonUtil.blur.
		image.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						image.getViewTreeObserver().removeOnPreDrawListener(
								this);
						image.buildDrawingCache();
						Bitmap bmp = image.getDrawingCache();
						CommonUtil.blur(bmp,
								findViewById(R.id.ll_main),
								PersonalSetingActivity.this);
						// Returning true lets the frame that triggered the hook draw normally.
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MyLog.i("========================");
		// Touches that no view consumes hide the soft keyboard before default handling.
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
				android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);

		return super.onTouchEvent(event);
	}

	 /**
	  * Grid adapter over a list of image URLs; the last URL is the add tile and gets no delete
	  * icon.
	  */
	 public class ImageAdapter extends BaseAdapter{
	        
	        private ArrayList<String> data;
	        
	        public ImageAdapter(ArrayList<String> data) {
	            this.data = data;
	        }
	        
	        @Override
	        public int getCount() {
	            return data.size();
	        }

	        @Override
	        public Object getItem(int position) {
	            return null;
	        }

	        @Override
	        public long getItemId(int position) {
	            // The position doubles as the item id.
	            return position;
	        }
	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            ViewHolder holder;
	            if (convertView == null) {
	                holder = new ViewHolder();
	                convertView = LayoutInflater.from(PersonalSetingActivity.this).inflate(R.layout.del_item_grid_image, null);
	                holder.del_icon = (ImageView)convertView.findViewById(R.id.del_icon);
	                holder.image = (ImageView)convertView.findViewById(R.id.image);
	                // Only the last position, the add tile, hides the delete icon.
	                int n = data.size() -1;
	                if (position ==n) {
	                	holder.del_icon.setVisibility(View.GONE);
					}else{
						holder.del_icon.setVisibility(View.VISIBLE);
					}
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
	            ImageLoadUtil.load_img_big(data.get(position), holder.image);
	            return convertView;
	        }
	        
	        public class ViewHolder{
	            public ImageView del_icon;
	            public ImageView image;
	        }
	    }
	 
	 /**
	  * The sex dialog preselects the stored sex (set in userinfoUI) or the last choice; a choice
	  * checks the matching radio button, which send reads.
	  */
	 private RadioOnClick OnClick = new RadioOnClick(1);
	class RadioOnClick implements DialogInterface.OnClickListener{
		/**
		 * Index of the sex item preselected the next time the dialog opens.
		 */
		private int index;//默认值表示选中的项
		public RadioOnClick(int index){
			this.index=index;
		}
		public void setIndex(int index){this.index=index;}
		public int getIndex(){return index;}
		@Override
		public void onClick(DialogInterface dialog, int whichButton){
			// Item 0 means man and any other item means woman; the choice updates the label and
			// the radio buttons that send() reads.
			if (whichButton == 0) {  
				tv_sex.setText("男");
				rb_man.setChecked(true);
				rb_women.setChecked(false);
            }else{
            	tv_sex.setText("女");
				rb_man.setChecked(false);
				rb_women.setChecked(true);
            }
			// Remembers the choice, so the next dialog opens with it selected.
			index = whichButton;
			cheakUI();
			dialog.dismiss();
		}
	}
	/**
	 * Time of the last progress throttle reset; it starts at 0, so the first progress event only
	 * stores the current time.
	 */
	private long mTime;
}
