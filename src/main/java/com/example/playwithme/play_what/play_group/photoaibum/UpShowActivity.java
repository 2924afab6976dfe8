/*
 * A post composer that collects text and photos, uploads each photo as soon as it is added, and
 * sends the post once no upload is running. imageUrls feeds the grid and always ends with the
 * upload placeholder, which acts as the add tile; tapping it opens the album screen, and tapping a
 * photo offers view or delete. Photos arrive through the public setImageUrls, which other screens
 * can reach through the static instance. Each upload's returned URL is stored in uploaded, keyed
 * by its grid entry. On submit, those URLs are joined in grid order and sent with the text.
 */
package com.example.playwithme.play_what.play_group.photoaibum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.player_center.PersonalPhotoActivity;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.login.LogingActivity;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.OrginalUrl;
import com.example.playwithme.ui.CustomDialog;
import com.example.playwithme.ui.ImagePagerActivity;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public class UpShowActivity extends Base2Activity implements View.OnClickListener {
	private AbsListView img_gv;
	private EditText et_content;
	public ArrayList<String> imageUrls;
	public BaseAdapter adapter;
	private TextView tv_right;
	/**
	 * Placeholder entry kept as the last element of imageUrls; the grid draws it as the add tile,
	 * and loops stop at size() - 1 to skip it.
	 */
	private String upload = "drawable://2130838053";
	private ImageView image;
	private String imgs = "";
	/** The URL each finished upload returned, by the photo's entry in imageUrls. */
	private HashMap<String, String> uploaded = new HashMap<String, String>();
	/** Uploads still running. */
	private int uploading;
	private CustomDialog mDialog;
	/**
	 * Set to the live screen in onCreate so code elsewhere can call its public members, such as
	 * setImageUrls.
	 */
	public static UpShowActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局界面
		setContentView(R.layout.activity_upshow);
		// 初始化参数
		initData();
		// 最基本的UI控件
		findViewById();
		// 获取UI控件
		initUI();
		// 设置控件的监听
		setListener();
		instance = this;

	}

	@Override
	protected void initData() {
		mDialog = new CustomDialog(this);
	}

	@Override
	protected void findViewById() {
		img_gv = (GridView) findViewById(R.id.img_gv);
		// The list starts with only the placeholder, so a new screen shows a single add tile and n
		// is 0.
		imageUrls = new ArrayList<String>();
		imageUrls.add(upload);
		adapter = new ImageAdapter();
		img_gv.setAdapter(adapter);
		et_content = (EditText) findViewById(R.id.et_content);

	}

	@Override
	protected void initUI() {
		// The blur runs before the first draw, once the background image has been laid out.
		applyBlur();
		((TextView) findViewById(R.id.title_center_text)).setText("发 表");
		tv_right = (TextView) findViewById(R.id.title_right_text);
		tv_right.setText("提交");
		tv_right.setOnClickListener(this);
	}

	// 初始化控件的点击事件
	@Override
	protected void setListener() {
		findViewById(R.id.layout_back).setOnClickListener(this);
		img_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				// n counts the real photos, so indexes below n are photos and index n is the add
				// tile; with two photos, size is 3, n is 2, and a tap on index 2 opens the album
				// with num 2.
				int n = imageUrls.size() - 1;
				// The tapped index goes into the static field so the dialog listeners read it when
				// pressed; both listeners are attached again on each show, replacing the ones from
				// the previous tap.
				position = itemPosition;
				if (itemPosition < n) {
					mDialog.show();
					mDialog.tv_see.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							startImagePagerActivity(position);
							mDialog.dismiss();
						}
					});
					mDialog.tv_delet.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Once removed from imageUrls, the photo leaves the grid and the
							// submit loop; any URL it has in uploaded is then never read.
							imageUrls.remove(position);
							adapter.notifyDataSetChanged();
							mDialog.dismiss();
						}
					});
				} else {
					Intent intent = new Intent(UpShowActivity.this, PhotoAlbumActivity.class);
					intent.putExtra("num", n);
					baseStartActivity(intent);
				}
			}
		});

	}

	/** 开启imagersc页面 */
	private void startImagePagerActivity(int position) {
		// The array holds only photos, without the placeholder, so the grid index passed as
		// position selects the same photo in the pager.
		int n = imageUrls.size() - 1;
		String[] imageUrl = new String[n];
		for (int i = 0; i < n; i++) {
			imageUrl[i] = imageUrls.get(i);

		}
		Intent intent = new Intent(UpShowActivity.this, ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrl);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_back:
			baseFinish();
			break;
		case R.id.title_right_text:
			// Text is read at submit time, so edits made while uploads run are included.
			String content = et_content.getText().toString();
			String imagesUrl;
			// imgs collects the server URL of each shown photo's finished upload, in grid order, each
			// followed by ";". The trailing separator is cut before sending, e.g. "a;b;" becomes
			// "a;b". An empty imgs is sent as it is.
			imgs = "";
			for (int i = 0; i < imageUrls.size() - 1; i++) {
				if (uploaded.get(imageUrls.get(i)) != null)
					imgs = imgs + uploaded.get(imageUrls.get(i)) + ";";
			}
			if (imgs.equals("")) {
				imagesUrl = imgs;
			} else {
				imagesUrl = imgs.substring(0, imgs.length() - 1);

			}

			// A post is allowed with text alone, with uploaded images alone, or with both. If
			// neither is present, only the toast is shown. Nothing is sent while a photo uploads.
			if (uploading > 0) {
				ToastUtil.show(UpShowActivity.this, "图片正在上传，请稍后再提交");
			} else if (!content.equals("") && !content.equals(null)) {

				showDialog();
				send(content, imagesUrl);
			} else if (!imagesUrl.equals("") && !imagesUrl.equals("")) {

				showDialog();
				send(content, imagesUrl);
			} else {
				ToastUtil.show(UpShowActivity.this, "分享的内容不能为空");
			}

			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is only passed to the parent; chosen photos do not come back through this
		// path.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 给activity背景及布局设置毛玻璃效果
	 */
	private void applyBlur() {
		image = (ImageView) findViewById(R.id.main_bg);
		image.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// The listener removes itself first, so the blur is built once and not on every
				// later frame.
				image.getViewTreeObserver().removeOnPreDrawListener(this);
				// The drawing cache gives a bitmap of the background as drawn, which is the source
				// for the blur.
				image.buildDrawingCache();

				Bitmap bmp = image.getDrawingCache();
				CommonUtil.blur(bmp, findViewById(R.id.ll_main), UpShowActivity.this);
				return true;
			}
		});

	}

	/**
	 * 返回选择的图片集
	 * 
	 */
	public void setImageUrls(ArrayList<String> upImageUrls) {
		// The placeholder is taken off before appending and added back after, so it stays last;
		// [a, add] plus [b, c] gives [a, b, c, add].
		imageUrls.remove(imageUrls.size() - 1);
		for (int i = 0; i < upImageUrls.size(); i++) {
			imageUrls.add(getImgurl(upImageUrls.get(i)));
			MyLog.i("===", getImgurl(upImageUrls.get(i)));
			commit_photo(getImgurl(upImageUrls.get(i)).replace("file://", ""));
		}
		imageUrls.add(upload);
		adapter.notifyDataSetChanged();

	}

	private String getImgurl(String str) {
		return "file://" + str.replace("[", "").replace("]", "");
	}

	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count includes the placeholder tile.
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
				// A recycled view is reused when given; otherwise an ImageView is inflated from
				// the grid item layout.
				imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}
			ImageLoadUtil.load_img_big(imageUrls.get(position), imageView);

			return imageView;
		}
	}

	/**
	 * Static, so it is shared across instances and holds the last tapped index until the next tap.
	 */
	static int position = 0;

	private void commit_photo(final String strfile) {
		RequestParams params = new RequestParams();
		final File file = new File(strfile);
		// A missing or empty file shows a toast and is not uploaded; the photo still shows in the
		// grid but has no entry in uploaded, so it is left out of the post.
		if (file.exists() && file.length() > 0) {
			try {// 将File对象放入请求参数
				params.put("imageFile", file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				ToastUtil.show(UpShowActivity.this, "图片获取异常");
				return;
			}
		} else {
			ToastUtil.show(UpShowActivity.this, "图片不存在");
			return;
		}
		// The counter rises only once a request is actually sent, and each request ends in exactly
		// one of the two callbacks, which lowers it again; submit stays blocked until it is back
		// to 0.
		uploading++;
		MyhttpClient.post(UpShowActivity.this, UrlConfig.UPLOAD_PHOTO_GROUP, params, new AsyncHttpResponseHandler() {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				uploading--;
				ToastUtil.show(UpShowActivity.this, getResources().getString(R.string.default_error));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				uploading--;
				try {
					String data = new String(responseBody, "UTF-8");
					MyLog.i("展示照片上传返回", data);
					// The upload response goes through transResponse before parsing, unlike the
					// reply to the post itself.
					data = CommonUtil.transResponse(data);
					BaseModel<OrginalUrl> json = new Gson().fromJson(data, new TypeToken<BaseModel<OrginalUrl>>() {
					}.getType());
					if (json.isSuccess()) {
						// Only a successful upload keeps its URL. A failed upload has none, so
						// that image is not part of the post.
						uploaded.put("file://" + strfile, json.getData().orginalUrl);
					} else {
						ToastUtil.show(UpShowActivity.this, json.getfailMsg());
					}
					// The login check runs whether or not the upload succeeded.
					if (!json.isLongin()) {
						startActivity(new Intent(UpShowActivity.this, LogingActivity.class));
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					MyLog.i("json解析错误", "解析错误");
				}

			}
		});
	}
	private void send (String content,String imagesUrl){
		RequestParams params = new RequestParams();
		// Each field is added only when non-empty, so a photo-only post has no shareContent and a
		// text-only post has no urls.
		if (!content.equals("") && !content.equals(null)) {

			params.put("shareContent", content);
		}
		if (!imagesUrl.equals("") && !imagesUrl.equals(null)) {

			params.put("urls", imagesUrl);
		}
		MyhttpClient.post(UpShowActivity.this, UrlConfig.RELEASE, params, new AsyncHttpResponseHandler() {
		
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// The progress dialog shown at submit is dismissed in both callbacks, before the
				// result is handled.
				dismissDialog();
				ToastUtil.show(UpShowActivity.this, "分享发表失败，请稍后重试");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				super.onSuccess(statusCode, headers, responseBody);
				dismissDialog();
				try {
					String data = new String(responseBody, "UTF-8");
					MyLog.i("玩乐圈提交返回", data);
					BaseModel<String> json = new Gson().fromJson(data, new TypeToken<BaseModel<String>>() {
					}.getType());
					if (json.isSuccess()) {
						ToastUtil.show(UpShowActivity.this, "提交成功");
						// On success the personal photo screen, when open, is refreshed before
						// this screen closes.
						if (PersonalPhotoActivity.instance != null)
							PersonalPhotoActivity.instance.send_personal();
						baseFinish();
					} else {
						ToastUtil.show(UpShowActivity.this, json.getfailMsg());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		});
	
	}
	/**
	 * 文件转数据字节
	 */

	public static byte[] File2byte(String filePath) {

		// The whole file is read in 1024-byte chunks into memory; null is returned if the file
		// cannot be opened or read.
		byte[] buffer = null;

		try {

			File file = new File(filePath);

			FileInputStream fis = new FileInputStream(file);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte[] b = new byte[1024];

			int n;

			while ((n = fis.read(b)) != -1) {

				bos.write(b, 0, n);

			}

			fis.close();

			bos.close();

			buffer = bos.toByteArray();

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}

		return buffer;

	}
}
