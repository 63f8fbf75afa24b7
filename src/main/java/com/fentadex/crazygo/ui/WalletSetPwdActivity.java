/*
 * Lets the user set a wallet balance password: the two entries must match after trimming, then
 * setPwd posts the password with the session userId and randomNum read from the "user_info"
 * preferences. The screen closes once the server answers status 200. onCreate must run first,
 * since it binds the fields and preferences that onClick and setPwd read.
 */
package com.fentadex.crazygo.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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

public class WalletSetPwdActivity extends BaseActivity{

	/**
	 * Holds "userId" and "randomNum", which are sent with each request.
	 */
	SharedPreferences pref;
	
	EditText edt_pwd1 = null;
	EditText edt_pwd2 = null;
	  @Override
	     public void onCreate(Bundle savedInstanceState) {
	         super.onCreate(savedInstanceState);
	         setContentView(R.layout.activity_wallet_set_pwd);
	         pref = getSharedPreferences("user_info",MODE_APPEND);
	         edt_pwd1=(EditText)findViewById(R.id.edt_pwd1);
	         edt_pwd2=(EditText)findViewById(R.id.edt_pwd2);
	   }
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.linear_quit:
			// Only the first box is checked for emptiness; an empty second box then fails the
			// match test below.
			if(edt_pwd1.getText().toString().trim().equals("")){
				ToastUtil.showShortToast(getApplicationContext(), "请输入密码");
			}else{
				// Both values are trimmed before comparing, so "abc " and "abc" count as equal and
				// "abc" is what gets sent.
				if(!edt_pwd1.getText().toString().trim().equals(edt_pwd2.getText().toString().trim())){
					ToastUtil.showShortToast(getApplicationContext(), "两次的密码不一致,请重新输入");
				}else {
					setPwd();
				}
			}
			break;

		default:
			break;
		}
		
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	//账号钱包备用金密码设置
    public void setPwd(){
            	
    	// Without a network no request is made and the screen stays open.
    	if (!NetWork.isNetworkAvailable(this)) {
    		ToastUtil.showShortToast(this, R.string.network);
		}else {	
			HashMap<String, Object> params = new HashMap<String, Object>();
			
			// A missing key gives null, which is still put into the map.
			params.put("userId", pref.getString("userId", null));
			params.put("randomNum",pref.getString("randomNum", null));
			// Reading the second box gives the same value as the first, since onClick only calls
			// this after they match.
			params.put("balancePassword", edt_pwd2.getText().toString().trim());
			// 找回密码时带上验证码, 由服务器校验
			params.put("code", getIntent().getStringExtra("code"));
			Http.request(AppUrl.SET_WALLET_PWD, params, new Http.ProgressableJsonHttpEventHandler(getApplicationContext(),
			    		    R.string.req_loading, R.string.req_loading, R.string.req_error) {
			    		@Override
			    		public void onFail(Exception e) {
			    			super.onFail(e);
			    			ToastUtil.showShortToast(WalletSetPwdActivity.this, R.string.req_error);
			           }
			    		@Override
			    		public void onSuccess(JSONObject json) { 
			    			super.onSuccess(json);
			    			try {
								// Either way the server's "msg" is shown; only status 200 closes
								// the screen.
								if(json.getInt("status")==200){
									ToastUtil.showShortToast(getApplicationContext(), json.getString("msg"));
									finish();
						    	}else{
						    		ToastUtil.showShortToast(getApplicationContext(), json.getString("msg"));
								}
							} catch (JSONException e) {
								// A reply without "status" or "msg" is only logged, with no
								// message to the user.
								e.printStackTrace();
							}
			    		}});
    	
    }
	}
}
