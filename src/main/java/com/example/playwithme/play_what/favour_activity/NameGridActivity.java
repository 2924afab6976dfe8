/*
 * Shows the participants held by JoinActivity.instance as a grid of avatars and nicknames over a
 * blurred background. onCreate looks up the views; initUI then sets the title, arms the blur and
 * fills the grid. JoinActivity.instance and its joinUserVos must already be set when this screen
 * opens, since send reads them without a check.
 */
package com.example.playwithme.play_what.favour_activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.modle.Login;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;

import java.util.ArrayList;

public class NameGridActivity extends Base2Activity implements View.OnClickListener {
	public AbsListView gv_xiaomei;
	private String id;
	private ImageView image;
	private String[] imageUrls = { "assets://img1.jpg" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_gride);
		initData();
		findViewById();
		initUI();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			baseFinish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		id = getIntent().getStringExtra("uid");

	}

	@Override
	protected void findViewById() {
		gv_xiaomei = (GridView) findViewById(R.id.gv_xiaomei);
	}

	@Override
	protected void initUI() {
		((TextView) findViewById(R.id.title_center_text)).setText("活动参与名单");
		findViewById(R.id.layout_back).setOnClickListener(this);
		applyBlur();
		send();
	}

	@Override
	protected void setListener() {

	}

	/**
	 * 用参与者列表填充名单
	 */
	private void send() {
		// The adapter keeps the same list object, so the grid reads the list's contents at the
		// time it asks for each cell.
		FavourAdapter adapter = new FavourAdapter(
				JoinActivity.instance.joinUserVos);
		gv_xiaomei.setAdapter(adapter);
	}

	public class FavourAdapter extends BaseAdapter {
		private ArrayList<Login> mYoungSister;

		public FavourAdapter(ArrayList<Login> mYoungSister) {
			this.mYoungSister = mYoungSister;
		}

		@Override
		public int getCount() {
			// The cell count is the participant count; an empty list gives an empty grid.
			return mYoungSister.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A given view is reused through its ViewHolder tag, and inflating and looking up children
		 * happen only when none is given. Avatar and nickname are bound on every call, so a reused
		 * view shows the row at the new position.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_grid_xiaomei_image, parent, false);// 传入布局
				holder.head_img = (ImageView) convertView
						.findViewById(R.id.image);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_nickName);
				holder.all = convertView.findViewById(R.id.ll_all);
				holder.all.setTag(position);
				holder.all.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int key = (Integer) v.getTag(); // 获取按钮对应的position
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageLoadUtil.load_img_head(mYoungSister.get(position).getPhoto(),
					holder.head_img);
			holder.name.setText(mYoungSister.get(position).nickName);

			return convertView;
		}

		public final class ViewHolder {
			public View all;
			public ImageView head_img;
			public TextView name;
		}
	}

	/**
	 * Waits for the first pre-draw, when main_bg has its laid-out size, and removes itself so the
	 * blur runs only once. It then passes main_bg's drawing cache and ll_main to CommonUtil.blur.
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
						CommonUtil.blur(bmp,
								findViewById(R.id.ll_main),
								NameGridActivity.this);
						// Returning true lets the current frame go on to draw.
						return true;
					}
				});
	}
}
