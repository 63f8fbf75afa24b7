package com.fentadex.crazygo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;

import com.fentadex.crazygo.R;

import java.util.Locale;

/**
 * 选择生日: 确定时返回 RESULT_OK 和 "time" (yyyy-MM-dd)
 */
public class TimeActivity extends Activity {
	DatePicker datePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_time);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		findViewById(R.id.btn_cancel).setOnClickListener(listener);
		findViewById(R.id.btn_commit).setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_commit) {
				Intent i = new Intent();
				i.putExtra("time", String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				setResult(RESULT_OK, i);
			}
			finish();
		}
	};
}
