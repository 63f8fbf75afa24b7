/*
 * Shows a paged product list from AppUrl.SHOP_LIST with pull-to-refresh, loading more on scroll to
 * the end, opening a detail screen on tap and adding items to the cart. onCreateView wires the
 * list, header, adapter and listeners, then getInfo loads page 1. getInfo appends parsed rows to
 * listData, the list the adapter also holds, and notifies it. pagenow and isloading decide when
 * onScrollStateChanged may ask for the next page, and the moreView footer is shown only after a
 * full page. Cart adds go to the login screen while Constant.isLogin is "0".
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
import android.widget.AdapterView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment5 extends BaseFragment implements AbsListView.OnScrollListener {
	PullToRefreshListView ptrListView = null;
	BeautyAdapter adapter = null;
	List<BeautyInfo> listData = new ArrayList<BeautyInfo>();
	/**
	 * Also the test for more data: a response with exactly this many rows counts as full, so
	 * another page may follow.
	 */
	int pagesize = 10;
	/**
	 * One-based page index: reset to 1 on refresh, raised on scroll to the end, lowered again
	 * after a failed next page.
	 */
	int pagenow = 1;
	/**
	 * True whenever no further page may be requested: while a request is in flight, and after a
	 * short page showed there are no more rows. Only a full page, or a failed next page, sets it
	 * false.
	 */
	boolean isloading = true;
	SharedPreferences pref;
	/**
	 * Loading footer shown while more pages may exist; the footer count checks below assume it is
	 * the list's only footer.
	 */
	View moreView = null;
	Button myShopButton;
	View head_view = null;
	String saleId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lay1, null);
		// Supplies userId and randomNum to add.
		pref = getActivity().getSharedPreferences("user_info",
				Context.MODE_APPEND);
		head_view = getActivity().getLayoutInflater().inflate(
				R.layout.head_beauty, null);
		myShopButton = (Button) view.findViewById(R.id.btn_my_shop);
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.loading,
				null);
		ptrListView.setOnScrollListener(this);
		adapter = new BeautyAdapter(getActivity(), listData);
		// Shifts item positions by one more, which onItemClick allows for.
		ptrListView.addHeaderView(head_view);
		ptrListView.setAdapter(adapter);
		// onRefreshComplete in both getInfo callbacks ends this refreshing state.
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
				// positions 0 and 1 are the refresh header and head_view
				if (position > 1 && position - 2 < listData.size()) {
					Intent intent = new Intent(getActivity(),
							ShopDetailActivity.class);
					// The detail screen gets the sale name, the product sale id under the key
					// "listData", and the sale id.
					intent.putExtra("saleName", listData.get(position - 2)
							.getProductSaleName());
					intent.putExtra("listData", listData.get(position - 2)
							.getProductSaleId());
					intent.putExtra("saleId", listData.get(position - 2).getSaleId());
					startActivity(intent);
				}
			}
		});
		adapter.setAdd(new AddCar() {

			@Override
			public void addCar(String price, String saleId,
							   String productSaleId, String productSkuId, String oldPrice,
							   int[] start) {
				if (Constant.isLogin.equals("0")) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					// The animation starts at once and does not wait for the cart request's
					// result; start comes from the adapter.
					add(price, saleId, productSaleId, productSkuId, oldPrice);
					View animView = LinearLayout.inflate(getActivity(),
							R.layout.ani, null);
					AddShopCartAnim add = new AddShopCartAnim(getActivity(),
							myShopButton);
					add.setAnim(animView, start);
				}
			}

		});

		ptrListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// Stores the touch x and this list's number 4 in shared Constant fields;
						// returning false leaves scrolling and clicks to the list.
						Constant.CLICK = event.getX();
						Constant.SELECT = 4;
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
	 * 获取商品信息
	 */
	public void getInfo() {
		// Page 1 clears the list first, so a refresh replaces rows instead of appending them.
		if (pagenow == 1) {
			listData.clear();
			adapter.notifyDataSetChanged();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", pagenow);
		map.put("size", pagesize);
		map.put("type", 4);
		System.out.println("AAAAAAA--" + map.get("type"));
		System.out.println("======================Fragment5");
		Http.request(AppUrl.SHOP_LIST, map,
				new Http.ProgressableJsonHttpEventHandler(getActivity()
						.getApplicationContext(), R.string.req_loading,
						R.string.req_loading, R.string.req_error) {
					// If page 1 fails, pagenow stays 1 and isloading stays true, so only a pull to
					// refresh tries again.
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getActivity(),
								R.string.req_error);
						ptrListView.onRefreshComplete();
						// A failed next page is asked for again at the next scroll to the end.
						if (pagenow > 1) {
							pagenow--;
							isloading = false;
							// With the footer gone, a later full page adds it back through the
							// footer count check.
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
								// An empty rows array adds nothing and then counts as a short page
								// below.
								if (rtArray.length() > 0) {
									for (int i = 0; i < rtArray.length(); i++) {
										JSONObject rt = rtArray.getJSONObject(i);
										BeautyInfo info = new BeautyInfo();
										// A missing key throws JSONException and ends the loop:
										// rows added so far stay, but the notify and the isloading
										// update are skipped.
										info.setImg(rt.getString("Img"));
										info.setBuyNum(rt.getString("buyNum"));
										info.setIhushPrice(rt
												.getString("ihushPrice"));
										info.setSupplierPrice(rt
												.getString("supplierPrice"));
										info.setProductCode1(rt
												.getString("productCode1"));
										// 折扣
										info.setProductDiscount(rt.getString("productDiscount"));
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
								// With pagesize 10, a page of 10 rows allows another request; a
								// page of 7 is taken as the last.
								if (rtArray.length() == pagesize) {
									isloading = false;
									// The count check keeps the footer from being added twice.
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
	 * 加入购物车
	 *
	 * @param price
	 * @param saleId
	 * @param productSaleId
	 * @param productSkuId
	 */
	public void add(String price, String saleId, String productSaleId,
					String productSkuId, String oldPrice) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("price", price);
		map.put("qty", 1);
		map.put("saleId", saleId);
		map.put("productSaleId", productSaleId);
		map.put("productSkuId", productSkuId);
		// 原价
		map.put("oldPrice", oldPrice);
		// Both values are null if they were never stored.
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum", pref.getString("randomNum", null));
		Http.request(AppUrl.ADD_CAR, map,
				new Http.ProgressableJsonHttpEventHandler(getActivity()
						.getApplicationContext(), R.string.req_loading,
						R.string.req_loading, R.string.req_error) {
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getActivity(),
								R.string.req_error);
					}

					public void onSuccess(JSONObject data) {
						super.onSuccess(data);

						try {
							int status = data.getInt("status");
							// Success is silent; any other status shows the server's msg text.
							if (status == 200) {
							} else {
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
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// getCount includes header and footer views; with 10 rows, the refresh header,
				// head_view and the footer it is 13, so the last index is 12.
				if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
					if (!isloading) {
						// Set before the request so further idle events at the end do not start a
						// second load of the same page.
						isloading = true;
						pagenow++;
						getInfo();
					}
				}
				break;
		}
	}

}
