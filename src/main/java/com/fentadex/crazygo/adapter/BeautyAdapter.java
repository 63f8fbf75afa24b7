/*
 * Binds product rows from adapter_beauty and recycles views through a tagged ViewHolder. Each bind
 * fills the texts, shows or hides the sold-out cover, loads the picture through the shared
 * BaseActivity loader and replaces the cart button's listener. A press on an in-stock row hands
 * the prices, the ids and the button's window position to the AddCar callback.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.back.AddCar;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.info.BeautyInfo;

import java.util.List;

/**
 * Product rows: picture, name, prices, discount, number bought, a sold-out cover and an
 * add-to-cart button. add must be set before the button is pressed.
 */
public class BeautyAdapter extends BaseAdapter {
	Context context;
	private List<BeautyInfo> listData;
	private AddCar add;

	public BeautyAdapter(Context context, List<BeautyInfo> listData) {
		this.context = context;
		this.listData = listData;
	}

	public void setAdd(AddCar add) {
		this.add = add;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder myHolder;
		// Inflation and findViewById run only for a new row, and recycled rows reuse the holder
		// stored in the tag.
		if (view == null) {
			view = View.inflate(context, R.layout.adapter_beauty, null);
			myHolder = new ViewHolder();
			myHolder.image = (ImageView) view.findViewById(R.id.image);
			myHolder.image_1 = (ImageView) view.findViewById(R.id.image_1);
			myHolder.txt_pro_name = (TextView) view.findViewById(R.id.txt_pro_name);
			myHolder.txt_pro_new_price = (TextView) view.findViewById(R.id.txt_pro_new_price);
			myHolder.txt_pro_old_price = (TextView) view.findViewById(R.id.txt_pro_old_price);
			myHolder.txt_discount = (TextView) view.findViewById(R.id.txt_discount);
			myHolder.txt_buy_num = (TextView) view.findViewById(R.id.txt_buy_num);
			myHolder.btn_add_car = (Button) view.findViewById(R.id.btn_add_car);
			// Set once at inflation because the flag lives on the TextView's own Paint, so
			// recycled rows keep the strike-through.
			myHolder.txt_pro_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			view.setTag(myHolder);
		} else {
			myHolder = (ViewHolder) view.getTag();
		}
		// Final so that the button listener captures this row's product.
		final BeautyInfo data = listData.get(position);
		myHolder.txt_pro_name.setText(data.getProductSaleName());
		// Prices are shown as given after the ¥ sign, with no formatting. Example: "59.9" shows as
		// "¥59.9".
		myHolder.txt_pro_new_price.setText("¥" + data.getIhushPrice());
		myHolder.txt_pro_old_price.setText("¥" + data.getSupplierPrice());
		// Example: a discount of "8.5" shows as "8.5折".
		myHolder.txt_discount.setText(data.getProductDiscount() + "折");
		// A null count gives an empty label instead of a label ending in "null".
		myHolder.txt_buy_num.setText(data.getBuyNum() == null ? "" : "已售" + data.getBuyNum());
		// Both branches set the visibility on every bind, so a recycled row never keeps another
		// product's cover.
		myHolder.image_1.setVisibility(data.getProductNum() == 0 ? View.VISIBLE : View.GONE);
		// The URL is the picture base plus the product's relative path, and display goes through
		// the shared loader and options.
		BaseActivity.imageLoader.displayImage(AppUrl.APP_PIC_URL + data.getImg(), myHolder.image,
				BaseActivity.options_new);
		// Set again on every bind, so a recycled button calls back with this row's product and not
		// the previous one's.
		myHolder.btn_add_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As StoreProAdapter: a sold-out product is not added; the button's window
				// position is where the fly-to-cart animation starts.
				if (data.getProductNum() != 0) {
					// getLocationInWindow fills x at index 0 and y at index 1.
					int[] start = new int[2];
					v.getLocationInWindow(start);
					add.addCar(data.getIhushPrice(), data.getSaleId(), data.getProductSaleId(),
							data.getProductSkuId(), data.getSupplierPrice(), start);
				}
			}
		});
		return view;
	}

	static class ViewHolder {
		ImageView image, image_1;
		TextView txt_pro_name, txt_pro_new_price, txt_pro_old_price, txt_discount, txt_buy_num;
		Button btn_add_car;
	}
}
