/*
 * Lets a user submit a feedback message of at most 300 characters. A TextWatcher cuts anything
 * past 300 as it is typed or pasted. A click on btn_login rejects blank text and otherwise calls
 * leave, which checks the network and posts the trimmed text with userId and randomNum from
 * user_info to AppUrl.LEAVE_MESSAGE. On status 200 the screen confirms and closes; otherwise it
 * shows the server's msg.
 */
package com.fentadex.crazygo.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveMessageActivity extends BaseActivity {

	EditText edt_message;
	SharedPreferences pref;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_message);
		pref = getSharedPreferences("user_info", Context.MODE_APPEND);
		
		edt_message = (EditText)findViewById(R.id.edt_message);
		edt_message.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 超过300字时截断
				if (s.toString().length() > 300) {
					ToastUtil.showShortToast(getApplicationContext(), "您最多只能输入300字");  
					// Deleting inside afterTextChanged fires the watcher again, but the text is
					// then exactly 300 long, so the check fails and the loop ends; pasting up to
					// 305 characters removes the last 5.
					s.delete(300, s.length());  
				}
				
			}
		});
	}

	
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login:
			// Text of only spaces counts as empty and is not sent.
			if (edt_message.getText().toString().trim().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "留言内容不能为空");
			}else {
				leave();
			}
			break;

		default:
			break;
		}
		
	}
	
	public void leave () {

		// Without a network only a toast shows and nothing is sent.
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
		} else {
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", pref.getString("userId", null));
			params.put("randomNum", pref.getString("randomNum", null));
			// The text is trimmed before sending, while the 300 limit above counts the untrimmed
			// text.
			params.put("complaintsContent", edt_message.getText().toString().trim());
			Http.request(AppUrl.LEAVE_MESSAGE, params, new Http.ProgressableJsonHttpEventHandler(getApplicationContext(), R.string.req_loading, R.string.req_loading, R.string.req_error) {
				
				@Override
                public void onFail(Exception e) {
                    super.onFail(e);
                    // A failed request keeps the screen and its text so the user can retry.
                    ToastUtil.showShortToast(LeaveMessageActivity.this, R.string.req_error);
                }
				
				@Override
                public void onSuccess(JSONObject jsonObject) {
                    super.onSuccess(jsonObject);
                    try {
						// A missing status throws JSONException, which is only printed, leaving
						// the screen open with no message.
						if (jsonObject.getInt("status") == 200) {
							ToastUtil.showShortToast(getApplicationContext(), "提交成功，ACME会及时处理");
							LeaveMessageActivity.this.finish();
						}else {
							ToastUtil.showShortToast(getApplicationContext(), jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
                }
			}
		);
		}
	}
}
