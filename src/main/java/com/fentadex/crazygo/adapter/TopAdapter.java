/*
 * Lists O2O product names and highlights one selected row. setSelected records the chosen position
 * and calls notifyDataSetChanged, so every visible row is bound again and recoloured. Rows are
 * inflated or recycled with a ViewHolder kept as the row tag.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.info.O2OInfo;

import java.util.List;

public class TopAdapter extends BaseAdapter 
{
	private List<O2OInfo> listData;
	Context context;
	View view;
	/**
	 * Static, so one selection is shared by all TopAdapter instances and outlasts any single
	 * adapter; -1 highlights nothing because positions start at 0.
	 */
	private static int selectId=-1;
    private ViewHolder myHolder;
	
	public  TopAdapter(Context context,List<O2OInfo> listData) 
	{
		this.context=context;
		this.listData=listData;
	}
	
	public void setSelected(int id)
	{
		this.selectId = id;
		notifyDataSetChanged();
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
		/**
		 * Only txt_name is looked up in getView; the other holder fields stay null.
		 */
		TextView txt_name,txt_detail_address,txt_tel,txt_email;
		RelativeLayout relative_delete,relative_monit;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView==null){
			view=view.inflate(context, R.layout.adapter_top, null);
			myHolder=new ViewHolder();
			myHolder.txt_name=(TextView) view.findViewById(R.id.txt_name);
			view.setTag(myHolder);
		}
		else{
			view=convertView;
			 myHolder=(ViewHolder) view.getTag();	
		}
		final O2OInfo data=listData.get(position);
		myHolder.txt_name.setText(data.getO2oProductName());
		
		// Both colour branches run on every bind, so a recycled row never keeps the highlight of
		// its previous position.
		if(selectId==position)
		{
			myHolder.txt_name.setTextColor(context.getResources().getColor(R.color.sliding_home_viewpager_text));
		}
		else
		{
			myHolder.txt_name.setTextColor(context.getResources().getColor(R.color.black));
		}
		return view;
	}

}
