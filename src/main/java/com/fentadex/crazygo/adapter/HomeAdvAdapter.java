/*
 * Welcome banner pager that adds nothing to AdvBigAdapter: the pages are the given views and taps
 * are not handled.
 */
package com.fentadex.crazygo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * The welcome banner pager: plain pages over the given views. The activity argument is not used;
 * the screen moves on by itself when the last page is reached.
 */
public class HomeAdvAdapter extends AdvBigAdapter {

	public HomeAdvAdapter(Activity activity, Context context, List<View> advs) {
		super(context, advs);
	}
}
