/*
 * Shows the shipment tracking page for one waybill. onCreate reads the waybill number and company
 * id from the intent extras and sets up the WebView. getWuliu then asks the server for the
 * company's code. On status 200 that code and the waybill number are appended to the url field and
 * the WebView loads the result; otherwise the server's message is toasted.
 */
package com.fentadex.crazygo.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WuliuDetailActivity extends BaseActivity {

	String waybillNumber ="";//	物流单号
	String logisticsCompanyId ="";//物流公司id
	WebView content = null;
	
	
	/**
	 * Base of the tracking page address; getWuliu appends to this field in place, so it holds the
	 * base alone only until the first successful reply.
	 */
	String url = "http://m.kuaidi100.com/index_all.html?type=";
	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_wuliu_detail);
         
         // The "number" and "id" extras replace the empty defaults here, before getWuliu reads
         // them.
         waybillNumber=getIntent().getStringExtra("number");
         logisticsCompanyId=getIntent().getStringExtra("id");
         
         content = (WebView) findViewById(R.id.web_content);
         WebSettings webSettings = content.getSettings();
         webSettings.setLoadWithOverviewMode(true);
         // Wide viewport off together with overview mode lays the page out at the view's own
         // width.
         webSettings.setUseWideViewPort(false);
         content.setBackgroundColor(Color.TRANSPARENT); 
         webSettings.setLightTouchEnabled(false); 
         // JavaScript is on so scripts in the loaded tracking page can run.
         webSettings.setJavaScriptEnabled(true);
         webSettings.setBuiltInZoomControls(false);// 不显示缩放控件
         webSettings.setSupportZoom(false);
         content.setBackgroundColor(Color.TRANSPARENT); 
         content.setHapticFeedbackEnabled(false);// 关闭触感反馈
         // getWuliu looks up the logistics company config and loads the tracking page. It runs
         // once per onCreate.
         getWuliu();
   }
@Override
public void onResume() {
	super.onResume();
	MobclickAgent.onResume(this);
	
}
public void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
	
}
	//查询物流配置
    public void getWuliu(){
            	
    	if (!NetWork.isNetworkAvailable(this)) {
    		ToastUtil.showShortToast(this, R.string.network);
		}else {	
			HashMap<String, Object> params = new HashMap<String, Object>();
			
			// Only the company id goes to the server; the waybill number stays local and is added
			// to the page address.
			params.put("LogisticsCompanyId",logisticsCompanyId);//	物流公司id
		
			Http.request(AppUrl.WULIU_QUERY, params, new Http.ProgressableJsonHttpEventHandler(getApplicationContext(),
			    		    R.string.req_loading, R.string.req_loading, R.string.req_error) {
			    		@Override
			    		public void onFail(Exception e) {
			    			super.onFail(e);
			    			ToastUtil.showShortToast(WuliuDetailActivity.this, R.string.req_error);
			           }
			    		@Override
			    		public void onSuccess(JSONObject json) { 
			    			super.onSuccess(json);
			    			try {
								if(json.getInt("status")==200){
									// The company record is a single object under "rows", not an
									// array.
									JSONObject json01=json.getJSONObject("rows");
									String logisticsCompanyCode=json01.getString("logisticsCompanyCode"); //物流公司code
									// Example: code "abc" and waybill "123" give the base followed
									// by "abc&postid=123&callbackurl=".
									url+=logisticsCompanyCode;
									url+="&postid="+waybillNumber;
									// The callbackurl parameter is sent with an empty value.
									url+="&callbackurl=";
									Log.i("=======", url);
									content.loadUrl(url); 
									
						    	}else{
						    		ToastUtil.showShortToast(getApplicationContext(), json.getString("msg"));
								}
							} catch (JSONException e) {
								// A missing "rows" or "logisticsCompanyCode" leaves the WebView
								// blank, with only a logged trace.
								e.printStackTrace();
							}
			    		}});
    	
    }
	}
	

}
