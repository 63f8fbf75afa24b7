/*
 * Shows one sale product's HTML description in a WebView. onCreate sets up the WebView and then
 * calls moreDetail, which posts the "productSaleId" intent extra to MORE_SALE_PRO_DETAIL. On
 * status 200 it wraps rows.productSaleContent in a page whose onload script limits the width of
 * every image to nine-tenths of the body width.
 */
package com.fentadex.crazygo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多商品详情界面
 */
public class MoreShopDetailActivity extends BaseActivity {
	WebView content = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_shop_detail);
		content = (WebView) this.findViewById(R.id.web_content);
		WebSettings webSettings = content.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		content.setBackgroundColor(Color.TRANSPARENT);
		webSettings.setLightTouchEnabled(false);
		// JavaScript must be on, or the onload script that resizes images never runs.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(false);
		content.setBackgroundColor(Color.TRANSPARENT);
		content.setHapticFeedbackEnabled(false);
		moreDetail();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void moreDetail() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// getStringExtra gives null when the extra is missing, and that null is what gets posted.
		map.put("productSaleId", getIntent().getStringExtra("productSaleId"));
		Http.request(AppUrl.MORE_SALE_PRO_DETAIL, map,
				new Http.ProgressableJsonHttpEventHandler(this,
						R.string.req_loading, R.string.req_loading,
						R.string.req_error) {

					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getApplicationContext(), "服务器连接失败");
					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							// Any other status leaves the WebView empty and shows no message.
							if (data.getInt("status") == 200) {
								JSONObject json = data
										.getJSONObject("rows");
								String data1 = "";
								// For example, a body clientWidth of 360 gives each image a
								// maxWidth of 324px.
								data1 += "<html><head><script>function init_fun()"
										+ "{var array = document.getElementsByTagName('img');"
										+ "for(var i=0;i<array.length;i++)"
										+ "{alert(array[i].style.maxWidth);"
										+ "array[i].style.maxWidth=(document.body.clientWidth*9/10)+'px';}"
										+ " }</script></head>";
								data1 += "<body onload=\"init_fun()\">";
								data1 += json.getString("productSaleContent");
								data1 += "</body></html>";
								// The wrapped page is loaded from a string with no base URL, as
								// UTF-8 HTML.
								content.loadDataWithBaseURL(null,
										data1, "text/html", "UTF-8", "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
