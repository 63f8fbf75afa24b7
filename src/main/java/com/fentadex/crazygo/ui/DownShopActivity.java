/*
 * Lists nearby stores for a position saved under user_address, filtered by brand. onCreate puts an
 * "all brands" entry at the top of the brand list and wires up both lists. It then calls getBrand,
 * which appends the brand names from O2O_PRO, and getList, which replaces the store rows with the
 * reply from MAP_LIST. Picking a brand sets brand, relabels the button, hides the brand list and
 * reloads the stores. listBrand and listData are the adapters' own backing lists, so they are
 * changed in place and the adapters are then notified.
 */
package com.fentadex.crazygo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.TopAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.info.O2OInfo;
import com.fentadex.crazygo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近门店: the stores around the position the main screen saved in "user_address" (lat, lng),
 * nearest first, narrowed to one brand from the O2O_PRO list. A row opens DownShopDetailActivity
 * with "id" = storesId and "type" = the store's type digit followed by its distance in km.
 */
public class DownShopActivity extends BaseActivity {
	SharedPreferences spf;
	Button btn_brand;
	ListView listview, list_brand;
	TopAdapter topAdapter = null;
	SimpleAdapter adapter = null;
	List<O2OInfo> listBrand = new ArrayList<O2OInfo>();
	List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
	// 选中的品牌, "" 为全部
	String brand = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_shop);
		// lat and lng in this file were saved by another screen; this activity only reads them.
		spf = getSharedPreferences("user_address", Context.MODE_APPEND);
		btn_brand = (Button) findViewById(R.id.btn_brand);
		listview = (ListView) findViewById(R.id.listview);
		list_brand = (ListView) findViewById(R.id.list_brand);

		// Entry 0 is the local "all brands" row, and server brands are appended after it. That is
		// why position 0 maps to an empty brand filter while every other position sends its own
		// name.
		O2OInfo all = new O2OInfo();
		all.setO2oProductName("全部品牌");
		listBrand.add(all);
		topAdapter = new TopAdapter(this, listBrand);
		// TopAdapter keeps its selection across screens; this screen starts with all brands.
		topAdapter.setSelected(0);
		list_brand.setAdapter(topAdapter);
		list_brand.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				topAdapter.setSelected(position);
				// For example, picking row 2 filters by the second server brand's name, while row
				// 0 sends "".
				brand = position == 0 ? "" : listBrand.get(position).getO2oProductName();
				btn_brand.setText(listBrand.get(position).getO2oProductName());
				list_brand.setVisibility(View.GONE);
				getList();
			}
		});

		adapter = new SimpleAdapter(this, listData, R.layout.adapter_down_shop, new String[] { "supplierName",
				"supplierAddress", "distance", "storesPerCapita", "o2oPreferential" }, new int[] { R.id.txt_name,
				R.id.txt_address, R.id.txt_distance, R.id.txt_storesPerCapita, R.id.txt_detail });
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> store = listData.get(position);
				Intent intent = new Intent(DownShopActivity.this, DownShopDetailActivity.class);
				intent.putExtra("id", store.get("storesId"));
				// type and km are joined with no separator, so type "1" and distance "2.5" become
				// "12.5".
				intent.putExtra("type", store.get("type") + store.get("km"));
				startActivity(intent);
			}
		});
		// Both requests are sent at once and do not depend on each other; the first store request
		// goes out with brand "".
		getBrand();
		getList();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_brand:
			// The button only shows or hides the brand list; the choice itself is made in the
			// list's click handler.
			list_brand.setVisibility(list_brand.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		}
	}

	/**
	 * 品牌列表
	 */
	public void getBrand() {
		Http.request(AppUrl.O2O_PRO, new HashMap<String, Object>(), new Http.ProgressableJsonHttpEventHandler(this,
				R.string.req_loading, R.string.req_loading, R.string.req_error) {
			@Override
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);
				try {
					if (data.getInt("status") == 200) {
						JSONArray array = data.getJSONArray("rows");
						for (int i = 0; i < array.length(); i++) {
							O2OInfo info = new O2OInfo();
							info.setO2oProductName(array.getJSONObject(i).getString("o2oProductName"));
							// Only the name is kept from each brand row, because the name is what
							// getList sends as the filter. Rows are appended after the existing
							// entries without clearing them.
							listBrand.add(info);
						}
						topAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 门店列表: 按距离由近到远
	 */
	public void getList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// lat and lng come from user_address as strings; when they were never saved, the request
		// map holds null for them.
		params.put("lat", spf.getString("lat", null));
		params.put("lng", spf.getString("lng", null));
		params.put("o2oProductName", brand);
		Http.request(AppUrl.MAP_LIST, params, new Http.ProgressableJsonHttpEventHandler(this, R.string.req_loading,
				R.string.req_loading, R.string.req_error) {
			@Override
			public void onFail(Exception ex) {
				super.onFail(ex);
				ToastUtil.showShortToast(getApplicationContext(), "服务器连接失败");
			}

			@Override
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);
				try {
					if (data.getInt("status") == 200) {
						JSONArray array = data.getJSONArray("rows");
						// Old rows are cleared only after a 200 reply, so a failed or rejected
						// request leaves the previous list on screen.
						listData.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							Map<String, String> store = new HashMap<String, String>();
							store.put("storesId", obj.getString("storesId"));
							store.put("type", obj.getString("type"));
							// km keeps the bare distance for the detail screen's type extra, while
							// distance holds the display text. For example, "2.5" is stored
							// alongside "2.5千米".
							store.put("km", obj.getString("distance"));
							store.put("distance", obj.getString("distance") + "千米");
							store.put("supplierName", obj.getString("supplierName"));
							store.put("supplierAddress", obj.getString("supplierAddress"));
							// Per-person spend is shown as ￥, the value and /人; for example, 80
							// becomes ￥80/人.
							store.put("storesPerCapita", "￥" + obj.getString("storesPerCapita") + "/人");
							store.put("o2oPreferential", obj.getString("o2oPreferential"));
							listData.add(store);
						}
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showShortToast(getApplicationContext(), data.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
