/*
 * Lists sales from the shop list endpoint with type "3" in pages of ten, with pull-to-refresh and
 * scroll-to-end paging. getInfo requests pagenow, and its callbacks rebuild or extend listData,
 * notify the adapter and attach or detach the loading footer. isloading ties these together: the
 * scroll listener loads more only while it is false, and a refresh resets it with pagenow before
 * asking for page 1 again.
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

public class SlidingFashion extends BaseFragment implements AbsListView.OnScrollListener {
	
	PullToRefreshListView ptrListView = null ;
	HomeSaleAdapter adapter = null ;
	/**
	 * The adapter is built over this list; each change below is followed by notifyDataSetChanged
	 * so the rows update.
	 */
	List<HomeSaleInfo> listData =  new ArrayList<HomeSaleInfo>() ;
	int pagesize = 10 ,pagenow = 1 ;
	/**
	 * Stays true while a request runs or after a short page, so the end of the list triggers
	 * nothing in those states.
	 */
	boolean isloading = true ;
	View moreView = null ;
	
	
	/**
	 * Packs index into the arguments bundle under "index" before returning the new fragment.
	 */
	public static SlidingFashion newInstance(int index){
		SlidingFashion content = new SlidingFashion() ;
		Bundle args = new Bundle() ;
		args.putInt("index", index);
		content.setArguments(args) ;
		return content ;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lay1,null) ;
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview) ;
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.loading, null) ;
		ptrListView.setOnScrollListener(this);
		adapter = new HomeSaleAdapter(getActivity(), listData) ;
		ptrListView.setAdapter(adapter) ;
		ptrListView.refreshing() ; // 进入页面自动下拉刷新
		ptrListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Only moreView is ever added as a footer, so one footer means it is present.
				if(ptrListView.getFooterViewsCount()==1){
					ptrListView.removeFooterView(moreView) ;
				}
				isloading = true ;
				pagenow = 1 ;
				getInfo() ;
			}
		});
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > listData.size()) return; // the loading footer: no sale behind it
				Intent intent = new Intent(getActivity(), SaleProductActivity.class) ;
				// position-1 turns the list position into a listData index: position 1 is the
				// first sale. The guard above stops the footer, which sits one past the last sale.
				intent.putExtra("listData", listData.get(position-1)) ;
				startActivity(intent) ;
			}
		});
		ptrListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction() ;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Each press stores its x and sets SELECT to 1 in the shared Constant fields.
					// Returning false lets the list go on handling the touch.
					Constant.CLICK = event.getX() ;
					Constant.SELECT = 1 ;
					break;
				}
				return false ;
			}
		});
		getInfo() ;
		return view ;
	}
	

	public void getInfo(){
		HashMap<String, Object> map = new HashMap<String, Object>() ;
		map.put("type","3") ;
		// pagenow starts at 1. It is changed only by refresh, the scroll trigger and the rollback
		// on failure.
		map.put("page",pagenow) ;
		map.put("size",pagesize) ;
		System.out.println("快乐母婴--"+map.get("type")) ;
		Http.request(AppUrl.SHOP_LIST, map,  new Http.ProgressableJsonHttpEventHandler(getActivity().getApplicationContext() , R.string.req_loading, R.string.req_loading , R.string.req_error){
			   
			@Override
			public void onFail(Exception ex) {
				super.onFail(ex);
				ToastUtil.showShortToast(getActivity(), R.string.req_error) ;
				if (pagenow > 1) { // a failed next page is asked again at the next scroll to the end
					pagenow-- ;
					isloading = false ;
				}
			    ptrListView.onRefreshComplete() ;
			}
			
			@Override
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);
				try {
					ptrListView.onRefreshComplete() ;
					// A page-1 reply, from a refresh or first load, replaces the old rows rather
					// than adding to them.
					if(pagenow==1){
						listData.clear() ;
						adapter.notifyDataSetChanged() ;
					}
					// With any other status nothing is added, and the footer and gate keep their
					// state.
					if(data.getInt("status")==200){
						JSONArray rtArray = data.getJSONArray("rows") ;
						if(rtArray.length()>0){
							for(int i=0; i<rtArray.length();i++){
								JSONObject rt = rtArray.getJSONObject(i) ;
								HomeSaleInfo info = new HomeSaleInfo() ;
								// Discount fields may be absent and default to "". The rest use
								// getString, which throws on a missing key and skips the remaining
								// rows through the catch.
								if(rt.has("MAXdiscount")){
									info.setMAXdiscount(rt.getString("MAXdiscount")) ;
								}else{
									info.setMAXdiscount("") ;
								}
								if(rt.has("MINdiscount")){
									info.setMINdiscount(rt.getString("MINdiscount")) ;
								}else{
									info.setMINdiscount("") ;
								}
								info.setSaleActivityName(rt.getString("saleActivityName")) ;
								info.setSaleId(rt.getString("saleId")) ;
								info.setSaleName(rt.getString("saleName")) ;
								info.setSaleOnlineEndtime(rt.getString("saleOnlineEndtime")) ;
								info.setSupplierImg(rt.getString("saleImg")) ;
								listData.add(info) ;
							}
						}
						adapter.notifyDataSetChanged() ;
						// A full page of 10 reopens the gate and shows the footer. Anything
						// shorter, say 4, marks the last page and removes the footer.
						if(rtArray.length()==pagesize){
							isloading = false ;
							if(ptrListView.getFooterViewsCount()==0){
								ptrListView.addFooterView(moreView) ;
							}
						}else{
							isloading = true ;
							if(ptrListView.getFooterViewsCount()==1){
								ptrListView.removeFooterView(moreView) ;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}) ;
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() includes the footer, so this is true when the footer or last row is visible
		// after scrolling stops. The flag is set first so one request runs per page.
		if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition()==view.getCount()-1 && isloading==false){
			isloading = true ;
			pagenow ++ ;
			getInfo() ;
		}
		
	}
	

}
