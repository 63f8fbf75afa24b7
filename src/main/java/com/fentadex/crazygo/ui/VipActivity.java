package com.fentadex.crazygo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 会员说明: 个人中心带入的 "vip" 内容, 与积分说明同样显示
 */
public class VipActivity extends BaseActivity {

	WebView content = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip);
		content = (WebView)findViewById(R.id.web_content);
		WebSettings webSettings = content.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(false);    
		webSettings.setLightTouchEnabled(false);
		webSettings.setJavaScriptEnabled(true);
	    webSettings.setBuiltInZoomControls(false);
	    webSettings.setSupportZoom(false);
		content.setBackgroundColor(Color.TRANSPARENT);
		content.setHapticFeedbackEnabled(false);
		String html ="";
		html +="<html><head><script>function init_fun(){var array = document.getElementsByTagName('img');for(var i=0;i<array.length;i++){alert(array[i].style.maxWidth);array[i].style.maxWidth=(document.body.clientWidth*9/10)+'px';} }</script></head>";
		html += "<body onload=\"init_fun()\">";
		html += getIntent().getStringExtra("vip");
		html += "</body></html>";
		content.loadDataWithBaseURL("file:///sdcard/",html, "text/html","UTF-8","");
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
