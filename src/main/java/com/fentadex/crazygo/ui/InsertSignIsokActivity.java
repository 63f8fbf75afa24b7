/*
 * Shows a sign-in success notice without a title bar; its only button closes it, and
 * requestWindowFeature runs before setContentView, as Android requires.
 */
package com.fentadex.crazygo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.fentadex.crazygo.R;

/**
 * 签到成功提示
 */
public class InsertSignIsokActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_insert_sign_isok);
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
