/*
 * Shows a paged list of sales of type "2" in a pull-to-refresh list that loads more rows when
 * scrolled to the end. getInfo asks for page pagenow with pagesize rows, clears the list first
 * when it asks for page 1, and appends the parsed rows. The isloading flag and the moreView footer
 * control whether the next scroll to the end asks for pagenow + 1, while a pull to refresh resets
 * to page 1. Tapping a row opens SaleProductActivity with that row's HomeSaleInfo.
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
 * @description：鞋子
 */
public class SlidingShoes extends BaseFragment implements AbsListView.OnScrollListener{
	PullToRefreshListView ptrListView = null;
	HomeSaleAdapter adapter = null;
	List<HomeSaleInfo> listData = new ArrayList();
	String imageUrl = "http://shop.example/interface/common!findPicture.action?path=/upload/headimage/sample.png";
	int pagesize = 10;
	int pagenow = 1;
	/**
	 * isloading blocks load-more. It is cleared only after a page returns exactly pagesize rows, or
	 * when the request for a next page fails.
	 */
	boolean isloading = true;
	View moreView = null;

	public static SlidingShoes newInstance(int index) {
		SlidingShoes content = new SlidingShoes();
		Bundle args = new Bundle();
		args.putInt("index", index);
		content.setArguments(args);
		return content;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lay1, null);
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.loading,null);
		ptrListView.setOnScrollListener(this);
		adapter = new HomeSaleAdapter(getActivity(), listData);
		ptrListView.setAdapter(adapter);
		// Shows the refresh header for the first load started at the end of onCreateView.
		ptrListView.refreshing();
		ptrListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Only moreView is ever added as a footer, so a count of one means it is present.
				if (ptrListView.getFooterViewsCount() == 1) {
					ptrListView.removeFooterView(moreView);
				}
				isloading = true;
				pagenow = 1;
				getInfo();
			}
		});
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {
				if (position > listData.size()) return; // the loading footer: no sale behind it
				Intent intent = new Intent(getActivity(),SaleProductActivity.class);
				// List positions run one ahead of listData indexes, so position 1 opens
				// listData.get(0).
				intent.putExtra("listData", listData.get(position -1));
				startActivity(intent);
			}
		});
		ptrListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Every press records its x position in Constant.CLICK and sets
					// Constant.SELECT to 1. Returning false leaves scrolling and clicks to the
					// list.
					Constant.CLICK = event.getX();
					Constant.SELECT = 1;
					break;
				}
				return false;
			}
		});
		getInfo();
		return view;
	}

	public void getInfo() {
		// Page 1 replaces the list, so old rows are cleared and the adapter is told before the
		// request goes out.
		if (pagenow == 1) {
			listData.clear();
			adapter.notifyDataSetChanged();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "2");
		map.put("page", pagenow);
		map.put("size", pagesize);
		Http.request(AppUrl.SHOP_LIST, map,
		new Http.ProgressableJsonHttpEventHandler(getActivity()
		.getApplicationContext(), R.string.req_loading,
		R.string.req_loading, R.string.req_error) {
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
					// Ends the refresh animation before parsing, so a parse error cannot leave it
					// running.
					ptrListView.onRefreshComplete();
					if (data.getInt("status") == 200) {
						JSONArray rtArray = data.getJSONArray("rows");
						if (rtArray.length() > 0) {
							for (int i = 0; i < rtArray.length(); i++) {
								JSONObject rt = rtArray.getJSONObject(i);

								HomeSaleInfo info = new HomeSaleInfo();
								// The two discount keys are optional and default to an empty
								// string; the other keys are required, and if one is missing the
								// remaining rows are skipped.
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
								info.setSaleActivityName(rt.getString("saleActivityId"));
								info.setSaleId(rt.getString("saleId"));
								info.setSaleName(rt.getString("saleName"));
								info.setSaleOnlineEndtime(rt.getString("saleOnlineEndtime"));
								info.setSupplierImg(rt.getString("supplierImg"));
				    			   
				    			listData.add(info);
							}
						}
						adapter.notifyDataSetChanged();
						// A full page means more rows may follow. With pagesize 10, ten rows clear
						// isloading and add the footer, while seven rows mark the end and remove
						// the footer. A status other than 200 leaves isloading as it was.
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
		// Requests the next page only when scrolling stops with the last item visible and no
		// request or end of data is blocking it; isloading is set first so that repeated scroll
		// stops cannot ask for the same page twice.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				if (!isloading) {
					isloading = true;
					pagenow++;
					getInfo();
				}
			}
		}
	}
}
