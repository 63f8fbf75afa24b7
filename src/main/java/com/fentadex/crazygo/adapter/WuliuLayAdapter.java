/*
 * Feeds a list of ProductItemInfo entries into an AdapterView as product rows showing name, sale
 * name, specification, quantity, price and image. getView reuses a recycled row by reading its
 * ViewHolder from the view tag, or inflates a new row and caches its child views in a fresh
 * holder.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.info.ProductItemInfo;

import java.util.List;

public class WuliuLayAdapter extends BaseAdapter{
	
	private ViewHolder myHolder;
	private List<ProductItemInfo> listData;
	View view;
	Context context;
	int pos;

	public WuliuLayAdapter(Context context, List<ProductItemInfo> listData, int pos) {
		this.context = context;
		this.listData = listData;
		this.pos = pos;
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
		// Every row is disabled, so the list ignores clicks and selection on them.
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			view = View.inflate(context,
					R.layout.adapter_order_detail_product, null);
			myHolder = new ViewHolder();
			myHolder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			myHolder.txt_name2 = (TextView) view.findViewById(R.id.txt_name2);
			myHolder.txt_num = (TextView) view.findViewById(R.id.txt_num);
			myHolder.txt_size = (TextView) view.findViewById(R.id.txt_size);
			myHolder.txt_money = (TextView) view.findViewById(R.id.txt_money);
			myHolder.image = (ImageView) view.findViewById(R.id.image);
			view.setTag(myHolder);
		} else {
			view = convertView;
			myHolder = (ViewHolder) view.getTag();
		}
		
		ProductItemInfo data = listData.get(position);
		myHolder.txt_name.setText(data.getProductName());
		myHolder.txt_name2.setText(data.getSalename());
		myHolder.txt_size.setText(data.getProductSpecifications());
		myHolder.txt_num.setText(data.getQty());
		// The price gets a yuan sign in front; a price of 12.5 shows as ¥12.5.
		myHolder.txt_money.setText("¥"+data.getPrice());
		// The image URL is the app picture base URL with the item's image path appended.
		BaseActivity.imageLoader.displayImage(AppUrl.APP_PIC_URL+data.getImg(), myHolder.image, BaseActivity.options_new);
		
		return view;
	}

	/**
	 * Holds a row's child views so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		TextView txt_name;
		TextView txt_name2;
		TextView txt_num;
		TextView txt_size;
		TextView txt_money;
		ImageView image;
	}
}
