/*
 * Shows one category of sales as a paged, pull-to-refresh list and opens a sale's detail screen on
 * tap. onCreateView wires the list and listeners and loads page 1 through getInfo; pull-to-refresh
 * resets to page 1 and a scroll to the end advances pagenow, both calling getInfo again. Its
 * callbacks parse rows into listData, which the adapter shows, and keep pagenow, isloading and the
 * footer moreView in step.
 */
package com.fentadex.crazygo.fragment;

import android.content.Intent;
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

public class Fragment2 extends BaseFragment implements OnScrollListener{
	PullToRefreshListView ptrListView = null;
	HomeSaleAdapter adapter = null;
	List<HomeSaleInfo> listData = new ArrayList<HomeSaleInfo>();
	/**
	 * A response with exactly this many rows is taken to mean another page may follow.
	 */
	int pagesize = 10;
	int pagenow = 1;
	/**
	 * True whenever no further page may be requested: while a request is pending, or after a short
	 * page. Only a full page, or a failed next page, sets it false.
	 */
	boolean isloading = true;
	/**
	 * Footer shown at the list's end while more rows may follow; added at most once, as the footer
	 * count is checked first.
	 */
	View moreView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lay1, null);
		
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.loading, null);
		
		ptrListView.setOnScrollListener (this);
		
		adapter = new HomeSaleAdapter(getActivity(),listData);
		ptrListView.setAdapter(adapter);
		ptrListView.refreshing();
		ptrListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Hides the footer and blocks scroll paging until page 1 answers, so a scroll
				// during the reload cannot also request page 2.
				if (ptrListView.getFooterViewsCount() == 1)
				{
					ptrListView.removeFooterView(moreView);
				}
				isloading = true;
				pagenow =1;
				getInfo();
			}
		});
		
		ptrListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped and rows shift by one: position 3 opens listData.get(2).
				// The size check ignores taps on the footer.
				if (position > 0 && position - 1 < listData.size())
				{
					Intent intent = new Intent(getActivity(),SaleProductActivity.class);
					intent.putExtra("listData", listData.get(position-1));
					startActivity(intent);
				}
				
			}
		});
		ptrListView.setOnTouchListener( new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch(action){

				case MotionEvent.ACTION_DOWN:
					// Records the touch-down x position and marks this list as 1 in shared static
					// state; returning false leaves the event to the list, so scrolling and clicks
					// still work.
					Constant.CLICK = event.getX();
					Constant.SELECT = 1;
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
	
	
	public void getInfo(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "1");
		map.put("page", pagenow);
		map.put("size", pagesize);
		System.out.println("时尚服饰--" + map.get("type"));
		System.out.println("======================Fragment2");
		Http.request(AppUrl.SHOP_LIST, map,  new Http.ProgressableJsonHttpEventHandler(getActivity().getApplicationContext(),R.string.req_loading,R.string.req_loading,R.string.req_error){
			@Override
			public void onFail(Exception ex) {
				super.onFail(ex);
				ToastUtil.showShortToast(getActivity(), R.string.req_error);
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
					// Old rows are dropped only when page 1's response arrives, so a refresh whose
					// request fails keeps what was shown.
					if (pagenow == 1)
					{
						listData.clear();
						adapter.notifyDataSetChanged();
					}
					// Any other status adds no rows, and isloading stays true from the refresh or
					// scroll, so paging stays blocked until the next pull-to-refresh.
					if(data.getInt("status")==200)
					{
						JSONArray rtArray = data.getJSONArray("rows");
						if (rtArray.length() > 0 )
						{
							for (int i = 0 ; i < rtArray.length() ; i++)
							{
								JSONObject rt = rtArray.getJSONObject(i);
								HomeSaleInfo info = new HomeSaleInfo();
								// The two discount keys are optional and default to empty strings;
								// the other five are required, and a missing one throws into the
								// catch below, leaving rows already added in listData.
								if (rt.has("MAXdiscount"))
									info.setMAXdiscount(rt.getString("MAXdiscount"));
								else
									info.setMAXdiscount("");
								if (rt.has("MINdiscount"))
									info.setMINdiscount(rt.getString("MINdiscount"));
								else
									info.setMINdiscount("");
								info.setSaleActivityName(rt.getString("saleActivityName"));
								info.setSaleId(rt.getString("saleId"));
								info.setSaleName(rt.getString("saleName"));
								info.setSaleOnlineEndtime(rt.getString("saleOnlineEndtime"));
								info.setSupplierImg(rt.getString("saleImg"));
								
								
								listData.add(info);
							}
							
							
						}
						
						adapter.notifyDataSetChanged();
						
						// With pagesize 10, a 10-row page re-enables paging and shows the footer;
						// 7 or 0 rows mark the end and remove it.
						if (rtArray.length() == pagesize )
						{
							
							isloading = false;
							if (ptrListView.getFooterViewsCount() == 0)
							{
								ptrListView.addFooterView(moreView);
							}
						}else{
							isloading = true;
							
							if (ptrListView.getFooterViewsCount() == 1)
							{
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
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			// Acts only when scrolling stops with the last position, footer included, on screen;
			// isloading is set before the request so further idle events cannot start another
			// request while this one is pending.
			if(view.getLastVisiblePosition() == view.getCount()-1){
				if (isloading == false)
				{
					isloading = true;
					pagenow ++;
					getInfo();
				}
			}
		}
		
	}
	

}
