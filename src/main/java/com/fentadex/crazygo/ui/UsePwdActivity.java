package com.fentadex.crazygo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码: 新密码与验证码一起提交, 由服务器校验验证码
 */
public class UsePwdActivity extends BaseActivity {

	EditText edt_password, edt_pwd2;
	TextView txt_phone;
	String userPhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_pwd);
		userPhone = getIntent().getStringExtra("userPhone");
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		edt_password = (EditText) findViewById(R.id.edt_password);
		edt_pwd2 = (EditText) findViewById(R.id.edt_pwd2);
		txt_phone.setText(userPhone);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_commit:
			if (edt_password.getText().toString().trim().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "请输入新密码");
			} else if (!edt_password.getText().toString().trim().equals(edt_pwd2.getText().toString().trim())) {
				ToastUtil.showShortToast(getApplicationContext(), "两次的密码不一致");
			} else {
				findPwd();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交新密码
	 */
	public void findPwd() {
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userPhone", userPhone);
			map.put("userPassword", edt_password.getText().toString().trim());
			map.put("code", getIntent().getStringExtra("code"));
			Http.request(AppUrl.FIND_PWD, map, new Http.ProgressableJsonHttpEventHandler(UsePwdActivity.this,
					R.string.req_loading, R.string.req_loading, R.string.req_error) {
				@Override
				public void onFail(Exception ex) {
					super.onFail(ex);
					ToastUtil.showShortToast(getApplicationContext(), R.string.req_error);
				}

				@Override
				public void onSuccess(JSONObject data) {
					super.onSuccess(data);
					try {
						ToastUtil.showShortToast(getApplicationContext(), data.getString("msg"));
						if (data.getInt("status") == 200) {
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
