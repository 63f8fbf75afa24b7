/*
 * Shows a paged list of sales from AppUrl.SHOP_LIST with pull-to-refresh and loading more on
 * scroll to the end, and opens SaleProductActivity with the tapped sale. onCreateView wires the
 * list, adapter and listeners, then getInfo loads page 1 into listData, the list the adapter also
 * holds. pagenow and isloading decide when onScrollStateChanged may ask for the next page, and the
 * moreView footer is shown only after a full page of ten.
 */
package com.fentadex.crazygo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康家居Fragment
 */
public class Fragment6 extends BaseFragment implements AbsListView.OnScrollListener {
	PullToRefreshListView ptrListView = null;
	HomeSaleAdapter adapter = null;
	/**
	 * Shared with the adapter; getInfo fills it and then notifies the adapter.
	 */
	List<HomeSaleInfo> listData = new ArrayList<HomeSaleInfo>();
	int pagesize = 10;
	/**
	 * One-based page index: reset on refresh, raised on scroll, lowered after a failed next page.
	 */
	int pagenow = 1;
	/**
	 * True whenever no further page may be requested: while a request is in flight, and after a
	 * short page. Only a full page, or a failed next page, sets it false.
	 */
	boolean isloading = true;
	View moreView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lay1, null);
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.loading,
				null);
		ptrListView.setOnScrollListener(this);
		adapter = new HomeSaleAdapter(getActivity(), listData);
		ptrListView.setAdapter(adapter);
		ptrListView.refreshing();
		ptrListView
				.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Dropped before reloading so it comes back only if the new first page is
						// full.
						if (ptrListView.getFooterViewsCount() == 1) {
							ptrListView.removeFooterView(moreView);
						}
						// Blocks scroll paging while page 1 loads.
						isloading = true;
						pagenow = 1;
						getInfo();
					}
				});
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position 0 is the refresh header
				if (position > 0 && position - 1 < listData.size()) {
					Intent intent = new Intent(getActivity(),
							SaleProductActivity.class);
					// The whole HomeSaleInfo goes as an extra, which putExtra allows only for
					// Serializable or Parcelable values.
					intent.putExtra("listData", listData.get(position - 1));
					startActivity(intent);
				}
			}
		});
		
		ptrListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Stores the touch x and this list's number 5 in shared Constant fields;
					// returning false leaves scrolling and clicks to the list.
					Constant.CLICK = event.getX();
					Constant.SELECT = 5;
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

	/**
	 * 获取信息
	 */
	public void getInfo() {
		// Page 1 clears the list first, so a refresh replaces rows instead of appending them.
		if (pagenow == 1) {
			listData.clear();
			adapter.notifyDataSetChanged();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Here the type is sent as the string "4".
		map.put("type", "4");
		map.put("page", pagenow);
		map.put("size", pagesize);
		System.out.println("健康家居--" + map.get("type"));
		System.out.println("======================Fragment6");
		Http.request(AppUrl.SHOP_LIST, map,
				new Http.ProgressableJsonHttpEventHandler(getActivity()
						.getApplicationContext(), R.string.req_loading,
						R.string.req_loading, R.string.req_error) {
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getActivity(),
								R.string.req_error);
						// If page 1 fails, isloading stays true, so only a pull to refresh tries
						// again.
						ptrListView.onRefreshComplete();
						// A failed next page is asked for again at the next scroll to the end.
						if (pagenow > 1) {
							pagenow--;
							isloading = false;
							ptrListView.removeFooterView(moreView);
						}
					}

					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							ptrListView.onRefreshComplete();
							int status = data.getInt("status");
							// Any other status changes nothing, so isloading stays true and paging
							// stops until a refresh.
							if (status == 200) {
								JSONArray rtArray = data.getJSONArray("rows");
								if (rtArray.length() > 0) {
									for (int i = 0; i < rtArray.length(); i++) {
										JSONObject rt = rtArray.getJSONObject(i);
										HomeSaleInfo info = new HomeSaleInfo();
										// The discount keys may be missing and then become empty
										// strings; every other key throws JSONException if
										// missing, which skips the notify and the paging update.
										if (rt.has("MAXdiscount")) {
											info.setMAXdiscount(rt.getString("MAXdiscount"));
										}else {
											info.setMAXdiscount("");
										}
										if (rt.has("MINdiscount")) {
											info.setMINdiscount(rt.getString("MINdiscount"));
										}else {
											info.setMINdiscount("");
										}
										info.setSaleActivityName(rt
												.getString("saleActivityName"));
										info.setSaleId(rt.getString("saleId"));
										info.setSaleName(rt
												.getString("saleName"));
										info.setSaleOnlineEndtime(rt
												.getString("saleOnlineEndtime"));
										// The saleImg value is stored as the supplier image.
										info.setSupplierImg(rt
												.getString("saleImg"));
										listData.add(info);
									}
								}
								adapter.notifyDataSetChanged();
								// With pagesize 10, a page of 10 rows allows another request; any
								// shorter page ends paging.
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
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// getCount includes the refresh header and the footer, so this holds once the footer
			// or the last row is on screen.
			if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
				if (!isloading) {
					// Set before the request so repeated idle events do not load the same page
					// twice.
					isloading = true;
					pagenow++;
					getInfo();
				}
			}
			break;
		}
	}

}
