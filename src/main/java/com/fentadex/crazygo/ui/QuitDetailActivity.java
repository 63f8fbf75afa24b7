/*
 * Fetches page content from AppUrl.QUIT_DETAIL and shows it as HTML in a WebView. getLsit sends
 * the request with no parameters. When the reply's status is 200, it reads rows.instrContent,
 * applies the same no-zoom, no-script WebView settings, wraps the text in a page that caps image
 * width at 90% and loads it. Any other status shows the server's msg as a toast, and a failed
 * connection shows a connection-error toast.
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

import org.json.JSONException;
import org.json.JSONObject;

public class QuitDetailActivity extends BaseActivity {

	WebView content=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quit_detail);
		getLsit();
		content = (WebView) findViewById(R.id.web_content);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 移动统计分析
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 移动统计分析
		MobclickAgent.onPause(this);
	}

	
	public void getLsit() {
		Http.request(AppUrl.QUIT_DETAIL, null, new Http.ProgressableJsonHttpEventHandler(
				getApplicationContext(), R.string.req_loading,
				R.string.req_loading, R.string.req_error) {

			@Override
			public void onFail(Exception ex) {
				super.onFail(ex);
				// The base handler's onFail runs before this toast.
				ToastUtil.showShortToast(QuitDetailActivity.this.getApplicationContext(), "服务器连接失败");
			}

			@Override
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);
				try {
					int status = data.getInt("status");
					if (status == 200) {
						// rows must be an object holding an instrContent string, or the
						// JSONException below is taken and nothing is shown.
						String info=data.getJSONObject("rows").getString("instrContent");
						System.out.println(info);
						WebSettings webSettings = content.getSettings();
						webSettings.setLoadWithOverviewMode(true);//显示全部
						webSettings.setUseWideViewPort(false);//不缩放
						content.setBackgroundColor(Color.TRANSPARENT); //背景色
						webSettings.setLightTouchEnabled(false);//设备被激活时会高亮
						webSettings.setJavaScriptEnabled(false);//服务器内容不运行脚本
						webSettings.setBuiltInZoomControls(false);//不能缩放
						webSettings.setSupportZoom(false);
						content.setBackgroundColor(Color.TRANSPARENT);//background:transparent;
						content.setHapticFeedbackEnabled(false);//震动反馈关闭
						String data1="";
						data1+="<html><head><style>img{max-width:90%;}</style></head>";//图片宽度不超过页面的9/10
						data1+="<body>";
						data1+=info;
						data1+="</body></html>";
						content.loadDataWithBaseURL(null, data1, "text/html", "UTF-8", "");
					} else {
						// msg must be present as well, or the JSONException path below is taken.
						ToastUtil.showShortToast(QuitDetailActivity.this.getApplicationContext(),
								data.getString("msg"));
					}
				} catch (JSONException e) {
					// A malformed reply is only logged: the user sees no toast and nothing is
					// loaded into the WebView.
					e.printStackTrace();
				}
			}
		});
	}
	
}
