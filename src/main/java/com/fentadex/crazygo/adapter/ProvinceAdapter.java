package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.info.ProvinceInfo;

import java.util.List;

/**
 * One text row per province, city or street (the forms reuse ProvinceInfo for all three). The list
 * is kept by reference; the forms refill it and notify.
 */
public class ProvinceAdapter extends BaseAdapter {
	Context context;
	private List<ProvinceInfo> listData;

	public ProvinceAdapter(Context context, List<ProvinceInfo> listData) {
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
		if (view == null) {
			view = View.inflate(context, R.layout.adapter_province, null);
		}
		((TextView) view.findViewById(R.id.txt_name)).setText(listData.get(position).getProvice());
		return view;
	}
}
