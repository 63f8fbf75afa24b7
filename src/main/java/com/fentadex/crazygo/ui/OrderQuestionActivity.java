/*
 * Shows one text screen whose content is the "reason" string passed in the launching intent,
 * placed in the txt_reason view.
 */
package com.fentadex.crazygo.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;

public class OrderQuestionActivity  extends BaseActivity{
	TextView txt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_question);
		txt = (TextView) findViewById(R.id.txt_reason);
		txt.setText(getIntent().getStringExtra("reason"));
	}
}
