/*
 * Shows product rows with a countdown to each item's sale end time, prices, a discount label, a
 * sold-out overlay, and add-to-cart and delete buttons. Rows use the ViewHolder pattern with the
 * holder kept as the row tag. Button taps go to the AddCar and DeletePro callbacks set through
 * setAdd and setDelete, which must be set before a tap reaches them. The time text is recomputed
 * from the current time on every getView, so it only changes when the list redraws.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.back.AddCar;
import com.fentadex.crazygo.back.DeletePro;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.info.StoreProInfo;
import com.fentadex.crazygo.utils.FomitTime;
import com.fentadex.crazygo.utils.GetTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class StoreProAdapter extends BaseAdapter 
{
	private List<StoreProInfo> listData;
	Context context;
	View view;
	/**
	 * Overwritten with the position on each getView, so it holds whichever row was bound last; the
	 * listeners use their captured position instead.
	 */
	int pos;
	DeletePro delete;
	
	public DeletePro getDelete() {
		return delete;
	}
	public void setDelete(DeletePro delete) {
		this.delete = delete;
	}
	public AddCar getAdd() {
		return add;
	}
	public void setAdd(AddCar add) {
		this.add = add;
	}
	private AddCar add;
    private ViewHolder myHolder;
	
	public  StoreProAdapter(Context context,List<StoreProInfo> listData) 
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
		TextView txt_size,txt_pro_name,txt_name,txt_pro_new_price,txt_pro_old_price,txt_time;
		ImageView image;
		Button btn_add_car,btn_discount,btn_detele;
		RelativeLayout relative;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		pos=position;
		if(convertView==null){
			view=view.inflate(context, R.layout.adapter_my_store_pro, null);
			myHolder=new ViewHolder();
			myHolder.txt_time=(TextView) view.findViewById(R.id.txt_time);
			myHolder.txt_size=(TextView) view.findViewById(R.id.txt_size);
			myHolder.txt_pro_name=(TextView) view.findViewById(R.id.txt_pro_name);
			myHolder.txt_name=(TextView) view.findViewById(R.id.txt_name);
			myHolder.txt_pro_new_price=(TextView) view.findViewById(R.id.txt_pro_new_price);
			myHolder.txt_pro_old_price=(TextView) view.findViewById(R.id.txt_pro_old_price);
			myHolder.image=(ImageView) view.findViewById(R.id.image);
			myHolder.btn_add_car=(Button) view.findViewById(R.id.btn_add_car);
			myHolder.btn_discount=(Button) view.findViewById(R.id.btn_discount);
			myHolder.btn_detele=(Button) view.findViewById(R.id.btn_delete);
			myHolder.relative=(RelativeLayout) view.findViewById(R.id.relative);
			view.setTag(myHolder);
		}
		else{
			view=convertView;
			 myHolder=(ViewHolder) view.getTag();	
		}
		final StoreProInfo data=listData.get(position);
		
		// A new formatter is built for each row; the current time and the end time must both match
		// this pattern, or parsing throws and the time text keeps whatever a recycled row showed
		// before.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Long millionSeconds_now = df.parse(GetTime.currentTime()).getTime();//毫秒   
			Long millionSeconds_end = df.parse(data.getSaleOnlineEndtime()).getTime();//毫秒   
			// Remaining whole seconds; with now at 10:00:00 and the end at 10:01:30, the
			// difference is 90000 ms, which gives 90.
			Long seconds=(millionSeconds_end-millionSeconds_now)/1000;
			
			 // The seconds value goes through its decimal text to become the int that
			 // FomitTime.cal4 takes.
			 int num=Integer.valueOf(seconds+"");
				 // Past the end time the row shows the expired label; otherwise cal4 formats the
				 // remaining seconds.
				 if(millionSeconds_now>millionSeconds_end)
				 {
					 myHolder.txt_time.setText("已过期");
				 }
				 else
				 {
					 myHolder.txt_time.setText(FomitTime.cal4(num));
				 }	
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		
		myHolder.txt_size.setText(data.getProductSpecifications());
		myHolder.txt_pro_name.setText(data.getProductName());
		myHolder.txt_name.setText(data.getSale_name());
		
		myHolder.txt_pro_new_price.setText("¥"+data.getIhushPrice());
		myHolder.txt_pro_old_price.setText("¥"+data.getSupplierPrice());
		myHolder.btn_discount.setText(data.getProductDiscount()+"折");
		// The overlay appears only when stock is exactly zero.
		if(data.getProductNum()==0)
		{
			myHolder.relative.setVisibility(View.VISIBLE);
		}
		else
		{
			myHolder.relative.setVisibility(View.GONE);
		}
		myHolder.btn_add_car.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) {
				// The button's coordinates in the window are passed to addCar as start_location.
				int[] start_location = new int[2];
				v.getLocationInWindow(start_location);
				// Items with zero stock ignore the tap.
				if(data.getProductNum()!=0)
				{
					add.addCar(data.getIhushPrice(), data.getSaleId(), data.getProductSaleId(), data.getProductSkuId(), data.getSupplierPrice(), start_location);
				}
			}
		});
		
		myHolder.btn_detele.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) {
				// Uses the position captured when this row was bound, not the pos field.
				delete.detele(position);
			}
		});
		
		BaseActivity.imageLoader.displayImage(AppUrl.APP_PIC_URL+data.getImg(), myHolder.image, BaseActivity.options_new);
		
		return view;
	}

}
