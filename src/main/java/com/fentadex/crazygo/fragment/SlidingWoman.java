/*
 * Shows a paged list of sales of type "2" and fills it from the shop list request. Pulling down
 * starts again at page 1, and stopping the scroll at the last row asks for the next page. pagenow,
 * isloading and the loading footer are shared by the refresh listener, the scroll listener and the
 * request callbacks. isloading is set before each request so only one page is asked for at a time.
 * A full page of pagesize rows clears isloading again, and any shorter page ends paging.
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
 * Paged sale list of category type "2" with pull-to-refresh and load-more on scroll.
 */
public class SlidingWoman extends BaseFragment implements AbsListView.OnScrollListener {
	
	PullToRefreshListView ptrListView = null;
	HomeSaleAdapter adapter = null;
	List<HomeSaleInfo> listData = new ArrayList<HomeSaleInfo>();
	int pagesize = 10;
	int pagenow = 1;
	/**
	 * Starts true, so scrolling cannot ask for a second page before the first response arrives.
	 */
	boolean isloading = true;
	View moreView = null;
	
	public SlidingWoman() {}

	public static SlidingWoman newInstance(int index){
		SlidingWoman content = new SlidingWoman();

		Bundle args = new Bundle();
		args.putInt("index", index);
		content.setArguments(args);

		return content;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lay1, null);
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.loading, null);
		ptrListView.setOnScrollListener(this);
		adapter = new HomeSaleAdapter(getActivity(), listData);
		ptrListView.setAdapter(adapter);
		ptrListView.refreshing();
		ptrListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Drops the loading footer and goes back to page 1, so the next successful
				// response replaces the list instead of adding to it.
				if(ptrListView.getFooterViewsCount() == 1){
					ptrListView.removeFooterView(moreView);
				}
				isloading = true;
				pagenow = 1;
				getInfo();
			}
		});
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > listData.size()) return; // the loading footer: no sale behind it
				Intent intent = new Intent(getActivity(), SaleProductActivity.class);
				// List positions are one ahead of listData, so position 1 opens the first sale.
				intent.putExtra("listData", listData.get(position - 1));
				startActivity(intent);
			}
		});
		ptrListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
		        switch(action){
		        case MotionEvent.ACTION_DOWN:
		        	// Records where each touch starts in the shared Constant fields. Returning
		        	// false leaves scrolling and item clicks to the list.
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
	
	public void getInfo(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The query always asks for type "2", pages of pagesize rows, numbered from 1.
		map.put("type", "2");
		map.put("page", pagenow);
		map.put("size", pagesize);
		System.out.println("运动服饰===" + map.get("type"));
		Http.request(AppUrl.SHOP_LIST, map, new Http.ProgressableJsonHttpEventHandler(getActivity().getApplicationContext(), R.string.req_loading,R.string.req_loading, R.string.req_error ) {
			@Override
			public void onFail(Exception ex) {
				super.onFail(ex);
				ToastUtil.showShortToast(getActivity(), R.string.req_error);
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
					// Page 1 clears the old rows here, and only once a response arrives, so a
					// failed refresh keeps the list that was shown.
					if(pagenow == 1){
						listData.clear();
						adapter.notifyDataSetChanged();
					}
					if (data.getInt("status") == 200) {
						JSONArray rtArray = data.getJSONArray("rows");
						if(rtArray.length() > 0){
							for(int i=0; i<rtArray.length(); i++){
								JSONObject rt = rtArray.getJSONObject(i);
								HomeSaleInfo info = new HomeSaleInfo();
								// A missing discount becomes an empty string. The other keys are
								// required, and a missing one throws JSONException, which keeps
								// the rows parsed before it and leaves isloading unchanged.
								if(rt.has("MAXdiscount")){
									info.setMAXdiscount(rt.getString("MAXdiscount"));}else{info.setMAXdiscount("");}
								if(rt.has("MINdiscount")){
									info.setMINdiscount(rt.getString("MINdiscount"));}else{info.setMINdiscount("");}
								info.setSaleActivityName(rt.getString("saleActivityName"));
								info.setSaleId(rt.getString("saleId"));
								info.setSaleName(rt.getString("saleName"));
								info.setSaleOnlineEndtime(rt.getString("saleOnlineEndtime"));
								info.setSupplierImg(rt.getString("saleImg"));
								listData.add(info);
							}
						}
						adapter.notifyDataSetChanged();
						// A full page means more may follow: 10 rows with pagesize 10 clears
						// isloading and shows the footer. A page of 7 rows keeps isloading true
						// and removes the footer, which ends paging until the next refresh.
						if(rtArray.length() == pagesize){	
							isloading = false;
							if(ptrListView.getFooterViewsCount() == 0){
								ptrListView.addFooterView(moreView);
							}
						}else{
							isloading = true;
							if(ptrListView.getFooterViewsCount() == 1){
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
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			// Fires only after scrolling stops with the last row in view. Setting isloading first
			// keeps later idle events from asking for the same page again.
			if(view.getLastVisiblePosition() == (view.getCount()-1) && isloading == false){
				isloading = true;
				pagenow = pagenow + 1;
				getInfo();
			}
		}
	}
	
}
