/*
 * Binds a list of string-keyed maps to one of two row layouts, chosen once by the Flag given at
 * construction. With 0 it shows order rows (image, date, address, people count, cost); with 1 it
 * shows customer rows (image, date, name). Flag never changes, so every recycled view carries a
 * holder from the same layout. Rows are read from data by position; getItem and getItemId return
 * placeholders.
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

public class EmployeeMyOrderAdapter extends BaseAdapter {

	/**
	 * One holder type serves both layouts; fields a layout does not use stay null, such as name
	 * for order rows.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView date;
		public TextView address;
		public TextView peopleNum;
		public TextView cost;
		public TextView name;
	}
	
	private List<Map<String, Object>> data;
	private LayoutInflater mInflater;
	private int Flag;
	public EmployeeMyOrderAdapter(Context context, List<Map<String, Object>> data, int Flag){
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
		this.Flag = Flag;
	}
	
	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each branch caches its row's child views in the tag on inflation, and reads them back
		// for recycled rows.
		if(Flag == 0){
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.employee_myorder_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.my_order_image);
				holder.date = (TextView) convertView.findViewById(R.id.time_content);
				holder.address = (TextView) convertView.findViewById(R.id.address_content);
				holder.peopleNum = (TextView) convertView.findViewById(R.id.people_num_content);
				holder.cost = (TextView) convertView.findViewById(R.id.cost_content);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// "img" must hold an Integer drawable resource id: a missing value throws
			// NullPointerException on unboxing, and any other type throws ClassCastException.
			holder.img.setBackgroundResource((Integer)data.get(position).get("img"));
			holder.date.setText((String)data.get(position).get("date"));
			holder.address.setText((String)data.get(position).get("address"));
			holder.peopleNum.setText((String)data.get(position).get("peopleNum"));
			holder.cost.setText((String)data.get(position).get("cost"));
		}else if(Flag == 1){
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.employee_customer_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.customer_image);
				holder.date = (TextView) convertView.findViewById(R.id.customer_date);
				holder.name = (TextView) convertView.findViewById(R.id.customer_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.img.setBackgroundResource((Integer)data.get(position).get("img"));
			holder.date.setText((String)data.get(position).get("date"));
			holder.name.setText((String)data.get(position).get("name"));
		}
		
		
		// For a Flag other than 0 or 1 neither branch runs, and convertView is returned as it was
		// passed in.
		return convertView;
	}
}
