/*
 * Shows an HTML fragment passed in the "wallet" intent extra inside a WebView, with scripts, zoom
 * and wide viewport turned off and a transparent background. The fragment is wrapped in a minimal
 * page whose style caps image width.
 */
package com.fentadex.crazygo.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class WalletIntroduceActivity extends BaseActivity {

	WebView content = null;

	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_introduce);
		content = (WebView) findViewById(R.id.web_content);
		WebSettings webSettings = content.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		// With wide viewport off, the page lays out at the WebView's own width, so the 90% image
		// cap is relative to the screen.
		webSettings.setUseWideViewPort(false);
		content.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		webSettings.setLightTouchEnabled(false);
		webSettings.setJavaScriptEnabled(false); // 服务器内容不运行脚本
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		content.setBackgroundColor(Color.TRANSPARENT);
		content.setHapticFeedbackEnabled(false);
		
		// If the "wallet" extra is missing, string concatenation appends the text "null", and the
		// page shows that word.
		String html = "";
		html += "<html><head><style>img{max-width:90%;}</style></head>"; // 图片宽度不超过页面的9/10
		html += "<body>";
		html += getIntent().getStringExtra("wallet");
		html += "</body></html>";
		// With a null base URL the WebView uses about:blank as the page origin, so relative links
		// and image paths in the fragment do not resolve to any server.
		content.loadDataWithBaseURL(null, html, "text/html",
				"UTF-8", "");
	}

	public void onResume() {
		super.onResume();
		// Analytics sessions follow the activity's resume and pause.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
