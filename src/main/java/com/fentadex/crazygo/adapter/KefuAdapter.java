/*
 * List adapter that shows each help question's name in an adapter_kefu row.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.info.KefuInfo;

import java.util.List;

/**
 * One row per help question, showing its name. The list is kept by reference; the service screen
 * fills it after the reply and notifies.
 */
public class KefuAdapter extends ArrayAdapter<KefuInfo> {

	public KefuAdapter(Context context, List<KefuInfo> listData) {
		super(context, R.layout.adapter_kefu, listData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter built with only a layout id requires that layout's root to be a TextView,
		// which makes this cast hold. super also recycles the row and sets its text to the item's
		// toString().
		TextView view = (TextView) super.getView(position, convertView, parent);
		// Replaces the toString() text with the question name.
		view.setText(getItem(position).getServiceName());
		return view;
	}
}
