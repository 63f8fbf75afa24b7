/*
 * Pager whose pages are the given views themselves. instantiateItem attaches the view at a
 * position and destroyItem detaches it.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A pager over prebuilt page views, one page per view. The list is kept by reference, so views
 * added before setAdapter are the pages. The other banner adapters extend it.
 */
public class AdvBigAdapter extends PagerAdapter {
	Context context;
	List<View> advs;

	public AdvBigAdapter(Context context, List<View> advs) {
		this.context = context;
		this.advs = advs;
	}

	@Override
	public int getCount() {
		// Read on each call, so the count follows the shared list, but the pager still needs
		// notifyDataSetChanged after the list changes.
		return advs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = advs.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
