/*
 * Lists the delivery addresses for the userId stored in the "user_info" preferences. It reloads
 * them from the server on every resume and again after each successful delete. initView hands the
 * shared listData to the adapter and wires the adapter's delete and edit callbacks back into this
 * activity. address() refills that same list in place. Both requests send the userId and randomNum
 * read from the preferences. A successful delete calls address() again, so the list shows what the
 * server holds.
 */
package com.fentadex.crazygo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.AddressAdapter;
import com.fentadex.crazygo.back.DeleteAddress;
import com.fentadex.crazygo.back.FomitAddress;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.info.AddressManagerInfo;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressManagerActivity extends BaseActivity {
	ListView myListView = null;
	AddressAdapter adapter = null;
	SharedPreferences pref;

	/**
	 * The adapter holds this same list object, so address() clears and refills it rather than
	 * replacing it, then calls notifyDataSetChanged.
	 */
	List<AddressManagerInfo> listData = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manager);
		// Must be opened before onResume runs address(), since both request methods read userId
		// and randomNum from it.
		pref = getSharedPreferences("user_info", MODE_APPEND);
		initView();
	}

	public void initView() {
		myListView = (ListView) findViewById(R.id.myListView);
		adapter = new AddressAdapter(AddressManagerActivity.this, listData);
		myListView.setAdapter(adapter);
		adapter.setDelete(new DeleteAddress() {

			@Override
			public void detele(String addressId) {
				deleteAddress(addressId);
			}
		});
		adapter.setFomit(new FomitAddress() {

			@Override
			public void fomit(int pos) {
				Intent intent = new Intent(AddressManagerActivity.this, AddressFomitActivity.class);
				// pos indexes listData as last filled by address(). The chosen entry goes to the
				// edit screen as the "listData" extra.
				intent.putExtra("listData", listData.get(pos));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		// Reloading on each resume makes changes made on the add or edit screens show up on
		// return. The request is started before super.onResume.
		address();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_add:
			Intent intent = new Intent(AddressManagerActivity.this, NewAddressActivity.class);
			startActivity(intent);
			break;
		}
	}

	public void address() {
		Map<String, Object> params = new HashMap<String, Object>();
		// A missing key puts a null value into the request parameters.
		params.put("userId", pref.getString("userId", null));
		params.put("randomNum", pref.getString("randomNum", null));
		Http.request(AppUrl.QUERY_ADDRESS_LIST, params, new Http.ProgressableJsonHttpEventHandler(getApplicationContext(), R.string.req_loading, R.string.req_loading,
				R.string.req_error) {
			@Override
			public void onFail(Exception e) {
				super.onFail(e);
				ToastUtil.showShortToast(getApplicationContext(), "服务器连接失败");
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// Only status 200 replaces the list. Any other status keeps the current rows
					// and shows the server's msg as a toast.
					if (response.getInt("status") == 200) {
						// Clearing before the length check means an empty "rows" array still
						// empties the list and notifies the adapter, so deleting the last address
						// leaves an empty view.
						listData.clear();
						JSONArray array = response.getJSONArray("rows");
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								AddressManagerInfo info = new AddressManagerInfo();
								info.setAddressId(obj.getString("addressId"));
								info.setCityId(obj.getString("cityId"));
								info.setStreetId(obj.getString("streetId"));
								info.setProviceId(obj.getString("proviceId"));
								info.setAddressName(obj.getString("addressName"));
								info.setAddressPhone(obj.getString("addressPhone"));
								info.setAddressId(obj.getString("addressId"));
								info.setDetaileAddress(obj.getString("detaileAddress"));
								info.setCityName(obj.getString("cityName"));
								info.setProviceName(obj.getString("proviceName"));
								info.setReceivingDingesteds(obj.getString("receivingDingesteds"));
								info.setStreetName(obj.getString("streetName"));
								info.setUserId(obj.getString("userId"));
								info.setZipCode(obj.getString("zipCode"));
								listData.add(info);
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showShortToast(getApplicationContext(), response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 删除地址
	 * 
	 * @param addressId
	 */
	public void deleteAddress(String addressId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", pref.getString("userId", null));
		params.put("randomNum", pref.getString("randomNum", null));
		params.put("addressId", addressId);
		Http.request(AppUrl.DELETE_ADDRESS_LIST, params, new Http.ProgressableJsonHttpEventHandler(this, R.string.req_loading, R.string.req_loading,
				R.string.req_error) {

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
				ToastUtil.showShortToast(getApplicationContext(), "服务器连接失败");
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					if (response.getInt("status") == 200) {
						ToastUtil.showShortToast(getApplicationContext(), response.getString("msg"));
						// Re-query instead of removing the row locally, so the list matches the
						// server after the delete.
						address();
					} else {
						ToastUtil.showShortToast(getApplicationContext(), response.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
