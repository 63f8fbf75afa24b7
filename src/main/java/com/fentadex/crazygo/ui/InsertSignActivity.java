/*
 * Shows a sign-in screen with two images: one closes it, the other posts the userId and randomNum
 * from the user_info preferences to AppUrl.INSERT_SIGN. A 200 status shows the server message,
 * opens InsertSignIsokActivity and finishes this screen. Any other status only shows the message
 * and leaves the screen open.
 */
package com.fentadex.crazygo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InsertSignActivity extends Activity {
	ImageView insertsign_delete;
	ImageView insertsign;
	SharedPreferences pref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_insert_sign);
		pref = this.getSharedPreferences("user_info", Context.MODE_APPEND);		
		insertsign_delete = (ImageView)findViewById(R.id.insertsign_delete);
		// listener is a field set when the activity object is built, before onCreate, so it is
		// already non-null here; both images share it and branch on the view id.
		insertsign_delete.setOnClickListener(listener);
		insertsign = (ImageView)findViewById(R.id.insertsign);
		insertsign.setOnClickListener(listener);
		System.out.println("用户ID"+pref.getString("userId", null));
	}
	//监听
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.insertsign_delete){
				finish();
			}else if(v.getId() == R.id.insertsign){
				insertSign();
			}
		}
	};
	/**
	 * 签到
	 */
	public void insertSign(){
		Map<String, Object> params = new HashMap<String, Object>();
		// Absent keys give null, which is sent as is.
		params.put("userId", pref.getString("userId", null));
		params.put("randomNum", pref.getString("randomNum", null));
		System.out.println("==========="+params.get("userId")+"============");
		Http.request(AppUrl.INSERT_SIGN, params, new Http.ProgressableJsonHttpEventHandler(getApplicationContext(), R.string.req_loading, R.string.req_loading, R.string.req_error) {
			
			@Override
			public void onFail(Exception e) {
				// Only the base handler runs on failure; this screen adds no toast of its own.
				super.onFail(e);
			}
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				
				super.onSuccess(jsonObject);
				try {
					// A missing status or msg throws JSONException, which is printed, leaving the
					// screen open with no message.
					if (jsonObject.getInt("status") == 200) {
						Toast.makeText(InsertSignActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(InsertSignActivity.this,InsertSignIsokActivity.class);
						startActivity(intent);
						// Finishing drops the sign screen, so back from the success screen skips
						// it.
						InsertSignActivity.this.finish();
					}else {
						Toast.makeText(InsertSignActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
