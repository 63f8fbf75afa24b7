/*
 * Registration screen: it reads the device ID once in onCreate, checks the phone number and both
 * password entries when the register button is tapped, and posts them to the register URL. Two
 * toggles share the screen. An image flips the terms flag isClick, which must be false before
 * register() is called. A button switches the password field between hidden and visible text
 * through viewPwd. A reply with status 200 closes the screen; any other status keeps it open and
 * shows the server's message.
 */
package com.fentadex.crazygo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{
	
	EditText edt_username=null,edt_password=null,edt_pwd2=null;

	Button btn_forget_pwd=null;
	
	/**
	 * True while the password is hidden; pwd() reads it and flips it, so each tap of the toggle
	 * button alternates between showing and hiding the password.
	 */
	boolean viewPwd=true;
	
	ImageView image_pwd =null;
	
	String imei;
	
	/**
	 * True until the terms image is tapped once, and onClick refuses to register while it is true;
	 * each further tap flips it back again.
	 */
	private boolean isClick = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		TelephonyManager telephonyManager= (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The device ID is read once here and later sent as the token field of the register
		// request.
		imei=telephonyManager.getDeviceId();
		
		image_pwd = (ImageView) findViewById(R.id.image_pwd);
		
		edt_username=(EditText) findViewById(R.id.edt_username);
		edt_password=(EditText) findViewById(R.id.edt_password);
		edt_pwd2=(EditText) findViewById(R.id.edt_pwd2);
		btn_forget_pwd=(Button) findViewById(R.id.btn_forget_pwd);
		image_pwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isAgree(isClick);
			}
		});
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
	
	/**
	 * Flips isClick and swaps the image's drawable to match. The click listener passes the current
	 * isClick, so true becomes false and false becomes true.
	 */
	public void isAgree(boolean is) {
		if (is) {
			image_pwd.setBackgroundResource(R.drawable.btn_pwd_false);
			isClick = false;
		} else {
			image_pwd.setBackgroundResource(R.drawable.btn_pwd_true);
			isClick = true;
		}
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_forget_pwd:
			pwd(viewPwd);
			break;
		
		case R.id.btn_register:
			// Checks run in this order and stop at the first failure, so one tap shows at most one
			// toast. Both password fields are compared after trim(), and register() sends the trimmed
			// values.
			if(edt_username.getText().toString().trim().equals("")){
				ToastUtil.showShortToast(getApplicationContext(), "请输出您的手机号");
			}else if (!Constant.isMobileNO(edt_username.getText().toString().trim())) {
				ToastUtil.showShortToast(getApplicationContext(), "请输出正确的手机号");
			}else if(edt_password.getText().toString().trim().equals("")){
				ToastUtil.showShortToast(getApplicationContext(), "请输出密码");
			}else if(!edt_password.getText().toString().trim().equals(edt_pwd2.getText().toString().trim())){
				ToastUtil.showShortToast(getApplicationContext(), "两次的密码不一致");
			}else if (isClick) {
				ToastUtil.showShortToast(getApplicationContext(), "请查看协议条款");
			}else {
				register();
			}
			break;
		case R.id.btn_tiaokuan:
			Intent intent = new Intent(this, XieyiActivity.class);
			startActivity(intent);
			break;	
		default:
			break;
		}
	}
	
	public void pwd(boolean is){
		if (is) {
			viewPwd=false;
			btn_forget_pwd.setText("隐藏密码");
			// The visible-password variation shows the typed characters, and the else branch
			// restores the masked variation; both keep the plain text class.
			edt_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			Editable etable = edt_password.getText();
			// Changing the input type can reset the cursor, so it is moved back to the end of the
			// typed text.
			Selection.setSelection(etable, etable.length());
		} else {
			viewPwd=true;
			btn_forget_pwd.setText("显示密码");
			edt_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			Editable etable = edt_password.getText();
			Selection.setSelection(etable, etable.length());
		}
	}
	public void register(){
		// Without a network connection only a toast is shown, and no request is sent.
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("userPhone", edt_username.getText().toString().trim());
			map.put("userPassword", edt_password.getText().toString().trim());
			map.put("token", imei);
			map.put("phoneType", 2);
			Http.request(AppUrl.USER_REGISTER, map, new Http.ProgressableJsonHttpEventHandler(
					RegisterActivity.this, R.string.req_loading, R.string.req_loading, R.string.req_error) {
				@Override
				public void onFail(Exception ex) {
					super.onFail(ex);
					ToastUtil.showShortToast(getApplicationContext(), R.string.req_error);
				}

				@Override
				public void onSuccess(JSONObject data) {
					super.onSuccess(data);

					try {
						// Status 200 shows the server's message and finishes, returning to the
						// screen below. Any other status shows the message and keeps the form
						// filled for another try.
						if (data.getInt("status") == 200) { 
							ToastUtil.showShortToast(getApplicationContext(), data.getString("msg"));
							finish();
						} else {
							ToastUtil.showShortToast(getApplicationContext(), data.getString("msg"));
						}

					} catch (JSONException e) {

						// A reply without status or msg is only logged, and the user sees no
						// toast.
						e.printStackTrace();
					}
				}
			});
		}
	}
	
}
