/*
 * Edits an existing delivery address: the screen is filled from an AddressManagerInfo passed in
 * the launching intent, and the user can change name, phone, delivery time, region and details
 * before posting them back to the server. Region choice is a three-level cascade of drop-down
 * popups; the province list is fetched the first time its popup is built, and each province row
 * carries its cities and streets as raw JSON. Picking a province refills the city and area lists,
 * and picking a city refills the area list. The shared fields proviceId, cityId and streetId hold
 * the current choice, which addRess sends.
 */
package com.fentadex.crazygo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.ProvinceAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.info.AddressManagerInfo;
import com.fentadex.crazygo.info.ProvinceInfo;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改地址
 */
public class AddressFomitActivity extends BaseActivity {
	EditText txt_name;
	EditText txt_tel;
	RelativeLayout relative;
	TextView txt_time;
	/**
	 * Value the delivery-time popup writes into txt_time on confirm; it starts as the second
	 * option and keeps the last tapped option even when the popup is cancelled.
	 */
	String time = "周六日/节假日收货";
	TextView txt_province;
	TextView txt_city;
	TextView txt_area;
	EditText txt_zip_code;
	EditText txt_detail_address;
	// 省 市 区 随着选择改变
	boolean click_province = true;
	boolean click_city = true;
	boolean click_area = true;
	private PopupWindow pop_province;
	private PopupWindow pop_city;
	private PopupWindow pop_area;
	// 列表
	ListView listview;
	// 列表适配器
	ProvinceAdapter adapter_province;
	ProvinceAdapter adapter_city;
	ProvinceAdapter adapter_area;
	// 省列表，市列表，区列表
	List<ProvinceInfo> listData_province = new ArrayList<ProvinceInfo>();
	List<ProvinceInfo> listData_city = new ArrayList<ProvinceInfo>();
	List<ProvinceInfo> listData_area = new ArrayList<ProvinceInfo>();
	// 市、区Json数组
	JSONArray json_city;
	JSONArray json_area;
	// 本地存储
	SharedPreferences pref;
	// 地址列表Json传过来的值
	AddressManagerInfo amInfo = null;
	/**
	 * Start from the passed-in address and are replaced by popup choices; addRess sends whatever
	 * they hold at submit time.
	 */
	String proviceId;
	String cityId;
	String streetId;
	/**
	 * Server id of the address being edited; it is sent unchanged with the update.
	 */
	String addressId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_fomit);
		pref = getSharedPreferences("user_info", Context.MODE_APPEND);

		// The intent must carry an AddressManagerInfo under "listData"; its fields are read
		// directly below with no null check.
		amInfo = (AddressManagerInfo) getIntent().getSerializableExtra(
				"listData");

		// Views must be bound before the setText calls that follow.
		initView();

		addressId = amInfo.getAddressId();
		txt_name.setText(amInfo.getAddressName());
		txt_tel.setText(amInfo.getAddressPhone());
		proviceId = amInfo.getProviceId();
		cityId = amInfo.getCityId();
		streetId = amInfo.getStreetId();
		txt_time.setText(amInfo.getReceivingDingesteds());
		txt_zip_code.setText(amInfo.getZipCode());
		txt_detail_address.setText(amInfo.getDetaileAddress());
		txt_province.setText(amInfo.getProviceName());
		txt_city.setText(amInfo.getCityName());
		txt_area.setText(amInfo.getStreetName());
	}

	public void initView() {

		txt_name = (EditText) findViewById(R.id.txt_name);
		txt_tel = (EditText) findViewById(R.id.txt_tel);
		relative = (RelativeLayout) findViewById(R.id.relative);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_province = (TextView) findViewById(R.id.txt_province);
		txt_city = (TextView) findViewById(R.id.txt_city);
		txt_area = (TextView) findViewById(R.id.txt_area);
		txt_zip_code = (EditText) findViewById(R.id.txt_email);
		txt_detail_address = (EditText) findViewById(R.id.txt_detail_address);

		// The three adapters wrap the list fields themselves, so the lists are cleared and
		// refilled in place and then notifyDataSetChanged is called.
		adapter_province = new ProvinceAdapter(this, listData_province);

		adapter_city = new ProvinceAdapter(this, listData_city);

		adapter_area = new ProvinceAdapter(this, listData_area);

		// 弹出收货时间选择
		txt_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				showOutMenu();
			}
		});
		// 弹出省市区
		txt_province.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setProvince(click_province, v);
			}
		});
		txt_city.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Two guards: the province text must be non-empty and json_city must have been set
				// by a province pick in this screen. With an empty city array the tap is silently
				// ignored.
				if (txt_province.getText().toString().equals("")) {
					ToastUtil.showShortToast(getApplicationContext(),
							"请先选择省份");
				} else {
					if (json_city == null) {
						ToastUtil.showShortToast(getApplicationContext(),
								"请先选择省份");
					} else {
						if (json_city.length() > 0) {
							setCity(click_city, v);
						}
					}
				}
			}
		});
		txt_area.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Same two-step guard as the city field, using the city text and json_area.
				if (txt_city.getText().toString().equals("")) {
					ToastUtil
							.showShortToast(getApplicationContext(), "请先选择城市");
				} else {
					if (json_area == null) {
						ToastUtil.showShortToast(getApplicationContext(),
								"请先选择城市");
					} else {
						if (json_area.length() > 0) {
							setArea(click_area, v);
						}
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics expects onResume and onPause to be called in pairs so the page session
		// is recorded.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The is argument is the current flag: true opens the popup under v, false closes it.
	 * Province, city and area follow the same pattern.
	 */
	public void setProvince(boolean is, View v) {
		if (is) {
			click_province = false;
			getPopupWindowInstanceProvince();
			pop_province.showAsDropDown(v);
		} else {
			click_province = true;
			pop_province.dismiss();
		}
	}

	public void setCity(boolean is, View v) {
		if (is) {
			click_city = false;
			getPopupWindowInstanceCity();
			pop_city.showAsDropDown(v);
		} else {
			click_city = true;
			pop_city.dismiss();
		}
	}

	public void setArea(boolean is, View v) {
		if (is) {
			click_area = false;
			getPopupWindowInstanceArea();
			pop_area.showAsDropDown(v);
		} else {
			click_area = true;
			pop_area.dismiss();
		}
	}

	/**
	 * The province popup is built once; on later opens an existing popup is only dismissed before
	 * showAsDropDown shows it again.
	 */
	private void getPopupWindowInstanceProvince() {
		if (null != pop_province) {
			pop_province.dismiss();
		} else {
			initPopuptWindowProvince();
		}
	}

	// 弹出省列表框
	private void initPopuptWindowProvince() {
		// 获取自定义布局文件pop_address.xml的视图
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.pop_address, null);
		listview = (ListView) popupWindow.findViewById(R.id.listview);
		listview.setAdapter(adapter_province);
		// Picking a province also picks its first city and that city's first street. For example,
		// cities [A with streets x and y, B with none] set the city to A, the street to x, the
		// area list to [x, y] and the city list to [A, B]. With no cities, the city and area text
		// and their ids are cleared.
		listview.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				txt_province.setText(listData_province.get(position).getProvice());
				proviceId = listData_province.get(position).getProviceId();
				json_city = listData_province.get(position).getChild();
				pop_province.dismiss();
				if (json_city.length() > 0) {
					try {
						txt_city.setText(json_city.getJSONObject(0).getString(
								"city"));
						// Each city object is read with the keys city, cityId and children, and
						// each street object with street and streetId.
						json_area = json_city.getJSONObject(0).getJSONArray(
								"children");
						cityId = json_city.getJSONObject(0).getString("cityId");
						if (json_area.length() > 0) {
							txt_area.setText(json_area.getJSONObject(0)
									.getString("street"));
							streetId = json_area.getJSONObject(0).getString(
									"streetId");
						} else {
							txt_area.setText("");
							streetId = "";
						}
						listData_area.clear();
						for (int i = 0; i < json_area.length(); i++) {
							ProvinceInfo info = new ProvinceInfo();
							info.setProvice(json_area.getJSONObject(i).getString("street"));
							info.setProviceId(json_area.getJSONObject(i).getString("streetId"));
							listData_area.add(info);
						}
						adapter_area.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					txt_city.setText("");
					txt_area.setText("");
					cityId = "";
					streetId = "";
				}

				// The city list is rebuilt from every entry in json_city; an entry that fails to
				// parse is skipped and the rest are still added.
				if (json_city.length() > 0) {
					listData_city.clear();
					for (int i = 0; i < json_city.length(); i++) {
						try {
							JSONObject obj = json_city.getJSONObject(i);
							ProvinceInfo info = new ProvinceInfo();
							info.setChild(obj.getJSONArray("children"));
							info.setProvice(obj.getString("city"));
							info.setProviceId(obj.getString("cityId"));
							listData_city.add(info);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					adapter_city.notifyDataSetChanged();
				}
			}
		});

		pop_province = new PopupWindow(popupWindow,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		pop_province.setFocusable(true);
		pop_province.setOutsideTouchable(true);

		// A touch that reaches the popup's root view closes it and is consumed.
		pop_province.getContentView().setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						pop_province.dismiss();
						return true;
					}
				});
		// Any key on the list closes the popup; returning false lets the key event go on to normal
		// handling.
		listview.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				pop_province.dismiss();
				return false;
			}
		});
		// Resets the toggle flag however the popup was closed, including outside touches, so the
		// next field tap opens it again.
		pop_province.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				click_province = true;
			}
		});
		// Runs only on the first build, so the province list is requested once and the popup may
		// show empty until the response fills the adapter.
		getAddRess();
	}

	/**
	 * Like the province popup, the city popup is built once and reused.
	 */
	private void getPopupWindowInstanceCity() {
		if (null != pop_city) {
			pop_city.dismiss();
		} else {
			initPopuptWindowCity();
		}
	}

	private void initPopuptWindowCity() {
		// 获取自定义布局文件pop_address.xml的视图
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.pop_address, null);
		listview = (ListView) popupWindow.findViewById(R.id.listview);
		listview.setAdapter(adapter_city);
		listview.setOnItemClickListener(new ListView.OnItemClickListener() {
			// Picking a city selects its first street, or clears the area text and streetId if it
			// has none. The area list is rebuilt only when streets exist.
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				txt_city.setText(listData_city.get(position).getProvice());
				cityId = listData_city.get(position).getProviceId();
				json_area = listData_city.get(position).getChild();
				pop_city.dismiss();
				if (json_area.length() > 0) {
					try {
						if (json_area.length() > 0) {
							txt_area.setText(json_area.getJSONObject(0)
									.getString("street"));
							streetId = json_area.getJSONObject(0).getString(
									"streetId");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					txt_area.setText("");
					streetId = "";
				}

				if (json_area.length() > 0) {
					listData_area.clear();
					for (int i = 0; i < json_area.length(); i++) {
						try {
							JSONObject obj = json_area.getJSONObject(i);
							ProvinceInfo info = new ProvinceInfo();
							info.setProvice(obj.getString("street"));
							info.setProviceId(obj.getString("streetId"));
							listData_area.add(info);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					adapter_area.notifyDataSetChanged();
				}
			}
		});

		pop_city = new PopupWindow(popupWindow,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		pop_city.setFocusable(true);
		pop_city.setOutsideTouchable(true);

		pop_city.getContentView().setOnTouchListener(
				new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						pop_city.dismiss();
						return true;
					}
				});
		listview.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				pop_city.dismiss();
				return false;
			}
		});
		pop_city.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				click_city = true;
			}
		});
	}

	/**
	 * The area popup is built fresh on every open, so a new view and a new listview replace the
	 * earlier ones each time.
	 */
	private void getPopupWindowInstanceArea() {
		initPopuptWindowArea();
	}

	private void initPopuptWindowArea() {
		// 获取自定义布局文件pop_address.xml的视图
		View popupWindow = LayoutInflater.from(this).inflate(
				R.layout.pop_address, null);
		listview = (ListView) popupWindow.findViewById(R.id.listview);
		listview.setAdapter(adapter_area);
		listview.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking an area only records its name and id; nothing further down the cascade
				// depends on it.
				txt_area.setText(listData_area.get(position).getProvice());
				streetId = listData_area.get(position).getProviceId();
				pop_area.dismiss();
			}
		});

		pop_area = new PopupWindow(popupWindow,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		pop_area.setFocusable(true);
		pop_area.setOutsideTouchable(true);

		pop_area.getContentView().setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				pop_area.dismiss();
				return true;
			}
		});
		listview.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				pop_area.dismiss();
				return false;
			}
		});
		pop_area.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				click_area = true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_add:
			if (txt_name.getText().toString().trim().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "请输入收货人姓名");
				return;
			}
			if (txt_tel.getText().toString().trim().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "请输入手机号码");
				return;
			}
			if (!Constant.isMobileNO(txt_tel.getText().toString().trim())) {
				ToastUtil.showShortToast(getApplicationContext(), "请输入正确的手机号码");
				return;
			}
			if (txt_time.getText().toString().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "请选择收货时间");
				return;
			}
			if (txt_province.getText().toString().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "请选择省份");
				return;
			}
			if (txt_detail_address.getText().toString().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "请输入详细地址");
				return;
			}
			addRess();
			break;
		}
	}

	/**
	 * Delivery-time popup; it is created on the first call and then reused.
	 */
	public PopupWindow window = null;

	// 收货时间
	public void showOutMenu() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.pop_down, null);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_commit = (Button) view.findViewById(R.id.btn_commit);
		final TextView txt1 = (TextView) view.findViewById(R.id.txt1);
		final TextView txt2 = (TextView) view.findViewById(R.id.txt2);
		final TextView txt3 = (TextView) view.findViewById(R.id.txt3);
		// The three options work as a single choice: the tapped text becomes size 16 in black and
		// the other two size 14 in the sliding_left_top color, and time is set to the tapped
		// option's label.
		txt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				time = "收货时间不限";
				txt1.setTextSize(16);
				txt2.setTextSize(14);
				txt3.setTextSize(14);
				txt1.setTextColor(getResources().getColor(R.color.black));
				txt2.setTextColor(getResources().getColor(
						R.color.sliding_left_top));
				txt3.setTextColor(getResources().getColor(
						R.color.sliding_left_top));
			}
		});
		txt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				time = "周六日/节假日收货";
				txt1.setTextSize(14);
				txt2.setTextSize(16);
				txt3.setTextSize(14);
				txt2.setTextColor(getResources().getColor(R.color.black));
				txt1.setTextColor(getResources().getColor(
						R.color.sliding_left_top));
				txt3.setTextColor(getResources().getColor(
						R.color.sliding_left_top));
			}
		});
		txt3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				time = "周一至周五收货";
				txt1.setTextSize(14);
				txt2.setTextSize(14);
				txt3.setTextSize(16);
				txt3.setTextColor(getResources().getColor(R.color.black));
				txt2.setTextColor(getResources().getColor(
						R.color.sliding_left_top));
				txt1.setTextColor(getResources().getColor(
						R.color.sliding_left_top));
			}
		});
		// Confirm copies the last chosen time into txt_time; cancel only closes the popup.
		btn_commit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				window.dismiss();
				txt_time.setText(time);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// The popup is made with the view inflated on the first call, and later calls keep that
		// content view.
		if (null == window) {
			window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			window.setAnimationStyle(R.style.popuStyle);
			// 设置背景，使弹出窗口可响应外部点击
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		// Anchored to the bottom of the root layout with id relative.
		window.showAtLocation((View) findViewById(R.id.relative), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Sends the edited address to AppUrl.FOMIT_ADDRESS_LIST together with the session values
	 * randomNum and userId from the user_info preferences, which are null if they were never
	 * stored.
	 */
	public void addRess() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("randomNum", pref.getString("randomNum", null));
		map.put("userId", pref.getString("userId", null));
		map.put("addressName", txt_name.getText().toString().trim());
		map.put("addressPhone", txt_tel.getText().toString().trim());
		map.put("proviceId", proviceId);
		map.put("cityId", cityId);
		map.put("addressId", addressId);
		map.put("streetId", streetId);
		map.put("receivingDingesteds", txt_time.getText().toString());
		map.put("zipCode", txt_zip_code.getText().toString().trim());
		map.put("detailedAddress", txt_detail_address.getText().toString()
				.trim());

		Http.request(AppUrl.FOMIT_ADDRESS_LIST, map,
				new Http.ProgressableJsonHttpEventHandler(this, R.string.req_loading,
						R.string.req_loading, R.string.req_error) {
					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(AddressFomitActivity.this.getApplicationContext(),
								"服务器连接失败");
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// Status 200 shows the server message and closes the screen; any other
							// status only shows the message, so the user can correct the form and
							// try again.
							if (response.getInt("status") == 200) {
								ToastUtil.showShortToast(
										AddressFomitActivity.this.getApplicationContext(),
										response.getString("msg"));
								AddressFomitActivity.this.finish();
							} else {
								ToastUtil.showShortToast(
										AddressFomitActivity.this.getApplicationContext(),
										response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Requests the full province tree with no parameters and appends each row to
	 * listData_province, keeping its child array for the city step. The list is not cleared first,
	 * so it relies on being called once, from the one-time province popup build.
	 */
	public void getAddRess() {
		HashMap<String, Object> map = new HashMap<String, Object>();

		Http.request(AppUrl.ADDRESS_LIST, map,
				new Http.ProgressableJsonHttpEventHandler(this, R.string.req_loading,
						R.string.req_loading, R.string.req_error) {
					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(AddressFomitActivity.this.getApplicationContext(),
								"服务器连接失败");
					}

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// A missing key in any row throws JSONException; the catch only logs
							// it, so rows added before the failure stay in the list and the
							// adapter is not refreshed.
							if (response.getInt("status") == 200) {
								JSONArray jsonarray = response
										.getJSONArray("rows");
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject obj = jsonarray.getJSONObject(i);
									ProvinceInfo info = new ProvinceInfo();
									info.setChild(obj.getJSONArray("child"));
									info.setProvice(obj.getString("provice"));
									info.setProviceCode(obj
											.getString("proviceCode"));
									info.setProviceId(obj.getString("proviceId"));
									listData_province.add(info);
								}
								adapter_province.notifyDataSetChanged();
							} else {
								ToastUtil.showShortToast(
										AddressFomitActivity.this.getApplicationContext(),
										response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
