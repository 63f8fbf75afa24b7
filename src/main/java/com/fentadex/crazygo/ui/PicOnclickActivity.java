/*
 * Displays one image: the pic_url extra from the launching intent is appended to
 * AppUrl.APP_PIC_URL and loaded into image_top through the inherited imageLoader with options_new.
 */
package com.fentadex.crazygo.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;

public class PicOnclickActivity extends BaseActivity{
	ImageView image_top;
	String pic_url = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_onclick);
		pic_url = getIntent().getStringExtra("pic_url");
		image_top = (ImageView) findViewById(R.id.image_top);
		imageLoader.displayImage(AppUrl.APP_PIC_URL+pic_url, image_top, options_new);
	}

}
