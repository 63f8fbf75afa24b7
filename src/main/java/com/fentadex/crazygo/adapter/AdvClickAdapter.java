/*
 * Home banner pager that looks up the tapped page's advert at click time. It starts the screen
 * that the advert's type selects and passes the advert along.
 */
package com.fentadex.crazygo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fentadex.crazygo.info.AdvInfo;
import com.fentadex.crazygo.ui.AdvListActivity;
import com.fentadex.crazygo.ui.AdvPicActivity;

import java.util.List;

/**
 * The home banner pager. advs and my_list are index-aligned: tapping page i opens the ad screen of
 * my_list.get(i) with "data" = that AdvInfo.
 */
public class AdvClickAdapter extends AdvBigAdapter {
	List<AdvInfo> my_list;

	public AdvClickAdapter(Context context, List<View> advs, List<AdvInfo> my_list) {
		super(context, advs);
		this.my_list = my_list;
	}

	/**
	 * The one place that maps advertisingType to a screen: "1" and "3" the list of the advert's
	 * sales (AdvListActivity), "2" a picture (AdvPicActivity). Any other type opens nothing.
	 */
	static Class<?> screenFor(String advertisingType) {
		// Literals on the left make a null type fall through to null instead of throwing. Example:
		// "3" gives AdvListActivity and "5" gives null.
		if ("1".equals(advertisingType) || "3".equals(advertisingType)) return AdvListActivity.class;
		if ("2".equals(advertisingType)) return AdvPicActivity.class;
		return null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = (View) super.instantiateItem(container, position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looked up when tapped, not when built, so my_list must still hold an entry at
				// this position at that time.
				AdvInfo info = my_list.get(position);
				Class<?> screen = screenFor(info.getAdvertisingType());
				// A null screen means the type is not mapped, and the tap then does nothing.
				if (screen != null) {
					Intent intent = new Intent(context, screen);
					intent.putExtra("data", info);
					context.startActivity(intent);
				}
			}
		});
		return view;
	}
}
