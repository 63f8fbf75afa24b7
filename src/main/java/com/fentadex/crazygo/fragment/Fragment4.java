/*
 * Shows a third category of sales as a paged, pull-to-refresh list and opens a sale's detail
 * screen on tap. onCreateView wires the list, adapter and listeners and loads page 1 through
 * getInfo; pull-to-refresh resets to page 1 and a scroll to the end advances pagenow, both calling
 * getInfo again. getInfo empties listData for page 1, sends type, page and size, and its callbacks
 * append parsed rows and keep isloading and the footer moreView in step.
 */
package com.fentadex.crazygo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.HomeSaleAdapter;
import com.fentadex.crazygo.base.BaseFragment;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.info.HomeSaleInfo;
import com.fentadex.crazygo.ui.SaleProductActivity;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.ToastUtil;
import com.fentadex.crazygo.view.PullToRefreshListView;
import com.fentadex.crazygo.view.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快乐母婴pager
 */
public class Fragment4 extends BaseFragment implements OnScrollListener {
	SharedPreferences pref;
	PullToRefreshListView ptrListView = null;
	HomeSaleAdapter adapter = null;
	List<HomeSaleInfo> listData = new ArrayList<HomeSaleInfo>();
	/**
	 * A page of exactly this many rows is read as a sign that more may follow.
	 */
	int pagesize = 10;
	int pagenow = 1;
	/**
	 * True blocks scroll-triggered loading. Only a page of exactly pagesize rows, or a failed next
	 * page, clears it.
	 */
	boolean isloading = true;
	/**
	 * Loading footer, present only while more rows may follow.
	 */
	View moreView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lay1, null);

		pref = getActivity().getSharedPreferences("user_info",
				Context.MODE_APPEND);

		ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		moreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.loading, null);

		ptrListView.setOnScrollListener(this);

		adapter = new HomeSaleAdapter(getActivity(), listData);

		ptrListView.setAdapter(adapter);
		// Shows the refresh indicator for the first load; getInfo's callbacks end it with
		// onRefreshComplete.
		ptrListView.refreshing();
		ptrListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Paging is blocked and the footer hidden until page 1 answers, so no scroll can
				// request page 2 during the reload.
				if (ptrListView.getFooterViewsCount() == 1) {
					ptrListView.removeFooterView(moreView);
				}
				isloading = true;
				pagenow = 1;
				getInfo();
			}
		});

		ptrListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and rows shift by one: position 1 opens listData.get(0).
				// The size check ignores taps on the footer.
				if (position > 0 && position - 1 < listData.size()) {
					Intent intent = new Intent(getActivity(),
							SaleProductActivity.class);
					intent.putExtra("listData", listData.get(position - 1));
					startActivity(intent);
				}

			}
		});

		ptrListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {

				case MotionEvent.ACTION_DOWN:
					// Records the touch-down x position and marks this list as 3 in shared static
					// state; returning false leaves the event to the list, so it still scrolls and
					// takes clicks.
					Constant.CLICK = event.getX();
					Constant.SELECT = 3;
					break;
				default:
					break;
				}
				return false;
			}
		});
		getInfo();

		return view;
	}

	public void getInfo() {

		// Clearing happens before the request, so a failed page 1 leaves the list empty; pages
		// above 1 only append.
		if (pagenow == 1) {
			listData.clear();
			adapter.notifyDataSetChanged();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "3");
		map.put("page", pagenow);
		map.put("size", pagesize);
		System.out.println("快乐母婴--" + map.get("type"));
		System.out.println("======================Fragment4");
		Http.request(AppUrl.SHOP_LIST, map,
				new Http.ProgressableJsonHttpEventHandler(getActivity()
						.getApplicationContext(), R.string.req_loading,
						R.string.req_loading, R.string.req_error) {
					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getActivity(),
								R.string.req_error);
						ptrListView.onRefreshComplete();
						// A failed next page is asked for again at the next scroll to the end.
						if (pagenow > 1) {
							pagenow--;
							isloading = false;
							ptrListView.removeFooterView(moreView);
						}
					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							ptrListView.onRefreshComplete();
							// Any other status adds no rows, so isloading stays true and paging
							// stays blocked until the next pull-to-refresh.
							if (data.getInt("status") == 200) {
								JSONArray rtArray = data.getJSONArray("rows");
								if (rtArray.length() > 0) {
									for (int i = 0; i < rtArray.length(); i++) {
										JSONObject rt = rtArray.getJSONObject(i);
										HomeSaleInfo info = new HomeSaleInfo();
										// Only the two discount keys are optional, defaulting to
										// empty strings; a missing required key throws into the
										// catch below, keeping rows already added.
										if (rt.has("MAXdiscount"))
											info.setMAXdiscount(rt
													.getString("MAXdiscount"));
										else
											info.setMAXdiscount("");
										if (rt.has("MINdiscount"))
											info.setMINdiscount(rt
													.getString("MINdiscount"));
										else
											info.setMINdiscount("");
										info.setSaleActivityName(rt
												.getString("saleActivityName"));
										info.setSaleId(rt.getString("saleId"));
										info.setSaleName(rt
												.getString("saleName"));
										info.setSaleOnlineEndtime(rt
												.getString("saleOnlineEndtime"));
										info.setSupplierImg(rt
												.getString("saleImg"));

										listData.add(info);
									}

								}

								adapter.notifyDataSetChanged();

								// With pagesize 10, 10 rows allow another page and show the
								// footer; 7 rows end paging and remove it.
								if (rtArray.length() == pagesize) {
									isloading = false;
									if (ptrListView.getFooterViewsCount() == 0) {
										ptrListView.addFooterView(moreView);
									}
								} else {
									isloading = true;

									if (ptrListView.getFooterViewsCount() == 1) {
										ptrListView.removeFooterView(moreView);
									}
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Runs only when scrolling stops with the last position, footer included, visible;
			// isloading is set first so later idle events start no second request meanwhile.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (isloading == false) {
					isloading = true;
					pagenow++;
					getInfo();
				}
			}
		}

	}

}
