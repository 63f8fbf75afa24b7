/*
 * Shows two coupon lists for one shopping-cart sale and returns the user's pick to the screen that
 * started this one. Both lists come from the same list endpoint: preferentialRolel 2 fills the
 * youhui list and 1 fills the daijin list. Each request sends userId and randomNum read from the
 * "user_info" preferences. Picking a usable coupon sets the activity result and finishes. It then
 * queues JsonYouInfo entries in listData_json, giving the earlier choice state "1" and the new
 * pick state "2", and posts them through getState. The two list loads and every pick share
 * listData_json, and each successful load clears it.
 */
package com.fentadex.crazygo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.UseQuanListAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.info.JsonYouInfo;
import com.fentadex.crazygo.info.QuanInfo;
import com.fentadex.crazygo.info.ShopCarSaleInfo;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarUseLiquanActivity extends BaseActivity {
	ImageView image_quan_status, image_center_youhui, image_center_daijin;
	TextView txt_quan_content;
	boolean isClick = true;
	SharedPreferences pref;
	LinearLayout linear_bottom;
	RelativeLayout relative_youhui, relative_daijin;
	Button btn_youhui, btn_daijin;
	/**
	 * Stays null until onCreate reads the "pos" extra; every pick path reads its pos, postion,
	 * preferentialRolel, saleId and giftNub.
	 */
	ShopCarSaleInfo info = null;
	ListView myListView_youhui, myListView_daijin;
	UseQuanListAdapter adapter_youhui, adapter_daijin;
	/**
	 * Each adapter wraps its list object directly, so both loaders refill these same lists in
	 * place and only need to call notifyDataSetChanged.
	 */
	List<QuanInfo> listData_youhui = new ArrayList<QuanInfo>();
	List<QuanInfo> listData_daijin = new ArrayList<QuanInfo>();
	/**
	 * Builds up the entries that getState serializes, in the order they are added; only a
	 * successful list load empties it.
	 */
	List<JsonYouInfo> listData_json = new ArrayList<JsonYouInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_use_liquan);
		// The caller must put a ShopCarSaleInfo under "pos", since every click path dereferences
		// info.
		info = (ShopCarSaleInfo) getIntent().getSerializableExtra("pos");
		// Must be assigned before getLsit1 and getLsit2 run, because each request reads userId and
		// randomNum from it.
		pref = getSharedPreferences("user_info", Context.MODE_APPEND);
		// Runs before the visibility calls below, which use the view fields it assigns.
		initView();

		// The youhui list starts as the visible tab, and the daijin list stays hidden until its
		// tab is chosen in onClick.
		myListView_youhui.setVisibility(View.VISIBLE);
		myListView_daijin.setVisibility(View.GONE);
		relative_youhui.setVisibility(View.GONE);
		relative_daijin.setVisibility(View.GONE);
		// The two requests run independently and may finish in either order; each success clears
		// listData_json.
		getLsit1();
		getLsit2();

	}

	/**
	 * Looks up the views, shows the no-coupon image in both empty-state areas, and binds each
	 * ListView to its own adapter and backing list.
	 */
	public void initView() {
		relative_youhui = (RelativeLayout) this
				.findViewById(R.id.relative_youhui);
		image_center_youhui = (ImageView) this
				.findViewById(R.id.image_center_youhui);

		relative_daijin = (RelativeLayout) this
				.findViewById(R.id.relative_daijin);
		image_center_daijin = (ImageView) this
				.findViewById(R.id.image_center_daijin);
		image_center_youhui.setBackgroundResource(R.drawable.image_no_quan);
		image_center_daijin.setBackgroundResource(R.drawable.image_no_quan);
		btn_youhui = (Button) this.findViewById(R.id.btn_youhui);
		btn_daijin = (Button) this.findViewById(R.id.btn_daijin);
		linear_bottom = (LinearLayout) this.findViewById(R.id.linear_bottom);

		myListView_youhui = (ListView) this.findViewById(R.id.myListView_youhui);
		myListView_daijin = (ListView) this.findViewById(R.id.myListView_daijin);

		myListView_youhui.setDivider(null);
		myListView_daijin.setDivider(null);

		adapter_daijin = new UseQuanListAdapter(this, listData_daijin);
		adapter_youhui = new UseQuanListAdapter(this, listData_youhui);

		myListView_daijin.setAdapter(adapter_daijin);
		myListView_youhui.setAdapter(adapter_youhui);

		myListView_youhui.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// Only coupons whose state string is "1" respond to a tap; a tap on any other
				// state does nothing.
				if (listData_youhui.get(pos).getPreferentialState()
						.equals("1")) {
					Intent intent = new Intent(CarUseLiquanActivity.this,
							ShopCarActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("folat", "2");
					bundle.putInt("pos", info.getPos());
					bundle.putString("preferentialId", listData_youhui.get(pos)
							.getPreferentialId());
					bundle.putString("preferentialRolel",
							listData_youhui.get(pos).getPreferentialRolel());
					bundle.putString("preferentialState",
							listData_youhui.get(pos).getPreferentialState());
					bundle.putString("money", listData_youhui.get(pos)
							.getPreferentialPrice());
					// Position is sent as a string under the key "postion", so the receiving side
					// must read that exact key.
					bundle.putString("postion", pos + "");
					intent.putExtras(bundle);
					// The "folat" value "2" marks a coupon picked from a
					// list, while isClick sends "1".
					setResult(RESULT_OK, intent);
					// finish() does not stop this handler, so the JSON entries below are still
					// built and getState still sends its request after the result is set.
					finish();
					// 判断点击是否为第一次
					if (!info.getPostion().equals("-1")) {
						if (info.getPreferentialRolel().equals("1")) {
							JsonYouInfo json = new JsonYouInfo();
							json.setUserId(pref.getString("userId", null));
							json.setSaleId(info.getSaleId());
							json.setPreferentialState("1");
							json.setPreferentialId(listData_daijin.get(
									Integer.valueOf(info.getPostion()))
									.getPreferentialId());
							listData_json.add(json);
						} else if (info.getPreferentialRolel().equals("2")) {
							JsonYouInfo json = new JsonYouInfo();
							json.setUserId(pref.getString("userId", null));
							json.setSaleId(info.getSaleId());
							json.setPreferentialState("1");
							json.setPreferentialId(listData_youhui.get(
									Integer.valueOf(info.getPostion()))
									.getPreferentialId());
							listData_json.add(json);
						}
					}

					// The new pick is always queued with state "2", after any entry for the
					// earlier coupon.
					JsonYouInfo json = new JsonYouInfo();
					json.setUserId(pref.getString("userId", null));
					json.setSaleId(info.getSaleId());
					json.setPreferentialState("2");
					json.setPreferentialId(listData_youhui.get(pos)
							.getPreferentialId());
					listData_json.add(json);
					getState();
				}

			}
		});

		// Mirrors the youhui handler; only the list the new pick is read from differs.
		myListView_daijin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				if (listData_daijin.get(pos).getPreferentialState()
						.equals("1")) {
					Intent intent = new Intent(CarUseLiquanActivity.this,
							ShopCarActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("folat", "2");
					bundle.putInt("pos", info.getPos());
					bundle.putString("preferentialId", listData_daijin
							.get(pos).getPreferentialId());
					bundle.putString("preferentialRolel", listData_daijin
							.get(pos).getPreferentialRolel());
					bundle.putString("preferentialState", listData_daijin
							.get(pos).getPreferentialState());
					bundle.putString("money", listData_daijin.get(pos)
							.getPreferentialPrice());

					bundle.putString("postion", pos + "");
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
					// 判断点击是否为第一次
					if (!info.getPostion().equals("-1")) {
						if (info.getPreferentialRolel().equals("1")) {
							JsonYouInfo json = new JsonYouInfo();
							json.setUserId(pref.getString("userId", null));
							json.setSaleId(info.getSaleId());
							json.setPreferentialState("1");
							json.setPreferentialId(listData_daijin.get(
									Integer.valueOf(info.getPostion()))
									.getPreferentialId());
							listData_json.add(json);
						} else if (info.getPreferentialRolel().equals("2")) {
							JsonYouInfo json = new JsonYouInfo();
							json.setUserId(pref.getString("userId", null));
							json.setSaleId(info.getSaleId());
							json.setPreferentialState("1");
							json.setPreferentialId(listData_youhui.get(
									Integer.valueOf(info.getPostion()))
									.getPreferentialId());
							listData_json.add(json);
						}
					}

					// The daijin pick is queued with state "2" after any entry for the earlier
					// coupon.
					JsonYouInfo json = new JsonYouInfo();
					json.setUserId(pref.getString("userId", null));
					json.setSaleId(info.getSaleId());
					json.setPreferentialState("2");
					json.setPreferentialId(listData_daijin.get(pos)
							.getPreferentialId());
					listData_json.add(json);
					getState();
				}

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the onResume call so the analytics session for this screen is closed.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Button colours mark the active tab, and exactly one list is left visible after either
		// case.
		switch (v.getId()) {
		case R.id.btn_youhui:
			btn_youhui.setTextColor(getResources().getColor(
					R.color.sliding_home_viewpager_text));
			btn_daijin.setTextColor(getResources().getColor(R.color.white));
			myListView_youhui.setVisibility(View.VISIBLE);
			myListView_daijin.setVisibility(View.GONE);
			break;
		case R.id.btn_daijin:
			btn_youhui.setTextColor(getResources().getColor(R.color.white));
			btn_daijin.setTextColor(getResources().getColor(
					R.color.sliding_home_viewpager_text));
			myListView_youhui.setVisibility(View.GONE);
			myListView_daijin.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * With true, returns the sale's own gift amount under "folat" "1" with no coupon id. If an
	 * earlier coupon exists, it also queues that coupon with state "1" and sends it. With false,
	 * only the flag and the icon are reset. Here getState runs only inside the earlier-coupon
	 * branches, so nothing is posted when postion is "-1".
	 */
	public void isClick(boolean bl) {
		if (bl) {
			isClick = false;
			image_quan_status.setBackgroundResource(R.drawable.image_use_quan_press);
			Intent intent = new Intent(CarUseLiquanActivity.this,
					ShopCarActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("folat", "1");
			bundle.putInt("pos", info.getPos());
			// The amount comes from the sale itself rather than from a list row.
			bundle.putString("money", info.getGiftNub());
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			// 判断点击是否为第一次
			if (!info.getPostion().equals("-1")) {
				if (info.getPreferentialRolel().equals("1")) {
					JsonYouInfo json = new JsonYouInfo();
					json.setUserId(pref.getString("userId", null));
					json.setSaleId(info.getSaleId());
					json.setPreferentialState("1");
					json.setPreferentialId(listData_daijin.get(
							Integer.valueOf(info.getPostion()))
							.getPreferentialId());
					listData_json.add(json);
					getState();
				} else if (info.getPreferentialRolel().equals("2")) {
					JsonYouInfo json = new JsonYouInfo();
					json.setUserId(pref.getString("userId", null));
					json.setSaleId(info.getSaleId());
					json.setPreferentialState("1");
					json.setPreferentialId(listData_youhui.get(
							Integer.valueOf(info.getPostion()))
							.getPreferentialId());
					listData_json.add(json);
					getState();
				}
			}

		} else {
			isClick = true;
			image_quan_status
					.setBackgroundResource(R.drawable.image_use_quan);
		}
	}

	/*
	 * 优惠券列表
	 */
	public void getLsit1() {
		// Loads the youhui list: preferentialRolel 2 and type 1, with the same user credentials as
		// the other requests.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", pref.getString("userId", null));
		params.put("randomNum", pref.getString("randomNum", null));
		params.put("preferentialRolel", 2);
		params.put("type", 1);
		Http.request(AppUrl.QUAN_LIST, params,
				new Http.ProgressableJsonHttpEventHandler(getApplicationContext(),
						R.string.req_loading, R.string.req_loading,
						R.string.req_error) {

					@Override
					public void onFail(Exception e) {
						super.onFail(e);
						ToastUtil
								.showShortToast(getApplicationContext(), "服务器连接失败");
					}

					@Override
					public void onSuccess(JSONObject obj) {
						super.onSuccess(obj);
						try {
							// Only status 200 refills the list; any other status shows the
							// server's "msg" text and leaves the list as it was.
							if (obj.getInt("status") == 200) {
								// Also drops any queued JSON entries, so picks made before a
								// reload are not sent again.
								listData_json.clear();
								listData_youhui.clear();
								JSONArray arr = obj.getJSONArray("rows");
								if (arr.length() > 0) {
									for (int i = 0; i < arr.length(); i++) {
										JSONObject object = arr
												.getJSONObject(i);
										QuanInfo info = new QuanInfo();
										info.setSourceId(object
												.getString("sourceId"));
										// saleName is read only when sourceId is not "0";
										// otherwise it is left unset on the QuanInfo.
										if (!object.getString("sourceId")
												.equals("0")) {
											info.setSaleName(object
													.getString("saleName"));
										}
										// Each remaining key is required. A missing key throws
										// JSONException, which is caught below, so the loop stops
										// and that response never reaches notifyDataSetChanged.
										info.setPreferentialId(object
												.getString("preferentialId"));
										info.setPreferentialUseStarttime(object
												.getString("preferentialUseStarttime"));
										info.setPreferentialUseEndtime(object
												.getString("preferentialUseEndtime"));
										info.setPreferentialPrice(object
												.getString("preferentialPrice"));
										info.setPreferentialState(object
												.getString("preferentialState"));
										info.setPreferentialRolel(object
												.getString("preferentialRolel"));
										listData_youhui.add(info);
									}
								}
								adapter_youhui.notifyDataSetChanged();
							} else {
								ToastUtil.showShortToast(
										getApplicationContext(),
										obj.getString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/*
	 * 优惠券列表
	 */
	public void getLsit2() {
		// Loads the daijin list with preferentialRolel 1 and fills listData_daijin using the same
		// parsing rules as getLsit1.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", pref.getString("userId", null));
		params.put("randomNum", pref.getString("randomNum", null));
		params.put("preferentialRolel", 1);
		params.put("type", 1);
		Http.request(AppUrl.QUAN_LIST, params,
				new Http.ProgressableJsonHttpEventHandler(getApplicationContext(),
						R.string.req_loading, R.string.req_loading,
						R.string.req_error) {

					@Override
					public void onFail(Exception e) {
						super.onFail(e);
						ToastUtil
								.showShortToast(getApplicationContext(), "服务器连接失败");
					}

					@Override
					public void onSuccess(JSONObject obj) {
						super.onSuccess(obj);
						try {
							if (obj.getInt("status") == 200) {
								// As in getLsit1, a successful load also empties the queued JSON
								// entries.
								listData_json.clear();
								listData_daijin.clear();
								JSONArray arr = obj.getJSONArray("rows");
								if (arr.length() > 0) {
									for (int i = 0; i < arr.length(); i++) {
										JSONObject object = arr
												.getJSONObject(i);
										QuanInfo info = new QuanInfo();
										info.setSourceId(object
												.getString("sourceId"));
										if (!object.getString("sourceId")
												.equals("0")) {
											info.setSaleName(object
													.getString("saleName"));
										}
										info.setPreferentialId(object
												.getString("preferentialId"));
										info.setPreferentialUseStarttime(object
												.getString("preferentialUseStarttime"));
										info.setPreferentialUseEndtime(object
												.getString("preferentialUseEndtime"));
										info.setPreferentialPrice(object
												.getString("preferentialPrice"));
										info.setPreferentialState(object
												.getString("preferentialState"));
										info.setPreferentialRolel(object
												.getString("preferentialRolel"));
										listData_daijin.add(info);
									}
								}
								adapter_daijin.notifyDataSetChanged();
							} else {
								ToastUtil.showShortToast(
										getApplicationContext(),
										obj.getString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/*
	 * 锁定抵用券
	 */
	public void getState() {
		// Sends the whole of listData_json, serialized by Gson when the call is made. Entries are
		// not removed after sending, so a later call also resends earlier entries unless a list
		// reload has cleared them.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", pref.getString("userId", null));
		params.put("randomNum", pref.getString("randomNum", null));
		params.put("type", 1);
		// The list is sent as one JSON string parameter rather than as separate fields.
		params.put("preferentialList", new Gson().toJson(listData_json));
		Http.request(AppUrl.FOMIT_QUAN_STATE, params,
				new Http.ProgressableJsonHttpEventHandler(getApplicationContext(),
						R.string.req_loading, R.string.req_loading,
						R.string.req_error) {

					@Override
					public void onFail(Exception e) {
						super.onFail(e);
						ToastUtil
								.showShortToast(getApplicationContext(), "服务器连接失败");
					}

					@Override
					public void onSuccess(JSONObject obj) {
						super.onSuccess(obj);
						try {
							// Success is silent; only a status other than 200 is shown to the
							// user, as the server's "msg" text.
							if (obj.getInt("status") != 200) {
								ToastUtil.showShortToast(
										getApplicationContext(),
										obj.getString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

}
