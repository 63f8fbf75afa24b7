package com.fentadex.crazygo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fentadex.crazygo.utils.Constant;

/**
 * Banner pager for lists, tab pages and menus. It keeps the parents from taking a sideways drag
 * (a vertical one is handed back), and keeps Constant.CLICK_PIC (x of the last press) and
 * Constant.SELECT_PIC (the page shown) current for the banner code's touch listeners.
 */
public class MyViewPager extends ViewPager {
	private float downX, downY;

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			Constant.CLICK_PIC = downX;
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		Constant.SELECT_PIC = getCurrentItem();
		return super.dispatchTouchEvent(ev);
	}
}
