/*
 * Shows the user's account screen. onCreate binds the views. onResume switches between the
 * logged-out panel (relative_top) and the logged-in panel (relative_top2 plus the quit row)
 * according to Constant.isLogin, and when logged in it calls center(). center() posts the userId
 * and randomNum stored in the "user_info" preferences to AppUrl.USER_CENTER and fills the name,
 * points, level badge and the wallet, vip and jifen texts from the reply. onClick routes each
 * entry to its screen, sending a logged-out user to LoginActivity first where a login is needed,
 * and passes on the values the last reply stored.
 */
package com.fentadex.crazygo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterActivity extends BaseActivity {
	RelativeLayout relative_top;
	RelativeLayout relative_top2;//用户数据
	TextView txt_name;//姓名
	TextView txt_num;//积分
	ImageView image_leave;//等级
	ImageView image_person_bottom;
	RelativeLayout relative_address;//我的地址
	RelativeLayout relative_wallet;//我的钱包
	RelativeLayout relative_quan;//优惠券
	RelativeLayout relative_daijin;//优惠券
	RelativeLayout relative_persons;//在线客服
	RelativeLayout relative_commit;//个人信息
	Button btn_login;
	Button btn_register;
	Button num_1;
	Button num_2;
	SharedPreferences pref;
	SharedPreferences.Editor edt;
	RelativeLayout relative_pay;//代付款
	RelativeLayout relative_send;//待收货
	RelativeLayout relative_all_order;//全部订单
	/**
	 * wallet, vip and jifen hold the instrContent texts of ContentChild entries 0, 1 and 2 from
	 * the last center() reply; they stay null until one succeeds and are only forwarded as extras.
	 */
	String wallet;//钱包
	String vip;//vip
	String jifen;//积分说明
	/**
	 * Empty by default, so WalletActivity gets "" rather than null before center() has answered.
	 */
	String bindingPhone = "";
	String userBalance = "";
	LinearLayout linear_quit = null;//退出登录

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center);
		// The same "user_info" file holds userId and randomNum, which center() sends with each
		// request and logout clears.
		pref = getSharedPreferences("user_info", Context.MODE_APPEND);
		edt = pref.edit();
		linear_quit = (LinearLayout) findViewById(R.id.linear_quit);
		num_1 = (Button) findViewById(R.id.num_1);
		num_2 = (Button) findViewById(R.id.num_2);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		relative_top = (RelativeLayout) findViewById(R.id.relative_top);
		relative_top2 = (RelativeLayout) findViewById(R.id.relative_top2);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_num = (TextView) findViewById(R.id.txt_num);
		image_leave = (ImageView) findViewById(R.id.image_leave);
		image_person_bottom = (ImageView) findViewById(R.id.image_person_bottom);
		image_person_bottom.setImageBitmap(Constant.readBitMap(
				MyCenterActivity.this, R.drawable.image_person_bottom));
		relative_address = (RelativeLayout) findViewById(R.id.relative_address);
		relative_wallet = (RelativeLayout) findViewById(R.id.relative_wallet);
		relative_quan = (RelativeLayout) findViewById(R.id.relative_quan);
		relative_daijin = (RelativeLayout) findViewById(R.id.relative_daijin);
		relative_persons = (RelativeLayout) findViewById(R.id.relative_persons);
		relative_commit = (RelativeLayout) findViewById(R.id.relative_commit);
		relative_pay = (RelativeLayout) findViewById(R.id.relative_pay);
		relative_send = (RelativeLayout) findViewById(R.id.relative_send);
		relative_all_order = (RelativeLayout) findViewById(R.id.relative_all_order);
		

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (!Constant.readBitMap(MyCenterActivity.this,
				R.drawable.image_person_bottom).isRecycled()) {
			Constant.readBitMap(MyCenterActivity.this,
					R.drawable.image_person_bottom).recycle();
		}
	}

	@Override
	public void onClick(View view) {
		// BaseActivity's handler runs first for every click; the switch then handles this screen's
		// own views.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.relative_daijin:
			// isLogin is a string flag: "0" opens LoginActivity, "1" opens the coupon screen with
			// type "1", and any other value does nothing.
			if (Constant.isLogin.equals("0")) {
				Intent intent = new Intent(MyCenterActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else if (Constant.isLogin.equals("1")) {
				Intent intent = new Intent(MyCenterActivity.this,
						YouhuiActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
			break;
		case R.id.btn_login:
			Intent intent = new Intent(MyCenterActivity.this,
					LoginActivity.class);
			startActivity(intent);
			break;
		// Logout flips the panels at once without waiting for onResume, sets the global flag to
		// "0" and erases every key in user_info, including userId and randomNum; commit() writes
		// synchronously.
		case R.id.linear_quit://退出
			   relative_top.setVisibility(View.VISIBLE);
			   relative_top2.setVisibility(View.GONE);
			   linear_quit.setVisibility(View.GONE);
			   Constant.isLogin = "0";
			   edt.clear();
			   edt.commit();
			break;
		case R.id.btn_register:
			Intent intent2 = new Intent(MyCenterActivity.this,
					RegisterActivity.class);
			startActivity(intent2);

			break;
		case R.id.num_1:
			Intent intent4 = new Intent(MyCenterActivity.this,
					JifenOneActivity.class);
			System.out.println(jifen);
			// jifen is null here until a center() reply has set it.
			intent4.putExtra("jifen", jifen);
			startActivity(intent4);
			break;
		case R.id.num_2:
			Intent intent5 = new Intent(MyCenterActivity.this,
					VipActivity.class);
			intent5.putExtra("vip", vip);
			startActivity(intent5);
			break;
		// The order entries pass an int type that MyOrderActivity reads: 1 pending payment, 2
		// awaiting delivery, 3 all orders. A logged-out user gets LoginActivity, and the break
		// skips the order screen.
		case R.id.relative_pay:
			if (Constant.isLogin.equals("0")) {
				startActivity(new Intent(MyCenterActivity.this, LoginActivity.class));
				break;
			}
			Intent intent6 = new Intent(MyCenterActivity.this,
					MyOrderActivity.class);
			intent6.putExtra("type", 1);
			startActivity(intent6);
			break;
		case R.id.relative_send:
			if (Constant.isLogin.equals("0")) {
				startActivity(new Intent(MyCenterActivity.this, LoginActivity.class));
				break;
			}
			Intent intent7 = new Intent(MyCenterActivity.this,
					MyOrderActivity.class);
			intent7.putExtra("type", 2);
			startActivity(intent7);
			break;
		case R.id.relative_all_order:
			if (Constant.isLogin.equals("0")) {
				startActivity(new Intent(MyCenterActivity.this, LoginActivity.class));
				break;
			}
			Intent intent8 = new Intent(MyCenterActivity.this,
					MyOrderActivity.class);
			intent8.putExtra("type", 3);
			startActivity(intent8);
			break;
		case R.id.relative_address:
			if (Constant.isLogin.equals("0")) {
				Intent intent32 = new Intent(MyCenterActivity.this,
						LoginActivity.class);
				startActivity(intent32);
			} else if (Constant.isLogin.equals("1")) {
				Intent intent3 = new Intent(MyCenterActivity.this,
						AddressManagerActivity.class);
				startActivity(intent3);
			}
			
			break;
		case R.id.relative_wallet:
			if (Constant.isLogin.equals("0")) {
				Intent intent33 = new Intent(MyCenterActivity.this,
						LoginActivity.class);
				startActivity(intent33);
			} else if (Constant.isLogin.equals("1")) {
				Intent intent3 = new Intent(MyCenterActivity.this,
						WalletActivity.class);
				// These three extras come from the last center() reply; before one arrives,
				// userBalance and bindingPhone are empty and wallet is null.
				intent3.putExtra("userBalance", userBalance);
				intent3.putExtra("bindingPhone", bindingPhone);
				intent3.putExtra("wallet", wallet);
				startActivity(intent3);
			}
			
			
			break;
		case R.id.relative_quan:
			if (Constant.isLogin.equals("0")) {
				Intent intent34 = new Intent(MyCenterActivity.this,
						LoginActivity.class);
				startActivity(intent34);
			} else if (Constant.isLogin.equals("1")) {
				Intent intent3 = new Intent(MyCenterActivity.this,
						YouhuiActivity.class);
				// This is the same YouhuiActivity as relative_daijin, told apart only by the
				// string type "2".
				intent3.putExtra("type", "2");
				startActivity(intent3);
			}
			
			break;
		// Customer service and personal info open without a login check.
		case R.id.relative_persons:
			Intent intent35 = new Intent(MyCenterActivity.this,
					ServiceActivity.class);
			startActivity(intent35);
			break;
			
		case R.id.relative_commit:
			Intent intent36 = new Intent(MyCenterActivity.this,
					CommitPersonalInfoActivity.class);
			startActivity(intent36);
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// This runs on every return to the screen, so a login done in LoginActivity shows up here
		// and triggers a fresh center() call.
		if (Constant.isLogin.equals("0")) {// 未登录
			relative_top.setVisibility(View.VISIBLE);
			relative_top2.setVisibility(View.GONE);
			linear_quit.setVisibility(View.GONE);
		} else if (Constant.isLogin.equals("1")) {// 已登录
			relative_top.setVisibility(View.GONE);
			relative_top2.setVisibility(View.VISIBLE);
			linear_quit.setVisibility(View.VISIBLE);
			center();
		}
	}

	public void center() {
		// Without a network only a toast is shown, and the fields keep their earlier values.
		if (!NetWork.isNetworkAvailable(MyCenterActivity.this)) {
			ToastUtil.showShortToast(MyCenterActivity.this, R.string.network);
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", pref.getString("userId", null));
			params.put("randomNum", pref.getString("randomNum", null));
			Http.request(AppUrl.USER_CENTER, params,
					new Http.ProgressableJsonHttpEventHandler(
							getApplicationContext(), R.string.req_loading,
							R.string.req_loading, R.string.req_error) {
						@Override
						public void onFail(Exception ex) {
							super.onFail(ex);
							ToastUtil.showShortToast(MyCenterActivity.this,
									R.string.req_error);
						}

						@Override
						public void onSuccess(JSONObject json) {
							super.onSuccess(json);
							try {
								// Only status 200 updates anything; other statuses change nothing
								// on screen.
								int status = json.getInt("status");

								if (status == 200) {
									JSONObject rows = json.getJSONObject("rows");
									// ContentChild must hold at least three entries. With fewer,
									// getJSONObject throws JSONException and the catch logs it;
									// fields already assigned keep their new values, while later
									// fields and the views stay unchanged.
									JSONArray arr = rows
											.getJSONArray("ContentChild");
									JSONObject jj = arr.getJSONObject(0);
									wallet = jj.getString("instrContent");
									JSONObject jj2 = arr.getJSONObject(1);
									vip = jj2.getString("instrContent");
									JSONObject jj3 = arr.getJSONObject(2);
									jifen = jj3.getString("instrContent");
									// These two reads only require the keys to exist; a missing
									// one throws JSONException and stops the update here.
									rows.getString("userGrowth");// 成长值
									rows.getString("userPhone");
									userBalance = rows
											.getString("userBalance");
									bindingPhone = rows.getString("bindingPhone");
									// An empty userName falls back to the phone number as the
									// display name.
									if (rows.getString("userName").equals("")) {
										txt_name.setText(rows
												.getString("userPhone"));
									} else {
										txt_name.setText(rows
												.getString("userName"));
									}

									txt_num.setText(rows
											.getString("userIntegralUsed"));
									// Growth picks one of five level badges: 0 gives image_leave1,
									// 1–1500 image_leave2, 1501–5000 image_leave3, 5001–10000
									// image_leave4, and 10001 and up image_leave5. For example,
									// 1500 gives image_leave2 and 1501 gives image_leave3. A
									// negative value matches no branch, so the previous badge
									// stays.
									int growth = Integer.valueOf(rows
											.getString("userGrowth"));
									if (growth == 0) {
										image_leave
												.setBackgroundResource(R.drawable.image_leave1);
									} else if ((Integer.valueOf(rows
											.getString("userGrowth")) >= 1)
											&& (Integer.valueOf(rows
													.getString("userGrowth")) < 1501)) {
										image_leave
												.setBackgroundResource(R.drawable.image_leave2);
									} else if ((Integer.valueOf(rows
											.getString("userGrowth")) >= 1501)
											&& (Integer.valueOf(rows
													.getString("userGrowth")) < 5001)) {
										image_leave
												.setBackgroundResource(R.drawable.image_leave3);
									} else if ((Integer.valueOf(rows
											.getString("userGrowth")) >= 5001)
											&& (Integer.valueOf(rows
													.getString("userGrowth")) < 10001)) {
										image_leave
												.setBackgroundResource(R.drawable.image_leave4);
									} else if (Integer.valueOf(rows
											.getString("userGrowth")) >= 10001) {
										image_leave
												.setBackgroundResource(R.drawable.image_leave5);
									}
								}

							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					});
		}
	}
}
