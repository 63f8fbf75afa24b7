/*
 * Drives the order confirmation screen: it takes the cart totals and product and coupon payloads
 * from the launching intent, loads the user's addresses, balance and points from the server, and
 * submits the order. Loading runs through chained callbacks: center() fetches the wallet and
 * points and then calls address(), which selects the first address and calls getFreight(), which
 * fills in the freight and the payable total. The points buttons, the payment-method toggles and
 * the address list all write shared fields (money_jifen, freight, money_real_use, payType,
 * addressId). Those fields are read when the commit button is pressed. With a wallet balance,
 * submitting goes dialogShow() → getPwd() → shopCar(); without one, it calls shopCar() directly.
 */
package com.fentadex.crazygo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.ShopAddressAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.info.AddressManagerInfo;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.GetTime;
import com.fentadex.crazygo.utils.ToastUtil;
import com.fentadex.crazygo.view.NiftyDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单Activity
 */
public class ShopSubmentActivity extends BaseActivity {
	/**
	 * Payment-method indicators; each is switched between the image_pay and image_pay_press
	 * backgrounds to show whether it is selected.
	 */
	ImageView image_wallet, image_zhifubao, image_un, image_weixin;
	TextView txt_username, txt_tel, txt_address, txt_time, txt_all_money,
			txt_youhui, txt_freight, txt_jifen, txt_jifen_money, txt_wallet2,
			txt_all_money_use, txt_jifen_num, txt_piao_persons, txt_piao_person;
	/**
	 * Product and coupon payloads taken unchanged from the intent extras "json" and "json_quan"
	 * and sent as productList and preferentialList in shopCar().
	 */
	Object obj, obj2;
	String qty;
	/**
	 * money1 is the order amount and money2 the discount, both read from the intent; money_jifen
	 * is the yuan value of the points used, always use_jifen / 100 in whole yuan. All three are
	 * parsed with Double.valueOf whenever a total is recomputed.
	 */
	String money1 = "", money2 = "", money_jifen = "0";
	/**
	 * Points applied to the order; it only moves in steps of 100 from 0, so it stays a multiple of
	 * 100.
	 */
	int use_jifen = 0;
	/**
	 * Starts at "0"; relative_person sets "1" and relative_persons sets "2", and only "2" makes a
	 * non-empty invoice title mandatory at commit.
	 */
	String invoiceType = "0";
	EditText edt_content = null;
	LinearLayout linear_origen_address = null;
	ListView myListView = null;
	ShopAddressAdapter adapter = null;
	List<AddressManagerInfo> listData = new ArrayList<AddressManagerInfo>();
	Button btn_address = null, btn_bing_wallet = null;
	/**
	 * Each isClick* flag is true while its option is not selected, so passing the flag into
	 * click()/clickZhifubao()/clickUn()/clickWeixin() means "select it now" when true and
	 * "deselect" when false.
	 */
	boolean isClick = true;
	boolean isClickZhifubao = true;
	boolean isClickUn = true;
	boolean isClickWeixin = true;
	/**
	 * Address fields sent with the order; they are copied from whichever AddressManagerInfo is
	 * currently selected, either the first one after address() or one tapped in the list.
	 */
	String addressId = "0";
	String addressZipCode = "";
	/**
	 * freight comes from the FREIGHT request and userIntegralUsed from the user centre; the latter
	 * caps how many points btn_plus may apply.
	 */
	String proviceId = "", freight = "0", userIntegralUsed = "0";
	/**
	 * Raw wallet balance from userBalance, forced to "0" when the server sends the string "null";
	 * any value other than "0" or "" counts as having a wallet balance.
	 */
	String money_wallet = "0";
	/**
	 * Besides the values above, wallet() sets "4" when a balance exists, and the three toggles set
	 * "5", "6" and "7" instead of "1", "2" and "3" when a balance exists; "" means nothing is
	 * chosen and blocks a balance-free commit.
	 */
	String payType = ""; // 用户支付方式（1=微信APP;2=支付宝APP;3=银联APP）
	/**
	 * money_real_use is the payable total after discount, points and freight; money_wallet_use is
	 * the part of it taken from the wallet, set only at commit.
	 */
	String money_real_use = "0", money_wallet_use = "0";

	int pos = 0;
	/**
	 * 1 when the address request returned no rows; it then blocks commit and turns btn_address
	 * into a link to NewAddressActivity.
	 */
	int unAddress = 0;
	/**
	 * Supplies the userId and randomNum sent with every request in this screen.
	 */
	SharedPreferences pref;
	View myQueryView = null;
	EditText pwd = null;
	private ProgressDialog mLoadingDialog = null;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NEED_UPGRADE = 2;
	private String mMode = "01";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_subment);
		pref = getSharedPreferences("user_info", Context.MODE_APPEND);
		// getExtras() is dereferenced directly, so the activity must be started with extras
		// present.
		obj = getIntent().getExtras().get("json");
		obj2 = getIntent().getExtras().get("json_quan");
		qty = getIntent().getStringExtra("new_json");
		money1 = getIntent().getStringExtra("s2");
		money2 = getIntent().getStringExtra("s3");
		// Views must be bound before anything below touches them; center() and the later callbacks
		// write into these fields.
		iniyView();
		linear_origen_address.setVisibility(View.VISIBLE);
		myListView.setVisibility(View.GONE);
		// onResume() calls center() again, and center() also calls address() on success, so the
		// data loads several times when the screen first opens.
		center();
	}

	/**
	 * Binds every view, shows the totals passed in with points at zero, and wires the address list
	 * so that tapping a row makes it the order's delivery address.
	 */
	public void iniyView() {
		txt_all_money = (TextView) findViewById(R.id.txt_all_money);
		txt_youhui = (TextView) findViewById(R.id.txt_youhui);
		txt_freight = (TextView) findViewById(R.id.txt_freight);
		txt_jifen = (TextView) findViewById(R.id.txt_jifen);
		txt_jifen_money = (TextView) findViewById(R.id.txt_jifen_money);
		edt_content = (EditText) findViewById(R.id.edt_content);
		btn_address = (Button) findViewById(R.id.btn_address);
		txt_jifen_num = (TextView) findViewById(R.id.txt_jifen_num);
		txt_all_money_use = (TextView) findViewById(R.id.txt_all_money_use);
		linear_origen_address = (LinearLayout) findViewById(R.id.linear_origen_address);
		txt_username = (TextView) findViewById(R.id.txt_username);
		txt_tel = (TextView) findViewById(R.id.txt_tel);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_time = (TextView) findViewById(R.id.txt_time);
		btn_bing_wallet = (Button) findViewById(R.id.btn_bing_wallet);
		txt_wallet2 = (TextView) findViewById(R.id.txt_wallet2);
		image_wallet = (ImageView) findViewById(R.id.image_wallet);
		image_zhifubao = (ImageView) findViewById(R.id.image_zhifubao);
		image_un = (ImageView) findViewById(R.id.image_un);
		image_weixin = (ImageView) findViewById(R.id.image_weixin);
		txt_piao_persons = (TextView) findViewById(R.id.txt_piao_persons);
		txt_piao_person = (TextView) findViewById(R.id.txt_piao_person);
		myListView = (ListView) findViewById(R.id.myListView);
		adapter = new ShopAddressAdapter(ShopSubmentActivity.this, listData);
		myListView.setAdapter(adapter);
		txt_all_money.setText("¥" + money1);
		txt_youhui.setText("-¥" + money2);
		txt_jifen_money.setText(money_jifen + "元");
		txt_jifen_num.setText("0");
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// pos remembers the selection so that linear_fomit_address opens the same entry
				// for editing.
				pos = position;
				txt_username.setText(listData.get(position).getAddressName());
				txt_tel.setText(listData.get(position).getAddressPhone());
				txt_address.setText(listData.get(position).getProviceName()
						+ listData.get(position).getCityName()
						+ listData.get(position).getStreetName()
						+ listData.get(position).getDetaileAddress());
				txt_time.setText(listData.get(position)
						.getReceivingDingesteds());
				addressId = listData.get(position).getAddressId();
				addressZipCode = listData.get(position).getZipCode();
				proviceId = listData.get(position).getProviceId();
				// Freight depends on the province, so every change of address triggers a new
				// freight request, and that request recomputes money_real_use.
				getFreight();
				// Resets the expand toggle to its collapsed state, matching the visibility changes
				// below.
				isClick = true;
				btn_address.setText("展开");
				linear_origen_address.setVisibility(View.VISIBLE);
				myListView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes addresses and balance when returning from the add, edit or wallet-binding
		// screens, which this activity starts without waiting for a result.
		address();
		center();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_minus:
			// The displayed count equals use_jifen, so this guard keeps use_jifen from going below
			// zero.
			if (Integer.valueOf(txt_jifen_num.getText().toString()) < 100) {
				ToastUtil.showShortToast(getApplicationContext(), "积分值小于100");
			} else {
				use_jifen -= 100;
				txt_jifen_num.setText(use_jifen + "");
				// Integer division converts points to yuan: 300 points gives "3", and the total
				// becomes money1 - money2 - 3 + freight.
				money_jifen = use_jifen / 100 + "";
				txt_jifen_money.setText(money_jifen + "元");
				// Example: money1 100, money2 10, freight 8 and 300 points give 100 - 10 - 3 + 8 =
				// 95.0, which is shown and stored in money_real_use.
				if (Double.valueOf(money1) - Double.valueOf(money2)
						+ Double.valueOf(freight) <= 0) {
					txt_all_money_use.setText("¥"
							+ Double.valueOf(money_jifen));
					money_real_use = Double.valueOf(money_jifen) + "";
				} else {
					txt_all_money_use.setText("¥"
							+ (Double.valueOf(money1) - Double.valueOf(money2)
									- Double.valueOf(money_jifen) + Double
									.valueOf(freight)));
					money_real_use = Double.valueOf(money1)
							- Double.valueOf(money2) - Double.valueOf(money_jifen)
									+ Double.valueOf(freight) + "";
				}
			}
			break;
		case R.id.btn_plus:
			// Example: with userIntegralUsed "250" and use_jifen 200, 300 > 250, so the step is
			// refused.
			if (use_jifen + 100 > Integer.valueOf(userIntegralUsed)) {
				ToastUtil.showShortToast(getApplicationContext(), "积分值不能超过用户最大值");
			} else if (Double.valueOf(money1) - Double.valueOf(money2)
					- Double.valueOf(money_jifen) + Double.valueOf(freight) < 1) {
				ToastUtil.showShortToast(getApplicationContext(), "抵扣金额已达到最大值");

			} else {
				use_jifen += 100;
				txt_jifen_num.setText(use_jifen + "");
				money_jifen = use_jifen / 100 + "";
				txt_jifen_money.setText(money_jifen + "元");
				if (Double.valueOf(money1) - Double.valueOf(money2)
						+ Double.valueOf(freight) <= 0) {
					txt_all_money_use.setText("¥"
							+ Double.valueOf(money_jifen));
					money_real_use = Double.valueOf(money_jifen) + "";
				} else {
					txt_all_money_use.setText("¥"
							+ (Double.valueOf(money1) - Double.valueOf(money2)
									- Double.valueOf(money_jifen) + Double
									.valueOf(freight)));
					money_real_use = Double.valueOf(money1)
							- Double.valueOf(money2) - Double.valueOf(money_jifen)
									+ Double.valueOf(freight) + "";
				}
			}
			break;
		case R.id.linear_commit:
			// Validation runs in order (invoice title, then address, then payment), and only the
			// first failure is reported.
			if (invoiceType.equals("2")
					&& edt_content.getText().toString().trim().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "请输入发票抬头");
			} else if (unAddress == 1) {
				ToastUtil.showShortToast(getApplicationContext(), "请添加收货地址");
			} else {

				// With a wallet balance the order needs a bound wallet and a password check;
				// without one, an external payment type must be chosen.
				if (Double.valueOf(money_wallet) > 0) {
					// The button label set in center() doubles as the binding state.
					if (btn_bing_wallet.getText().toString().equals("绑定")) {
						ToastUtil.showShortToast(getApplicationContext(),
								"请绑定钱包");
					} else {
						// Wallet smaller than the payable total: the whole balance is used and the
						// rest must come from another method; a wallet-only selection ("4") cannot
						// cover it.
						if (Double.valueOf(money_wallet) < Double
								.valueOf(money_real_use)) {
							money_wallet_use = money_wallet;
							if (payType.equals("4")) {
								ToastUtil.showShortToast(
										getApplicationContext(), "钱包余额不足,请选择支付方式");
								// Leaves the switch, so no password dialog appears and nothing is
								// submitted.
								break;
							}
						} else {
							// Wallet covers the whole amount, so exactly money_real_use is taken
							// from it.
							money_wallet_use = money_real_use;
						}
						// The order is sent only after the password dialog is confirmed and
						// getPwd() gets status 200.
						dialogShow();
					}
				} else {
					if (payType.equals("")) {
						ToastUtil.showShortToast(getApplicationContext(),
								"请选择支付方式");
					} else {
						shopCar();
					}
				}
			}
			break;
		case R.id.btn_bing_wallet:
			// The label chooses between first-time binding and changing an existing binding.
			if (btn_bing_wallet.getText().toString().equals("绑定")) {
				Intent intent = new Intent(this, WalletAddBindActivity.class);
				startActivity(intent);
			} else if (btn_bing_wallet.getText().toString().equals("修改绑定")) {
				Intent intent = new Intent(this, WalletFomitBingActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.relative_weixin:
			clickWeixin(isClickWeixin);
			break;
		case R.id.relative_un:
			clickUn(isClickUn);
			break;
		case R.id.relative_zhifubao:
			clickZhifubao(isClickZhifubao);
			break;
		case R.id.relative_persons:
			invoiceType = "2";
			txt_piao_person.setTextColor(getResources().getColor(R.color.black));
			txt_piao_persons.setTextColor(getResources().getColor(
					R.color.sliding_home_viewpager_text));
			break;
		case R.id.btn_address:
			// With no saved addresses the button adds one; otherwise it expands or collapses the
			// address list.
			if (unAddress == 1) {
				Intent intent = new Intent(ShopSubmentActivity.this,
						NewAddressActivity.class);
				startActivity(intent);
			} else {
				click(isClick);
			}
			break;
		case R.id.linear_fomit_address:
			Intent intent2 = new Intent(this, AddressFomitActivity.class);
			// Uses the last selected entry, which is the first one after every address() reload.
			intent2.putExtra("listData", listData.get(pos));
			startActivity(intent2);
			break;
		case R.id.relative_person:
			invoiceType = "1";
			txt_piao_person.setTextColor(getResources().getColor(
					R.color.sliding_home_viewpager_text));
			txt_piao_persons
					.setTextColor(getResources().getColor(R.color.black));
			break;
		}
	}

	/**
	 * Swaps between the one-address summary and the full list and keeps the flag and button text
	 * consistent with which view is visible.
	 */
	public void click(boolean isClick) {
		if (isClick == true) {
			this.isClick = false;
			btn_address.setText("收起");
			linear_origen_address.setVisibility(View.GONE);
			myListView.setVisibility(View.VISIBLE);
		} else {
			this.isClick = true;
			btn_address.setText("展开");
			linear_origen_address.setVisibility(View.VISIBLE);
			myListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Selecting a method deselects the other two and picks a payType that depends on whether a
	 * wallet balance exists; deselecting clears all three and lets wallet() choose the default
	 * again.
	 */
	public void clickZhifubao(boolean isClick) {
		if (isClick == true) {
			if (!money_wallet.equals("0") && !money_wallet.equals("")) {
				image_wallet.setBackgroundResource(R.drawable.image_pay_press);
				isClickZhifubao = false;
				image_zhifubao.setBackgroundResource(R.drawable.image_pay_press);
				payType = "6";
				isClickUn = true;
				image_un.setBackgroundResource(R.drawable.image_pay);
				isClickWeixin = true;
				image_weixin.setBackgroundResource(R.drawable.image_pay);
			} else {
				image_wallet.setBackgroundResource(R.drawable.image_pay);
				payType = "2";
				isClickZhifubao = false;
				image_zhifubao.setBackgroundResource(R.drawable.image_pay_press);
				isClickUn = true;
				image_un.setBackgroundResource(R.drawable.image_pay);
				isClickWeixin = true;
				image_weixin.setBackgroundResource(R.drawable.image_pay);

			}
		} else {
			isClickZhifubao = true;
			image_zhifubao.setBackgroundResource(R.drawable.image_pay);
			isClickUn = true;
			image_un.setBackgroundResource(R.drawable.image_pay);
			isClickWeixin = true;
			image_weixin.setBackgroundResource(R.drawable.image_pay);
			// Restores the default from the balance: "4" with a balance, "" without one.
			wallet();
		}
	}

	/**
	 * Same selection pattern as clickZhifubao(), with the type codes "7" (with a balance) and "3"
	 * (without).
	 */
	public void clickUn(boolean isClick) {
		if (isClick == true) {
			if (!money_wallet.equals("0") && !money_wallet.equals("")) {
				image_wallet.setBackgroundResource(R.drawable.image_pay_press);
				isClickUn = false;
				image_un.setBackgroundResource(R.drawable.image_pay_press);
				isClickZhifubao = true;
				image_zhifubao.setBackgroundResource(R.drawable.image_pay);
				isClickWeixin = true;
				image_weixin.setBackgroundResource(R.drawable.image_pay);
				payType = "7";
			} else {
				image_wallet.setBackgroundResource(R.drawable.image_pay);
				payType = "3";
				isClickUn = false;
				image_un.setBackgroundResource(R.drawable.image_pay_press);
				isClickZhifubao = true;
				image_zhifubao.setBackgroundResource(R.drawable.image_pay);
				isClickWeixin = true;
				image_weixin.setBackgroundResource(R.drawable.image_pay);

			}
		} else {
			isClickZhifubao = true;
			image_zhifubao.setBackgroundResource(R.drawable.image_pay);
			isClickUn = true;
			image_un.setBackgroundResource(R.drawable.image_pay);
			isClickWeixin = true;
			image_weixin.setBackgroundResource(R.drawable.image_pay);
			wallet();
		}
	}

	/**
	 * Same selection pattern, with the type codes "5" (with a balance) and "1" (without).
	 */
	public void clickWeixin(boolean isClick) {
		if (isClick == true) {
			if (!money_wallet.equals("0") && !money_wallet.equals("")) {
				image_wallet.setBackgroundResource(R.drawable.image_pay_press);
				isClickUn = true;
				image_un.setBackgroundResource(R.drawable.image_pay);
				isClickZhifubao = true;
				image_zhifubao.setBackgroundResource(R.drawable.image_pay);
				isClickWeixin = false;
				image_weixin.setBackgroundResource(R.drawable.image_pay_press);
				payType = "5";
			} else {
				image_wallet.setBackgroundResource(R.drawable.image_pay);
				payType = "1";
				isClickUn = true;
				image_un.setBackgroundResource(R.drawable.image_pay);
				isClickZhifubao = true;
				image_zhifubao.setBackgroundResource(R.drawable.image_pay);
				isClickWeixin = false;
				image_weixin.setBackgroundResource(R.drawable.image_pay_press);

			}
		} else {
			isClickZhifubao = true;
			image_zhifubao.setBackgroundResource(R.drawable.image_pay);
			isClickUn = true;
			image_un.setBackgroundResource(R.drawable.image_pay);
			isClickWeixin = true;
			image_weixin.setBackgroundResource(R.drawable.image_pay);
			wallet();

		}
	}

	/**
	 * Submits the order with the current address, totals, points, freight, payment and invoice
	 * state; every field must already be set by the flows above, since this method only reads
	 * them.
	 */
	public void shopCar() {
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", pref.getString("userId", null));
			params.put("randomNum", pref.getString("randomNum", null));
			params.put("orderMoney", money1);
			params.put("payMoney", " " + money_real_use);
			params.put("useBalance", money_wallet_use);
			params.put("addressId", addressId);
			params.put("address", txt_address.getText().toString());
			params.put("addressPhone", txt_tel.getText().toString());
			params.put("addressName", txt_username.getText().toString());
			params.put("addressZipCode", addressZipCode);
			params.put("receivingDingesteds", txt_time.getText().toString());
			params.put("payType", payType);
			params.put("invoiceType", invoiceType);
			params.put("invoiceName", edt_content.getText().toString().trim());
			params.put("saleOrderTime", GetTime.currentTime());
			// Sent as the raw point count, not the yuan value in money_jifen.
			params.put("payIntegral", use_jifen);
			params.put("freight", freight);
			params.put("productList", obj);
			params.put("preferentialList", obj2);
			params.put("dealStatus", 2);
			System.out.println("receivingDingesteds:" + params.get("receivingDingesteds") + ";payType:" + params.get("payType"));
			// On status 200 it opens the order detail for rows.saleOrderId and finishes, so the
			// user cannot return to this form and submit it again; any other status shows the
			// server's msg.
			Http.request(AppUrl.SUBMIT_SHOP_CAR_LIST, params,
					new Http.ProgressableJsonHttpEventHandler(
							ShopSubmentActivity.this, R.string.req_loading,
							R.string.req_loading, R.string.req_error) {
						@Override
						public void onFail(Exception ex) {
							super.onFail(ex);
							ToastUtil.showShortToast(getApplicationContext(),
									R.string.req_error);
						}

						@Override
						public void onSuccess(JSONObject data) {
							super.onSuccess(data);
							try {
								if (data.getInt("status") == 200) {
									JSONObject obj = data.getJSONObject("rows");
									ToastUtil.showShortToast(
											getApplicationContext(), "下单成功");
									Intent intent = new Intent(
											ShopSubmentActivity.this,
											OrderDetailSubActivity.class);
									intent.putExtra("saleOrderId",
											obj.getString("saleOrderId"));
									startActivity(intent);
									// Closes the confirmation screen once the detail screen has
									// been started.
									finish();
								} else {
									ToastUtil.showShortToast(
											getApplicationContext(),
											data.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Reloads the address list and always preselects the first entry, replacing any earlier
	 * choice.
	 */
	public void address() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", pref.getString("userId", null));
		params.put("randomNum", pref.getString("randomNum", null));
		Http.request(AppUrl.QUERY_ADDRESS_LIST, params,
				new Http.ProgressableJsonHttpEventHandler(getApplicationContext(),
						R.string.req_loading, R.string.req_loading,
						R.string.req_error) {
					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getApplicationContext(),
								"服务器连接失败");
					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							if (data.getInt("status") == 200) {
								// Clears the old rows and resets the flags so a reload never mixes
								// old and new entries or leaves the list expanded.
								listData.clear();
								unAddress = 0;
								isClick = true;
								btn_address.setText("展开");
								linear_origen_address
										.setVisibility(View.VISIBLE);
								myListView.setVisibility(View.GONE);
								JSONArray array = data.getJSONArray("rows");
								// When rows are present, the first one fills the summary and
								// starts the freight request; an empty array puts the screen in
								// the "add address" state instead.
								if (array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array.getJSONObject(i);
										AddressManagerInfo info = new AddressManagerInfo();
										info.setAddressId(obj
												.getString("addressId"));
										info.setCityId(obj.getString("cityId"));
										info.setStreetId(obj
												.getString("streetId"));
										info.setProviceId(obj
												.getString("proviceId"));
										info.setAddressName(obj
												.getString("addressName"));
										info.setAddressPhone(obj
												.getString("addressPhone"));
										info.setAddressId(obj
												.getString("addressId"));
										info.setCityName(obj
												.getString("cityName"));
										info.setProviceName(obj
												.getString("proviceName"));
										info.setReceivingDingesteds(obj
												.getString("receivingDingesteds"));
										info.setStreetName(obj
												.getString("streetName"));
										info.setDetaileAddress(obj
												.getString("detaileAddress"));
										info.setUserId(obj.getString("userId"));
										info.setZipCode(obj
												.getString("zipCode"));
										info.setProviceId(obj
												.getString("proviceId"));
										listData.add(info);
									}
									pos = 0;
									txt_username.setText(listData.get(0)
											.getAddressName());
									txt_tel.setText(listData.get(0)
											.getAddressPhone());
									txt_address.setText(listData.get(0).getProviceName()
											+ listData.get(0).getCityName()
											+ listData.get(0).getStreetName()
											+ listData.get(0).getDetaileAddress());
									txt_time.setText(listData.get(0)
											.getReceivingDingesteds());
									addressId = listData.get(0).getAddressId();
									addressZipCode = listData.get(0).getZipCode();
									proviceId = listData.get(0).getProviceId();
									// The payable total is recalculated only after freight for
									// this province arrives.
									getFreight();

								} else {
									// Hides both the summary and the list; commit is refused while
									// unAddress is 1.
									unAddress = 1;
									btn_address.setText("新增");
									linear_origen_address.setVisibility(View.GONE);
									myListView.setVisibility(View.GONE);
								}
								// Refreshes the adapter in both cases, so an empty result clears
								// rows still shown from before.
								adapter.notifyDataSetChanged();
								Constant.setListViewHeightBased(myListView);
							} else {
								ToastUtil.showShortToast(getApplicationContext(), data.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Requests freight for proviceId and the current price, then recomputes and shows the payable
	 * total.
	 */
	public void getFreight() {
		// 按省份和应付金额查询运费
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("proviceId", proviceId);
		// Example: money1 100, money2 10 and money_jifen 3 send priceNum 87.0.
		params.put("priceNum", Double.valueOf(money1)
				- Double.valueOf(money2) - Double.valueOf(money_jifen));
		Toast.makeText(this, "" + params.get("priceNum"), Toast.LENGTH_LONG)
				.show();
		Http.request(AppUrl.FREIGHT, params,
				new Http.ProgressableJsonHttpEventHandler(getApplicationContext(),
						R.string.req_loading, R.string.req_loading,
						R.string.req_error) {
					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getApplicationContext(),
								"服务器连接失败");
					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							if (data.getInt("status") == 200) {
								JSONObject obj = data.getJSONObject("rows");
								freight = obj.getString("freight");
								txt_freight.setText("¥" + freight);
								// When the discount already covers the order plus freight, the
								// payable amount is fixed at 0; otherwise it is money1 - money2 -
								// money_jifen + freight.
								if (Double.valueOf(money1)
										- Double.valueOf(money2)
										+ Double.valueOf(freight) <= 0) {
									txt_all_money_use.setText("¥" + 0);
									money_real_use = 0 + "";
								} else {
									txt_all_money_use.setText("¥"
											+ (Double.valueOf(money1)
													- Double.valueOf(money2)
													- Double.valueOf(money_jifen) + Double
													.valueOf(freight)));
									money_real_use = Double.valueOf(money1)
											- Double.valueOf(money2)
											- Double.valueOf(money_jifen)
											+ Double.valueOf(freight) + "";
								}
							} else {
								ToastUtil.showShortToast(getApplicationContext(),
										data.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Loads the user centre: wallet balance, available points and wallet-binding state, then
	 * selects the default payment option.
	 */
	public void center() {
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", pref.getString("userId", null));
			params.put("randomNum", pref.getString("randomNum", null));
			Http.request(AppUrl.USER_CENTER, params,
					new Http.ProgressableJsonHttpEventHandler(getApplicationContext(),
							R.string.req_loading, R.string.req_loading,
							R.string.req_error) {
						@Override
						public void onFail(Exception ex) {
							super.onFail(ex);
							ToastUtil.showShortToast(
									ShopSubmentActivity.this, R.string.req_error);
						}

						@Override
						public void onSuccess(JSONObject data) {
							super.onSuccess(data);
							try {
								if (data.getInt("status") == 200) {
									JSONObject obj = data.getJSONObject("rows");
									// Starts the address load from here, so addresses and freight
									// refresh after every successful user-centre load.
									address();
									obj.getString("userPhone");
									// userBalance may come back as the text "null", which is
									// mapped to "0" so that later Double.valueOf calls and the
									// "has a balance" checks still work.
									if (obj.getString("userBalance").equals(
											"null")) {
										money_wallet = "0";
									} else {
										money_wallet = obj
												.getString("userBalance");
									}
									txt_wallet2.setText("¥"
											+ obj.getString("userBalance"));
									obj.getString("bindingPhone");
									userIntegralUsed = obj
											.getString("userIntegralUsed");
									txt_jifen.setText(userIntegralUsed + "分");
									// An empty bindingPhone means no wallet is bound, and the
									// commit check relies on the label set here.
									if (obj.getString("bindingPhone").equals("")) {
										btn_bing_wallet.setText("绑定");
									} else {
										btn_bing_wallet.setText("修改绑定");
									}
									// Must run after money_wallet is updated, since the default
									// selection depends on it.
									wallet();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Resets all external methods and marks the wallet as the payment method ("4") when a balance
	 * exists, or clears payType otherwise.
	 */
	public void wallet() {
		if (!money_wallet.equals("0") && !money_wallet.equals("")) {
			image_wallet.setBackgroundResource(R.drawable.image_pay_press);
			payType = "4";
			isClickUn = true;
			image_un.setBackgroundResource(R.drawable.image_pay);
			isClickZhifubao = true;
			image_zhifubao.setBackgroundResource(R.drawable.image_pay);
			isClickWeixin = true;
			image_weixin.setBackgroundResource(R.drawable.image_pay);
		} else {
			image_wallet.setBackgroundResource(R.drawable.image_pay);
			payType = "";
			isClickUn = true;
			image_un.setBackgroundResource(R.drawable.image_pay);
			isClickZhifubao = true;
			image_zhifubao.setBackgroundResource(R.drawable.image_pay);
			isClickWeixin = true;
			image_weixin.setBackgroundResource(R.drawable.image_pay);

		}
	}

	/**
	 * Checks the wallet password from the dialog with the server and submits the order only when
	 * it returns status 200.
	 */
	public void getPwd() {
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", pref.getString("userId", null));
			params.put("randomNum", pref.getString("randomNum", null));
			// pwd is created in dialogShow(), so this method must only run after the dialog has
			// been built.
			params.put("balancePassword", pwd.getText().toString().trim());
			Http.request(AppUrl.WALLET_TRUE, params,
					new Http.ProgressableJsonHttpEventHandler(getApplicationContext(),
							R.string.req_loading, R.string.req_loading,
							R.string.req_error) {
						@Override
						public void onFail(Exception ex) {
							super.onFail(ex);
							ToastUtil.showShortToast(
									ShopSubmentActivity.this, R.string.req_error);
						}

						@Override
						public void onSuccess(JSONObject data) {
							super.onSuccess(data);
							try {
								if (data.getInt("status") == 200) {
									shopCar();
								} else {
									ToastUtil.showShortToast(getApplicationContext(), data.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Builds a new password dialog on each commit and keeps its input in pwd for getPwd().
	 */
	public void dialogShow() {
		// dialog输入钱包密码
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		// Inflates a new layout each time, so pwd always points at the current dialog's input
		// field.
		myQueryView = View.inflate(this, R.layout.dialog, null);
		pwd = (EditText) myQueryView.findViewById(R.id.edt_pwd);
		dialogBuilder.withTitle("钱包验证").withTitleColor("#000000")
				.withDividerColor("#11000000").withMessageColor("#000000")
				.isCancelableOnTouchOutside(true).withDuration(700)
				.withButton1Text("确定").withButton2Text("取消")
				.setCustomView(myQueryView, this)
				.setButton1Click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						// The dialog is dismissed first, so an empty password only shows a toast
						// and the user must press commit again.
						if (pwd.getText().toString().trim().equals("")) {
							ToastUtil.showShortToast(getApplicationContext(),
									"请输入钱包密码");
						} else {
							getPwd();
						}
					}
				})
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
					}
				}).show();
	}
}
