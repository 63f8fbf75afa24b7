/*
 * Shows a swipeable gallery of the images named in the "data" extra, opening at the index given by
 * "pos" (default 0). Each name is prefixed with APP_PIC_URL and loaded into an ImageView that the
 * adapter pages through. One dot view is added per image. The page listener's methods are empty,
 * so currentPage keeps the start index.
 */
package com.fentadex.crazygo.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.AdvBigAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class BigPicActivity extends BaseActivity {
	AdvBigAdapter adapter_adv;
	List<View> advs = new ArrayList<View>();
	MyViewPager my_view_pager = null;
	List<String> imgList;
	String imgString = "";
	private int currentPage = 0;
	private ImageView[] imageViews = null;
	private ViewGroup vg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_pic);
		imgList = (ArrayList<String>) getIntent().getSerializableExtra("data");
		// Records the start index only. No listener updates it afterwards.
		currentPage = getIntent().getIntExtra("pos", 0);
		adapter_adv = new AdvBigAdapter(getApplicationContext(), advs);
		my_view_pager = (MyViewPager) findViewById(R.id.vpAdv);
		my_view_pager.setFocusable(true);
		vg = (ViewGroup) findViewById(R.id.viewGroup);
		for (int i = 0; i < imgList.size(); i++) {
			ImageView iv = new ImageView(getApplicationContext());
			BaseActivity.imageLoader.displayImage(AppUrl.APP_PIC_URL + imgList.get(i), iv, options_new);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			advs.add(iv);
		}
		my_view_pager.setAdapter(adapter_adv);
		// Called after setAdapter so the pager already holds every page when it jumps to the
		// requested index.
		my_view_pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
		my_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
			}
		});
		vg.removeAllViewsInLayout();
		imageViews = new ImageView[advs.size()];
		for (int i = 0; i < advs.size(); i++) {
			ImageView selectIndexImg = new ImageView(getApplicationContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14, 14);
			layoutParams.leftMargin = 20;
			imageViews[i] = selectIndexImg;
			// The dots get only a size and margin and no background resource, unlike the
			// highlighted dots in AdvActivity.
			vg.addView(imageViews[i], layoutParams);
		}
	}
}
