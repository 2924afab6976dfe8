/*
 * Lets a user fill in an activity form, attach photos and publish it to the server. Picked photos
 * go into imageUrls ahead of a trailing add-photo entry. Each photo starts its own upload, and the
 * URL that upload returns is stored in uploaded, while uploading counts the requests still open.
 * The commit click checks the fields and refuses to send while any upload is open. It then joins
 * the stored URLs of the photos still shown and posts the form through send. The static instance
 * field is set in onCreate so other code can reach the running screen.
 */
package com.example.playwithme.play_what.favour_activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.example.playwithme.R;
import com.example.playwithme.activity.employee.EmployeePromotionalActivity;
import com.example.playwithme.activity.play_find.PersonalGridView;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.login.LogingActivity;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.OrginalUrl;
import com.example.playwithme.play_what.play_group.photoaibum.PhotoAlbumActivity;
import com.example.playwithme.ui.CustomDialog;
import com.example.playwithme.ui.ImagePagerActivity;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.DateDialogUtil;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;

@SuppressLint("SimpleDateFormat")
public class LaunchFavourActivity extends Base2Activity implements
		View.OnClickListener {
	public BaseAdapter adapter;
	public ArrayList<String> imageUrls;
	public PersonalGridView img_gv;
	/**
	 * Set in onCreate to the created screen and stays null until then.
	 */
	public static LaunchFavourActivity instance = null;
	private String id;
	/**
	 * Always the last entry of imageUrls, so every position before it is a photo.
	 */
	private String upload = "drawable://2130838053";// 默认为上传图标
	private ImageView image;
	private EditText et_content;// 个人说说内容
	private EditText et_title;
	private EditText et_address;//
	private EditText et_max_person;//
	private TextView et_start_time;
	private final static int SHOW_DATAPICK = 0;
	private final static int TIME_DIALOG_ID = 3;

	private int starTimeYear;
	private int starTimeDay;
	private int starTimeMonth;

	private final static int DATE_DIALOG_ID = 1;
	private final static int SHOW_TIMEPICK = 2;

	private int starTimeHour;
	private int starTimeMinute;
	private int endTimeYear;
	private int endTimeDay;
	private int endTimeMonth;
	private int endTimeHour;
	private int endTimeMinute;
	private Button start_pickTime = null;

	private Button end_pickTime = null;

	private CustomDialog mDialog;

	/**
	 * Filled from the form fields on each commit click.
	 */
	private String content, title, endTime, maxPerson, address,starTime;

	private String imageUrl;

	/**
	 * Rebuilt on each commit as the uploaded URLs in grid order, each followed by ';'.
	 */
	private String imgs="";
	/** The URL each finished upload returned, by the photo's entry in imageUrls. */
	private HashMap<String, String> uploaded = new HashMap<String, String>();
	/** Uploads still running. */
	private int uploading;

	/**
	 * Grid position of the last tap; the dialog listeners made in onItemClick read it when their
	 * button is pressed.
	 */
	static int position;

	private int img_i=0;

	/**
	 * Called by showDialog from dateandtimeHandler: TIME_DIALOG_ID gives a 24-hour time picker,
	 * DATE_DIALOG_ID a date picker, and any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case TIME_DIALOG_ID:
			dialog = new TimePickerDialog(this, timeSetListener, starTimeHour,
					starTimeMinute, true);
			break;
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, starDateSetListener,
					starTimeYear, endTimeMonth, starTimeDay);
			break;
		}
		return dialog;
	}

	// 使用日期选择控件，开始日期
	private DatePickerDialog.OnDateSetListener starDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int month, int day) {
			starTimeYear = year;
			starTimeMonth = month;
			starTimeDay = day;
		}
	};

	// 使用时间选择控件，开始时间
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		public void onTimeSet(TimePicker view, int hour, int minute) {
			starTimeHour = hour;
			starTimeMinute = minute;
		}
	};

	/**
	 * Turns a posted SHOW_DATAPICK or SHOW_TIMEPICK message into the matching dialog, shown on the
	 * thread whose looper this handler was created on.
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示日期选择框
			case SHOW_DATAPICK:
				showDialog(DATE_DIALOG_ID);
				break;
			// 显示时间选择框
			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lunch_favour);
		initData();
		findViewById();
		// The view lookups run first because initUI and setListener attach listeners to
		// et_start_time and img_gv.
		initUI();
		setListener();
		instance = this;
	}

	@Override
	protected void initData() {
		// Creator id sent as createMemberId in send; read once per screen.
		id = PreferencesUtils.getValueFromSPMap(this, "uid");

		mDialog = new CustomDialog(this);
	}

	@Override
	protected void findViewById() {
		img_gv = (PersonalGridView) findViewById(R.id.img_gv);
		imageUrls = new ArrayList<String>();
		// The grid starts with only the add-photo tile.
		imageUrls.add(upload);// 设置图片
		adapter = new ImageAdapter();
		img_gv.setAdapter(adapter);
		et_content = (EditText) findViewById(R.id.et_content);
		et_title = (EditText) findViewById(R.id.et_title);
		et_start_time = (TextView) findViewById(R.id.et_start_time);
		et_max_person = (EditText) findViewById(R.id.et_max_person);
		et_address = (EditText) findViewById(R.id.et_address);
	}

	@Override
	protected void initUI() {
		((TextView) findViewById(R.id.title_center_text)).setText("发起活动");
		et_start_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picker opens on the current time from getDate and writes its choice into
				// et_start_time, which the commit click reads later.
				DateDialogUtil dateDialog = new DateDialogUtil(LaunchFavourActivity.this, getDate(),"ALL");
				dateDialog.dateTimePicKDialog(et_start_time);
			}
		});
	}

	/**
	 * Formats the current time, then drops the last three characters, the ':ss' seconds, so the
	 * text ends at the minutes.
	 */
	private String getDate() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日    HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String dateString = formatter.format(curDate);
		return dateString.substring(0, dateString.length() - 3); // 去掉秒字符
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.tv_commit).setOnClickListener(this);

		img_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// n is the number of photos. With two photos the list holds three entries:
				// positions 0 and 1 open the view/delete dialog, and position 2, the add tile,
				// opens the album.
				int n = imageUrls.size() - 1;
				LaunchFavourActivity.position = position;
				if (position < n) {
					mDialog.show();
					// The listeners are set again on every tap, replacing the previous ones on the
					// shared dialog.
					mDialog.tv_see.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startImagePagerActivity(LaunchFavourActivity.position);
							mDialog.dismiss();
						}
					});

					mDialog.tv_delet.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removes the shown entry; the form sends the uploads of shown photos only.
							imageUrls.remove(LaunchFavourActivity.position);
							adapter.notifyDataSetChanged();
							mDialog.dismiss();
						}
					});
				} else {
					Intent intent = new Intent(LaunchFavourActivity.this,
							PhotoAlbumActivity.class);
					// The album receives the count of photos already chosen.
					intent.putExtra("num", n);
					baseStartActivity(intent);
				}
			}
		});
	}

	/**
	 * Copies every entry except the trailing add tile, so the pager's positions match the grid's
	 * photo positions.
	 */
	private void startImagePagerActivity(int position) {
		int n = imageUrls.size() - 1;
		String[] imageUrls = new String[n];
		for (int i = 0; i < n; i++) {
			imageUrls[i] = this.imageUrls.get(i);
		}
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			baseFinish();
			break;
		case R.id.tv_commit: // 发起活动

			content = et_content.getText().toString();// 活动详情
			title = et_title.getText().toString();// 活动主题
			String startTime = et_start_time.getText().toString();// 活动时间
			maxPerson = et_max_person.getText().toString();// 最大人数
			address = et_address.getText().toString();// 地址
			// starTime keeps the dotted text with dots swapped for dashes, but dateTime below is
			// built from the raw text.
			starTime=startTime.replace(".", "-");
			// The checks stop at the first empty field, in the order shown. The form is sent only
			// when all fields are filled and no upload is open.
			if (title.equals("")) {
				ToastUtil.show(this, "活动主题不能为空");
			} else if (startTime.equals("")) {
				ToastUtil.show(this, "活动时间不能为空");
			} else if (address.equals("")) {
				ToastUtil.show(this, "活动地点不能为空");
			} else if (maxPerson.equals("")) {
				ToastUtil.show(this, "参与人数不能为空");
			} else if (content.equals("")) {
				ToastUtil.show(this, "活动详情不能为空");
			} else if (uploading > 0) {
				ToastUtil.show(this, "图片正在上传，请稍后再发布");
			} else {
				// Rebuilds the time as yyyy-MM-dd HH:mm:00 by character position: 0-3 year, 5-6
				// month, 8-9 day, 12-13 hour, 15-16 minute, whatever separators lie between them.
				String dateTime = startTime.substring(0, 4) + "-"
						+ startTime.substring(5, 7) + "-"
						+ startTime.substring(8, 10) + " "
						+ startTime.substring(12, 14) + ":"
						+ startTime.substring(15, 17) + ":00";
				// Each photo still in the grid sends the URL its upload returned, in grid order.
				imgs = "";
				for (int i = 0; i < imageUrls.size() - 1; i++) {
					if (uploaded.get(imageUrls.get(i)) != null)
						imgs += uploaded.get(imageUrls.get(i)) + ";";
				}
				send(content, title, dateTime, address,
						maxPerson, imgs);
			}
			break;
		}
	}

	public void setImageUrls(ArrayList<String> paths) {
		imageUrls.remove(imageUrls.size() - 1);// 移除添加图标图标
		for (int i = 0; i < paths.size(); i++) {
			imageUrls.add(getImgurl(paths.get(i)));
			MyLog.i("===", getImgurl(paths.get(i)));
			commit_photo(getImgurl(paths.get(i)).replace("file://", ""));
		}
		imageUrls.add(upload);// 移动后重新加回添加图标
		adapter.notifyDataSetChanged();
	}

	private String getImgurl(String path) {
		return "file://" + path.replace("[", "").replace("]", "");
	}

	/**
	 * Shows one cell per imageUrls entry, the add tile included, and reuses a cell view when the
	 * grid passes one in.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.item_grid_image, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}
			ImageLoadUtil.load_img_big(imageUrls.get(position), imageView);
			return imageView;
		}

		@Override
		public int getCount() {
			return imageUrls.size();
		}
	}

	/**
	 * 发起活动请求
	 */
	private void send(String content, String title, String starTime,
			String address, String maxPerson, String imgs) {
		RequestParams params = new RequestParams();
		params.put("createMemberId", id);// 活动创建人
		params.put("description", content);
		params.put("subject", title);
		params.put("startTime", starTime);
		params.put("address", address);
		params.put("maxPerson", maxPerson);

		// imgs has a ';' after each URL, so the last character is cut: "a;b;" is sent as "a;b".
		// With no URLs, no path parameter is sent.
		if(!imgs.equals("")){
			String img_url=imgs.substring(0, imgs.length()-1);

			params.put("path", img_url);
		}

		MyLog.i(UrlConfig.IP + UrlConfig.API + UrlConfig.ACTIVITY_CREATE);
		MyhttpClient.post(this, UrlConfig.ACTIVITY_CREATE, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						ToastUtil.show(LaunchFavourActivity.this, getResources()
								.getString(R.string.default_error));
						dismissDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						dismissDialog();
						try {
							String response;
							response = new String(responseBody, "UTF-8");
							MyLog.i("展示照片上传返回", response);
							response = CommonUtil.transResponse(response);
							Gson gson = new Gson();
							BaseModel<String> result = gson
									.fromJson(
											response,
											new TypeToken<BaseModel<String>>() {
											}.getType());
							// On success this refreshes the promotional list when that screen is open.
							if (result.isSuccess()) {
								ToastUtil.show(LaunchFavourActivity.this, "发布成功");
								if (EmployeePromotionalActivity.instance != null)
									EmployeePromotionalActivity.instance.onRefresh();
								baseFinish();

							} else {
								ToastUtil.show(LaunchFavourActivity.this, "活动发起失败，请稍后再试");

							}

							// This is checked separately from success, so a reply reporting no
							// login opens the login screen whether or not the create worked.
							if (!result.isLongin()) {
								startActivity(new Intent(
										LaunchFavourActivity.this,
										LogingActivity.class));
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JsonSyntaxException e) {
							MyLog.i("json解析错误", "解析错误");

						}
					}
				});
	}

	/**
	 * 照片上传
	 */
	private void commit_photo(final String strfile) {
		RequestParams params = new RequestParams();
		File file = new File(strfile);
		// Only an existing, non-empty file is sent. Otherwise no request starts and uploading is
		// not raised.
		if (file.exists() && file.length() > 0) {
			try {
				params.put("imageFile", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ToastUtil.show(this, "图片获取异常");
				return;
			}
			// Raised only after the file is attached and lowered in both onFailure and onSuccess,
			// so the commit check waits for every started request to end.
			uploading++;
			MyhttpClient.post(this, UrlConfig.CREATE_IMAGE, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
							super.onProgress(bytesWritten, totalSize);

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							super.onFailure(statusCode, headers, responseBody,
									error);
							uploading--;
							ToastUtil.show(LaunchFavourActivity.this, "网络错误");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							super.onSuccess(statusCode, headers, responseBody);
							// Lowered before parsing, so a reply that fails to decode or parse
							// still ends the count.
							uploading--;
							try {
								String response;
								response = new String(responseBody, "UTF-8");
								// 展示照片上传返回的信息
								MyLog.i("展示照片上传返回", response);
								response = CommonUtil.transResponse(response);
								Gson gson = new Gson();
								BaseModel<OrginalUrl> result = gson
										.fromJson(
												response,
												new TypeToken<BaseModel<OrginalUrl>>() {
												}.getType());
								// Only a successful reply stores a URL. After a failed one the
								// photo stays in the grid with no URL, and the commit loop skips
								// it.
								if (result.isSuccess()) {

									// Uploads finish in any order; the form takes their URLs
									// in the order the photos are shown.
									uploaded.put("file://" + strfile, result.getData().orginalUrl);
								
								} else {
									ToastUtil.show(LaunchFavourActivity.this,
											result.getfailMsg());
								}

								if (!result.isLongin()) {
									startActivity(new Intent(
											LaunchFavourActivity.this,
											LogingActivity.class));

								}

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JsonSyntaxException e) {
								MyLog.i("json解析错误", "解析错误");
							}
						}
					});
		}

		else {
			ToastUtil.show(this, "图片不存在");
		}
	}
}
