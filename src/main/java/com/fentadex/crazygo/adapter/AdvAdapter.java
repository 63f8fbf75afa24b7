/*
 * Product picture pager that takes its pages from AdvBigAdapter and adds a tap handler to each
 * page when it is instantiated.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fentadex.crazygo.ui.BigPicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The product picture pager. Tapping a page opens BigPicActivity with "data" = the image paths and
 * "pos" = the page tapped.
 */
public class AdvAdapter extends AdvBigAdapter {
	List<String> imgList;

	public AdvAdapter(Context context, List<View> advs, List<String> imgList) {
		super(context, advs);
		this.imgList = imgList;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = (View) super.instantiateItem(container, position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BigPicActivity.class);
				// A new ArrayList is built because putExtra takes a Serializable, and the stored
				// imgList is typed only as List.
				intent.putExtra("data", new ArrayList<String>(imgList));
				// position is captured per page, so each page's handler sends its own index.
				intent.putExtra("pos", position);
				context.startActivity(intent);
			}
		});
		return view;
	}
}
