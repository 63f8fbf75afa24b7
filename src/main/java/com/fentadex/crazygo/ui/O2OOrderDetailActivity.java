/*
 * Shows one in-store order: the store, the single scanned product and how the payment was split.
 * onCreate binds the text views and calls getDetail once. getDetail posts the user_info session
 * values and the saleOrderId extra to O2O_ORDER_DETAIL and fills every view from the reply's rows
 * object. Nothing reloads on resume; onResume and onPause only report the screen to Umeng
 * analytics.
 */
package com.fentadex.crazygo.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * O2O订单详情Activity: 门店、扫码商品与金额
 */
public class O2OOrderDetailActivity extends BaseActivity {
	TextView txt_order_num, txt_order_status, txt_order_time, txt_name,
			txt_address, txt_pro_name, txt_size, txt_num, txt_single_price,
			txt_money, txt_jifen_money, txt_wallet, txt_all_money_use;
	SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_o2o_order_detail);
		pref = getSharedPreferences("user_info", Context.MODE_APPEND);
		txt_order_num = (TextView) findViewById(R.id.txt_order_num);
		txt_order_status = (TextView) findViewById(R.id.txt_order_status);
		txt_order_time = (TextView) findViewById(R.id.txt_order_time);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_pro_name = (TextView) findViewById(R.id.txt_pro_name);
		txt_size = (TextView) findViewById(R.id.txt_size);
		txt_num = (TextView) findViewById(R.id.txt_num);
		txt_single_price = (TextView) findViewById(R.id.txt_single_price);
		txt_money = (TextView) findViewById(R.id.txt_money);
		txt_jifen_money = (TextView) findViewById(R.id.txt_jifen_money);
		txt_wallet = (TextView) findViewById(R.id.txt_wallet);
		txt_all_money_use = (TextView) findViewById(R.id.txt_all_money_use);
		getDetail();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng's onResume and onPause calls are paired for each activity so it can measure time
		// spent on the screen.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void getDetail() {
		// Without a network only a toast appears, and because getDetail runs only from onCreate
		// the views stay unfilled on this visit.
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		// userId and randomNum come from user_info; either one is null when it was not saved.
		params.put("userId", pref.getString("userId", null));
		params.put("randomNum", pref.getString("randomNum", null));
		// saleOrderId has to be supplied by the caller in the starting intent.
		params.put("saleOrderId", getIntent().getStringExtra("saleOrderId"));
		Http.request(AppUrl.O2O_ORDER_DETAIL, params,
				new Http.ProgressableJsonHttpEventHandler(this,
						R.string.req_loading, R.string.req_loading,
						R.string.req_error) {
					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getApplicationContext(),
								R.string.req_error);
					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							if (data.getInt("status") == 200) {
								JSONObject obj = data.getJSONObject("rows");
								txt_order_num.setText(obj.getString("flowNumber"));
								// The status code indexes OrderDetailSubActivity.STATUS, so both
								// screens share one label table; for example, "5" shows 已完成.
								txt_order_status.setText(OrderDetailSubActivity.STATUS[Integer
										.valueOf(obj.getString("orderStatus"))]);
								txt_order_time.setText(obj.getString("orderTime"));
								txt_name.setText(obj.getString("supplierName"));
								txt_address.setText(obj.getString("supplierAddress"));
								// 到店订单只有扫码的一件商品
								JSONObject pro = obj.getJSONArray("child").getJSONObject(0);
								txt_pro_name.setText(pro.getString("productName"));
								txt_size.setText(pro.getString("productSpecifications"));
								txt_num.setText("x" + pro.getString("qty"));
								// Amounts are the server's strings with ¥ put in front; no number
								// formatting happens here.
								txt_single_price.setText("¥" + pro.getString("price"));
								txt_money.setText("¥" + obj.getString("orderMoney"));
								// payIntegral is divided by 100 with integer division, so 250
								// shows as 2元 and the remainder is dropped.
								txt_jifen_money.setText(Integer.valueOf(obj
										.getString("payIntegral")) / 100 + "元");
								txt_wallet.setText("¥" + obj.getString("useBalance"));
								txt_all_money_use.setText("¥" + obj.getString("payMoney"));
							} else {
								ToastUtil.showShortToast(getApplicationContext(),
										data.getString("msg"));
							}
						} catch (JSONException e) {
							// A missing field throws partway through, so views filled before it
							// keep their new text and the rest keep their layout text.
							e.printStackTrace();
						}
					}
				});
	}
}
