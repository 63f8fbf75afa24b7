package com.fentadex.crazygo.ui;

import android.os.Bundle;

/**
 * 会员说明: 个人中心带入的 "vip" 内容, 与积分说明同样显示
 */
public class VipActivity extends JifenOneActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("jifen", getIntent().getStringExtra("vip"));
		super.onCreate(savedInstanceState);
	}
}
