/*
 * Lists the products of an order with the same text and image fields as the plain detail rows,
 * plus return indicators driven by each item's integer status. Statuses 6 to 11 show the return
 * panel with a status-specific drawable. Statuses 4 to 11 show the floating check image. Only
 * status 11 shows a question icon, which opens OrderQuestionActivity with the item's return note
 * under the "reason" extra. setSelected stores one position and redraws, and rows with status 5 or
 * 11 swap their check drawable depending on whether they are at that position. Rows are recycled
 * through a ViewHolder kept as the view tag.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.info.ProductItemInfo;
import com.fentadex.crazygo.ui.OrderQuestionActivity;

import java.util.List;

public class OrderDetailProductTrueAdapter extends BaseAdapter {
	Context context;
	private List<ProductItemInfo> listData;
	private ViewHolder myHolder;
	View view;
	/**
	 * -1 matches no position, so no row starts selected.
	 */
	private int selectId = -1;

	/**
	 * Only rows with status 5 or 11 react to the stored position; choosing a row of any other
	 * status redraws the list with no visible change.
	 */
	public void setSelected(int id) {
		selectId = id;
		this.notifyDataSetChanged();
	}

	public OrderDetailProductTrueAdapter(Context context, List<ProductItemInfo> listData) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			view = View.inflate(context,
					R.layout.adapter_order_detail_product_true, null);
			myHolder = new ViewHolder();
			myHolder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			myHolder.txt_name2 = (TextView) view.findViewById(R.id.txt_name2);
			myHolder.txt_num = (TextView) view.findViewById(R.id.txt_num);
			myHolder.txt_size = (TextView) view.findViewById(R.id.txt_size);
			myHolder.txt_money = (TextView) view.findViewById(R.id.txt_money);
			myHolder.linear_tuihuo = (RelativeLayout) view
					.findViewById(R.id.linear_tuihuo);
			myHolder.image = (ImageView) view.findViewById(R.id.image);
			myHolder.image_tuihuo = (ImageView) view
					.findViewById(R.id.image_tuihuo);
			myHolder.image_folat = (ImageView) view
					.findViewById(R.id.image_folat);
			myHolder.image_question = (ImageView) view
					.findViewById(R.id.image_question);

			view.setTag(myHolder);
		} else {
			view = convertView;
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

		// Each listed case sets all three visibilities, so a recycled row does not keep the
		// previous item's state; a status outside 1 to 11 falls to default and keeps whatever that
		// item left.
		switch (data.getSaleOrderItemStatus()) {
		case 1:
			myHolder.linear_tuihuo.setVisibility(View.GONE);
			myHolder.image_folat.setVisibility(View.GONE);
			myHolder.image_question.setVisibility(View.GONE);
			break;
		case 2:
			myHolder.linear_tuihuo.setVisibility(View.GONE);
			myHolder.image_folat.setVisibility(View.GONE);
			myHolder.image_question.setVisibility(View.GONE);
			break;
		case 3:
			myHolder.linear_tuihuo.setVisibility(View.GONE);
			myHolder.image_folat.setVisibility(View.GONE);
			myHolder.image_question.setVisibility(View.GONE);
			break;
		case 4:
			myHolder.linear_tuihuo.setVisibility(View.GONE);
			myHolder.image_folat.setVisibility(View.VISIBLE);
			myHolder.image_question.setVisibility(View.GONE);
			break;
		case 5:
			myHolder.linear_tuihuo.setVisibility(View.GONE);
			myHolder.image_folat.setVisibility(View.VISIBLE);
			myHolder.image_question.setVisibility(View.GONE);
			// The selected row gets image_sl_gou and the others get image_sl_gou_press, the same
			// pairing QuitAdapter uses.
			if(selectId == position){
				 myHolder.image_folat.setBackgroundResource(R.drawable.image_sl_gou);
			}else {
				myHolder.image_folat.setBackgroundResource(R.drawable.image_sl_gou_press);
			}
			break;
		case 6:
			myHolder.linear_tuihuo.setVisibility(View.VISIBLE);
			// Statuses 6 to 11 each pick their own return drawable, and the drawable numbers do
			// not follow status order: status 7 uses status4 and status 11 uses status9.
			myHolder.image_tuihuo
					.setBackgroundResource(R.drawable.image_tuihuo_status1);
			myHolder.image_folat.setVisibility(View.VISIBLE);
			myHolder.image_question.setVisibility(View.GONE);
			break;
		case 7:
			myHolder.linear_tuihuo.setVisibility(View.VISIBLE);
			myHolder.image_tuihuo
					.setBackgroundResource(R.drawable.image_tuihuo_status4);
			myHolder.image_folat.setVisibility(View.VISIBLE);
			myHolder.image_question.setVisibility(View.GONE);
			break;
		case 8:
			myHolder.linear_tuihuo.setVisibility(View.VISIBLE);
			myHolder.image_tuihuo
					.setBackgroundResource(R.drawable.image_tuihuo_status2);
			myHolder.image_folat.setVisibility(View.VISIBLE);
			myHolder.image_question.setVisibility(View.GONE);
			break;
		case 9:
			myHolder.linear_tuihuo.setVisibility(View.VISIBLE);
			myHolder.image_tuihuo
					.setBackgroundResource(R.drawable.image_tuihuo_status3);
			myHolder.image_folat.setVisibility(View.VISIBLE);
			myHolder.image_question.setVisibility(View.GONE);
			break;
		case 10:
			myHolder.linear_tuihuo.setVisibility(View.VISIBLE);
			myHolder.image_tuihuo
					.setBackgroundResource(R.drawable.image_tuihuo_status5);
			myHolder.image_folat.setVisibility(View.VISIBLE);
			myHolder.image_question.setVisibility(View.GONE);
			break;
		case 11:
			myHolder.linear_tuihuo.setVisibility(View.VISIBLE);
			myHolder.image_tuihuo
					.setBackgroundResource(R.drawable.image_tuihuo_status9);
			myHolder.image_folat.setVisibility(View.VISIBLE);
			myHolder.image_question.setVisibility(View.VISIBLE);
			if(selectId == position){
				 myHolder.image_folat.setBackgroundResource(R.drawable.image_sl_gou);
			}else {
				myHolder.image_folat.setBackgroundResource(R.drawable.image_sl_gou_press);
			}
			
			break;

		default:
			break;
		}

		// A new listener is attached on every bind so a click reads the note of the item now in
		// this row; the icon is only visible for status 11.
		myHolder.image_question.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrderQuestionActivity.class);
				intent.putExtra("reason", data.getReturnNote());
				context.startActivity(intent);
			}
		});

		return view;
	}

	public class ViewHolder {
		TextView txt_name;
		TextView txt_name2;
		TextView txt_num;
		TextView txt_size;
		TextView txt_money;
		RelativeLayout linear_tuihuo;
		ImageView image;
		ImageView image_tuihuo;
		ImageView image_folat;
		ImageView image_question;
	}
}
