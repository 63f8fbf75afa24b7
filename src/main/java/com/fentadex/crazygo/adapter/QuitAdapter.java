/*
 * Shows a single-choice list of return reasons, each a text plus a check image. setSelected
 * records the chosen position and redraws, and getView gives only that row the image_sl_gou
 * drawable. Unlike the other adapters here, getItem returns the position itself.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.info.QuitInfo;

import java.util.List;

public class QuitAdapter extends BaseAdapter {

	private Context mContext;
	private View mView;
	private ViewHolder mViewHolder;
	private List<QuitInfo> listData;
	/**
	 * -1 matches no position, so nothing is marked until setSelected is called.
	 */
	private int selectId = -1;

	public void setSelected(int id) {
		selectId = id;
		this.notifyDataSetChanged();
	}

	public QuitAdapter(Context context, List<QuitInfo> data) {
		mContext = context;
		listData = data;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, so callers get an Integer equal to position rather than a
		// QuitInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		mView = convertView;
		if (mView == null) {
			// With a null root, the inflater does not apply layout params from the row layout's
			// root element.
			mView = LayoutInflater.from(mContext).inflate(R.layout.adapter_quit,
					null);
			mViewHolder = new ViewHolder();
			mViewHolder.txt_reason = (TextView) mView.findViewById(R.id.txt_reason);
			mViewHolder.image = (ImageView) mView.findViewById(R.id.image);
			mView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) mView.getTag();
		}
		QuitInfo info = listData.get(position);
		
		mViewHolder.txt_reason.setText(info.getReturnDetailedName());

		// Every bind sets the image one way or the other, so a recycled row never keeps the check
		// of the position it showed before.
		if (selectId == position) {
			mViewHolder.image.setBackgroundResource(R.drawable.image_sl_gou);
		} else {
			mViewHolder.image.setBackgroundResource(R.drawable.image_sl_gou_press);
		}

		return mView;
	}

	private static class ViewHolder {
		TextView txt_reason;
		ImageView image;
	}

}
