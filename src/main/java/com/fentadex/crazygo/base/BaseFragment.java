/*
 * Fragment base that reads its page number from the arguments bundle.
 */
package com.fentadex.crazygo.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	// newInstance(index) 放入参数 "index" 的页面编号
	public int getShownIndex() {
		return getArguments().getInt("index", 0);
	}
}
