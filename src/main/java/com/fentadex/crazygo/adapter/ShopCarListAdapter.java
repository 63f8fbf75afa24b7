/*
 * Renders shopping-cart item rows and turns the minus, plus and delete buttons into calls on an
 * MListOnClick callback. Every getView call inflates a fresh row and ignores convertView, and each
 * listener captures that row's position and data. The constructor fixes pos, item_price, cons and
 * str for the whole adapter, and pos is passed unchanged as the first argument of every callback.
 * setOnClick must be called before any button is tapped, because the listeners call onClick
 * directly.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.info.ProductItemInfo;
import com.fentadex.crazygo.utils.MListOnClick;
import com.fentadex.crazygo.utils.ToastUtil;

import java.util.List;

public class ShopCarListAdapter extends BaseAdapter 
{
	private List<ProductItemInfo> listData;
	Context context;
	View view;
	/**
	 * Constructor argument j, passed unchanged as the first argument of each callback.
	 */
	int pos;
	float item_price;
	float cons;
	/**
	 * Mode flag; only when it equals "1" does the minus button also compare item_price against
	 * cons.
	 */
	String str;
	MListOnClick onClick;
	
	
	public  ShopCarListAdapter(Context context,List<ProductItemInfo> listData,int j,float money,float cons,String str) 
	{
		this.context=context;
		this.listData=listData;
		this.pos=j;
		this.item_price=money;
		this.cons=cons;
		this.str=str;
	}
	
	
	public MListOnClick getOnClick() {
		return onClick;
	}


	public void setOnClick(MListOnClick onClick) {
		this.onClick = onClick;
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
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
	// A new row is inflated on every call, so convertView is never reused and nothing per row
	// survives scrolling.
	view=view.inflate(context, R.layout.shop_car_list, null);
	final TextView money1=(TextView) view.findViewById(R.id.money1);
	TextView txt_name1=(TextView) view.findViewById(R.id.txt_name1);
	TextView txt_name2=(TextView) view.findViewById(R.id.txt_name2);
	TextView money2=(TextView) view.findViewById(R.id.money2);
	TextView txt_size1=(TextView) view.findViewById(R.id.txt_size1);
	final TextView txt_num=(TextView) view.findViewById(R.id.txt_num);
	Button btn_minus=(Button) view.findViewById(R.id.btn_minus);
	Button btn_plus=(Button) view.findViewById(R.id.btn_plus);
	Button btn_delete=(Button) view.findViewById(R.id.btn_delete);
	ImageView image=(ImageView) view.findViewById(R.id.image);
	final ProductItemInfo data=listData.get(position);
	txt_name1.setText(data.getProductName());
	money1.setText("¥"+data.getPrice());
	money2.setText("¥"+data.getOldPrice());
	txt_size1.setText(data.getProductSpecifications());
	// The quantity text set here is what the minus and plus handlers later read with
	// Integer.parseInt, so it must be an integer string.
	txt_num.setText(data.getQty());
	txt_name2.setText(data.getSalename());
	
	btn_minus.setOnClickListener(new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v)
		{
			// The count is read back from the row's text rather than from data, so it includes
			// earlier taps on this row.
			int i=Integer.parseInt(txt_num.getText().toString());
			if(str.equals("1"))
			{
				// In mode "1", a decrement happens only if item_price minus this item's price is
				// at least cons; item_price 100, price 30 and cons 80 give 70, which is below 80,
				// so the tap does nothing.
				if(item_price-Float.valueOf(data.getPrice())< cons)
				{
					
				}
				else
				{
					// The quantity never drops below 1; at 1 a toast says the minimum is one and
					// no callback is made.
					if(i<=1)
					{
						ToastUtil.showShortToast(context, "数量至少为1");
					}
					else
					{
						i--;
						txt_num.setText(i+"");
						 // Callback arguments are pos, the tapped button, the new quantity and
						 // this row's position.
						 onClick.MOnClick(pos, v,i,position);
						
					}
				}
				
			}
			else
			{
				if(i<=1)
				{
					ToastUtil.showShortToast(context, "数量至少为1");
				}
				else
				{
					i--;
					txt_num.setText(i+"");
					 onClick.MOnClick(pos, v,i,position);
					
				}
			}
			
		}
	});
	btn_plus.setOnClickListener(new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View v)
		{
			int i=Integer.parseInt(txt_num.getText().toString());
			// Plus has no upper bound and no cons check; it increments and reports the new count.
			i++;
			txt_num.setText(i+"");
			 onClick.MOnClick(pos, v,i,position);
		}
	});
	
	btn_delete.setOnClickListener(new View.OnClickListener() 
	{
		
		@Override
		public void onClick(View arg0) 
		{
			// Delete reports pos and the cart item id, not the row position.
			onClick.DeleteCarClick(pos,data.getCartItemId());
		}
	});
	
	BaseActivity.imageLoader.displayImage(AppUrl.APP_PIC_URL+data.getImg(), image, BaseActivity.options_new);
	
		
		return view;
	}

}
