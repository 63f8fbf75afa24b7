package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.info.KefuInfo;

import java.util.List;

/**
 * One row per help question, showing its name. The list is kept by reference; the service screen
 * fills it after the reply and notifies.
 */
public class KefuAdapter extends BaseAdapter {
	Context context;
	private List<KefuInfo> listData;

	public KefuAdapter(Context context, List<KefuInfo> listData) {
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
			view = View.inflate(context, R.layout.adapter_kefu, null);
		}
		((TextView) view.findViewById(R.id.txt_name)).setText(listData.get(position).getServiceName());
		return view;
	}
}
