/*
 * Shows each product of an order as a non-clickable row with name, seller name, specifications,
 * quantity, price prefixed by a yuan sign, and an image loaded from APP_PIC_URL plus the item's
 * image path. A row is inflated and its views cached in a ViewHolder stored as the tag only when
 * convertView is null. Otherwise the cached holder is reused, and every field is rebound for the
 * new position.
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

public class OrderDetailProductAdapter extends BaseAdapter {
	Context context;
	private List<ProductItemInfo> listData;
	private ViewHolder myHolder;
	View view;

	public OrderDetailProductAdapter(Context context, List<ProductItemInfo> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so callers must read items from the list they passed in rather than
		// through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes rows ignore taps and selection.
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
			// The tag was set when this row was first inflated, so it holds this adapter's
			// ViewHolder.
			myHolder = (ViewHolder) view.getTag();
		}
		final ProductItemInfo data = listData.get(position);
		myHolder.txt_name.setText(data.getProductName());
		myHolder.txt_name2.setText(data.getSalename());
		myHolder.txt_size.setText(data.getProductSpecifications());
		myHolder.txt_num.setText(data.getQty());
		myHolder.txt_money.setText("¥" + data.getPrice());
		BaseActivity.imageLoader.displayImage(
				AppUrl.APP_PIC_URL + data.getImg(), myHolder.image,
				BaseActivity.options_new);
		return view;
	}

	public class ViewHolder {
		TextView txt_name;
		TextView txt_name2;
		TextView txt_num;
		TextView txt_size;
		TextView txt_money;
		ImageView image;
	}
}
