/*
 * Shows a second category of sales as a paged, pull-to-refresh list under a fixed header view and
 * opens a sale's detail screen on tap. onCreateView builds the list and loads page 1 through
 * getInfo; pull-to-refresh resets to page 1 and a scroll to the end advances pagenow, each calling
 * getInfo again. getInfo clears listData for page 1, posts the request, and its callbacks append
 * parsed rows and keep isloading and the footer moreView in step.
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
import android.widget.Button;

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

public class Fragment3 extends BaseFragment implements OnScrollListener{
	SharedPreferences pref;
	Button vi;
	PullToRefreshListView ptrListView = null;
	HomeSaleAdapter adapter = null;
	List<HomeSaleInfo> listData = new ArrayList<HomeSaleInfo>();
	int pagesize = 10;
	/**
	 * One-based page number sent with each request; lowered again when a next page fails.
	 */
	int pagenow = 1;
	/**
	 * Guards scroll paging. It is false only after a page came back with exactly pagesize rows, or
	 * after a next page failed.
	 */
	boolean isloading = true;
	View moreView = null;
	View head_view = null;
	String saleId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lay1, null);
		head_view = getActivity().getLayoutInflater().inflate(R.layout.head_beauty, null);
		vi = (Button) view.findViewById(R.id.btn_my_shop);
		
		pref = getActivity().getSharedPreferences("user_info", Context.MODE_APPEND);
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.loading, null);
		
		ptrListView.setOnScrollListener (this);
		
		adapter = new HomeSaleAdapter(getActivity(),listData);
		// Added before setAdapter, since on older platform releases a list view accepts header
		// views only before its adapter is set.
		ptrListView.addHeaderView(head_view);	
		ptrListView.setAdapter(adapter);
		ptrListView.refreshing();
		ptrListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Paging is blocked and the footer hidden until page 1 answers, so no scroll can
				// request page 2 during the reload.
				if (ptrListView.getFooterViewsCount() == 1)
				{
					ptrListView.removeFooterView(moreView);
				}
				isloading = true;
				pagenow =1;
				getInfo();
			}
		});
		
		// positions 0 and 1 are the refresh header and head_view
		ptrListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Two leading positions are skipped, so the listData index is position - 2:
				// position 4 opens listData.get(2). The size check ignores taps on the footer.
				if (position > 1 && position - 2 < listData.size())
				{
					Intent intent = new Intent(getActivity(),SaleProductActivity.class);
					System.out.println("所点行的id-"+position + 
							"--------"+listData.size());
					intent.putExtra("listData", listData.get(position-2));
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
					// Records the touch-down x position and marks this list as 2 in shared static
					// state; returning false lets the list still scroll and take clicks.
					Constant.CLICK = event.getX();
					Constant.SELECT = 2;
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
		// Page 1 empties the list before the request is sent, so during a refresh no rows are
		// shown and a failed page 1 leaves it empty; later pages only append.
		if (pagenow == 1)
		{
			listData.clear();
			adapter.notifyDataSetChanged();
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", pagenow);
		map.put("size", pagesize);
		map.put("type", 2);
		System.out.println("运动服饰====" + map.get("type"));
		System.out.println("======================Fragment3");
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
					// Any other status adds no rows, leaving isloading true and paging blocked
					// until the next pull-to-refresh.
					if(data.getInt("status")==200)
					{
						JSONArray rtArray = data.getJSONArray("rows");
						if (rtArray.length() > 0 )
						{
							for (int i = 0 ; i < rtArray.length() ; i++)
							{
								JSONObject rt = rtArray.getJSONObject(i);
								HomeSaleInfo info = new HomeSaleInfo();
								// Only the two discount keys are optional, defaulting to empty
								// strings; a missing required key throws into the catch below,
								// keeping rows added before it.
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
							
							
							System.out.println(listData.size() + "============");
						}
						
						adapter.notifyDataSetChanged();
						
						// With pagesize 10, a 10-row page clears isloading and shows the footer;
						// any shorter page, including 0 rows, ends paging and removes it.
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
			// Acts only when scrolling stops with the last position, footer included, visible;
			// setting isloading first keeps later idle events from starting a second request
			// meanwhile.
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
