/*
 * Lists saved delivery addresses, one row per AddressManagerInfo, using the inflate-or-recycle
 * ViewHolder pattern with the holder stored as the row tag. A DeleteAddress callback can be stored
 * and read back through setDelete and getDelete, but getView only binds text and never calls it.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.back.DeleteAddress;
import com.fentadex.crazygo.info.AddressManagerInfo;

import java.util.List;

public class ShopAddressAdapter extends BaseAdapter 
{
	private List<AddressManagerInfo> listData;
	Context context;
	View view;
	/**
	 * Kept for callers to read back; nothing in this adapter invokes it.
	 */
	DeleteAddress delete;
    private ViewHolder myHolder;
	
	public  ShopAddressAdapter(Context context,List<AddressManagerInfo> listData) 
	{
		this.context=context;
		this.listData=listData;
	}
	public DeleteAddress getDelete() {
		return delete;
	}
	public void setDelete(DeleteAddress delete) {
		this.delete = delete;
	}
	@Override
	public int getCount() 
	{
		return listData.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	public class ViewHolder
	{
		TextView txt_name,txt_tel,txt_detail_address,txt_time;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		if(convertView==null){
			view=view.inflate(context, R.layout.adapter_shop_address, null);
			myHolder=new ViewHolder();
			// The holder field txt_name is bound to the layout id txt_username.
			myHolder.txt_name=(TextView) view.findViewById(R.id.txt_username);
			myHolder.txt_tel=(TextView) view.findViewById(R.id.txt_tel);
			myHolder.txt_detail_address=(TextView) view.findViewById(R.id.txt_address);
			myHolder.txt_time=(TextView) view.findViewById(R.id.txt_time);
			view.setTag(myHolder);
		}
		else{
			view=convertView;
			 myHolder=(ViewHolder) view.getTag();	
		}
		
		final AddressManagerInfo data=listData.get(position);
		myHolder.txt_name.setText(data.getAddressName());
		myHolder.txt_tel.setText(data.getAddressPhone());
		// The receiving time is taken as text from the data object and shown unchanged.
		myHolder.txt_time.setText(data.getReceivingDingesteds());
		// The full address is plain concatenation with no separators: province, then city, then
		// street, then detail.
		myHolder.txt_detail_address.setText(data.getProviceName()+data.getCityName()+data.getStreetName()+data.getDetaileAddress());
		return view;
	}

}
