/*
 * Binds each gift to a row that shows its image, remark, price and current count, with minus and
 * plus buttons. The buttons change the count array that was passed in from the activity. After
 * each click the adapter recomputes the total over all gifts and writes it, rounded to two
 * decimals, into the activity's all_cost view. Counts are kept between 0 and 99. getItem returns
 * null and getItemId returns 0.
 */
package com.example.playwithme.activity.play_find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.modle.GiftList;
import com.example.playwithme.utils.ImageLoadUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PlayFindPayAdapter extends BaseAdapter {
	public class ViewHolder {

		private ImageView img;

		private TextView remark;

		private ImageView minus_img, add_img;

		private TextView number;

		private TextView yuyi, pay;

		private RelativeLayout dialog;
	}

	private ArrayList<GiftList> listdata;
	private LayoutInflater inflater;
	private int EVENT_FINISH = 1;
	/**
	 * A single shared field, reassigned on every getView; the click listeners use the captured
	 * position and the button's tag rather than this field.
	 */
	ViewHolder holder = null;
	private String money;
	private String remarkStr;
	private PlayFindPayActivity act;
	/**
	 * giftNum is the activity's array, not a copy, and must be at least as long as listdata.
	 */
	private int number,giftNum[];
	/**
	 * sum is the raw total and roundedSum the two-decimal value; getSum returns the raw sum from
	 * the last click, or 0 before any click.
	 */
	private double sum,roundedSum;
	
	public PlayFindPayAdapter(Context context,ArrayList<GiftList> listdata,int[] num) {
		this.giftNum=num;
		this.inflater = LayoutInflater.from(context);
		this.listdata = listdata;
		// The cast fails with ClassCastException unless the context is a PlayFindPayActivity.
		act = (PlayFindPayActivity) context;
	
	}
	public double getSum(){
		return sum;
		
	}
	

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Recycled rows reuse their holder; every field is rebound below, so no data is left over
		// from a previous position.
		if(convertView == null) {
			
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_play_find_pay_item,
					null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.pay_item_img);
			holder.yuyi = (TextView) convertView
					.findViewById(R.id.pay_item_yuyi);
			holder.pay = (TextView) convertView
					.findViewById(R.id.pay_item_money);
			holder.minus_img = (ImageView) convertView
					.findViewById(R.id.minus_image);
			holder.add_img = (ImageView) convertView
					.findViewById(R.id.add_image);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			holder.dialog = (RelativeLayout) convertView.findViewById(R.id.pay_dialog);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoadUtil.load_img_big(listdata.get(position).getImageUrl(), holder.img);
		remarkStr = listdata.get(position).remark;
		holder.yuyi.setText(remarkStr);
		money = listdata.get(position).prize;
		holder.pay.setText(money);
		// The count comes from giftNum, so a recycled row shows its own position's count rather
		// than the previous one.
		holder.number.setText(String.valueOf(giftNum[position]));
		// The number view is stored on the button so the listener updates the row it belongs to.
		holder.minus_img.setTag(holder.number);
		holder.minus_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				number = giftNum[position];
				number--;
				// Clamps at zero, so minus on an empty count leaves it at 0.
				if(number<0){
					number=0;
				}
				giftNum[position] = number;
				TextView t=(TextView) v.getTag();
				t.setText(String.valueOf(number));
				sum=0;
				roundedSum=0;
				// Recomputes the whole total on each click. For example, prices "1.5" and "2" with
				// counts 3 and 1 give sum 6.5; a non-numeric prize throws NumberFormatException
				// here.
				for(int i=0;i<getCount();i++){
					String money = listdata.get(i).prize;
					double price = Double.valueOf(money);
					int sl = giftNum[i];
					sum += sl*price;
					BigDecimal b=new BigDecimal(sum);
					// BigDecimal(sum) takes the exact binary value before rounding HALF_UP to two
					// places. For example, 0.1×3 = 0.30000000000000004 becomes 0.3.
					roundedSum=b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//保留两位小数
				}
				act.all_cost.setText(String.valueOf(roundedSum));
			}
		});
		holder.add_img.setTag(holder.number);
		holder.add_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				number = giftNum[position];
				number++;
				// Caps each gift at 99, so extra plus taps do not change the count.
				if(number>99){
					number=99;
				}
				giftNum[position] = number;
				TextView t=(TextView) v.getTag();
				t.setText(String.valueOf(number));
				sum=0;
				roundedSum=0;
				for(int i=0;i<getCount();i++){
					String money = listdata.get(i).prize;
					double price = Double.valueOf(money);
					int sl = giftNum[i];
					sum += sl*price;
					BigDecimal b=new BigDecimal(sum);
					roundedSum=b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();//保留两位小数
				}
				act.all_cost.setText(String.valueOf(roundedSum));
			}
		});
		return convertView;
	}

}
