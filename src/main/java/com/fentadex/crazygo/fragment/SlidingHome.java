/*
 * Hosts a sliding tab view whose five tabs each show one child fragment, created anew each time
 * the view is built. The tab titles and mFragments go together to addItemViews and are paired by
 * index, so their orders must match. getPage switches the pager to the second tab.
 */
package com.fentadex.crazygo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseFragment;
import com.fentadex.crazygo.view.AbSlidingTabView;

import java.util.ArrayList;
import java.util.List;

public class SlidingHome extends BaseFragment implements View.OnClickListener {
	
	AbSlidingTabView mAbSlidingTabView = null ;
	
	List<Fragment> mFragments = new ArrayList<Fragment>() ;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	public static SlidingHome newInstance(int index){
		SlidingHome content = new SlidingHome() ;
		Bundle args = new Bundle() ;
		args.putInt("index", index);
		content.setArguments(args) ;
		return content ;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.text,null) ;
		mAbSlidingTabView = (AbSlidingTabView) view.findViewById(R.id.mAbSlidingTabView);
		mAbSlidingTabView.getViewPager().setOffscreenPageLimit(0) ;
		Fragment1 fragment1 = new Fragment1() ;
		Fragment2 fragment2 = new Fragment2() ;
		Fragment3 fragment3 = new Fragment3() ;
		Fragment4 fragment4 = new Fragment4() ;
		Fragment6 fragment6 = new Fragment6() ;
		Fragment5 fragment5 = new Fragment5() ;
		Fragment7 fragment7 = new Fragment7() ;
		// mFragments is a field that outlives the view, and clearing it keeps a recreated view
		// from adding the tabs twice.
		mFragments.clear() ;
		mFragments.add(fragment1) ;
		mFragments.add(fragment2) ;
		mFragments.add(fragment3) ;
		mFragments.add(fragment4) ;
		// fragment6 is fifth in the list, so it takes the fifth title.
		mFragments.add(fragment6) ;
		List<String> tabTexts = new ArrayList<String>();  
		tabTexts.add("最新上线") ;
		tabTexts.add("时尚服饰") ;
		tabTexts.add("运动服饰") ;
		tabTexts.add("快乐母婴") ;
		tabTexts.add("健康家居") ;
		// 0xffffffff is opaque white in ARGB.
		mAbSlidingTabView.setTabTextColor(0xffffffff) ;
		mAbSlidingTabView.setTabSelectColor(getResources().getColor(R.color.white));
		mAbSlidingTabView.setTabBackgroundResource(R.color.sliding_left_bg);
		mAbSlidingTabView.setTabLayoutBackgroundResource(R.color.sliding_left_bg);
		mAbSlidingTabView.addItemViews(tabTexts, mFragments);
		
		return view ;
	}
	
	
	@Override
	public void onClick(View v) {
		// Only a default branch exists, so clicks do nothing.
		switch (v.getId()) {
		default:
			break;
		}
	}
	

	
	public void getPage(){
		// Index 1 is the second tab, which holds fragment2.
		mAbSlidingTabView.setCurrentItem(1) ;
	}
	
	
	

}
