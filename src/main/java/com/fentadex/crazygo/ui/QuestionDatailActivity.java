/*
 * Shows a question's answer from the "info" extra as HTML in a WebView. onCreate sets the view to
 * show the whole page with no zoom, scripts or haptic feedback. It then wraps info in a minimal
 * page whose style caps image width at 90% and loads it with no base URL. Analytics sessions
 * follow onResume and onPause.
 */
package com.fentadex.crazygo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class QuestionDatailActivity extends BaseActivity {

	WebView content=null;
	String info;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_datail);
		info=getIntent().getStringExtra("info");
		content=(WebView)findViewById(R.id.web_content);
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
		String data="";
		data+="<html><head><style>img{max-width:90%;}</style></head>";//图片宽度不超过页面的9/10
		data+="<body>";
		// info goes in as raw markup; if the extra is absent, Java string concatenation appends
		// the text "null".
		data+=info;
		data+="</body></html>";
		content.loadDataWithBaseURL(null, data, "text/html", "UTF-8", "");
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
}
