/*
 * Lists five report choices as text views. Tapping any of the first four shows the wrong_context
 * toast and closes the screen, while the fifth closes it without a toast. Nothing is sent or
 * returned to the caller, so the choice is not kept beyond the toast.
 */
package com.fentadex.crazygo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fentadex.crazygo.R;

/**
 * 报错activity
 */
public class DownShopDetailWrongActivity extends Activity {
	TextView wrong_txt_1,wrong_txt_2,wrong_txt_3,wrong_txt_4,wrong_txt_5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_shop_detail_wrong);
		init();
	}
	/**
	 * Must run after setContentView, since findViewById looks the views up in the inflated layout.
	 */
	public void init(){
		wrong_txt_1=(TextView)findViewById(R.id.wrong_txt_1);
		wrong_txt_2=(TextView)findViewById(R.id.wrong_txt_2);
		wrong_txt_3=(TextView)findViewById(R.id.wrong_txt_3);
		wrong_txt_4=(TextView)findViewById(R.id.wrong_txt_4);
		wrong_txt_5=(TextView)findViewById(R.id.wrong_txt_5);
		
		wrong_txt_1.setOnClickListener(listener);
		wrong_txt_2.setOnClickListener(listener);
		wrong_txt_3.setOnClickListener(listener);
		wrong_txt_4.setOnClickListener(listener);
		wrong_txt_5.setOnClickListener(listener);
	}
	View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The first four branches behave the same way; only wrong_txt_5 skips the toast.
			if(v.getId()==R.id.wrong_txt_1){
				Toast.makeText(DownShopDetailWrongActivity.this, R.string.wrong_context, Toast.LENGTH_SHORT).show();
				finish();
			}else if(v.getId()==R.id.wrong_txt_2){
				Toast.makeText(DownShopDetailWrongActivity.this, R.string.wrong_context, Toast.LENGTH_SHORT).show();
				finish();
			}else if(v.getId()==R.id.wrong_txt_3){
				Toast.makeText(DownShopDetailWrongActivity.this, R.string.wrong_context, Toast.LENGTH_SHORT).show();
				finish();
			}else if(v.getId()==R.id.wrong_txt_4){
				Toast.makeText(DownShopDetailWrongActivity.this, R.string.wrong_context, Toast.LENGTH_SHORT).show();
				finish();
			}else if(v.getId()==R.id.wrong_txt_5){
				finish();
			}
		}
	};
}
