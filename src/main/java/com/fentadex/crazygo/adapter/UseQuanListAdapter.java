/*
 * Lists coupons and maps code strings from QuanInfo to labels, text colours and check icons.
 * getView reuses rows through the ViewHolder tag and picks each text by comparing the role, source
 * and state codes with string literals.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.info.QuanInfo;

import java.util.List;

public class UseQuanListAdapter extends BaseAdapter 
{
	private List<QuanInfo> listData;
	Context context;
	View view;

	
    private ViewHolder myHolder;
	
	public  UseQuanListAdapter(Context context,List<QuanInfo> listData) 
	{
		this.context=context;
		this.listData=listData;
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
		TextView txt_money,txt_type,txt_content,txt_time,txt_status;
		ImageView image;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		
		if(convertView==null){
			view=view.inflate(context, R.layout.adapter_quan_list, null);
			myHolder=new ViewHolder();
			myHolder.txt_money=(TextView) view.findViewById(R.id.txt_money);
			myHolder.txt_type=(TextView) view.findViewById(R.id.txt_type);
			myHolder.txt_content=(TextView) view.findViewById(R.id.txt_content);
			myHolder.txt_time=(TextView) view.findViewById(R.id.txt_time);
			myHolder.txt_status=(TextView) view.findViewById(R.id.txt_status);
			myHolder.image=(ImageView) view.findViewById(R.id.image);
			view.setTag(myHolder);
		}
		else{
			view=convertView;
			 myHolder=(ViewHolder) view.getTag();	
		}
		
		final QuanInfo data=listData.get(position);
		myHolder.txt_money.setText("¥"+data.getPreferentialPrice());
		// Role "1" is labelled a cash voucher and "2" a discount coupon; any other value sets
		// nothing, so a recycled row keeps its earlier type text.
		if(data.getPreferentialRolel().equals("1"))
		{
			myHolder.txt_type.setText("代金券");
		}
		else if(data.getPreferentialRolel().equals("2"))
		{
			myHolder.txt_type.setText("优惠券");
		}
		
		
		// Source "0" shows a fixed gift label; any other source shows the sale name.
		if(data.getSourceId().equals("0"))
		{
			myHolder.txt_content.setText("ZK.MAXX赠");
		}
		else
		{
			myHolder.txt_content.setText(data.getSaleName());
		}
		// The validity range is shown as start and end times joined by "至" (to).
		myHolder.txt_time.setText(data.getPreferentialUseStarttime()+"  至  "+data.getPreferentialUseEndtime());
		
		// State "1" is the only one shown as usable, with black "click to use" text and
		// image_gou1. States "2" (allocated), "3" and "4" (both shown as used) get the login_text2
		// colour and image_gou2, and an unknown state leaves the status of the row's previous
		// position.
		if(data.getPreferentialState().equals("1"))
		{
			myHolder.txt_status.setText("点击使用");
			myHolder.txt_status.setTextColor(context.getResources().getColor(R.color.black));
			myHolder.image.setBackgroundResource(R.drawable.image_gou1);
		}
		else if(data.getPreferentialState().equals("2"))
		{
			myHolder.txt_status.setText("已分配");
			myHolder.txt_status.setTextColor(context.getResources().getColor(R.color.login_text2));
			myHolder.image.setBackgroundResource(R.drawable.image_gou2);
		}
		else if(data.getPreferentialState().equals("3"))
		{
			myHolder.txt_status.setText("已使用");
			myHolder.txt_status.setTextColor(context.getResources().getColor(R.color.login_text2));
			myHolder.image.setBackgroundResource(R.drawable.image_gou2);
		}
		else if(data.getPreferentialState().equals("4"))
		{
			myHolder.txt_status.setText("已使用");
			myHolder.txt_status.setTextColor(context.getResources().getColor(R.color.login_text2));
			myHolder.image.setBackgroundResource(R.drawable.image_gou2);
		}
		
		
		return view;
	}

}
