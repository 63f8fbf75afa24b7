/*
 * Displays a page packaged in the app's assets in a WebView, with zoom controls, zoom and haptic
 * feedback turned off and JavaScript on.
 */
package com.fentadex.crazygo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;

public class XieyiActivity extends BaseActivity {

	
	WebView content = null;
	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_xieyi);
         
         content = (WebView) findViewById(R.id.web_content);
         WebSettings webSettings = content.getSettings();
         webSettings.setLoadWithOverviewMode(true);
         // Wide viewport off with overview mode fits the page to the view's width.
         webSettings.setUseWideViewPort(false);
         // A transparent background lets the layout background show behind the page.
         content.setBackgroundColor(Color.TRANSPARENT); 
         webSettings.setLightTouchEnabled(false); 
         webSettings.setJavaScriptEnabled(true);
         webSettings.setBuiltInZoomControls(false);// 不显示缩放控件
         webSettings.setSupportZoom(false);
         content.setBackgroundColor(Color.TRANSPARENT); 
         content.setHapticFeedbackEnabled(false);// 关闭触感反馈
         // The android_asset path reads from the APK's assets folder, so no network access is
         // needed.
         content.loadUrl("file:///android_asset/xieyi.html");
   }
	
}
