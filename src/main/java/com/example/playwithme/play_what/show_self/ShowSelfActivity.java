/*
 * Shows a user's photo album as an image grid over a blurred background and, on the user's own
 * album, lets them add photos. onCreate reads the uid, builds the grid and posts send() 500 ms
 * later, which fetches the album and refills imageUrls. On the own album, imageUrls always ends
 * with an upload tile; tapping it opens a bottom popup. From there doHandlerPhoto starts the
 * camera or gallery, onActivityResult passes the chosen file to commit_photo, and a successful
 * upload inserts the new photo just before the tile. The adapter, click handling and upload code
 * all share imageUrls, isSelf and photoUri.
 */
package com.example.playwithme.play_what.show_self;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.login.LogingActivity;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.SelfPhotoList;
import com.example.playwithme.modle.SelfPhotoVos;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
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

import org.apache.http.Header;

/**
 * Handles the back button and the three popup buttons; init_popwindow registers this listener on
 * the popup's views.
 */
public class ShowSelfActivity extends Base2Activity implements View.OnClickListener {

	private TextView nickName;

	private TextView age;

	private RatingBar level;

	public AbsListView img_gv;

	public ArrayList<SelfPhotoVos> imageUrls;

	public BaseAdapter adapter;

	private String uid;
	/**
	 * Image URI used for the upload tile; on the own album a SelfPhotoVos holding it is kept as
	 * the last entry of imageUrls.
	 */
	private String upload = "drawable://2130838053";

	private Handler mHandler;

	private long mTime;

	private PopupWindow pop_headimg;

	private Uri photoUri;

	private ImageView image;

	public static ShowSelfActivity instance;

	/**
	 * Overwritten in initData before any view uses it, so the initial true never takes effect.
	 */
	private boolean isSelf = true;

	/**
	 * Title名字
	 */
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initData sets uid and isSelf first, findViewById creates img_gv,
		// imageUrls and adapter, and initUI and setListener then rely on those.
		setContentView(R.layout.activity_show_gv_photo);
		initData();
		findViewById();
		initUI();
		setListener();
		instance = this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			baseFinish();
			break;

		case R.id.photograph_tv:
			doHandlerPhoto(PIC_FROM_CAMERA);
			break;
		case R.id.fromlocal_tv:
			doHandlerPhoto(PIC_FROM_LOCALPHOTO);
			break;
		case R.id.cancel_tv:
			pop_headimg.dismiss();
			break;

		default:
			break;
		}
	}

	private final int PIC_FROM_CAMERA = 1;
	private final int PIC_FROM_LOCALPHOTO = 0; // 图片来源于本地

	private final String PIC_PATH = "/upload"; // 图片保存和显示路径
	private final String PIC_FILE_DISPLAY = "upload_display.jpeg";

	/**
	 * Creates the upload directory on external storage and then deletes any file at the target
	 * path, so it is empty until the camera writes there. photoUri is always set to that file's
	 * Uri before either intent starts. Any exception is only logged, so no activity starts.
	 */
	private void doHandlerPhoto(int whichPhoto) {
		try {
			File path = Environment.getExternalStorageDirectory();
			File pictureFileDir = new File(path, PIC_PATH);
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();// 在SD卡创建图片目录
			}
			File picFile = new File(pictureFileDir, PIC_FILE_DISPLAY);
			if (!picFile.exists()) {
				picFile.createNewFile();// 在SD卡创建图片文件
			}
			if (picFile.exists()) {
				picFile.delete();
			}

			// The camera path keeps this Uri through onActivityResult; the gallery path later
			// replaces it with the picked image's Uri.
			photoUri = Uri.fromFile(picFile);
			if (PIC_FROM_LOCALPHOTO == whichPhoto) {
				Intent picture = getNoCropImageIntent();// 直接选择图片上传
				startActivityForResult(picture,
						PIC_FROM_LOCALPHOTO);
			} else {
				// 调用系统的拍照功能
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径

				intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intent, PIC_FROM_CAMERA);

			}
		} catch (Exception e) {
			Log.i("HandlerPicError", "处理图片出现错误" + e);
		}
	}

	/**
	 * 选择图片裁剪
	 * 
	 * @return
	 */
	public Intent getCropImageIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");

		// Adds a square 1:1 crop at 200x200 pixels and asks for the result to be written to
		// photoUri instead of returned in the intent.
		setIntentParams(intent);
		return intent;
	}

	/**
	 * 选择图片不裁剪
	 * 
	 * @return
	 */
	public Intent getNoCropImageIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setType("image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		return intent;
	}

	private void setIntentParams(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 这两项为裁剪框的比例.
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200); // 输出图片的尺寸
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {

		// The popup is still open when a result comes back, so it is closed here whichever source
		// was used.
		if (pop_headimg != null && pop_headimg.isShowing()) {
			pop_headimg.dismiss();
		}
		MyLog.i("=========requestCode" + requestCode + "resultCode"
				+ resultCode);
		// Any result code other than RESULT_CANCELED is treated as a success, so a cancelled
		// pick or capture uploads nothing.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case PIC_FROM_LOCALPHOTO:
				try {
					if (photoUri != null) {
						// The gallery reports its choice in the result intent, so its content Uri
						// replaces the file Uri and commit_photo resolves the picked image
						// instead.
						photoUri = data.getData();
						commit_photo();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case PIC_FROM_CAMERA:
				try {
					commit_photo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * Uploads the file behind photoUri as the "photoFile" part. A missing or zero-length file only
	 * shows a toast and sends nothing. The dialog opened here is closed by either the success or
	 * the failure callback.
	 */
	private void commit_photo() {
		RequestParams params = new RequestParams();
		File photoFile = new File(CommonUtil.getRealFilePath(ShowSelfActivity.this, photoUri));
		if (photoFile.exists() && photoFile.length() > 0) {
			try {
				params.put("photoFile", photoFile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				ToastUtil.show(ShowSelfActivity.this, "图片获取异常");
				return;
			}
			String url = UrlConfig.SELF_UPLOAD;
			showDialog();
			MyhttpClient.post(this, url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					super.onProgress(bytesWritten, totalSize);

					// A callback more than 500 ms after mTime only resets mTime; callbacks inside
					// that window update the text. For example, 512000 of 1024000 bytes gives
					// 512000*100/1024000 = 50, shown as "50%".
					if (System.currentTimeMillis() - mTime > 500) {
						mTime = System.currentTimeMillis();
					} else {
						MyLog.i("====" + bytesWritten + "   " + totalSize);
						set_progress((bytesWritten * 100 / totalSize) + "%");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					ToastUtil.show(ShowSelfActivity.this,
							getResources().getString(R.string.default_error));
					dismissDialog();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					dismissDialog();
					try {
						String temp = new String(responseBody, "UTF-8");
						MyLog.i("自拍照片上传返回", temp);
						temp = CommonUtil.transResponse(temp);
						BaseModel<SelfPhotoVos> result = new Gson()
						.fromJson(
								temp,
								new TypeToken<BaseModel<SelfPhotoVos>>() {
								}.getType());
						if (result.isSuccess()) {
							SelfPhotoVos mPhotoDisplay = result.getData();
							MyLog.i("========" + mPhotoDisplay.getPhoto());
							// Removes the upload tile, appends the new photo and then adds a fresh
							// tile, so the tile stays last. With 3 photos plus the tile, the list
							// goes from 4 to 5 entries, with the new photo at index 3.
							imageUrls.remove(imageUrls.size() - 1);
							imageUrls.add(mPhotoDisplay);
							SelfPhotoVos uploadPhotoDisplay = new SelfPhotoVos(
									upload);
							imageUrls.add(uploadPhotoDisplay);
							adapter.notifyDataSetChanged();
						}else {
							ToastUtil.show(ShowSelfActivity.this, result.getfailMsg());
						}

						// Checked whatever isSuccess returned, so a failed upload can still open
						// the login screen.
						if (!result.isLongin()) {
							startActivity(new Intent(ShowSelfActivity.this,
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
			ToastUtil.show(ShowSelfActivity.this, "图片不存在");
		}
	}

	@Override
	protected void initData() {
		mHandler = new Handler();
		// The uid from the launching intent picks whose album send() loads and decides isSelf.
		uid = getIntent().getStringExtra("uid");
		// Reads the stored uid first, so a missing "uid" extra leaves isSelf false instead of
		// throwing.
		if (Cheak.get_uid(this).equals(uid)) {
			isSelf = true;
		} else {
			isSelf = false;
		}
	}

	@Override
	protected void findViewById() {
		nickName = (TextView) findViewById(R.id.tv_nickName);
		age = (TextView) findViewById(R.id.tv_age);
		level = (RatingBar) findViewById(R.id.rb_level);
		img_gv = (GridView) findViewById(R.id.img_gv);
		// The list and adapter exist before send() runs. The adapter reads the imageUrls field on
		// every call, so replacing the list in send() is enough for the grid to show the new list.
		imageUrls = new ArrayList<SelfPhotoVos>();
		adapter = new ImageAdapter();
		img_gv.setAdapter(adapter);

	}

	@Override
	protected void initUI() {
		// Every album starts with this title; send() replaces it with the owner's nickname only
		// when viewing someone else's album.
		title = "我的自拍";
		((TextView) findViewById(R.id.title_center_text)).setText(title);
		applyBlur();
		// The album request is delayed by 500 ms.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				send();
			}
		}, 500);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		img_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int count = 0;
				// 自己的相册最后一项是上传按钮
				if (isSelf) {
					// On the own album the last position is the upload tile, so it is left out of
					// the photo count. With 3 photos, size is 4, count is 3, and a tap at position
					// 3 opens the popup.
					count = imageUrls.size() - 1;
				} else {
					// Here count equals the list size, so every position is below it and the popup
					// never opens on someone else's album.
					count = imageUrls.size();
				}
				if (position < count) {
					startImagePagerActivity(position);
				} else {
					init_popwindow();
				}
			}
		});
	}

	/**
	 * Feeds imageUrls to the grid, one image view per entry, including the upload tile. getItem
	 * returns null, so callers use positions instead of items.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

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
				// Inflates a new image view only when there is no recycled view to reuse.
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.item_grid_image, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}

			// The tile's drawable URI is loaded through the same loader as the photo URLs.
			ImageLoadUtil.load_img_big(imageUrls.get(position).getPhoto(), imageView);
			return imageView;
		}
	}

	/**
	 * Passes only the real photo URLs, with the upload tile left out by the same count rule as the
	 * click handler, and the tapped position as the start index.
	 */
	private void startImagePagerActivity(int position) {
		int count = 0;
		if (isSelf) {
			count = imageUrls.size() - 1;
		} else {
			count = imageUrls.size();
		}
		String[] images = new String[count];
		for (int i = 0; i < count; i++) {
			images[i] = imageUrls.get(i).getPhoto();
		}
		Intent intent = new Intent(this, ShowImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", images);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		startActivity(intent);
	}

	private void init_popwindow() {
		// Works as a toggle: if a popup is showing it is closed, otherwise a new one is built and
		// shown.
		if (pop_headimg != null && pop_headimg.isShowing()) {
			pop_headimg.dismiss();
		} else {
			View pop_view = getLayoutInflater().inflate(R.layout.pop_headimg,
					null);
			// The sheet spans the screen at the bottom.
			pop_headimg = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pop_headimg.setOutsideTouchable(true);
			pop_headimg.setAnimationStyle(R.style.DialogButtom);
			pop_headimg.update();

			// The popup is anchored to the window's bottom edge.
			pop_headimg.showAtLocation(pop_view, Gravity.BOTTOM, 0, 0);

			pop_view.findViewById(R.id.photograph_tv).setOnClickListener(this);
			pop_view.findViewById(R.id.fromlocal_tv).setOnClickListener(this);
			pop_view.findViewById(R.id.cancel_tv).setOnClickListener(this);
		}
	}

	/**
	 * 对View快照进行处理
	 */
	private void applyBlur() {
		image = (ImageView) findViewById(R.id.main_bg);
		image.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// The listener removes itself on its first call, so the blur runs once,
						// after layout, when the drawing cache has content.
						image.getViewTreeObserver().removeOnPreDrawListener(
								this);
						image.buildDrawingCache();

						Bitmap bmp = image.getDrawingCache();
						// Hands the background snapshot to CommonUtil.blur together with the
						// ll_main view.
						CommonUtil.blur(bmp,
								findViewById(R.id.ll_main),
								ShowSelfActivity.this);
						return true;
					}
				});

	}

	/**
	 * 请求相册数据
	 */
	public void send() {
		RequestParams params = new RequestParams();
		showDialog();
		// The uid is appended directly to the album URL.
		MyhttpClient.get(this, UrlConfig.SELF_DETAIL + uid, params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(ShowSelfActivity.this,
						getResources().getString(R.string.default_error));
				dismissDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					// Closes the dialog before parsing, so it also closes when the parsing below
					// throws.
					dismissDialog();
					String temp = new String(responseBody, "UTF-8");
					MyLog.i("获得详细相册", temp);
					temp = CommonUtil.transResponse(temp);
					BaseModel<SelfPhotoList> result = new Gson()
					.fromJson(
							temp,
							new TypeToken<BaseModel<SelfPhotoList>>() {
							}.getType());
					if (result.isSuccess()) {
						SelfPhotoList mSelfPhotoList = result.getData();
						title = mSelfPhotoList.nickName;

						nickName.setText(title);
						age.setText(mSelfPhotoList.getAge());
						level.setRating(mSelfPhotoList.level);
						// Replaces the list object rather than its contents; anything still
						// holding the old list no longer sees updates.
						imageUrls = result.getData().selfPhotoVos;
						if (isSelf) {
							SelfPhotoVos mSelfPhotoVos = new SelfPhotoVos(
									upload);
							// On the own album the upload tile is appended after the server's
							// photos, which the click handler and upload code rely on.
							imageUrls.add(mSelfPhotoVos);
						}else {
							//如果不是自己，标题栏的名字变成别人的名字
							((TextView)findViewById(R.id.title_center_text)).setText(title);
						}
						// Refreshes the grid from the new list.
						adapter.notifyDataSetChanged();
					}else {
						ToastUtil.show(ShowSelfActivity.this, result.getfailMsg());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					MyLog.i("json解析错误", "解析错误");
				}
			}
		});
	}
}
