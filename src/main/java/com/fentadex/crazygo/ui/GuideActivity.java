/*
 * Shows the first-run guide as swipeable full-screen images and then leads into the main screen.
 * onCreate builds one ImageView for each drawable in PAGES and hands them to AdvBigAdapter. The
 * start button is shown only on the last page. goMain records that the guide was seen and then
 * opens MainActivity.
 */
package com.fentadex.crazygo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.AdvBigAdapter;
import com.fentadex.crazygo.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页: 翻到最后一页点"立即体验", 记下已看过 (first_info / isFirstIn = false) 并进入主界面
 */
public class GuideActivity extends BaseActivity {
	/**
	 * Pages appear in this array's order; adding a drawable adds a page and moves the start button
	 * to the new last page.
	 */
	private static final int[] PAGES = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };
	ViewPager vpGuide;
	Button btn_start;
	List<View> views = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide);
		vpGuide = (ViewPager) findViewById(R.id.vpGuide);
		btn_start = (Button) findViewById(R.id.btn_start);
		for (int page : PAGES) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(page);
			views.add(iv);
		}
		vpGuide.setAdapter(new AdvBigAdapter(this, views));
		vpGuide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages the button shows only at position 2, and it is hidden again
				// when the user swipes back.
				btn_start.setVisibility(position == views.size() - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goMain();
			}
		});
	}

	private void goMain() {
		SharedPreferences.Editor edt = getSharedPreferences("first_info", MODE_PRIVATE).edit();
		edt.putBoolean("isFirstIn", false);
		// commit writes synchronously, so isFirstIn is stored as false before MainActivity opens.
		edt.commit();
		startActivity(new Intent(GuideActivity.this, MainActivity.class));
		// finish removes the guide from the back stack, so pressing Back on the main screen does
		// not return here.
		finish();
	}
}
