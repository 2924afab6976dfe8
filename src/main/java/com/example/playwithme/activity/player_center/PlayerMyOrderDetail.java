/*
 * Shows one order passed in the launching intent: invoice number, creation time, the other party's
 * nickname, the total, and a grid of gift items with image, quantity and price. The stored
 * PLAY_TYPE role chooses whose nickname is shown, and together with the flag extra decides whether
 * the pay button is visible. The pay button forwards the same order object to
 * PlayerPayStateActivity. initView must run before getData, since getData reads roleType and
 * writes into the views initView finds.
 */
package com.example.playwithme.activity.player_center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.activity.play_find.PersonalGridView;
import com.example.playwithme.modle.OrderDetailList;
import com.example.playwithme.modle.OrderList;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.PreferencesUtils;

import java.util.ArrayList;

/**
 *  [陪玩方]订单详情
 */
public class PlayerMyOrderDetail extends Activity {
	/**
	 * Static handle to the latest instance, set at the end of onCreate.
	 */
	public static PlayerMyOrderDetail instance;
	private ArrayList<OrderDetailList> list;
	private OrderList data;
	private PersonalGridView img_gv;
	private TextView gift_number, gift_time, gift_to, gift_cost;
	/**
	 * Stored role value; 0 shows the receiver's name and allows paying, 1 shows the creator's name
	 * and hides payment.
	 */
	private int roleType;
	private TextView gift_pay;
	/**
	 * The tab the order came from, as the string "0" (unpaid) or "1" (paid).
	 */
	private String flag;
	private int item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playorder_detail);
		MyApplication.getInstance().addActivity(this);

		TextView title_center_text = ((TextView) this
				.findViewById(R.id.title_center_text));
		title_center_text.setText("订单详情");
		this.findViewById(R.id.layout_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View arg0) {
						PlayerMyOrderDetail.this.finish();
						PlayerMyOrderDetail.this.overridePendingTransition(
								R.anim.left_in, R.anim.right_out);
					}
				});
		initView();
		getData();
		instance = this;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Read here so getData, which runs next, can use it for visibility and naming.
		roleType = PreferencesUtils.getIntFromSPMap(this, "PLAY_TYPE");
		gift_number = (TextView) findViewById(R.id.gift_number);
		gift_time = (TextView) findViewById(R.id.gift_time);
		gift_to = (TextView) findViewById(R.id.gift_to);
		gift_cost = (TextView) findViewById(R.id.gift_cost);
		img_gv = (PersonalGridView) findViewById(R.id.img_gv);
		gift_pay = (TextView) findViewById(R.id.gift_pay);

		// The click can only happen after getData has filled data, so the pay screen always
		// receives the loaded order.
		gift_pay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 跳至支付确认界面
				Intent intent = new Intent(PlayerMyOrderDetail.this,
						PlayerPayStateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", data);
				intent.putExtras(bundle);
				PlayerMyOrderDetail.this.startActivity(intent);
				PlayerMyOrderDetail.this.overridePendingTransition(
						R.anim.right_in, R.anim.left_out);
			}
		});
	}

	/**
	 * 获取订单详情
	 */
	private void getData() {
		Bundle bun = getIntent().getExtras();
		// The flag extra must be present: equals is called on it, so a missing extra would throw.
		// PlayerMyOrder always sets it.
		flag = getIntent().getStringExtra("flag");
		// Example: flag "0" with role 0 shows the button; flag "1" or role 1 hides it; flag "0"
		// with any other role leaves the layout's default visibility.
		if (flag.equals("0") && roleType == 0) {
			gift_pay.setVisibility(View.VISIBLE);
		} else if (flag.equals("1") || roleType == 1) {
			gift_pay.setVisibility(View.GONE);
		}
		data = (OrderList) bun.getSerializable("item");
		gift_number.setText(data.invoiceNumber);
		gift_time.setText(data.createTime);
		if (roleType == 0) {
			gift_to.setText(data.toMember.nickName);
		} else if (roleType == 1) {
			gift_to.setText(data.createMember.nickName);
		}
		gift_cost.setText(String.valueOf(data.totalPaid) + "元");
		// The detail list must be non-null, because the adapter reads its size to count grid
		// cells.
		list = data.detailList;
		PlayGiftPictureAdapter adapter = new PlayGiftPictureAdapter(list);
		img_gv.setAdapter(adapter);

	}

	/**
	 * 礼物图片相关数据
	 * 
	 */
	public class PlayGiftPictureAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater
				.from(PlayerMyOrderDetail.this);
		private ArrayList<OrderDetailList> pictureList;

		public PlayGiftPictureAdapter(ArrayList<OrderDetailList> pictureList) {
			this.pictureList = pictureList;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// Inflates with the Activity's inflater; the mInflater field is not used here.
				convertView = getLayoutInflater().inflate(
						R.layout.gift_photo_item, null);
				viewHolder.image = (ImageView) convertView
						.findViewById(R.id.grid_image);
				viewHolder.num = (TextView) convertView
						.findViewById(R.id.gift_num);
				viewHolder.cost = (TextView) convertView
						.findViewById(R.id.gift_cost);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ImageLoadUtil.load_img_head(pictureList.get(position).giftItem
					.getImageUrl(), viewHolder.image);

			// The quantity is turned into a string first, because passing an int to setText would
			// be read as a string resource id.
			viewHolder.num.setText(String.valueOf(pictureList.get(position).quantity));
			viewHolder.cost.setText(pictureList.get(position).price + "元");
			return convertView;

		}

		class ViewHolder {
			public ImageView image;
			public TextView num;
			public TextView cost;
		}
	}
}
