package com.fentadex.crazygo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包: 余额与绑定手机(个人中心带入, 每次回到本页从服务器刷新), 钱包说明, 交易明细, 绑定手机, 支付密码
 */
public class WalletActivity extends BaseActivity {

	SharedPreferences pref;
	TextView txt_balance = null;
	TextView txt_phone = null;
	String bindingPhone = "";// "" 未绑定
	String wallet;// 钱包说明

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		pref = getSharedPreferences("user_info", MODE_APPEND);
		txt_balance = (TextView) findViewById(R.id.txt_balance);
		txt_phone = (TextView) findViewById(R.id.txt_phone);
		wallet = getIntent().getStringExtra("wallet");
		show(getIntent().getStringExtra("userBalance"), getIntent().getStringExtra("bindingPhone"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.relative_introduce:
			Intent intent = new Intent(WalletActivity.this, WalletIntroduceActivity.class);
			intent.putExtra("wallet", wallet);
			startActivity(intent);
			break;
		case R.id.relative_detail:
			startActivity(new Intent(WalletActivity.this, WalletQueryDetailActivity.class));
			break;
		case R.id.relative_bind:
			if (bindingPhone.equals("")) {
				startActivity(new Intent(WalletActivity.this, WalletAddBindActivity.class));
			} else {
				startActivity(new Intent(WalletActivity.this, WalletFomitBingActivity.class));
			}
			break;
		case R.id.relative_fomit_pwd:
			startActivity(new Intent(WalletActivity.this, WalletFomitPwdActivity.class));
			break;
		default:
			break;
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		getBalance();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void show(String userBalance, String phone) {
		bindingPhone = phone == null ? "" : phone;
		txt_balance.setText("¥" + (userBalance == null || userBalance.equals("") ? "0" : userBalance));
		txt_phone.setText(bindingPhone.equals("") ? "未绑定" : bindingPhone);
	}

	/** 查询余额 */
	public void getBalance() {
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(WalletActivity.this, R.string.network);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userId", pref.getString("userId", null));
			map.put("randomNum", pref.getString("randomNum", null));
			Http.request(AppUrl.WALLET, map, new Http.ProgressableJsonHttpEventHandler(this,
					R.string.req_loading, R.string.req_loading, R.string.req_error) {
				@Override
				public void onFail(Exception error) {
					super.onFail(error);
					ToastUtil.showShortToast(WalletActivity.this, R.string.req_error);
				}

				@Override
				public void onSuccess(JSONObject jsonObject) {
					super.onSuccess(jsonObject);
					try {
						if (jsonObject.getInt("status") == 200) {
							JSONObject rows = jsonObject.getJSONObject("rows");
							show(rows.getString("userBalance"), rows.getString("bindingPhone"));
						} else {
							ToastUtil.showShortToast(getApplicationContext(), jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
