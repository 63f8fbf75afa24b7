/*
 * Shows an ad's title and one image, whose name is the ad's content field prefixed with
 * APP_PIC_URL.
 */
package com.fentadex.crazygo.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.info.AdvInfo;

public class AdvPicActivity extends BaseActivity {
	AdvInfo info = null;
	TextView text_top_title;
	ImageView image_top;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adv_pic);
		info = (AdvInfo) getIntent().getSerializableExtra("data");
		text_top_title = (TextView) findViewById(R.id.text_top_title);
		image_top = (ImageView) findViewById(R.id.image_top);
		text_top_title.setText(info.getAdvertisingTitle() + "");
		// Here the content field is used as an image name, whereas AdvListActivity sends the same
		// field as a sale id list.
		BaseActivity.imageLoader.displayImage(AppUrl.APP_PIC_URL + info.getAdvertisingContent(), image_top, options_new);
	}
}
