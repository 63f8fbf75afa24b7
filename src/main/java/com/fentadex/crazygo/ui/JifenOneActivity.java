/*
 * Displays an HTML fragment passed in the jifen intent extra inside a WebView, wrapped in a
 * minimal page whose style caps images at 90% of the width.
 */
package com.fentadex.crazygo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class JifenOneActivity extends BaseActivity {

	WebView content = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen_one);
		content = (WebView)findViewById(R.id.web_content);

		// With the wide viewport and zoom off, the page stays at device width so the 90% image cap
		// fits the screen; JavaScript stays disabled for the loaded fragment.
		WebSettings webSettings = content.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(false);    
		content.setBackgroundColor(Color.TRANSPARENT);  
		webSettings.setLightTouchEnabled(false);
		webSettings.setJavaScriptEnabled(false);
	    webSettings.setBuiltInZoomControls(false);
	    webSettings.setSupportZoom(false);
		content.setBackgroundColor(Color.TRANSPARENT);
		content.setHapticFeedbackEnabled(false);
		String html ="";
		html +="<html><head><style>img{max-width:90%;}</style></head>";
		html += "<body>";
		// A missing extra is concatenated as the text "null", which then shows in the page.
		html += getIntent().getStringExtra("jifen");
		html += "</body></html>";
		// With a null base URL, relative links and images in the fragment have nothing to resolve
		// against; the last argument is the history URL.
		content.loadDataWithBaseURL(null,html, "text/html","UTF-8","");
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
}
