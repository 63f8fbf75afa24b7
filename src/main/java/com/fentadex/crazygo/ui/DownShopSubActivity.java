/*
 * Builds an order confirmation for one product identified by a barcode. onCreate reads the "code"
 * and "type" extras into an O2OInfo. center() then posts the barcode with the stored userId and
 * randomNum to the BARCODE endpoint. On status 200 it fills info and the screen with name,
 * specification, prices, discount, savings and address. The minus and plus buttons change the
 * quantity, kept both in num and in info, and recompute the total from the fetched unit price. The
 * pay button hands info to DownShopSubmentFirstActivity and closes this screen.
 */
package com.fentadex.crazygo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.info.O2OInfo;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单 
 */
public class DownShopSubActivity extends BaseActivity {

	/**
	 * 单品信息
	 */
	TextView txt_pro_name, txt_size, txt_corlor, txt_single_price, txt_num,
			txt_pro_num, txt_pro_all_money, txt_discount, txt_old_money,
			txt_leave_money, txt_address;
	SharedPreferences pref;
	/**
	 * Barcode from the "code" extra; it is sent as o2oProductBarcode and stored on info.
	 */
	String o2oProductBarcode = "";
	O2OInfo info = null;
	/**
	 * Order quantity, starting at 1 and kept at 1 or more by the minus button.
	 */
	int num = 1;
	int orderTypeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_shop_sub);
		info = new O2OInfo();
		pref = getSharedPreferences("user_info", MODE_APPEND);
		o2oProductBarcode = getIntent().getStringExtra("code");
		// The "type" extra must be a decimal integer string; Integer.valueOf throws
		// NumberFormatException when it is null or not numeric.
		orderTypeId = Integer.valueOf(getIntent().getStringExtra("type"));
		info.setBarCode(o2oProductBarcode);
		info.setOrderTypeId(orderTypeId);
		initView();
		center();
	}

	public void initView() {
		txt_pro_name = (TextView) findViewById(R.id.txt_pro_name);
		txt_size = (TextView) findViewById(R.id.txt_size);
		txt_corlor = (TextView) findViewById(R.id.txt_corlor);
		txt_single_price = (TextView) findViewById(R.id.txt_single_price);
		txt_num = (TextView) findViewById(R.id.txt_num);
		txt_pro_num = (TextView) findViewById(R.id.txt_pro_num);
		txt_pro_all_money = (TextView) findViewById(R.id.txt_pro_all_money);
		txt_discount = (TextView) findViewById(R.id.txt_discount);
		txt_old_money = (TextView) findViewById(R.id.txt_old_money);
		txt_leave_money = (TextView) findViewById(R.id.txt_leave_money);
		txt_address = (TextView) findViewById(R.id.txt_address);
		// Both quantity labels show the same value and are updated together on every change.
		txt_num.setText(num + "");
		txt_pro_num.setText(num + "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_pay:// 确定
			// info travels as the "data" extra and the incoming "id" extra is passed on unchanged;
			// finish() removes this screen from the back stack.
			Intent intent = new Intent(this, DownShopSubmentFirstActivity.class);
			intent.putExtra("data", info);
			intent.putExtra("id", getIntent().getStringExtra("id"));
			startActivity(intent);
			finish();
			break;
		case R.id.btn_minus:// 减
			// The lower bound is enforced here; the plus button has no upper bound.
			if (num == 1) {
				ToastUtil.showShortToast(getApplicationContext(), "数量不能小于1");
				return;
			}
			num--;
			info.setNum(num);
			txt_num.setText(num + "");
			txt_pro_num.setText(num + "");
			// Total is unit price times quantity, to the fen. For example, "12.5" × 3 gives ¥37.5.
			// The price is only set after center() succeeds.
			txt_pro_all_money.setText("¥"
					+ Math.round(Double.valueOf(info.getO2oIhushPrice()) * num * 100) / 100.0);
			break;
		case R.id.btn_plus:// 加
			num++;
			info.setNum(num);
			txt_num.setText(num + "");
			txt_pro_num.setText(num + "");
			// Same rounding as the minus branch: with price "19.9" and num 3, 19.9 × 3 × 100 is
			// about 5969.9999, which Math.round makes 5970, shown as ¥59.7.
			txt_pro_all_money.setText("¥"
					+ Math.round(Double.valueOf(info.getO2oIhushPrice()) * num * 100) / 100.0);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause below so the analytics agent can track time spent on
		// this page.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取条码对应的O2O商品信息
	 */
	public void center() {
		// Without a network connection only a toast is shown and no request is made.
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", pref.getString("userId", null));
			params.put("randomNum", pref.getString("randomNum", null));
			params.put("o2oProductBarcode", o2oProductBarcode);
			Http.request(AppUrl.BARCODE, params,
					new Http.ProgressableJsonHttpEventHandler(
							getApplicationContext(), R.string.req_loading,
							R.string.req_loading, R.string.req_error) {
						@Override
						public void onSuccess(JSONObject jobj) {
							super.onSuccess(jobj);
							try {
								int status = jobj.getInt("status");
								if (status == 200) {
									// Any missing key here throws JSONException, which is only
									// logged, leaving info partly filled.
									JSONObject obj = jobj.getJSONObject("rows");

									info.setO2oIhushPrice(obj.getString("o2oIhushPrice"));
									info.setO2oProductDiscount(obj.getString("o2oProductDiscount"));
									info.setO2oProductName(obj.getString("o2oProductName"));
									info.setO2oProductSkuId(obj.getString("o2oProductSkuId"));
									info.setO2oProductSpecifications(obj.getString("o2oProductSpecifications"));
									info.setO2oSupplierPrice(obj.getString("o2oSupplierPrice"));
									info.setSupplierAddress(obj.getString("supplierAddress"));
									info.setSupplierId(obj.getString("supplierId"));
									// Keeps info's quantity in step with num in case the buttons
									// were pressed before the response arrived.
									info.setNum(num);
									txt_pro_name.setText(info.getO2oProductName());
									txt_size.setText(info.getO2oProductSpecifications());
									txt_corlor.setText("");
									txt_single_price.setText("¥" + info.getO2oIhushPrice());
									txt_discount.setText(info.getO2oProductDiscount() + "折");
									txt_old_money.setText("¥"+ info.getO2oSupplierPrice());
									// Savings are the supplier price minus the app price, printed
									// with two decimals: 100 and 79.5 give "20.50".
									txt_leave_money.setText("ZK.MAXX为您节省RMB"
											+ new DecimalFormat("0.00").format(Double.valueOf(info.getO2oSupplierPrice())
													- Double.valueOf(info.getO2oIhushPrice())) + "元");
									txt_address.setText(info.getSupplierAddress());
									// Strikes through the supplier price so it reads as the
									// original price.
									txt_old_money.getPaint().setFlags(
											Paint.STRIKE_THRU_TEXT_FLAG);
									txt_pro_all_money.setText("¥"
											+ Math.round(Double.valueOf(info.getO2oIhushPrice()) * num * 100) / 100.0);
								} else {
									ToastUtil.showShortToast(
											getApplicationContext(),
											jobj.getString("msg"));
									// A non-200 status shows the server's msg and closes the order
									// screen.
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFail(Exception e) {
							// On failure the screen stays open with empty product fields.
							super.onFail(e);
							ToastUtil.showShortToast(DownShopSubActivity.this,
									R.string.req_error);
						}
					});
		}
	}

}
