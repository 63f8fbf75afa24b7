/*
 * Lists the user's orders in pages of ten inside a pull-to-refresh list. The order filter type
 * comes from the launching intent and also sets the title. getDetail() posts userId, randomNum,
 * type, page and size to AppUrl.USER_ORDER and appends the returned rows to listData, clearing it
 * first when pagenow is 1. onResume and pull-to-refresh both reload from page 1, while stopping a
 * scroll at the last row asks for the next page. isloading blocks that next-page request while one
 * is running or after a short page showed there is nothing more.
 */
package com.fentadex.crazygo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.OrderAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.info.OrderInfo;
import com.fentadex.crazygo.utils.ToastUtil;
import com.fentadex.crazygo.view.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements
		AbsListView.OnScrollListener {
	SharedPreferences pref;
	TextView text_top_title = null;
	OrderAdapter adapter;
	List<OrderInfo> listData = new ArrayList<OrderInfo>();
	PullToRefreshListView ptrListView = null;
	/**
	 * pagenow is 1-based. isloading is true while a request runs or once a short page has ended
	 * the list, and onScrollStateChanged only loads more while it is false.
	 */
	int pagesize = 10;
	int pagenow = 1;
	boolean isloading = true;
	View moreView = null;
	int type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		pref = getSharedPreferences("user_info", Context.MODE_APPEND);
		// Without a type extra the screen shows all orders (3).
		type = getIntent().getIntExtra("type", 3);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume reloads from page 1, so orders come back current after returning from a
		// detail screen.
		pagenow = 1;
		getDetail();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void initView() {
		text_top_title = (TextView)findViewById(R.id.text_top_title);
		if (type==1) {
			text_top_title.setText("待支付");
		}else if (type==2) {
			text_top_title.setText("待收货");
		}else if (type==3) {
			text_top_title.setText("全部订单");
		}
		ptrListView = (PullToRefreshListView) findViewById(R.id.listview);
		moreView = LayoutInflater.from(MyOrderActivity.this).inflate(
				R.layout.loading, null);
		ptrListView.setOnScrollListener(this);
		adapter = new OrderAdapter(MyOrderActivity.this, listData);
		ptrListView.setAdapter(adapter);
		// The refresh indicator shows until onRefreshComplete() is called in onSuccess or onFail, or
		// at once without a network.
		ptrListView.refreshing();
		ptrListView
				.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The loading footer is dropped before a refresh; onSuccess adds it back
						// if page 1 comes back full.
						if (ptrListView.getFooterViewsCount() == 1) {
							ptrListView.removeFooterView(moreView);
						}
						isloading = true;
						pagenow = 1;
						getDetail();
					}
				});
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// header and the loading footer are not orders
				if (position < 1 || position > listData.size()) {
					return;
				}
				// Position 0 is the list header, so row position n maps to listData index n - 1.
				// orderType "1" opens the O2O detail, "2" the other detail screen, and any other
				// value does nothing.
				if (listData.get(position - 1).getOrderType().equals("1")) {
					Intent intent2 = new Intent(MyOrderActivity.this,
							O2OOrderDetailActivity.class);
					intent2.putExtra("saleOrderId",
							listData.get(position - 1).getSaleOrderId());

					startActivity(intent2);
				} else if (listData.get(position - 1).getOrderType().equals("2")) {

					Intent intent = new Intent(MyOrderActivity.this,
							OrderDetailSubActivity.class);
					intent.putExtra("saleOrderId",
							listData.get(position - 1).getSaleOrderId());
					startActivity(intent);
				}
			}

		});
	}

	public void getDetail() {
		if (!NetWork.isNetworkAvailable(MyOrderActivity.this)) {
			ToastUtil.showShortToast(MyOrderActivity.this, R.string.network);
			// isloading is left as it is, so after a failed next-page load only a pull-to-refresh,
			// which resets to page 1, loads again.
			ptrListView.onRefreshComplete();
		} else {
			final HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", pref.getString("userId", null));
			params.put("type", type);
			params.put("page", pagenow);
			params.put("size", pagesize);
			params.put("randomNum", pref.getString("randomNum", null));
			Http.request(AppUrl.USER_ORDER, params,
					new Http.ProgressableJsonHttpEventHandler(
							getApplicationContext(), R.string.req_loading,
							R.string.req_loading, R.string.req_error) {
						@Override
						public void onFail(Exception ex) {
							super.onFail(ex);
							ToastUtil.showShortToast(
									MyOrderActivity.this.getApplicationContext(),
									R.string.req_error);
							ptrListView.onRefreshComplete();
						}

						@Override
						public void onSuccess(JSONObject json) {
							super.onSuccess(json);
							ptrListView.onRefreshComplete();
							try {
								int status = json.getInt("status");
								if (status == 200) {

									// Page 1 replaces the list; later pages append to it.
									if (pagenow == 1) {
										listData.clear();
									}
									JSONArray array1 = json
											.getJSONArray("rows");
									for (int i = 0; i < array1.length(); i++) {
										JSONObject jsonObject = array1
												.getJSONObject(i);
										OrderInfo order = new OrderInfo();
										order.setOnlineEndtime(jsonObject
												.getString("onlineEndtime"));

										order.setOrderImg(jsonObject
												.getString("orderImg"));
										order.setOrderMoney(jsonObject
												.getString("payMoney"));
										order.setSaleFlowNumber(jsonObject
												.getString("flowNumber"));

										order.setSaleOrderId(jsonObject
												.getString("orderId"));
										order.setOrderType(jsonObject
												.getString("orderType"));
										order.setSaleOrderTime(jsonObject
												.getString("orderTime"));
										order.setStatus(jsonObject
												.getString("orderStatus"));

										listData.add(order);
									}
									adapter.notifyDataSetChanged();

									// A full page means more may follow. For example, 10 rows with
									// pagesize 10 shows the footer and re-enables loading, while 7
									// rows removes the footer and stops further pages.
									if (array1.length() == pagesize) {
										isloading = false;

										if (ptrListView.getFooterViewsCount() == 0)
											ptrListView.addFooterView(moreView);

									} else {
										isloading = true;
										if (ptrListView.getFooterViewsCount() == 1) {
											ptrListView
													.removeFooterView(moreView);
										}

									}
								}

							} catch (JSONException e1) {
								e1.printStackTrace();
								// the rows read so far (page 1 was cleared) reach the list
								adapter.notifyDataSetChanged();
								ToastUtil.showShortToast(
										MyOrderActivity.this.getApplicationContext(),
										R.string.req_error);
							}

						}
					});
		}
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only an idle list whose last visible position is the final item triggers the next page;
		// that item is the footer when it is shown.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && // 如果滚动到最后一行
				view.getLastVisiblePosition() == view.getCount() - 1 && !isloading) {

			// isloading is set before the request, so repeated idle events at the bottom don't
			// start a second load of the same page.
			isloading = true;
			pagenow++;
			getDetail();
		}

	}

}
