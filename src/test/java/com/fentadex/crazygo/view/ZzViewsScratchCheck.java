package com.fentadex.crazygo.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentadex.crazygo.back.CascadingMenuViewOnSelectListener;
import com.fentadex.crazygo.info.ProductSelectInfo;
import com.fentadex.crazygo.utils.AddShopCartAnim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// SCRATCH — temporary, deleted before hand-over
@RunWith(RobolectricTestRunner.class)
public class ZzViewsScratchCheck {
	static MotionEvent ev(int a, float y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), a, 100, y, 0);
	}
	public static class F extends Fragment {
		String t; public F() {} F(String t) { this.t = t; }
		@Override public View onCreateView(LayoutInflater i, ViewGroup c, Bundle b) { TextView v = new TextView(getActivity()); v.setText(t); return v; }
	}

	@Test public void ptr() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView l = new PullToRefreshListView(a, null);
		a.setContentView(l);
		l.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		final int[] n = {0, 0};
		l.setOnScrollListener(new AbsListView.OnScrollListener() { public void onScrollStateChanged(AbsListView v, int s) {} public void onScroll(AbsListView v, int f, int vi, int t) {} });
		l.setOnTouchListener(new View.OnTouchListener() { public boolean onTouch(View v, MotionEvent e) { n[1]++; return false; } });
		l.refreshing();
		l.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() { public void onRefresh() { n[0]++; } });
		l.onRefreshComplete();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, l.getHeaderViewsCount());
		assertEquals(0, l.getFooterViewsCount());
		l.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10));
		l.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 100));
		l.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 500));
		l.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 500));
		assertEquals(1, n[0]);
		assertTrue(n[1] > 0);
		// small pull: no refresh
		l.onRefreshComplete();
		l.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10));
		l.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 20));
		l.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 20));
		assertEquals(1, n[0]);
		View foot = new TextView(a); l.addFooterView(foot); assertEquals(1, l.getFooterViewsCount()); l.removeFooterView(foot);
	}

	@Test public void xscroll() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		XScrollView x = new XScrollView(a, null);
		a.setContentView(x);
		TextView c = new TextView(a); c.setText("content");
		x.setView(c); x.setPullRefreshEnable(true); x.setPullLoadEnable(true); x.setRefreshTime("12:00");
		final int[] n = {0, 0};
		x.setIXScrollViewListener(new XScrollView.IXScrollViewListener() { public void onRefresh() { n[0]++; } public void onLoadMore() { n[1]++; } });
		shadowOf(getMainLooper()).idle();
		x.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 10));
		x.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 500));
		x.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 500));
		assertEquals(1, n[0]);
		x.stopRefresh();
		x.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 500));
		x.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 10));
		x.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 10));
		assertEquals(1, n[1]);
		assertEquals(1, n[0]);
		x.stopLoadMore();
	}

	@Test public void tabs() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AbSlidingTabView t = new AbSlidingTabView(a, null);
		a.setContentView(t);
		List<Fragment> fs = new ArrayList<Fragment>(Arrays.<Fragment>asList(new F("p0"), new F("p1"), new F("p2")));
		t.getViewPager().setOffscreenPageLimit(0);
		t.setTabTextColor(0xffffffff); t.setTabSelectColor(0xffff0000); t.setTabBackgroundResource(com.fentadex.crazygo.R.color.white); t.setTabLayoutBackgroundResource(com.fentadex.crazygo.R.color.white);
		t.addItemViews(Arrays.asList("A", "B", "C"), fs);
		t.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)); t.layout(0,0,480,800);
		shadowOf(getMainLooper()).idle();
		assertTrue(fs.get(0).isAdded()); assertNotNull(fs.get(0).getView());
		t.setCurrentItem(2);
		t.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)); t.layout(0,0,480,800);
		shadowOf(getMainLooper()).idle();
		assertTrue(fs.get(2).isAdded()); assertEquals(2, t.getViewPager().getCurrentItem());
		// rebuild
		AbSlidingTabView t2 = new AbSlidingTabView(a, null);
		a.setContentView(t2);
		List<Fragment> fs2 = new ArrayList<Fragment>(Arrays.<Fragment>asList(new F("q0"), new F("q1"), new F("q2")));
		t2.addItemViews(Arrays.asList("A", "B", "C"), fs2);
		t2.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)); t2.layout(0,0,480,800);
		shadowOf(getMainLooper()).idle();
		assertTrue(fs2.get(0).isAdded());
		assertTrue(fs2.get(0).getView().getParent() == t2.getViewPager());
		assertFalse(fs.get(0).isAdded());
		assertFalse(fs.get(1).isAdded());
		t2.getChildAt(0).performClick();
		((ViewGroup) ((ViewGroup) t2.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
		assertEquals(1, t2.getViewPager().getCurrentItem());
	}

	@Test public void dialogMenuAnim() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final int[] n = {0, 0};
		final NiftyDialogBuilder d = NiftyDialogBuilder.getInstance(a);
		d.withTitle("版本检测").withTitleColor("#000000").withDividerColor("#11000000").withMessage("有新版本是否更新").withMessageColor("#000000")
			.isCancelableOnTouchOutside(true).withDuration(700).withButton1Text("确定").withButton2Text("取消").setCustomView(new TextView(a), a)
			.setButton1Click(new View.OnClickListener() { public void onClick(View v) { n[0]++; d.dismiss(); } })
			.setButton2Click(new View.OnClickListener() { public void onClick(View v) { d.dismiss(); } }).show();
		shadowOf(getMainLooper()).idle();
		assertTrue(d.isShowing());
		d.findViewById(com.fentadex.crazygo.R.id.nifty_button1).performClick();
		assertEquals(1, n[0]); assertFalse(d.isShowing());

		FrameLayout root = new FrameLayout(a); View anchor = new TextView(a); root.addView(anchor); a.setContentView(root);
		shadowOf(getMainLooper()).idle();
		ArrayList<ProductSelectInfo> list = new ArrayList<ProductSelectInfo>();
		CascadingMenuPopWindow w = new CascadingMenuPopWindow(a.getApplicationContext(), list);
		final ProductSelectInfo[] got = {null};
		w.setMenuViewOnSelectListener(new CascadingMenuViewOnSelectListener() { public void getValue(ProductSelectInfo i) { got[0] = i; } });
		for (int p = 0; p < 2; p++) { ProductSelectInfo pi = new ProductSelectInfo(); pi.setName("cat" + p); pi.setNum("2"); ArrayList<ProductSelectInfo> ch = new ArrayList<ProductSelectInfo>();
			for (int c = 0; c < 2; c++) { ProductSelectInfo ci = new ProductSelectInfo(); ci.setParent("cat" + p); ci.setName("S" + c); ci.setNum("1"); ch.add(ci); } pi.setChildMenuItems(ch); list.add(pi); }
		w.showAsDropDown(anchor);
		shadowOf(getMainLooper()).idle();
		assertTrue(w.isShowing());
		ViewGroup content = (ViewGroup) w.getContentView();
		ListView parents = (ListView) content.getChildAt(0), kids = (ListView) content.getChildAt(1);
		content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY)); content.layout(0,0,480,600);
		assertEquals(2, parents.getAdapter().getCount());
		assertEquals("cat0 (2)", ((TextView) parents.getAdapter().getView(0, null, parents)).getText().toString());
		parents.performItemClick(null, 1, 1);
		kids.performItemClick(null, 1, 1);
		assertEquals("cat1", got[0].getParent()); assertEquals("S1", got[0].getName());
		assertFalse(w.isShowing());

		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView(); int before = decor.getChildCount();
		new AddShopCartAnim(a, anchor).setAnim(new TextView(a), new int[] {10, 10});
		assertEquals(before + 1, decor.getChildCount());
		for (int i = 0; i < 30; i++) { shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); }
		assertEquals(before, decor.getChildCount());
	}
}
