/*
 * Binds a list of withdrawable amounts, each row showing an icon, its amount and a checkbox. Each
 * row is a map read by key: "img" a drawable id, "money" an amount and "flag" 1 for checked or 0
 * for unchecked. Tapping a checkbox flips "flag" inside the caller's own map, and getSum later
 * totals the money of every checked row.
 */
package com.example.playwithme.activity.employee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.playwithme.R;

import java.util.List;
import java.util.Map;

public class EmployeeMyAccountAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	/**
	 * The caller's list; checkbox taps write back into these maps, so the caller sees the updated
	 * flags.
	 */
	private List<Map<String, Object>> mdata;
	public EmployeeMyAccountAdapter(Context context,List<Map<String, Object>> mdata) {
		mInflater = LayoutInflater.from(context);
		this.mdata = mdata;
	}
	/**
	 * 最后返回需要提现的总金额值
	 * @return
	 */
	private double sum;
	/**
	 * "flag" and "money" must parse as whole numbers; rows of 50 checked, 20 unchecked and 30
	 * checked give 80.0.
	 */
	public double getSum(){
		sum = 0;
		for (int i = 0; i < getCount(); i++) {
			if(Integer.parseInt(String.valueOf(mdata.get(i).get("flag")))==1){
				int money = Integer.parseInt(String.valueOf(mdata.get(i).get("money")));
				sum += money;
			}
		}
		return sum;
	}
	private int flag;
	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Held as a field but set on every getView call, so it only refers to the row currently being
	 * bound.
	 */
	ViewHolder holder = null;
	@Override
	public View getView(final int position,View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_myaccount_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.image);
			holder.cost = (TextView) convertView.findViewById(R.id.tv_cost);
			holder.cost1 = (TextView) convertView.findViewById(R.id.tv_cost_1);
			holder.choice = (ImageView) convertView.findViewById(R.id.tv_choice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.img.setImageResource((Integer)mdata.get(position).get("img"));
		String cost = String.valueOf(mdata.get(position).get("money"));
		holder.cost.setText(cost);
		holder.cost1.setText("（可提现"+cost+"）"+"元");
		// Checkbox image follows the stored flag, so recycled views show each row's own state.
		holder.choice.setBackgroundResource(Integer.parseInt(String.valueOf(mdata.get(position).get("flag"))) == 1
				? R.drawable.login_square_yes : R.drawable.login_square);
		holder.choice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles between 0 and 1 and stores the result in the row's map; a flag with any
				// other value is left unchanged.
				flag =  Integer.parseInt(String.valueOf(mdata.get(position).get("flag")));
				if(flag == 0){
					flag = 1;
					mdata.get(position).put("flag", flag);
					v.setBackgroundResource(R.drawable.login_square_yes);
				}else if(flag == 1){
					flag = 0;
					mdata.get(position).put("flag", flag);
					v.setBackgroundResource(R.drawable.login_square);
				}
				
			}
		});
		return convertView;
	}

	public class ViewHolder {
		public ImageView img;
		public ImageView choice;
		public TextView  cost;
		public TextView  cost1;
	}
}
