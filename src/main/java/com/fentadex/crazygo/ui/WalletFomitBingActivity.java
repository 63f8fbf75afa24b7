/*
 * Submits a phone number and SMS verification code to the binding endpoint, with a code-request
 * button that starts a 60-second countdown. onCreate loads the "user_info" preferences and the
 * input fields that every later step reads. getNum posts the phone with type 1 to the code
 * endpoint, and binding posts bindingPhone and code together with the stored userId and randomNum.
 * On a 200 status the screen shows the server message and closes, returning to whatever opened it.
 */
package com.fentadex.crazygo.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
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

public class WalletFomitBingActivity extends BaseActivity {

	SharedPreferences pref;
	EditText edt_phone_num = null;
	EditText edt_num = null;
	/**
	 * Countdown most recently started by countStart; each code response replaces it.
	 */
	private MyCountTimer mc = null;
	Button btn_request = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_fomit_bing);
		pref = this
				.getSharedPreferences("user_info", Context.MODE_APPEND);
		edt_phone_num = (EditText) findViewById(R.id.edt_phone_num);
		edt_num = (EditText) findViewById(R.id.edt_num);
		btn_request = (Button)findViewById(R.id.btn_request);
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {

		// Submit checks only that phone and code are non-empty. Unlike WalletAddBindActivity, no
		// phone-format check is done, so any non-empty text is sent as bindingPhone.
		case R.id.linear_quit:
			if (edt_phone_num.getText().toString().trim().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "请输入手机号");
			}else if(edt_num.getText().toString().trim().equals("")){
				ToastUtil.showShortToast(getApplicationContext(), "请输入验证码");
			} else {
				binding();
			}
			break;
		case R.id.btn_request:
			// A non-empty phone is the only condition for requesting a code.
			if (edt_phone_num.getText().toString().trim().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "请输入手机号");
			} else {
				getNum();
			}
		default:
			break;
		}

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

	/**
	 * 绑定手机号码
	 */
	public void binding() {
		// When offline, no request is made and only a toast is shown.
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(WalletFomitBingActivity.this, R.string.network);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userId", pref.getString("userId", null));
			map.put("randomNum", pref.getString("randomNum", null));
			// Both values are trimmed before being sent.
			map.put("bindingPhone", edt_phone_num.getText().toString().trim());
			map.put("code", edt_num.getText().toString().trim());
			Http.request(AppUrl.BINDING, map, new Http.ProgressableJsonHttpEventHandler(getApplicationContext(),
					R.string.req_loading, R.string.req_loading, R.string.req_error) {
				@Override
				public void onFail(Exception error) {
					super.onFail(error);
					ToastUtil.showShortToast(WalletFomitBingActivity.this, R.string.req_error);
				}

				@Override
				public void onSuccess(JSONObject jsonObject) {
					super.onSuccess(jsonObject);
					try {
						// Only status 200 counts as success, and any other status shows the
						// server's msg and keeps the screen open.
						if (jsonObject.getInt("status") == 200) {
							ToastUtil.showShortToast(getApplicationContext(), jsonObject.getString("msg"));
							// Unlike the add-bind screen, success only closes this activity and
							// opens no follow-up screen.
							finish();
						} else {
							ToastUtil.showShortToast(getApplicationContext(), jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						// If a body lacks status or msg, the error is just logged and the screen
						// stays as it is.
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * 获取验证码
	 */
	public void getNum() {
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(WalletFomitBingActivity.this, R.string.network);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userId", pref.getString("userId", null));
			map.put("randomNum", pref.getString("randomNum", null));
			map.put("phone", edt_phone_num.getText().toString().trim());
			// The code request is tagged type 1, the same as on WalletAddBindActivity.
			map.put("type", 1);
			Http.request(AppUrl.GET_NUM, map, new Http.ProgressableJsonHttpEventHandler(getApplicationContext(),
					R.string.req_loading, R.string.req_loading, R.string.req_error) {
				@Override
				public void onFail(Exception error) {
					super.onFail(error);
					ToastUtil.showShortToast(WalletFomitBingActivity.this, R.string.req_error);
				}

				@Override
				public void onSuccess(JSONObject jsonObject) {
					super.onSuccess(jsonObject);
					try {
						if (jsonObject.getInt("status") != 200) {
							ToastUtil.showShortToast(getApplicationContext(), jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The countdown starts only after a parsed response, and a transport failure
					// leaves the button text alone.
					countStart();
				}
			});
		}
	}
	private void countStart() {
		// 60 seconds in total, updating the label about once per second.
		mc = new MyCountTimer(60000, 1000);
		mc.start();
	}
	class MyCountTimer extends CountDownTimer {
		public MyCountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The remaining milliseconds are floored to whole seconds, so 12,800 ms shows "12 秒".
			btn_request.setText(millisUntilFinished / 1000 + " 秒");
		}

		@Override
		public void onFinish() {
			// Restores the request label when the 60 seconds run out.
			btn_request.setText("获取短信验证码");
		}
	}
}
