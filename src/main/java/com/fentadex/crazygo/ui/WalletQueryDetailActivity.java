/*
 * Loads the user's wallet transaction list once when the screen opens and shows it in a ListView.
 * onCreate binds WalletDetailAdapter to listData and then calls getDetail, which posts userId and
 * randomNum from "user_info" to the wallet detail endpoint. Each entry of the response's "rows"
 * array becomes a WalletDetailInfo appended to listData, and the adapter is told to refresh once
 * after the loop.
 */
package com.fentadex.crazygo.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.WalletDetailAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.info.WalletDetailInfo;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易明细查询
 */
public class WalletQueryDetailActivity extends BaseActivity {

	SharedPreferences pref;
	WalletDetailAdapter adapter = null;
	ListView myListView = null;
	/**
	 * The adapter is given this same list. getDetail only appends to it and never clears it, so a
	 * second call would add rows after those already shown.
	 */
	List<WalletDetailInfo> listData = new ArrayList<WalletDetailInfo>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_query_detail);

		pref = this.getSharedPreferences("user_info",
				Context.MODE_APPEND);
		adapter = new WalletDetailAdapter(this, listData);
		myListView = (ListView) findViewById(R.id.myListView);
		myListView.setAdapter(adapter);
		// Called after setAdapter, so rows added in onSuccess go into a list the ListView is
		// already displaying.
		getDetail();

	}

	@Override
	public void onClick(final View v) {
		// No view ids are handled here beyond what the base class does.
		super.onClick(v);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 查询交易明细 */
	public void getDetail() {
		// When offline, the list stays empty and only a toast is shown.
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(WalletQueryDetailActivity.this,
					R.string.network);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("randomNum", pref.getString("randomNum", null));
			map.put("userId", pref.getString("userId", null));
			Http.request(AppUrl.WALLET_DETAIL, map,
					new Http.ProgressableJsonHttpEventHandler(this,
							R.string.req_loading, R.string.req_loading,
							R.string.req_error) {
						@Override
						public void onFail(Exception error) {
							super.onFail(error);
							ToastUtil.showShortToast(
									getApplicationContext(),
									R.string.req_error);
						}

						@Override
						public void onSuccess(JSONObject jsonObject) {
							super.onSuccess(jsonObject);
							try {
								// A status other than 200 shows the server's msg and leaves the
								// list untouched.
								if (jsonObject.getInt("status") == 200) {
									JSONArray rows = jsonObject
											.getJSONArray("rows");
									// An empty rows array changes nothing, because no items are
									// added and no refresh is issued.
									if (rows.length() > 0) {
										for (int i = 0; i < rows.length(); i++) {
											JSONObject item = rows
													.getJSONObject(i);
											WalletDetailInfo info = new WalletDetailInfo();
											// Every field is read with getString, so a row missing
											// any of them throws JSONException and stops the loop.
											// Rows added before it stay in listData, but the
											// refresh below is skipped.
											info.setDealSum(item
													.getString("dealSum"));
											info.setDealTime(item
													.getString("dealTime"));
											info.setDealType(item
													.getString("dealType"));
											info.setFlowNumber(item
													.getString("flowNumber"));
											info.setSaleOrderId(item
													.getString("saleOrderId"));
											listData.add(info);
										}
										// A single refresh after all rows are added, rather than
										// one per row.
										adapter.notifyDataSetChanged();
									}
								} else {
									ToastUtil.showShortToast(
											getApplicationContext(),
											jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								// Parse errors are only logged, and the user sees no message.
								e.printStackTrace();
							}
						}
					});
		}
	}
}
