/*
 * Shows a paged list of products from BEAUTY_LIST (category 1) under a header view, opens a detail
 * screen when a row is tapped, and posts add-to-cart requests. onCreateView wires the list,
 * adapter and listeners, then fires the first getInfo. Pull-to-refresh resets to page 1, and
 * onScrollStateChanged asks for the next page when the list comes to rest at its end. The fields
 * pagenow, isloading and listData carry the paging state between these callbacks and the response
 * handlers: a full page of 10 rows adds the loading footer and reopens paging, while a shorter
 * page removes the footer and closes paging until the next refresh.
 */
package com.fentadex.crazygo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.BeautyAdapter;
import com.fentadex.crazygo.back.AddCar;
import com.fentadex.crazygo.base.BaseFragment;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.info.BeautyInfo;
import com.fentadex.crazygo.ui.LoginActivity;
import com.fentadex.crazygo.ui.ShopDetailActivity;
import com.fentadex.crazygo.utils.AddShopCartAnim;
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

public class Fragment7 extends BaseFragment implements OnScrollListener {
	PullToRefreshListView ptrListView = null;
	BeautyAdapter adapter = null;
	List<BeautyInfo> listData = new ArrayList<BeautyInfo>();
	/**
	 * Used both as the requested page size and as the test for whether more rows may follow: a
	 * reply with exactly this many rows keeps paging open.
	 */
	int pagesize = 10;
	/**
	 * One-based page number sent as "page". It is raised before each next-page request and lowered
	 * again if that request fails.
	 */
	int pagenow = 1;
	/**
	 * Starts true so scrolling cannot request page 2 before page 1 has arrived. Only a full page,
	 * or a failed next page, sets it back to false.
	 */
	boolean isloading = true;
	/**
	 * Footer row shown while further pages may exist. Only the response handlers and the refresh
	 * listener add or remove it, so its presence follows whether paging is open.
	 */
	View moreView = null;
	View head_view = null;
    String saleId="";
    /**
     * Target of the add-to-cart animation, taken from this fragment's layout.
     */
    Button vi;
	/**
	 * Holds the "user_info" preferences from which add() reads userId and randomNum.
	 */
	SharedPreferences pref;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.lay1, null);
		pref = getActivity().getSharedPreferences("user_info", Context.MODE_APPEND);
		head_view=getActivity().getLayoutInflater().inflate(R.layout.head_beauty, null);
		vi = (Button) view.findViewById(R.id.btn_my_shop);
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.loading,
				null);
		ptrListView.setOnScrollListener(this);// 实现滑动监听

		adapter = new BeautyAdapter(getActivity(), listData);// 绑定adapter
		ptrListView.addHeaderView(head_view);
		ptrListView.setAdapter(adapter);
		ptrListView.refreshing();// 刷新第一页

		// The refresh hides the footer and marks loading before getInfo, so a scroll during the
		// refresh cannot start a next-page request; setting pagenow to 1 makes getInfo clear
		// listData first.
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
				// The code treats positions 0 and 1 as header rows, so listData item 0 sits at
				// position 2; header taps and a tap on the loading footer are ignored.
				if (position>1 && position-2 < listData.size()){
				Intent intent = new Intent(getActivity(),ShopDetailActivity.class);
				intent.putExtra("saleName", listData.get(position -2).getProductSaleName());
				intent.putExtra("listData", listData.get(position -2).getProductSaleId());
				intent.putExtra("saleId", listData.get(position -2).getSaleId());
				
				startActivity(intent);
				}
			}
		});
	
		// When a row's cart control is tapped and Constant.isLogin is "0", the user is sent to
		// LoginActivity and nothing is posted. Otherwise the item is posted through add(), and an
		// animation view flies from the tapped start coordinates toward the vi button without
		// waiting for the server reply.
		adapter.setAdd(new AddCar() {
			
			@Override
			public void addCar(String price, String saleId, String productSaleId,
					String productSkuId, String oldPrice,int[] start) {
				if (Constant.isLogin.equals("0")) {
					Intent intent=new Intent(getActivity(),LoginActivity.class);
					startActivity(intent);
				}else {
				add(price,saleId,productSaleId,productSkuId,oldPrice);
				View vie = LinearLayout.inflate(getActivity(), R.layout.ani, null);
				AddShopCartAnim add = new AddShopCartAnim(getActivity(), vi);
				add.setAnim(vie, start);
				}
				
			}
		});
		
		
		// On each touch-down the x position is stored in Constant.CLICK and Constant.SELECT is set
		// to 2 (SlidingBeauty sets 1). Returning false lets the list still handle the touch as
		// usual.
		ptrListView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Constant.CLICK=event.getX();
					Constant.SELECT=2;
					break;
				default:
					break;
				}
				return false;
			}});
		// Requests page 1 once the views and listeners are in place.
		getInfo();
		return view;
	}

	/**
	 * Requests page pagenow of BEAUTY_LIST. For page 1 the old rows are cleared and the adapter is
	 * told before the request, so the list is empty while it loads. Rows of a successful reply are
	 * appended in order, and the reply's row count decides whether paging stays open.
	 */
	public void getInfo() {
		if (pagenow==1){
			listData.clear();
			adapter.notifyDataSetChanged();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", pagenow);
		map.put("size", pagesize);
		map.put("saleCategoryId",1);
		System.out.println("======================Fragment7");
		Http.request(AppUrl.BEAUTY_LIST, map, new Http.ProgressableJsonHttpEventHandler(getActivity().getApplicationContext(),
                R.string.req_loading, R.string.req_loading, R.string.req_error) {

					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getActivity(),R.string.req_error);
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
							// Any status other than 200 leaves the list, the footer and isloading
							// as they were.
							if (data.getInt("status") == 200) {
								JSONArray rtArray = data.getJSONArray("rows");
								if (rtArray.length() > 0) {
									for (int i = 0; i < rtArray.length(); i++) {
										JSONObject rt = rtArray.getJSONObject(i);
										BeautyInfo info = new BeautyInfo();
										// Each row must carry all of these keys; a missing one
										// makes getString or getInt throw JSONException, which
										// skips the rest of this handler.
										info.setImg(rt.getString("Img"));
										info.setBuyNum(rt.getString("buyNum"));
										info.setIhushPrice(rt.getString("ihushPrice"));
										info.setSupplierPrice(rt.getString("supplierPrice"));
										info.setProductCode1(rt.getString("productCode1"));
										info.setProductDiscount(rt.getString("productDiscount"));
										info.setProductSaleId(rt.getString("productSaleId"));
										info.setProductSkuId(rt.getString("productSkuId"));
										info.setProductSaleName(rt.getString("productSaleName"));
										info.setSaleId(rt.getString("saleId"));
										info.setProductNum(rt.getInt("productNum"));
										listData.add(info);					
									}
								}
								adapter.notifyDataSetChanged();
							// For example, with pagesize 10 a reply of 10 rows reopens paging and
							// shows the footer. A reply of 4 rows, or of 0, closes paging and
							// hides the footer, so scrolling to the end does nothing until a
							// refresh resets pagenow.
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
	/**
	 * Posts one unit (qty 1) of the given SKU to ADD_CAR together with the stored userId and
	 * randomNum, which are null when they were never saved. A reply with any status other than 200
	 * shows the server's "msg" as a toast; a 200 reply shows nothing here.
	 */
	public void add(String price,String saleId,String productSaleId,String productSkuId,String oldPrice) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("price", price);
		map.put("qty", 1);
		map.put("saleId", saleId);
		map.put("productSaleId", productSaleId);
		map.put("productSkuId", productSkuId);
		map.put("oldPrice", oldPrice);
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum", pref.getString("randomNum", null));
		Http.request(AppUrl.ADD_CAR, map, new Http.ProgressableJsonHttpEventHandler(getActivity().getApplicationContext(),
                R.string.req_loading, R.string.req_loading, R.string.req_error) {

					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getActivity(),R.string.req_error);
					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							if (data.getInt("status") != 200) {
								ToastUtil.showShortToast(getActivity(), data.getString("msg"));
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
		// The next page is fetched only when scrolling stops with the list's last position
		// visible. isloading is set before the request, so another idle event cannot start a
		// second request for the same page.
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
