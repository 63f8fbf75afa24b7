/*
 * List adapter that shows one place name in each adapter_province row.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.info.ProvinceInfo;

import java.util.List;

/**
 * One text row per province, city or street (the forms reuse ProvinceInfo for all three). The list
 * is kept by reference; the forms refill it and notify.
 */
public class ProvinceAdapter extends ArrayAdapter<ProvinceInfo> {

	public ProvinceAdapter(Context context, List<ProvinceInfo> listData) {
		super(context, R.layout.adapter_province, listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout root must be a TextView for ArrayAdapter to inflate it with this constructor,
		// and super also handles row reuse.
		TextView view = (TextView) super.getView(position, convertView, parent);
		// Replaces the default toString() text with the place name.
		view.setText(getItem(position).getProvice());
		return view;
	}
}
