/*
 * Shows a paged list of sales of type "4" from SHOP_LIST and opens SaleProductActivity for the
 * tapped sale. onCreateView wires the list, pull-to-refresh and touch listeners, then requests the
 * first page; onScrollStateChanged requests the next page when the list comes to rest at its end.
 * The fields pagenow, isloading and listData are shared between these listeners and the response
 * handler. That handler appends rows and keeps paging open only while replies come back with a
 * full page of 10 rows.
 */
package com.fentadex.crazygo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidingBeauty extends BaseFragment implements OnScrollListener {
	PullToRefreshListView ptrListView = null;
	HomeSaleAdapter adapter = null;
	List<HomeSaleInfo> listData = new ArrayList<HomeSaleInfo>();
	int pagesize = 10;
	int pagenow = 1;
	/**
	 * Starts true so no next page is requested before page 1 has come back. Only a full page, or a
	 * failed next page, sets it to false.
	 */
	boolean isloading = true;
	View moreView = null;
	
	/**
	 * Factory that stores index in the arguments bundle; this class never reads that argument
	 * back.
	 */
	public static SlidingBeauty newInstance(int index) {
	    SlidingBeauty content = new SlidingBeauty();
		    Bundle args = new Bundle();
		    args.putInt("index", index);
		    content.setArguments(args);
		return content;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.lay1, null);	
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.loading,
				null);
		ptrListView.setOnScrollListener(this);// 实现滑动监听

		adapter = new HomeSaleAdapter(getActivity(), listData);// 绑定adapter
		ptrListView.setAdapter(adapter);
		ptrListView.refreshing();// 刷新第一页

		// The refresh hides the footer, blocks paging and resets to page 1. Unlike in Fragment7,
		// the old rows are cleared only when the reply arrives.
		ptrListView
				.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						if (ptrListView.getFooterViewsCount() == 1) {
							ptrListView.removeFooterView(moreView);
						}
						isloading = true;
						pagenow = 1;

						getInfo();
					}
				});
		ptrListView
		.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > listData.size()) return; // the loading footer: no sale behind it
				Intent intent = new Intent(getActivity(),SaleProductActivity.class);
				// One row sits before listData item 0 (position 1 is item 0), so position-1 picks
				// the sale. The whole HomeSaleInfo is passed as the extra.
				intent.putExtra("listData", listData.get(position-1));
				startActivity(intent);
			}
		});
		
		// Stores the touch-down x in Constant.CLICK and sets Constant.SELECT to 1 (Fragment7 sets
		// 2). Returning false leaves the touch to the list.
		ptrListView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Constant.CLICK=event.getX();
					Constant.SELECT=1;
					break;
				default:
					break;
				}
				return false;
			}});
		getInfo();
	return view;
	}
	
	/**
	 * Requests page pagenow of type "4". Nothing is cleared before the request, so the current
	 * rows stay visible until the reply arrives.
	 */
	public void getInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "4");
		map.put("page", pagenow);
		map.put("size", pagesize);
		System.out.println("健康家居==="+map.get("type"));
		Http.request(AppUrl.SHOP_LIST, map, new Http.ProgressableJsonHttpEventHandler(getActivity().getApplicationContext(),
                R.string.req_loading, R.string.req_loading, R.string.req_error) {

					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getActivity(),R.string.req_error);
						if (pagenow > 1) { // a failed next page is asked again at the next scroll to the end
							pagenow--;
							isloading = false;
						}
						ptrListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							ptrListView.onRefreshComplete();

							// For page 1 the list is emptied as soon as any reply arrives, so a
							// reply with a status other than 200 leaves the list empty.
							if (pagenow == 1) {
								listData.clear();
								adapter.notifyDataSetChanged();

							}
							if (data.getInt("status") == 200) {
								JSONArray rtArray = data.getJSONArray("rows");
								if (rtArray.length() > 0) {
									for (int i = 0; i < rtArray.length(); i++) {
										JSONObject rt = rtArray.getJSONObject(i);
										HomeSaleInfo info = new HomeSaleInfo();
										// The discount keys are optional: a missing one is stored
										// as an empty string. Every other key read below is
										// required, and a missing one throws JSONException.
										if (rt.has("MAXdiscount")) {
											info.setMAXdiscount(rt.getString("MAXdiscount"));
										}else{
											info.setMAXdiscount("");
										}
										if (rt.has("MINdiscount")) {
											info.setMINdiscount(rt.getString("MINdiscount"));
										}else{
											info.setMINdiscount("");
										}
										info.setSaleActivityName(rt.getString("saleActivityName"));
										info.setSaleId(rt.getString("saleId"));
										info.setSaleName(rt.getString("saleName"));
										info.setSaleOnlineEndtime(rt.getString("saleOnlineEndtime"));
										// The reply's saleImg value is stored through
										// setSupplierImg.
										info.setSupplierImg(rt.getString("saleImg"));
										listData.add(info);	
									}
								}
								adapter.notifyDataSetChanged();
							// For example, a reply of 10 rows shows the footer and reopens paging,
							// while 7 rows hide the footer and stop paging until the next refresh.
							if (rtArray.length()== pagesize) {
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
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next page is fetched only when scrolling stops with the last position visible. Setting
		// isloading first keeps another idle event from requesting the same page twice.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!isloading) {
					isloading = true;
					pagenow = pagenow + 1;
					getInfo();
				}
			}
		}
	}
}
