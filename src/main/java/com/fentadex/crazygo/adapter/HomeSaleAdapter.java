/*
 * Binds sale rows from adapter_home_sale through a tagged ViewHolder. Each bind formats the
 * discount range with discount and the remaining time with leftTime, then loads the supplier
 * picture through the shared BaseActivity loader. Both helpers return an empty string instead of
 * throwing on missing or unparsable input, so a row with bad data still shows.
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
import com.fentadex.crazygo.info.HomeSaleInfo;
import com.fentadex.crazygo.utils.FomitTime;
import com.fentadex.crazygo.utils.GetTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Sale rows: picture, sale name, activity name, discount range and the time left until the sale
 * goes offline. The list is kept by reference; callers refill it and notify.
 */
public class HomeSaleAdapter extends BaseAdapter {
	Context context;
	private List<HomeSaleInfo> listData;

	public HomeSaleAdapter(Context context, List<HomeSaleInfo> listData) {
		this.context = context;
		this.listData = listData;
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
		// Only a new row inflates and looks up its children, and recycled rows reuse the holder in
		// their tag.
		if (view == null) {
			view = View.inflate(context, R.layout.adapter_home_sale, null);
			myHolder = new ViewHolder();
			myHolder.image = (ImageView) view.findViewById(R.id.image);
			myHolder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			myHolder.txt_activity = (TextView) view.findViewById(R.id.txt_activity);
			myHolder.txt_discount = (TextView) view.findViewById(R.id.txt_discount);
			myHolder.txt_time = (TextView) view.findViewById(R.id.txt_time);
			view.setTag(myHolder);
		} else {
			myHolder = (ViewHolder) view.getTag();
		}
		HomeSaleInfo data = listData.get(position);
		myHolder.txt_name.setText(data.getSaleName());
		myHolder.txt_activity.setText(data.getSaleActivityName());
		myHolder.txt_discount.setText(discount(data.getMINdiscount(), data.getMAXdiscount()));
		myHolder.txt_time.setText(leftTime(data.getSaleOnlineEndtime()));
		BaseActivity.imageLoader.displayImage(AppUrl.APP_PIC_URL + data.getSupplierImg(),
				myHolder.image, BaseActivity.options_new);
		return view;
	}

	/** "min-max折", or one value when both are equal or one is missing; "" when both are. */
	private static String discount(String min, String max) {
		// Each missing side copies the other, so a single emptiness check is enough afterwards.
		// Examples: ("7", "") gives "7折", ("3", "8") gives "3-8折" and (null, null) gives "".
		if (min == null || min.length() == 0) min = max;
		if (max == null || max.length() == 0) max = min;
		if (min == null || min.length() == 0) return "";
		return (min.equals(max) ? min : min + "-" + max) + "折";
	}

	/** Seconds left until the end time (both "yyyy-MM-dd HH:mm:ss"), as StoreProAdapter shows it. */
	private static String leftTime(String end) {
		// A missing end time shows nothing instead of failing to parse.
		if (end == null) return "";
		// A new formatter is built per call, so no formatter instance is shared between calls.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Both instants go through the same formatter, so only their difference matters.
			// Milliseconds divided by 1000 give seconds, e.g. an end two hours ahead gives 7200.
			long left = (df.parse(end).getTime() - df.parse(GetTime.currentTime()).getTime()) / 1000;
			// A negative value means the end has passed. Clamping to Integer.MAX_VALUE keeps the
			// int cast from wrapping for very distant ends.
			return left < 0 ? "已过期" : FomitTime.cal4((int) Math.min(left, Integer.MAX_VALUE));
		} catch (ParseException e) {
			// An unparsable end time or current time blanks the label.
			return "";
		}
	}

	static class ViewHolder {
		ImageView image;
		TextView txt_name, txt_activity, txt_discount, txt_time;
	}
}
