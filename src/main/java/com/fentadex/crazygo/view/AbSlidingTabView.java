package com.fentadex.crazygo.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentadex.crazygo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs over a ViewPager of support Fragments, one tab per fragment. The fragments go
 * into the activity's support FragmentManager (support r7 has no child FragmentManager). A tab
 * view built again (Home shown again) brings new fragments: a fragment left under the same tag by
 * an earlier tab view is removed, never re-attached.
 */
public class AbSlidingTabView extends LinearLayout {
	private static final String TAG = "ab_sliding_tab:";
	private HorizontalScrollView tabScroll;
	private LinearLayout tabLayout;
	private ViewPager viewPager;
	private List<TextView> tabs = new ArrayList<TextView>();
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private int tabTextColor = 0xff000000, tabSelectColor = 0xff000000, tabBackgroundResource;

	public AbSlidingTabView(Context context) {
		this(context, null);
	}

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.ab_sliding_tab_view, this);
		tabScroll = (HorizontalScrollView) findViewById(R.id.ab_tab_scroll);
		tabLayout = (LinearLayout) findViewById(R.id.ab_tab_layout);
		viewPager = (ViewPager) findViewById(R.id.ab_pager);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setTabTextColor(int color) {
		tabTextColor = color;
		selectTab(viewPager.getCurrentItem());
	}

	public void setTabSelectColor(int color) {
		tabSelectColor = color;
		selectTab(viewPager.getCurrentItem());
	}

	public void setTabBackgroundResource(int resId) {
		tabBackgroundResource = resId;
		for (TextView tab : tabs) {
			tab.setBackgroundResource(resId);
		}
	}

	public void setTabLayoutBackgroundResource(int resId) {
		tabScroll.setBackgroundResource(resId);
	}

	public void addItemViews(List<String> tabTexts, List<Fragment> fragmentList) {
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < tabTexts.size(); i++) {
			final int position = tabs.size();
			TextView tab = new TextView(getContext());
			tab.setText(tabTexts.get(i));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding((int) (14 * density), (int) (10 * density), (int) (14 * density), 0);
			tab.setCompoundDrawablePadding((int) (6 * density));
			if (tabBackgroundResource != 0) {
				tab.setBackgroundResource(tabBackgroundResource);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabs.add(tab);
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT));
		}
		fragments.addAll(fragmentList);
		viewPager.setAdapter(new TabAdapter(((FragmentActivity) getContext())
				.getSupportFragmentManager()));
		selectTab(viewPager.getCurrentItem());
	}

	public void setCurrentItem(int index) {
		viewPager.setCurrentItem(index);
		selectTab(index);
	}

	/** The selected tab gets the select colour and a line of it under its text. */
	private void selectTab(int index) {
		int lineHeight = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = tabs.get(i);
			ColorDrawable line = new ColorDrawable(i == index ? tabSelectColor : 0);
			line.setBounds(0, 0, (int) tab.getPaint().measureText(tab.getText().toString()), lineHeight);
			tab.setCompoundDrawables(null, null, null, line);
			tab.setTextColor(i == index ? tabSelectColor : tabTextColor);
		}
		if (index < tabs.size()) {
			View tab = tabs.get(index);
			tabScroll.smoothScrollTo(tab.getLeft() - (tabScroll.getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	/**
	 * Adds each page's fragment once (tagged by position) and keeps it attached, view and all, while
	 * this tab view lasts: a page coming back shows the rows it had, and pages on from there.
	 */
	private class TabAdapter extends PagerAdapter {
		private FragmentManager fm;
		private FragmentTransaction ft;

		TabAdapter(FragmentManager fm) {
			this.fm = fm;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (ft == null) {
				ft = fm.beginTransaction();
			}
			Fragment fragment = fragments.get(position);
			Fragment old = fm.findFragmentByTag(TAG + position);
			if (old != fragment) {
				if (old != null) {
					ft.remove(old);
				}
				ft.add(container.getId(), fragment, TAG + position);
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (ft != null) {
				ft.commitAllowingStateLoss();
				ft = null;
				fm.executePendingTransactions();
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return ((Fragment) object).getView() == view;
		}
	}
}
