/*
 * Binds saved addresses to rows of adapter_address and reuses row views through a ViewHolder kept
 * in each view's tag. The list is kept by reference, so the owner changes it and then calls
 * notifyDataSetChanged. Delete passes the address id but edit passes the row position, so the edit
 * handler must index the same list this adapter shows.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.back.DeleteAddress;
import com.fentadex.crazygo.back.FomitAddress;
import com.fentadex.crazygo.info.AddressManagerInfo;

import java.util.List;

/**
 * Saved addresses as ShopAddressAdapter shows them, each with a delete button (delete.detele with
 * the address id) and an edit button (fomit.fomit with the row position). Both callbacks must be
 * set before a button is pressed.
 */
public class AddressAdapter extends BaseAdapter {
	Context context;
	private List<AddressManagerInfo> listData;
	DeleteAddress delete;
	FomitAddress fomit;

	public AddressAdapter(Context context, List<AddressManagerInfo> listData) {
		this.context = context;
		this.listData = listData;
	}

	public void setDelete(DeleteAddress delete) {
		this.delete = delete;
	}

	public void setFomit(FomitAddress fomit) {
		this.fomit = fomit;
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
		// The id is just the position, so it changes when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder myHolder;
		// A new row inflates the layout once and caches its child views in the tag. A recycled row
		// takes them back from the tag and skips findViewById.
		if (view == null) {
			view = View.inflate(context, R.layout.adapter_address, null);
			myHolder = new ViewHolder();
			myHolder.txt_name = (TextView) view.findViewById(R.id.txt_username);
			myHolder.txt_tel = (TextView) view.findViewById(R.id.txt_tel);
			myHolder.txt_address = (TextView) view.findViewById(R.id.txt_address);
			myHolder.txt_time = (TextView) view.findViewById(R.id.txt_time);
			myHolder.btn_delete = (Button) view.findViewById(R.id.btn_delete);
			myHolder.btn_fomit = (Button) view.findViewById(R.id.btn_fomit);
			view.setTag(myHolder);
		} else {
			myHolder = (ViewHolder) view.getTag();
		}
		// Final so that the click listeners below capture this row's address.
		final AddressManagerInfo data = listData.get(position);
		myHolder.txt_name.setText(data.getAddressName());
		myHolder.txt_tel.setText(data.getAddressPhone());
		myHolder.txt_time.setText(data.getReceivingDingesteds());
		// The four parts are joined with no separator, and a null part appears as the text "null".
		myHolder.txt_address.setText(data.getProviceName() + data.getCityName()
				+ data.getStreetName() + data.getDetaileAddress());
		// Listeners are replaced on every bind, because a recycled view would otherwise keep the
		// handler of the row it showed before.
		myHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete.detele(data.getAddressId());
			}
		});
		myHolder.btn_fomit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fomit.fomit(position);
			}
		});
		return view;
	}

	static class ViewHolder {
		TextView txt_name, txt_tel, txt_address, txt_time;
		Button btn_delete, btn_fomit;
	}
}
