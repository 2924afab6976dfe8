/*
 * Shows a grid of people handed over by the launching screen, each cell with a photo and a
 * nickname. onCreate reads the people list from the intent extras and splits it into two parallel
 * arrays, one of photo URLs and one of nicknames. It then gives both arrays to PictureAdapter,
 * which fills the grid cells. applyBlur waits for the first draw pass, then passes the drawing
 * cache of the main_bg image to CommonUtil.blur together with the ll_main view. The back bar
 * closes the screen with a slide animation.
 */
package com.example.playwithme.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.play_find.PersonalGridView;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.modle.Login;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class JoinGridActivity extends Base2Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	public PersonalGridView gv_xiaomei;

	private String id;
	private ImageView image;
	private ArrayList<Login> people;
	private String[] imageUrls = { "assets://img1.jpg" };
	private String[] images;
	private String[] names;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_gride);
		// 构建ImageLoader引擎
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		gv_xiaomei = (PersonalGridView) findViewById(R.id.gv_xiaomei);
		gv_xiaomei.setOnItemClickListener(this);

		TextView tv_title = (TextView) this.findViewById(R.id.title_center_text);
		tv_title.setText("名单");
		this.findViewById(R.id.layout_back).setOnClickListener(this);


		applyBlur();
		people = new ArrayList<Login>();
		// The launching intent must carry extras holding a Serializable ArrayList<Login> under the
		// key "list". Without extras, getExtras() returns null and this line throws. If the key is
		// absent, people becomes null and people.size() throws on the next line.
		people = (ArrayList<Login>) getIntent().getExtras().getSerializable("list");
		// images and names are parallel arrays: index i in both comes from people.get(i), so a
		// grid position shows one person's photo and name together. For example, three people give
		// two arrays of length 3.
		images = new String[people.size()];
		names = new String[people.size()];
		for (int i = 0; i <people.size() ; i++) {
			images[i] = people.get(i).getPhoto();
		}
		for (int i = 0; i <people.size() ; i++) {
			names[i] = people.get(i).nickName;
		}
		PictureAdapter adapter = new PictureAdapter(this,images,names);

			gv_xiaomei.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Copies both arrays into its own fields. getCount is based on pictureList alone, so nameList
	 * must be at least as long; here both lengths equal people.size().
	 */
	class PictureAdapter extends BaseAdapter {
		private String[] nameList;
		private LayoutInflater inflater;
		private String[] pictureList;

		public PictureAdapter(Context context, String[] imageUrls, String[] names) {
			inflater = LayoutInflater.from(context);
			pictureList =new String[imageUrls.length];
			for (int i = 0; i < imageUrls.length; i++) {
				pictureList[i]=imageUrls[i];
			}
			nameList =new String[names.length];
			for (int i = 0; i < names.length; i++) {
				nameList[i]=names[i];
			}

		}

		@Override
		public int getCount() {
			if (pictureList != null) {

				return pictureList.length;
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return pictureList.length;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells keep their ImageView and TextView in a ViewHolder stored as the view
			// tag, so findViewById runs only when a cell is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.find_picture_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.grid_image);
				holder.name = (TextView) convertView.findViewById(R.id.grid_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every call sets both the image and the text, so a recycled cell never keeps the
			// previous person's data.
			ImageLoadUtil.load_img_big(pictureList[position],holder.image);
			holder.name.setText(nameList[position]);
			return convertView;
		}

		class ViewHolder {
			public ImageView image;
			public TextView  name;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.layout_back:	// 返回键
				this.finish();
				// Called right after finish() to replace the default exit animation with
				// left_in/right_out.
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				break;

		}
	}
	protected void initData() {

	}
	protected void findViewById() {

	}
	protected void initUI() {

	}

	/*
	 * 设置监听事件
	 */
	protected void setListener() {

	}
	/**
	 * The listener removes itself before doing any work, so the blur runs only on the first
	 * pre-draw. At that point main_bg has been laid out and its drawing cache has content.
	 * Returning true lets that frame draw.
	 */
	private void applyBlur() {
		image = (ImageView) findViewById(R.id.main_bg);
		image.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						image.getViewTreeObserver().removeOnPreDrawListener(this);
						image.buildDrawingCache();

						Bitmap bmp = image.getDrawingCache();

						CommonUtil.blur(bmp, findViewById(R.id.ll_main), JoinGridActivity.this);
						return true;
					}
				});
	}
}
