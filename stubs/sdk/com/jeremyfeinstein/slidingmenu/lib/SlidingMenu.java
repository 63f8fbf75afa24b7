// Stand-in for the SlidingMenu library's SlidingMenu view: content above, a left menu and an optional right (secondary) menu behind it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private static final int SHOWING_CONTENT = 0;
	private static final int SHOWING_MENU = 1;
	private static final int SHOWING_SECONDARY = 2;

	private final FrameLayout menu;
	private final FrameLayout secondary;
	private final FrameLayout content;
	private int mode = LEFT;
	private int touchModeAbove;
	private int behindOffset;
	private int showing = SHOWING_CONTENT;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		secondary = new FrameLayout(context);
		content = new FrameLayout(context);
		// The menus lie behind the content; the content slides aside to uncover one of them.
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Each menu fills the whole width, so its edge stays under the strip of content left in
		// view, whereas the library narrows a menu by the behind offset.
		addView(secondary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		apply();
	}

	public void setContent(View view) {
		setChild(content, view);
	}

	public void setMenu(View view) {
		setChild(menu, view);
	}

	public void setSecondaryMenu(int layoutRes) {
		setChild(secondary, LayoutInflater.from(getContext()).inflate(layoutRes, secondary, false));
	}

	private void setChild(FrameLayout parent, View view) {
		parent.removeAllViews();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		parent.addView(view, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		this.mode = mode;
		// LEFT mode has no right menu: an open one is closed.
		if (showing == SHOWING_SECONDARY && mode == LEFT) {
			showContent();
		}
	}

	public int getMode() {
		return mode;
	}

	public void setTouchModeAbove(int touchMode) {
		// The mode is only stored, and no swipe moves anything here, while in the library it
		// decides where a drag can open the menu.
		touchModeAbove = touchMode;
	}

	public int getTouchModeAbove() {
		return touchModeAbove;
	}

	/** No shadow and no fade are drawn: the menus simply show or hide. */
	public void setShadowWidthRes(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		apply();
	}

	public void setFadeDegree(float degree) {
	}

	public void setSecondaryShadowDrawable(int resId) {
	}

	/** Opens the left menu. */
	public void showMenu() {
		showing = SHOWING_MENU;
		apply();
	}

	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT) {
			showing = SHOWING_SECONDARY;
			apply();
		} else {
			showMenu();
		}
	}

	public void showContent() {
		showing = SHOWING_CONTENT;
		apply();
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** True while either menu is open. */
	public boolean isMenuShowing() {
		return showing != SHOWING_CONTENT;
	}

	public boolean isSecondaryMenuShowing() {
		return showing == SHOWING_SECONDARY;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		apply();
	}

	/** Shows the open menu and slides the content aside so that behindOffset pixels of it stay in view. */
	private void apply() {
		menu.setVisibility(showing == SHOWING_MENU ? VISIBLE : GONE);
		secondary.setVisibility(showing == SHOWING_SECONDARY ? VISIBLE : GONE);
		int open = Math.max(getWidth() - behindOffset, 0);
		// The content jumps straight to its place, whereas the library slides it there with an
		// animation.
		content.scrollTo(showing == SHOWING_MENU ? -open : showing == SHOWING_SECONDARY ? open : 0, 0);
	}
}
