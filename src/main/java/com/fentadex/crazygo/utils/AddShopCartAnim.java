package com.fentadex.crazygo.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * "Added to cart" animation: a view flies in a falling arc from a start point in the window to the
 * cart view (target), on a layer laid over the activity's window, and is removed when it lands.
 */
public class AddShopCartAnim {
	private Activity activity;
	private View target;

	public AddShopCartAnim(Activity activity, View target) {
		this.activity = activity;
		this.target = target;
	}

	/** start: the view's starting point in window coordinates (getLocationInWindow). */
	public void setAnim(View animView, int[] start) {
		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		final FrameLayout layer = new FrameLayout(activity);
		decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = start[0];
		lp.topMargin = start[1];
		layer.addView(animView, lp);
		int[] end = new int[2];
		target.getLocationInWindow(end);
		TranslateAnimation moveX = new TranslateAnimation(0, end[0] - start[0], 0, 0);
		moveX.setInterpolator(new LinearInterpolator());
		TranslateAnimation moveY = new TranslateAnimation(0, 0, 0, end[1] - start[1]);
		moveY.setInterpolator(new AccelerateInterpolator());
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(moveX);
		set.addAnimation(moveY);
		set.setDuration(800);
		set.setFillAfter(true);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// removed after the current draw pass, which is still using the layer
				decor.post(new Runnable() {
					@Override
					public void run() {
						decor.removeView(layer);
					}
				});
			}
		});
		animView.startAnimation(set);
	}
}
