/*
 * Opens the device's map app at a store's position, which arrives as the lat and lng extras. If
 * the position is missing, or no app can open it, a toast is shown instead. The activity finishes
 * in every case without showing a screen of its own.
 */
package com.fentadex.crazygo.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fentadex.crazygo.utils.ToastUtil;

/**
 * 门店地图: hands the store's position (extras "lat", "lng") to the device's map app as a geo: link
 * and closes.
 */
public class DownShopDetailMapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String lat = getIntent().getStringExtra("lat");
		String lng = getIntent().getStringExtra("lng");
		// lat and lng are null when the store detail has not loaded yet.
		if (lat == null || lng == null) {
			ToastUtil.showShortToast(getApplicationContext(), "暂无门店位置");
		} else {
			try {
				// The coordinates appear twice: after geo: they centre the map, and in the q=
				// query they ask the map app to mark that point.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng)));
			} catch (ActivityNotFoundException e) {
				ToastUtil.showShortToast(getApplicationContext(), "未找到地图应用");
			}
		}
		finish();
	}
}
