/*
 * Lets a user who forgot their password request a verification code for a phone number, then move
 * on to UsePwdActivity carrying that phone and code. A click on btn_request checks the phone field
 * and calls getNum, which posts to AppUrl.GET_NUM with userId and randomNum read from the
 * user_info preferences. The response then starts a 60-second MyCountTimer that rewrites the
 * button label every second. A click on linear_quit checks both fields and hands them on as intent
 * extras.
 */
package com.fentadex.crazygo.ui;

import android.content.Context;
import android.content.Intent;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {

	EditText edt_phone_num;
	EditText edt_num;
	Button btn_request;
	private MyCountTimer mc = null;
	SharedPreferences pref;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		// user_info supplies userId and randomNum, which getNum sends with each code request; this
		// screen only reads it.
		pref = getSharedPreferences("user_info", Context.MODE_APPEND);
		
		edt_phone_num = (EditText)findViewById(R.id.edt_phone_num);
		edt_num = (EditText)findViewById(R.id.edt_num);
		btn_request = (Button)findViewById(R.id.btn_request);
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
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Ids not handled below fall through to default and do nothing beyond the base handling.
		switch (v.getId()) {
		case R.id.btn_request:
			// trim() makes a field of only spaces count as empty, so the prompt shows and no
			// request is sent.
			if (edt_phone_num.getText().toString().trim().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "请输入手机号");
			}else{
				getNum();
			}
			break;
		case R.id.linear_quit:
			if (edt_phone_num.getText().toString().trim().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "请输入手机号");
			}else{
				if (edt_num.getText().toString().trim().equals("")) {
					ToastUtil.showShortToast(getApplicationContext(), "请输入验证码");
				}else {
					// 验证码由服务器在找回密码时校验
					Intent intent = new Intent(ForgetPwdActivity.this, UsePwdActivity.class);
					// Both values are trimmed again so the next screen gets what the checks above
					// saw; finish() then removes this screen, so back does not return to it.
					intent.putExtra("userPhone", edt_phone_num.getText().toString().trim());
					intent.putExtra("code", edt_num.getText().toString().trim());
					startActivity(intent);
					finish();
				}
			}
			break;

		default:
			break;
		}
		}
	public void getNum() {
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
		} else {
			
			Map<String, Object> params = new HashMap<String, Object>();
			// getString returns null for an absent key, and that null goes into the request as is.
			params.put("userId", pref.getString("userId", null));
			params.put("randomNum", pref.getString("randomNum", null));
			params.put("phone", edt_phone_num.getText().toString().trim());
			params.put("type", 2);
			System.out.println("电话号码："+params.get("phone")+"-用户Id："+params.get("userId")+"-类型："+params.get("type"));
			Http.request(AppUrl.GET_NUM, params, new Http.ProgressableJsonHttpEventHandler(getApplicationContext(), R.string.req_loading, R.string.req_loading, R.string.req_error) {

                @Override
                public void onFail(Exception e) {
                    super.onFail(e);
                    ToastUtil.showShortToast(ForgetPwdActivity.this, R.string.req_error);
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                  try {
					// Any status other than 200 shows the server's msg; a missing status or msg
					// throws JSONException, which is only printed.
					if (jsonObject.getInt("status") != 200) {
						ToastUtil.showShortToast(getApplicationContext(), jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                  
                  // This runs after the try block, so the countdown starts whatever the status
                  // was, even after a JSONException; only onFail skips it.
                  countStart();
                }
            });
		}
	}
	
	// 获取验证码的计时器
			private void countStart() {
				// 60000 ms in total with a tick every 1000 ms; each call builds a new timer.
				mc = new MyCountTimer(60000, 1000);
				mc.start();
			}

			// 内部类，验证码倒计时
			class MyCountTimer extends CountDownTimer {

				public MyCountTimer(long millisInFuture, long countDownInterval) {
					super(millisInFuture, countDownInterval);
				}

				@Override
				public void onFinish() {
					// Puts the original label back once the 60 seconds are up.
					btn_request.setText("获取验证码");
				}

				public void onTick(long millisUntilFinished) {
					// Integer division drops the fraction, so 45500 ms left shows "45 秒".
					btn_request.setText(millisUntilFinished/1000+" 秒");
				}
			}
}
