/*
 * Fills a grid of product size options, each cell showing a specification text whose background
 * marks the selected position and sold-out sizes. setSelected stores a position and forces a
 * redraw, and getView compares each position with it. Cells are inflated against the parent
 * without attaching and are recycled through a ViewHolder tag.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.info.ProductSizeInfo;

import java.util.List;

public class ProjectGridAdapter extends BaseAdapter {
	Context context;
	View view;
	private List<ProductSizeInfo> listData;
	private ViewHolder myHolder;
	/**
	 * Starts at 0, so the first size appears selected before setSelected is ever called.
	 */
	int selectId = 0;

	public ProjectGridAdapter(Context context, List<ProductSizeInfo> listData) {
		this.context = context;
		this.listData = listData;
	}

	public void setSelected(int id) {
		selectId = id;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.gridview,
					parent, false);
			myHolder = new ViewHolder();
			myHolder.btn_size = (TextView) view.findViewById(R.id.btn_size);

			view.setTag(myHolder);
		} else {
			view = convertView;
			myHolder = (ViewHolder) view.getTag();
		}
		final ProductSizeInfo data = listData.get(position);
		myHolder.btn_size.setText(data.getProductSpecifications());

		// A product count of "0" gets the no-stock background whether or not its cell is selected,
		// so a selected sold-out size looks the same as an unselected one.
		if (data.getProductNum().equals("0")) {
			if (position == selectId) {
				myHolder.btn_size
						.setBackgroundResource(R.drawable.bg_pro_detail_size_no);
			}else {
				myHolder.btn_size
				.setBackgroundResource(R.drawable.bg_pro_detail_size_no);
			}
		}else {
			// Among sizes in stock, only the cell at selectId gets the pressed background.
			if(position == selectId){
				 myHolder.btn_size
				    .setBackgroundResource(R.drawable.bg_pro_detail_size_press);
			}else {
				myHolder.btn_size
				.setBackgroundResource(R.drawable.bg_pro_detail_size);
			}
		}

		return view;
	}

	public class ViewHolder {
		TextView btn_size;
	}
}
