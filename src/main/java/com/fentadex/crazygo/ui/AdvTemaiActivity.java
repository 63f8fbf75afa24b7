/*
 * Shows the title of the ad passed in the "data" extra and requests PIC_LIST with the ad's content
 * as "saleIdList", the same request AdvListActivity makes. The success handler only reads the
 * status, and no view is updated from the response.
 */
package com.fentadex.crazygo.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.info.AdvInfo;
import com.fentadex.crazygo.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvTemaiActivity extends BaseActivity {
	TextView text_top_title;
	AdvInfo info = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adv_temai);
		info = (AdvInfo) getIntent().getSerializableExtra("data");
		text_top_title = (TextView) findViewById(R.id.text_top_title);
		text_top_title.setText(info.getAdvertisingTitle() + "");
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
				// On failure the only feedback is a toast, and the title stays shown.
				ToastUtil.showShortToast(AdvTemaiActivity.this, R.string.req_error);
			}

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// Throws JSONException if "status" is missing or not a number. The exception
					// is caught and printed, so nothing reaches the user.
					response.getInt("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
