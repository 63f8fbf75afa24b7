/*
 * Shows an ad's big image as a list header above the sale entries the ad points to, fetched by
 * getInfo. The AdvInfo in the "data" extra supplies the title, the header image name and the id
 * list sent as "saleIdList". Tapping a row whose state is "1" opens SaleProductActivity with that
 * row's HomeSaleInfo.
 */
package com.fentadex.crazygo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.HomeSaleAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.info.AdvInfo;
import com.fentadex.crazygo.info.HomeSaleInfo;
import com.fentadex.crazygo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvListActivity extends BaseActivity {
	View view;
	AdvInfo info = null;
	ImageView image;
	TextView text_top_title;
	ListView listview = null;
	HomeSaleAdapter adapter = null;
	List<HomeSaleInfo> listData = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adv_list);
		info = (AdvInfo) getIntent().getSerializableExtra("data");

		view = LinearLayout.inflate(getApplicationContext(), R.layout.adv_list_image, null);
		image = (ImageView) view.findViewById(R.id.image);
		BaseActivity.imageLoader.displayImage(AppUrl.APP_PIC_URL + info.getAdvertisingBigImg(), image, options_new);
		text_top_title = (TextView) findViewById(R.id.text_top_title);
		text_top_title.setText(info.getAdvertisingTitle() + "");
		listview = (ListView) findViewById(R.id.listview);
		// Added before setAdapter, which makes the header list position 0 and shifts every sale
		// row by one.
		listview.addHeaderView(view);
		adapter = new HomeSaleAdapter(AdvListActivity.this, listData);
		listview.setAdapter(adapter);
		listview.setDivider(null);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position 0 is the header. A tap at position 3 maps to listData index 2.
				if (position > 0) {
					// getFolat holds the server's "state" value. Rows with any other value ignore
					// taps.
					if (listData.get(position - 1).getFolat().equals("1")) {
						Intent intent = new Intent(AdvListActivity.this, SaleProductActivity.class);
						intent.putExtra("listData", listData.get(position - 1));
						startActivity(intent);
					}
				}
			}
		});
		getInfo();
	}

	/**
	 * 获取图片
	 */
	public void getInfo() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("saleIdList", info.getAdvertisingContent());
		Http.request(AppUrl.PIC_LIST, params, new Http.ProgressableJsonHttpEventHandler(getApplicationContext(), R.string.req_loading, R.string.req_loading, R.string.req_error) {

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
				ToastUtil.showShortToast(AdvListActivity.this, R.string.req_error);
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// Cleared and notified before the status check, so a non-200 response leaves
					// the list empty with no message.
					listData.clear();
					adapter.notifyDataSetChanged();
					if (response.getInt("status") == 200) {
						JSONArray rtArray = response.getJSONArray("rows");
						if (rtArray.length() > 0) {
							for (int i = 0; i < rtArray.length(); i++) {
								JSONObject rt = rtArray.getJSONObject(i);
								HomeSaleInfo info = new HomeSaleInfo();
								// The discount fields may be absent and then become empty strings.
								// The other fields are required, and a missing one throws
								// JSONException.
								if (rt.has("MAXdiscount")) {
									info.setMAXdiscount(rt.getString("MAXdiscount"));
								} else {
									info.setMAXdiscount("");
								}
								if (rt.has("MINdiscount")) {
									info.setMINdiscount(rt.getString("MINdiscount"));
								} else {
									info.setMINdiscount("");
								}
								info.setSaleActivityName(rt.getString("saleActivityName"));
								info.setSaleId(rt.getString("saleId"));
								info.setSaleName(rt.getString("saleName"));
								info.setSaleOnlineEndtime(rt.getString("saleOnlineEndtime"));
								// The row image comes from "saleImg" and is stored through
								// setSupplierImg.
								info.setSupplierImg(rt.getString("saleImg"));
								info.setFolat(rt.getString("state"));
								listData.add(info);
							}
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
