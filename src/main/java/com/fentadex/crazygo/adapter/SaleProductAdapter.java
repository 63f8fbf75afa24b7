/*
 * Feeds a ListView with sale product rows: getCount sizes the list from the List passed to the
 * constructor, and getView inflates or recycles a row and fills in the name, both prices with a
 * yuan sign, a discount label, a remote image and a sold-out marker. The row's child views are
 * cached in a ViewHolder stored as the row's tag, so recycled rows skip the findViewById lookups.
 * The list is kept by reference, so a caller that changes it must call notifyDataSetChanged
 * itself.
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
import com.fentadex.crazygo.info.SaleProductInfo;

import java.util.List;

public class SaleProductAdapter extends BaseAdapter 
{
	private List<SaleProductInfo> listData;
	Context context;
	View view;
    /**
     * Shared across calls; it points at the holder of whichever row getView is binding and is only
     * meaningful inside that call.
     */
    private ViewHolder myHolder;
	
	public  SaleProductAdapter(Context context,List<SaleProductInfo> listData) 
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
		// getItem always returns null, so callers must read items from the list they supplied
		// rather than through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	public class ViewHolder
	{
		ImageView image_pic,image_1;
		TextView txt_pro_name,txt_pro_new_price,txt_pro_old_price;
		Button btn_discount;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		if(convertView==null){
			// View.inflate is static, so calling it through the view field works even before that
			// field is first set; the row is inflated without a parent.
			view=view.inflate(context, R.layout.adapter_sale_product_list, null);
			myHolder=new ViewHolder();
			myHolder.txt_pro_name=(TextView) view.findViewById(R.id.txt_pro_name);
			myHolder.txt_pro_new_price=(TextView) view.findViewById(R.id.txt_pro_new_price);
			myHolder.txt_pro_old_price=(TextView) view.findViewById(R.id.txt_pro_old_price);
			myHolder.btn_discount=(Button) view.findViewById(R.id.btn_discount);
			myHolder.image_pic=(ImageView) view.findViewById(R.id.image_pic);
			myHolder.image_1=(ImageView) view.findViewById(R.id.image_1);
			// The tag hands the holder back when Android passes this row in again as convertView.
			view.setTag(myHolder);
		}
		else{
			view=convertView;
			 myHolder=(ViewHolder) view.getTag();	
		}
		
		final SaleProductInfo data=listData.get(position);
		myHolder.txt_pro_name.setText(data.getProductSaleName());
		
		
		myHolder.txt_pro_new_price.setText("¥"+data.getIhushPrice());
		myHolder.txt_pro_old_price.setText("¥"+data.getSupplierPrice());
		
		// The discount value is followed by the discount unit character, so a value of 8 is shown
		// as "8折".
		myHolder.btn_discount.setText(data.getProductDiscount()+"折");
		
		BaseActivity.imageLoader.displayImage(AppUrl.APP_PIC_URL+data.getImg(), myHolder.image_pic, BaseActivity.options_new);
		
		// The marker shows only when stock is zero or below; productNum 0 shows it and 3 hides it.
		// Both branches set visibility because a recycled row keeps the state left by its previous
		// position.
		if(data.getProductNum()>0)
		{
			myHolder.image_1.setVisibility(View.GONE);
		}
		else
		{
			myHolder.image_1.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

}
