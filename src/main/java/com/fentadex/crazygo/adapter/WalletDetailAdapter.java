/*
 * Lists wallet transactions with time, flow number, direction and amount, using the
 * inflate-or-recycle ViewHolder pattern. A DeleteAddress callback can be stored and read back
 * through setDelete and getDelete, but getView never uses it.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.back.DeleteAddress;
import com.fentadex.crazygo.info.WalletDetailInfo;

import java.util.List;

public class WalletDetailAdapter extends BaseAdapter 
{
	private List<WalletDetailInfo> listData;
	Context context;
	View view;
	DeleteAddress delete;
    /**
     * Shared across calls; it points at the holder of the row being bound and is only meaningful
     * inside getView.
     */
    private ViewHolder myHolder;
	
	public  WalletDetailAdapter(Context context,List<WalletDetailInfo> listData) 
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
		TextView txt_order,txt_money,txt_type,txt_time;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		if(convertView==null){
			view=view.inflate(context, R.layout.adapter_wallet_detail_list, null);
			myHolder=new ViewHolder();
			myHolder.txt_time=(TextView) view.findViewById(R.id.txt_time);
			myHolder.txt_order=(TextView) view.findViewById(R.id.txt_order);
			myHolder.txt_money=(TextView) view.findViewById(R.id.txt_money);
			myHolder.txt_type=(TextView) view.findViewById(R.id.txt_type);
			view.setTag(myHolder);
		}
		else{
			view=convertView;
			 myHolder=(ViewHolder) view.getTag();	
		}
		
		final WalletDetailInfo data=listData.get(position);
		myHolder.txt_time.setText(data.getDealTime());
		// The flow number is shown after an order-number label.
		myHolder.txt_order.setText("订单号:  "+data.getFlowNumber());
		// Deal type "1" is labelled as spending and "2" as income; other values set nothing, so a
		// recycled row keeps its previous type text.
		if(data.getDealType().equals("1"))
		{
			myHolder.txt_type.setText("支出");
		}
		else if(data.getDealType().equals("2"))
		{
			myHolder.txt_type.setText("收入");
		}
		// The amount gets a yuan sign and is otherwise shown as returned, with no decimal
		// formatting.
		myHolder.txt_money.setText("¥"+data.getDealSum());
		
		
		return view;
	}

}
