/*
 * Shows a pager of the images named in the "list" extra, advancing every three seconds and opening
 * MainActivity after the last page. A worker thread sleeps, bumps currentPage and posts it to a
 * Handler, which moves the pager on the main thread. The flag field lets touches pause the advance
 * and lets goMain and onDestroy stop the thread. A row of dots mirrors the selected page.
 */
package com.fentadex.crazygo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.HomeAdvAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.view.MyViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AdvActivity extends BaseActivity {
	MyViewPager my_view_pager;
	int num = 0;
	/**
	 * Auto-advance runs only while this is true. A touch clears it, lifting the finger sets it
	 * again, and goMain or onDestroy clears it for good. The worker thread exits the first time its
	 * loop finds it false.
	 */
	boolean flag = true;
	HomeAdvAdapter adapter_adv = null;
	List<View> advs = new ArrayList<View>();
	private ViewGroup vg = null;
	String imgString = "";
	private int currentPage = 0;
	private ImageView[] imageViews = null;
	AdvActivity mAdvActivity=null;
	List<String> imgList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adv);
		imgList= (ArrayList<String>) getIntent().getSerializableExtra("list");
		mAdvActivity=this;
		adapter_adv = new HomeAdvAdapter(mAdvActivity,this, advs);
		my_view_pager = (MyViewPager) findViewById(R.id.vpAdv);
		my_view_pager.setFocusable(true);
		vg = (ViewGroup) findViewById(R.id.viewGroup);
		for (int i = 0; i < imgList.size(); i++) {
			ImageView iv = new ImageView(this);
			// Each URL is APP_PIC_URL plus the name from the list. The shared imageLoader fills
			// the view once the image loads.
			BaseActivity.imageLoader.displayImage(AppUrl.APP_PIC_URL + imgList.get(i), iv, options_new);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			advs.add(iv);
		}
		my_view_pager.setAdapter(adapter_adv);
		my_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
				// position is the leftmost visible page. With three images, arriving on index 2 opens
				// the main screen.
				if ((position + 1) == advs.size()) {
					goMain();
			}
			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				// advs and imageViews have the same length, because one dot is built per page
				// below.
				for (int i = 0; i < advs.size(); i++) {
					if (i == position) {
						imageViews[i].setBackgroundResource(R.drawable.image_dian1);
					} else {
						imageViews[i].setBackgroundResource(R.drawable.image_dian2);
					}
				}
			}
		});
		my_view_pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					flag = false;
					break;
				case MotionEvent.ACTION_MOVE:
					flag = false;
					break;
				case MotionEvent.ACTION_UP:
					flag = true;
					break;
				}
				return false;
			}
		});
		// 加小点
		vg.removeAllViewsInLayout();
		// One dot per page. Dot 0 starts highlighted to match the pager's first page.
		imageViews = new ImageView[advs.size()];
		for (int i = 0; i < advs.size(); i++) {
			ImageView selectIndexImg = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14, 14);
			layoutParams.leftMargin = 20;
			imageViews[i] = selectIndexImg;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.image_dian1);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.image_dian2);
			}
			vg.addView(imageViews[i], layoutParams);
		}
		// Created on the main thread in onCreate, so handleMessage runs there. msg.what carries
		// the target page index.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				my_view_pager.setCurrentItem(msg.what);
				super.handleMessage(msg);
			}
		};
		new Thread(new Runnable() {
			public void run() {
				while (flag) {
					try {
						Thread.sleep(3000);
						// currentPage is also set by onPageSelected, so a manual swipe changes
						// where the next advance lands. With three images, after page 2 the
						// counter reaches 3, which exceeds 2, so goMain runs.
						currentPage++;
						if (flag) {
							if (currentPage > advs.size() - 1) {
								goMain();
							} 
								handler.sendEmptyMessage(currentPage);
							
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The worker thread sees this after its current sleep and leaves its loop.
		flag = false;
	}

	private void goMain() {
		// Both the page listener and the worker thread can call goMain. Once finish() has run,
		// this check stops a second launch of MainActivity.
		if (isFinishing()) return;
		Intent intent_main = new Intent(AdvActivity.this, MainActivity.class);
		flag = false;
		startActivity(intent_main);
		finish();
	}
	
}
