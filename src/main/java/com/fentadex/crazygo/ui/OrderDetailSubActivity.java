/*
 * Shows one shop order and offers the actions its status allows. onResume calls getDetail, which
 * loads the order from SHOP_CAR_LIST_DETAIL and passes the rows object to show. show fills the
 * views, rebuilds the product list and adapter, and decides from orderStatus which buttons are
 * visible. Pay, confirm receipt and delete all go through change, which reloads with getDetail on
 * success or finishes the screen after a delete. saleFlowNumber, saleOrderItemId and wuliu are set
 * by show and read by the click handlers, so those actions rely on a loaded order.
 */
package com.fentadex.crazygo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.OrderDetailProductAdapter;
import com.fentadex.crazygo.adapter.OrderDetailProductTrueAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.info.ProductItemInfo;
import com.fentadex.crazygo.utils.Constant;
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
 * 订单详情Activity: 地址、商品、金额; 待付款订单用钱包支付, 已发货订单确认收货、查看物流, 已完成的商品申请退货
 */
public class OrderDetailSubActivity extends BaseActivity {
	/**
	 * Labels indexed by the numeric orderStatus from 1 to 11, with index 0 left empty.
	 * O2OOrderDetailActivity reuses this table, so changing its order or length affects both
	 * screens. The numbers tested in show (1, 4, 5, 8, 10) and in returnable (5, 11) refer to
	 * these positions.
	 */
	static final String[] STATUS = { "", "待付款", "已付款", "待发货", "已发货", "已完成",
			"退货中", "退货未处理", "退回已完成", "退款中", "退款成功", "退货被拒绝" };
	TextView txt_order_num, txt_order_status, txt_order_time, txt_username,
			txt_tel, txt_address, txt_all_money, txt_youhui, txt_freight,
			txt_jifen_money, txt_wallet, txt_all_money_use;
	Button btn_pay, btn_query, btn_wuliu, btn_quit, btn_delete;
	ListView myListView = null;
	BaseAdapter adapter = null;
	/**
	 * Backs both adapters; show clears and refills it on each load, and the item click handler
	 * reads positions from it.
	 */
	List<ProductItemInfo> listData = new ArrayList<ProductItemInfo>();
	/**
	 * These start with defined values so the click handlers work before the first load: an empty
	 * flow number, no chosen item ("") and an empty JSON array for logistics. saleOrderItemId
	 * holds the product picked for a return.
	 */
	String saleOrderId, saleFlowNumber = "", saleOrderItemId = "", wuliu = "[]";
	SharedPreferences pref;
	/**
	 * Password field of the latest pay dialog, kept so pay can still read it after the dialog has
	 * closed.
	 */
	EditText pwd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail_sub);
		pref = getSharedPreferences("user_info", Context.MODE_APPEND);
		saleOrderId = getIntent().getStringExtra("saleOrderId");
		initView();
	}

	public void initView() {
		txt_order_num = (TextView) findViewById(R.id.txt_order_num);
		txt_order_status = (TextView) findViewById(R.id.txt_order_status);
		txt_order_time = (TextView) findViewById(R.id.txt_order_time);
		txt_username = (TextView) findViewById(R.id.txt_username);
		txt_tel = (TextView) findViewById(R.id.txt_tel);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_all_money = (TextView) findViewById(R.id.txt_all_money);
		txt_youhui = (TextView) findViewById(R.id.txt_youhui);
		txt_freight = (TextView) findViewById(R.id.txt_freight);
		txt_jifen_money = (TextView) findViewById(R.id.txt_jifen_money);
		txt_wallet = (TextView) findViewById(R.id.txt_wallet);
		txt_all_money_use = (TextView) findViewById(R.id.txt_all_money_use);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_query = (Button) findViewById(R.id.btn_query);
		btn_wuliu = (Button) findViewById(R.id.btn_wuliu);
		btn_quit = (Button) findViewById(R.id.btn_quit);
		btn_delete = (Button) findViewById(R.id.btn_delete);
		myListView = (ListView) findViewById(R.id.myListView);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking an item only works with the post-shipment adapter and only for
				// returnable items. Any other tap is ignored and leaves saleOrderItemId unchanged.
				if (adapter instanceof OrderDetailProductTrueAdapter
						&& returnable(listData.get(position))) {
					((OrderDetailProductTrueAdapter) adapter).setSelected(position);
					saleOrderItemId = listData.get(position).getSaleOrderItemId();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the order after the user comes back from the return
		// or logistics screens.
		getDetail();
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
		case R.id.btn_pay:
			dialogShow();
			break;
		case R.id.btn_query:
			query();
			break;
		case R.id.btn_delete:
			delete();
			break;
		case R.id.btn_wuliu:
			Intent intent = new Intent(this, QueryWuliuActivity.class);
			// wuliu is the raw saleList JSON from the last load, or "[]" before any load has
			// finished.
			intent.putExtra("wuliu", wuliu);
			startActivity(intent);
			break;
		case R.id.btn_quit:
			// A return needs a product picked from the list first, and show resets that choice to
			// "" after every load.
			if (saleOrderItemId.equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "请选择退货商品");
			} else {
				Intent intent2 = new Intent(this, QuitProductActivity.class);
				intent2.putExtra("saleFlowNumber", saleFlowNumber);
				intent2.putExtra("saleOrderItemId", saleOrderItemId);
				startActivity(intent2);
			}
			break;
		}
	}

	/**
	 * Base parameters for every call about this order; callers add their own entries to the
	 * returned map, as pay does with balancePassword.
	 */
	public HashMap<String, Object> params() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", pref.getString("userId", null));
		params.put("randomNum", pref.getString("randomNum", null));
		params.put("saleOrderId", saleOrderId);
		return params;
	}

	public void getDetail() {
		// Without a network nothing is sent, and the screen keeps whatever it showed before.
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
			return;
		}
		Http.request(AppUrl.SHOP_CAR_LIST_DETAIL, params(),
				new Http.ProgressableJsonHttpEventHandler(this,
						R.string.req_loading, R.string.req_loading,
						R.string.req_error) {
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
								show(data.getJSONObject("rows"));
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

	public void show(JSONObject obj) throws JSONException {
		int status = Integer.valueOf(obj.getString("orderStatus"));
		saleFlowNumber = obj.getString("flowNumber");
		txt_order_num.setText(saleFlowNumber);
		txt_order_status.setText(STATUS[status]);
		txt_order_time.setText(obj.getString("orderTime"));
		txt_username.setText(obj.getString("addressName"));
		txt_tel.setText(obj.getString("addressPhone"));
		txt_address.setText(obj.getString("address"));
		txt_all_money.setText("¥" + obj.getString("orderMoney"));
		txt_youhui.setText("-¥" + obj.getString("preferentialMoney"));
		txt_freight.setText("¥" + obj.getString("freight"));
		txt_jifen_money.setText(Integer.valueOf(obj.getString("payIntegral")) / 100 + "元");
		txt_wallet.setText("¥" + obj.getString("useBalance"));
		txt_all_money_use.setText("¥" + obj.getString("payMoney"));
		// 按特卖分组的商品, 查看物流时原样交给QueryWuliuActivity
		JSONArray sales = obj.getJSONArray("saleList");
		wuliu = sales.toString();
		// The list is cleared and refilled in place, so it reflects only the latest reply.
		listData.clear();
		boolean canQuit = false;
		for (int i = 0; i < sales.length(); i++) {
			JSONObject sale = sales.getJSONObject(i);
			JSONArray child = sale.getJSONArray("child");
			for (int j = 0; j < child.length(); j++) {
				JSONObject json = child.getJSONObject(j);
				ProductItemInfo sp = new ProductItemInfo();
				sp.setSaleOrderItemId(json.getString("saleOrderItemId"));
				sp.setImg(json.getString("img"));
				sp.setProductName(json.getString("productName"));
				sp.setPrice(json.getString("price"));
				sp.setQty(json.getString("qty"));
				sp.setProductSpecifications(json.getString("productSpecifications"));
				// Each product is taken out of its sale group but keeps that sale's name, so the
				// flat list can still tell items from different sales apart.
				sp.setSalename(sale.getString("saleName"));
				sp.setSaleOrderItemStatus(Integer.valueOf(json.getString("saleOrderItemStatus")));
				sp.setReturnNote(json.getString("returnNote"));
				// canQuit becomes true if any item is returnable (status 5 or 11), and this alone
				// decides whether the return button shows.
				canQuit |= returnable(sp);
				listData.add(sp);
			}
		}
		// 发货之后的商品带退货状态, 之前的只显示
		saleOrderItemId = "";
		// A new adapter drops any earlier selection, which is why the picked item is reset just
		// above. Status 4 (已发货) and later use the adapter that lets items be picked for return.
		if (status >= 4) {
			adapter = new OrderDetailProductTrueAdapter(this, listData);
		} else {
			adapter = new OrderDetailProductAdapter(this, listData);
		}
		myListView.setAdapter(adapter);
		// Recomputes the ListView height from its new rows, so it has to run after setAdapter to
		// measure the new items.
		Constant.setListViewHeightBased(myListView);
		// Buttons by status: pay on 1 (待付款), confirm receipt on 4 (已发货), logistics from 4 onward,
		// and delete on 1, 5, 8 and 10. The return button depends on the items instead of the
		// order status.
		btn_pay.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
		btn_query.setVisibility(status == 4 ? View.VISIBLE : View.GONE);
		btn_wuliu.setVisibility(status >= 4 ? View.VISIBLE : View.GONE);
		btn_quit.setVisibility(canQuit ? View.VISIBLE : View.GONE);
		btn_delete.setVisibility(status == 1 || status == 5 || status == 8
				|| status == 10 ? View.VISIBLE : View.GONE);
	}

	/** 已完成或退货被拒绝的商品可以选中申请退货 */
	private static boolean returnable(ProductItemInfo item) {
		return item.getSaleOrderItemStatus() == 5 || item.getSaleOrderItemStatus() == 11;
	}

	public void dialogShow() {
		// dialog输入钱包密码
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(this);
		// A fresh dialog layout is inflated for each payment, and pwd is pointed at its field so
		// pay reads this entry rather than an older one.
		View myQueryView = View.inflate(this, R.layout.dialog, null);
		pwd = (EditText) myQueryView.findViewById(R.id.edt_pwd);
		dialogBuilder.withTitle("钱包支付").withTitleColor("#000000")
				.withDividerColor("#11000000").withMessageColor("#000000")
				.isCancelableOnTouchOutside(true).withDuration(700)
				.withButton1Text("确定").withButton2Text("取消")
				.setCustomView(myQueryView, this)
				.setButton1Click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						// The dialog closes first in either case. A blank password, spaces
						// included, only shows a toast and sends nothing.
						if (pwd.getText().toString().trim().equals("")) {
							ToastUtil.showShortToast(getApplicationContext(),
									"请输入钱包密码");
						} else {
							pay();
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

	public void pay() {
		HashMap<String, Object> params = params();
		params.put("balancePassword", pwd.getText().toString().trim());
		// close is false, so a successful payment reloads the order and show updates the buttons
		// from the new status.
		change(AppUrl.PAY, params, false);
	}

	public void query() {
		// Confirm receipt sends only the base parameters, and a successful reply triggers a
		// reload.
		change(AppUrl.QUERY_PRO, params(), false);
	}

	public void delete() {
		// Only delete passes close = true, because after a successful delete there is no order
		// left to reload.
		change(AppUrl.DETELE_ORDER, params(), true);
	}

	/** 支付、确认收货、删除: 成功后提示并重新加载, 删除后关闭 */
	public void change(String url, HashMap<String, Object> params,
			final boolean close) {
		// With no network the action is dropped, and the user has to press the button again.
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
			return;
		}
		Http.request(url, params, new Http.ProgressableJsonHttpEventHandler(
				this, R.string.req_loading, R.string.req_loading,
				R.string.req_error) {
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
					// The server's msg is shown for success and failure alike; only status 200
					// leads to the close or reload.
					ToastUtil.showShortToast(getApplicationContext(),
							data.getString("msg"));
					if (data.getInt("status") == 200) {
						if (close) {
							finish();
						} else {
							getDetail();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
