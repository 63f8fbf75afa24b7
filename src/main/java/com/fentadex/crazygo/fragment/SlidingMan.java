/*
 * Shows a paged product list for sale category 2 under a header view, loading ten rows per request
 * from the beauty list endpoint, and lets the user open a product or add it to the cart. getInfo
 * fetches the page held in pagenow. onSuccess replaces the list on page 1 and appends later pages,
 * and the isloading flag together with the moreView footer decides whether onScrollStateChanged
 * may ask for the next page. Pull-to-refresh resets to page 1. Adding to the cart goes through the
 * adapter's AddCar callback, which calls add and plays an animation toward the view held in the
 * static vi.
 */
package com.fentadex.crazygo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidingMan extends BaseFragment implements AbsListView.OnScrollListener {

	PullToRefreshListView ptrListView = null;
	BeautyAdapter adapter = null;
	List<BeautyInfo> listData = new ArrayList<BeautyInfo>();

	int pagesize = 10;
	int pagenow = 1;
	/**
	 * Starts true, so scrolling to the end cannot request page 2 before page 1 has arrived;
	 * onSuccess clears it only after a full page.
	 */
	boolean isloading = true;
	View moreView = null;// 加载更多view
	View head_view = null;// 头部view
	String saleId = "";
	SharedPreferences pref;
	/**
	 * Static, so it is shared by every SlidingMan instance and holds the view from the latest
	 * newInstance call; it is the target of the add-to-cart animation.
	 */
	static View vi;
	
	public static SlidingMan newInstance(int index,View view) {
		SlidingMan content = new SlidingMan();
		vi = view; 
		Bundle args = new Bundle();
		args.putInt("index", index);
		content.setArguments(args);
		return content;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lay1, null);
		// user_info holds the userId and randomNum that add sends with each cart request.
		pref = getActivity().getSharedPreferences("user_info", Context.MODE_APPEND);
		head_view = getActivity().getLayoutInflater().inflate(
				R.layout.head_beauty, null);
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		moreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.loading, null);// 加载更多
		ptrListView.setOnScrollListener(this);
		adapter = new BeautyAdapter(getActivity(), listData);
		ptrListView.addHeaderView(head_view);
		ptrListView.setAdapter(adapter);
		ptrListView.refreshing();
		ptrListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Drops the footer and blocks scroll loads until page 1 answers and decides again
				// whether more pages exist.
				if (ptrListView.getFooterViewsCount() == 1) {
					ptrListView.removeFooterView(moreView);// 移除底部view
				}
				isloading = true;
				pagenow = 1;
				getInfo();
			}
		});
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// head_view and the loading footer have no product behind them
				if (position < 2 || position > listData.size() + 1) return;
				// The row index is position minus 2, so position 2 opens listData.get(0); the
				// extra keyed "listData" carries the productSaleId.
				Intent intent = new Intent(getActivity(),
						ShopDetailActivity.class);
				intent.putExtra("saleName", listData.get(position - 2)
						.getProductSaleName());
				intent.putExtra("listData", listData.get(position - 2)
						.getProductSaleId());
				intent.putExtra("saleId", listData.get(position - 2).getSaleId());
				startActivity(intent);

			}
		});
		adapter.setAdd(new AddCar() {

			@SuppressLint("NewApi")
			@Override
			public void addCar(String price, String saleId,
					String productSaleId, String productSkuId, String oldPrice,int[] start_location) {
				// An isLogin of "0" sends the user to log in and adds nothing; otherwise the cart
				// request is sent and an animation starts from the tapped item's start_location.
				if (Constant.isLogin.equals("0")) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					add(price, saleId, productSaleId, productSkuId, oldPrice);
					View vie =LinearLayout.inflate(getActivity(), R.layout.ani, null);
					AddShopCartAnim add = new AddShopCartAnim(getActivity(), vi);
					add.setAnim(vie, start_location);
				}
			}
		});
		ptrListView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v,MotionEvent event)
			{
				int action=event.getAction();
				switch (action)
				{
				case MotionEvent.ACTION_DOWN:
					// Records where the press began and sets SELECT to 3 in the shared Constant
					// fields; returning false leaves the touch to the list, so scrolling and item
					// clicks still work.
					Constant.CLICK = event.getX();
					Constant.SELECT = 3;
					
					break;
				}
				return false;
				
			}
		});
		// Requests page 1 as soon as the view is built.
		getInfo();
		return view;
	}

	public void getInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// page follows pagenow, and size is always pagesize, 10.
		map.put("page", pagenow);
		map.put("size", pagesize);
		map.put("saleCategoryId", 2);
		System.out.println("幸福地带===" + map.get("saleCategoryId"));
		Http.request(AppUrl.BEAUTY_LIST, map,
				new Http.ProgressableJsonHttpEventHandler(
						this.getActivity().getApplicationContext(),
						R.string.req_loading, R.string.req_loading,
						R.string.req_error) {

					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getActivity(),
								R.string.req_error);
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
							// Page 1 replaces the list, whether it came from a refresh or the
							// first load; later pages append.
							if (pagenow == 1) {
								listData.clear();
								adapter.notifyDataSetChanged();
							}
							if (data.getInt("status") == 200) {
								JSONArray rtArray = data.getJSONArray("rows");
								if (rtArray.length() > 0) {
									for (int i = 0; i < rtArray.length(); i++) {
										JSONObject rt = rtArray
												.getJSONObject(i);
										BeautyInfo info = new BeautyInfo();
										info.setImg(rt.getString("Img"));
										info.setBuyNum(rt.getString("buyNum"));
										info.setIhushPrice(rt
												.getString("ihushPrice"));
										info.setSupplierPrice(rt
												.getString("supplierPrice"));
										info.setProductCode1(rt
												.getString("productCode1"));
										info.setProductDiscount(rt
												.getString("productDiscount"));
										info.setProductSaleId(rt
												.getString("productSaleId"));
										info.setProductSkuId(rt
												.getString("productSkuId"));
										info.setProductSaleName(rt
												.getString("productSaleName"));
										info.setSaleId(rt.getString("saleId"));
										info.setProductNum(rt.getInt("productNum"));
										listData.add(info);
									}
								}
								adapter.notifyDataSetChanged();
								// A full page of 10 rows means more may remain, so scroll loads
								// are allowed and moreView is shown. Fewer, e.g. 7, ends paging
								// until a pull-to-refresh.
								if (rtArray.length() == pagesize) {
									isloading = false;// 允许在加载数据标识
									if (ptrListView.getFooterViewsCount() == 0) {
										ptrListView.addFooterView(moreView);// 添加底部view
									}
								} else {
									isloading = true;// 禁止加载数据标识
									if (ptrListView.getFooterViewsCount() == 1) {
										ptrListView.removeFooterView(moreView);// 移除底部view
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}
	
	public void add(String price, String saleId, String productSaleId,
			String productSkuId, String oldPrice) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("price", price);
		// Each call adds one unit; userId and randomNum come from user_info and are null if they
		// were never stored.
		map.put("qty", 1);
		map.put("saleId", saleId);
		map.put("productSaleId", productSaleId);
		map.put("productSkuId", productSkuId);
		map.put("oldPrice", oldPrice);
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum", pref.getString("randomNum", null));
		Http.request(AppUrl.ADD_CAR, map,
				new Http.ProgressableJsonHttpEventHandler(
						this.getActivity().getApplicationContext(),
						R.string.req_loading, R.string.req_loading,
						R.string.req_error) {

					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getActivity(),
								R.string.req_error);

					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							// Only a non-200 status is reported, using the server's msg; a success
							// shows nothing.
							if (data.getInt("status") != 200) {
								ToastUtil.showShortToast(getActivity(),
										data.getString("msg"));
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
		// Fires when scrolling stops with the list's last position in view and no request pending;
		// that last position is moreView when the footer is attached.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& !isloading) {
			// isloading is set before the request so further idle events cannot ask for the same
			// page twice; e.g. once page 2 has loaded, this asks for page 3.
			isloading = true;
			pagenow++;
			getInfo();
		}

	}
}
