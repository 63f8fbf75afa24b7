/*
 * Shows a list of coupons with amount, kind, source, validity window, and a state label with a
 * matching text color and check image. Rows cannot be tapped because isEnabled returns false.
 * Views are cached in a ViewHolder tag and rebound for each position. A field is left unchanged
 * only when its code matches none of the branches below.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.info.QuanInfo;

import java.util.List;

public class QuanAdapter extends BaseAdapter {
	Context context;
	private List<QuanInfo> listData;
	private ViewHolder myHolder;
	View view;

	public QuanAdapter(Context context, List<QuanInfo> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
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
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			view = View.inflate(context, R.layout.adapter_quan_list, null);
			myHolder = new ViewHolder();
			myHolder.txt_money = (TextView) view.findViewById(R.id.txt_money);
			myHolder.txt_type = (TextView) view.findViewById(R.id.txt_type);
			myHolder.txt_content = (TextView) view.findViewById(R.id.txt_content);
			myHolder.txt_time = (TextView) view.findViewById(R.id.txt_time);
			myHolder.txt_status = (TextView) view.findViewById(R.id.txt_status);
			myHolder.image = (ImageView) view.findViewById(R.id.image);

			view.setTag(myHolder);
		} else {
			view = convertView;
			myHolder = (ViewHolder) view.getTag();
		}
		final QuanInfo data = listData.get(position);
		myHolder.txt_money.setText("¥"+ data.getPreferentialPrice());
		
		// Roles "1" and "2" pick one of two kind labels; any other value leaves whatever text the
		// recycled row last showed.
		if(data.getPreferentialRolel().equals("1")){
			myHolder.txt_type.setText("代金券");
		}else if(data.getPreferentialRolel().equals("2")){
			myHolder.txt_type.setText("优惠券");
		}
		
		// Source "0" shows a fixed label in place of the seller name.
		if(data.getSourceId().equals("0")){
			myHolder.txt_content.setText("ExampleShop赠");
		}else {
			myHolder.txt_content.setText(data.getSaleName());
		}
		// Start and end times are joined as received, with no parsing or reformatting.
		myHolder.txt_time.setText(data.getPreferentialUseStarttime()+"  至  "+data.getPreferentialUseEndtime());
	
		// Only state "1" uses black text and the first check image. States "2", "3", "4" and "9"
		// use login_text2 with the second image and differ only in label, with 3 and 4 sharing
		// one. Any other state keeps the row's previous text, color and image.
		if(data.getPreferentialState().equals("1")){
			myHolder.txt_status.setText("点击使用");
			myHolder.txt_status.setTextColor(context.getResources().getColor(R.color.black));
			myHolder.image.setBackgroundResource(R.drawable.image_gou1);
		}else if(data.getPreferentialState().equals("2")){
			myHolder.txt_status.setText("已分配");
			myHolder.txt_status.setTextColor(context.getResources().getColor(R.color.login_text2));
			myHolder.image.setBackgroundResource(R.drawable.image_gou2);
		}else if(data.getPreferentialState().equals("3")||data.getPreferentialState().equals("4")){
			myHolder.txt_status.setText("已使用");
			myHolder.txt_status.setTextColor(context.getResources().getColor(R.color.login_text2));
			myHolder.image.setBackgroundResource(R.drawable.image_gou2);
		}else if(data.getPreferentialState().equals("9")){
			myHolder.txt_status.setText("已过期");
			myHolder.txt_status.setTextColor(context.getResources().getColor(R.color.login_text2));
			myHolder.image.setBackgroundResource(R.drawable.image_gou2);
		}
		
		return view;
	}

	public class ViewHolder {
		TextView txt_money;
		TextView txt_type;
		TextView txt_time;
		TextView txt_content;
		TextView txt_status;
		ImageView image;
	}
}
