/*
 * Builds the form for adding a delivery address (name, phone, delivery time, a cascading province
 * → city → street picker, zip code and detailed address) and posts it to the server. The province
 * list is fetched from AppUrl.ADDRESS_LIST when the province popup is first built. Each province
 * row carries its cities as raw JSON, and each city carries its streets, so the lower lists are
 * filled from the selected parent without further requests. Selection state lives in shared fields
 * (proviceId, cityId, streetId, json_city, json_area), which the city and area taps depend on.
 * Submission validates the fields in order before addRess sends them.
 */
package com.fentadex.crazygo.ui;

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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.ProvinceAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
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

public class NewAddressActivity extends BaseActivity{
	EditText txt_name,txt_tel;
	EditText txt_zip_code;
	TextView txt_time,txt_province,txt_city,txt_area;
	EditText txt_detail_address;
	RelativeLayout relative= null;
	
	/**
	 * Pending delivery-time choice from the bottom sheet; it is copied into txt_time only when the
	 * commit button is pressed, and it starts as the weekend/holiday option.
	 */
	String time = "周六日/节假日收货";
	SharedPreferences pref;
	/**
	 * Ids of the chosen province, city and street; the popup item handlers set them, reset them to
	 * "" when the chosen parent has no children, and addRess sends them unchanged.
	 */
	String proviceId,cityId,streetId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_address);
		 // Holds the login values randomNum and userId that addRess sends with the request.
		 pref = getSharedPreferences("user_info", Context.MODE_APPEND);
		initView();
	}
	
	private PopupWindow pop_province = null,pop_city = null,pop_area = null;
	public void initView(){
		txt_name = (EditText) findViewById(R.id.txt_name);
		txt_tel = (EditText) findViewById(R.id.txt_tel);
		relative = (RelativeLayout) findViewById(R.id.relative);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_province = (TextView) findViewById(R.id.txt_province);
		txt_city = (TextView) findViewById(R.id.txt_city);
		txt_area = (TextView) findViewById(R.id.txt_area);
		txt_zip_code = (EditText) findViewById(R.id.txt_email);
		txt_detail_address = (EditText) findViewById(R.id.txt_detail_address);
		// The three adapters wrap the lists by reference, so later clear/add calls on those lists
		// followed by notifyDataSetChanged refresh the popups.
		adapter_province = new ProvinceAdapter(NewAddressActivity.this, listData_province);
		adapter_city = new ProvinceAdapter(NewAddressActivity.this, listData_city);
		adapter_area = new ProvinceAdapter(NewAddressActivity.this, listData_area);
		
		txt_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOutMenu();
			}
		});
		
		txt_province.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the current toggle, so a second tap closes the popup instead of reopening
				// it.
				setProvince(click_province,v);
			}

		});
		txt_city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// City choices exist only after a province has been picked, and the popup opens
				// only when that province has at least one city.
				if(txt_province.getText().toString().equals("")){
					ToastUtil.showShortToast(getApplicationContext(), "请先选择省份");
				}else{
					if(json_city.length()>0){
						setCity(click_city,v);
					}
				}
			}

		});
		txt_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same gate one level down: a city must be shown and the current city must have
				// streets.
				if(txt_city.getText().toString().equals("")){
					ToastUtil.showShortToast(getApplicationContext(), "请先选择城市");
				}else{
					if(json_area.length()>0){
						setArea(click_area,v);
					}
				}
			}

		});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * True means the next tap on the field opens its popup, false means it closes it; each popup's
	 * dismiss listener sets its flag back to true.
	 */
	boolean click_province = true,click_city=true,click_area=true;
	public void setProvince(boolean click,View view){
		if(click){
			click_province = false;
			// Builds the province popup on the first call; on later calls it only dismisses the
			// existing one, and the next line shows it again under the tapped field.
			getPopupWindowInstanceProvince();
			pop_province.showAsDropDown(view);
		}else{
			click_province = true;
			pop_province.dismiss();
		}
	}
	public void setCity(boolean click,View view){
		if(click){
			click_city = false;
			getPopupWindowInstanceCity();
			pop_city.showAsDropDown(view);
		}else{
			click_city = true;
			pop_city.dismiss();
		}
	}
	public void setArea(boolean click,View view){
		if(click){
			click_area = false;
			// The street popup is rebuilt on every open, unlike the province and city popups,
			// which are built once.
			getPopupWindowInstanceArea();
			pop_area.showAsDropDown(view);
		}else{
			click_area = true;
			pop_area.dismiss();
		}
	}
	/**
	 * Display lists for the three levels; ProvinceInfo is reused for each level, with the name in
	 * provice and the id in proviceId.
	 */
	List<ProvinceInfo> listData_province = new ArrayList<ProvinceInfo>();
	ProvinceAdapter adapter_province = null;
	List<ProvinceInfo> listData_city = new ArrayList<ProvinceInfo>();
	ProvinceAdapter adapter_city = null;
	List<ProvinceInfo> listData_area = new ArrayList<ProvinceInfo>();
	ProvinceAdapter adapter_area = null;
	/**
	 * Holds whichever popup list was inflated last; each init method reassigns it before wiring
	 * listeners.
	 */
	ListView listview = null;
	
	private void getPopupWindowInstanceProvince() {
		if (pop_province != null) {
			pop_province.dismiss();
			return;
		} else {
			initPopuptWindowProvince();
		}
	}
	/**
	 * Children of the selected province (city objects) and of the selected city (street objects);
	 * the city and area taps read their lengths to decide whether to open.
	 */
	JSONArray json_city = null;
	JSONArray json_area = null;
	private void initPopuptWindowProvince() {
		View popupWindow = LayoutInflater.from(this).inflate(R.layout.pop_address, null);
		listview = (ListView) popupWindow.findViewById(R.id.listview);
		listview.setAdapter(adapter_province);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Selecting a province stores its name and id and takes its child array as the new
				// city source, then fills both lower levels from it.
				txt_province.setText(listData_province.get(position).getProvice());
				proviceId = listData_province.get(position).getProviceId();
				json_city = listData_province.get(position).getChild();
				pop_province.dismiss();
				// preselect the first city and its first street
				if(json_city.length()>0){
					try {
						txt_city.setText(json_city.getJSONObject(0).getString("city"));
						json_area = json_city.getJSONObject(0).getJSONArray("children");
						cityId = json_city.getJSONObject(0).getString("cityId");
						if(json_area.length()>0){
							txt_area.setText(json_area.getJSONObject(0).getString("street"));
							streetId = json_area.getJSONObject(0).getString("streetId");
						}else{
							txt_area.setText("");
							streetId="";
						}
						// The street list is rebuilt from the first city's children so the area
						// popup matches the preselected city. For example, a province with two
						// cities whose first city has three streets shows that city and its first
						// street, gives three street rows here and two city rows below. If the
						// first city has no streets, the list ends up empty.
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
				}else{
					txt_city.setText("");
					txt_area.setText("");
					cityId="";
					streetId="";
				}
				// City rows keep their own children array, so choosing a city later can fill the
				// street list without another lookup; a city object that fails to parse is skipped
				// and its stack trace printed.
				if(json_city.length()>0){
					listData_city.clear();
					for (int i = 0; i < json_city.length(); i++) {
						JSONObject obj;
						try {
							obj = json_city.getJSONObject(i);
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
		// WRAP_CONTENT in both directions sizes the popup to the list's content.
		pop_province = new PopupWindow(popupWindow,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup receive key events; outside-touchable lets taps outside it
		// dismiss it.
		pop_province.setFocusable(true);
		pop_province.setOutsideTouchable(true);

		// A touch reaching the content view's own listener closes the popup and is consumed.
		pop_province.getContentView().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						pop_province.dismiss();
						return true;
					}
				});
		// Any key on the list closes the popup; returning false lets the key event continue to
		// other handlers.
		listview.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				pop_province.dismiss();
				return false;
			}
		});
		
		// Resets the toggle however the popup closes, so the next tap on the province field opens
		// it again.
		pop_province.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				click_province = true;
			}
		});

		// The province list is requested here, so it is fetched when the province popup is first
		// built.
		getAddRess();
	}
	private void getPopupWindowInstanceCity() {
		if (pop_city != null) {
			pop_city.dismiss();
			return;
		} else {
			initPopuptWindowCity();
		}
	}
	private void initPopuptWindowCity() {
		View popupWindow = LayoutInflater.from(this).inflate(R.layout.pop_address, null);
		listview = (ListView) popupWindow.findViewById(R.id.listview);
		listview.setAdapter(adapter_city);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				txt_city.setText(listData_city.get(position).getProvice());
				cityId = listData_city.get(position).getProviceId();
				// Choosing a city replaces the street source and preselects its first street, or
				// clears the street text and id when the city has none.
				json_area = listData_city.get(position).getChild();
				pop_city.dismiss();
				if(json_area.length()>0){
					try {
						if(json_area.length()>0){
							txt_area.setText(json_area.getJSONObject(0).getString("street"));
							streetId = json_area.getJSONObject(0).getString("streetId");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					txt_area.setText("");
					streetId= "";
				}
				if(json_area.length()>0){
					listData_area.clear();
					for (int i = 0; i < json_area.length(); i++) {
						JSONObject obj;
						try {
							obj = json_area.getJSONObject(i);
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
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pop_city.setFocusable(true);
		pop_city.setOutsideTouchable(true);

		pop_city.getContentView().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						pop_city.dismiss();
						return true;
					}
				});
		listview.setOnKeyListener(new View.OnKeyListener() {
			@Override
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
	private void getPopupWindowInstanceArea() {
		initPopuptWindowArea();
	}
	private void initPopuptWindowArea() {
		View popupWindow = LayoutInflater.from(this).inflate(R.layout.pop_address, null);
		listview = (ListView) popupWindow.findViewById(R.id.listview);
		listview.setAdapter(adapter_area);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking a street only updates its text and id; there is no lower level.
				txt_area.setText(listData_area.get(position).getProvice());
				streetId = listData_area.get(position).getProviceId();
				pop_area.dismiss();
			}
		});
		pop_area = new PopupWindow(popupWindow,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pop_area.setFocusable(true);
		pop_area.setOutsideTouchable(true);

		pop_area.getContentView().setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						pop_area.dismiss();
						return true;
					}
				});
		
		listview.setOnKeyListener(new View.OnKeyListener() {
			@Override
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
	/**
	 * Only the add button is handled. The checks run in this order and stop at the first failure
	 * with a toast. City and street are not checked here, so a chosen province is enough to pass
	 * that step.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_add:
			if(txt_name.getText().toString().trim().equals("")){
				ToastUtil.showShortToast(getApplicationContext(), "请输入收货人姓名");
			}else if(txt_tel.getText().toString().trim().equals("")){
				ToastUtil.showShortToast(getApplicationContext(), "请输入手机号码");
			}else if(!Constant.isMobileNO(txt_tel.getText().toString().trim())){
				ToastUtil.showShortToast(getApplicationContext(), "请输入正确的手机号码");
			}else if(txt_time.getText().toString().equals("")){
				ToastUtil.showShortToast(getApplicationContext(), "请选择收货时间");
			}else if(txt_province.getText().toString().equals("")){
				ToastUtil.showShortToast(getApplicationContext(), "请选择省份");
			}else if(txt_detail_address.getText().toString().equals("")){
				ToastUtil.showShortToast(getApplicationContext(), "请输入详细地址");
			}else{
				addRess();
			}
			break;
		}
	}
	
	public PopupWindow window = null;
	/**
	 * Shows a bottom sheet with three delivery-time options. Tapping an option records it in time
	 * and highlights it at size 16 in black while the others drop to 14. Commit copies time into
	 * txt_time; cancel leaves txt_time unchanged.
	 */
	public void showOutMenu(){
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_down, null);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_commit = (Button) view.findViewById(R.id.btn_commit);
		final TextView txt1= (TextView) view.findViewById(R.id.txt1);
		final TextView txt2= (TextView) view.findViewById(R.id.txt2);
		final TextView txt3= (TextView) view.findViewById(R.id.txt3);
		txt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				time = "收货时间不限";
				txt1.setTextSize(16);
				txt2.setTextSize(14);
				txt3.setTextSize(14);
				txt1.setTextColor(getResources().getColor(R.color.black));
				txt2.setTextColor(getResources().getColor(R.color.sliding_left_top));
				txt3.setTextColor(getResources().getColor(R.color.sliding_left_top));
			}
		});
		txt2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				time = "周六日/节假日收货";
				txt1.setTextSize(14);
				txt2.setTextSize(16);
				txt3.setTextSize(14);
				txt2.setTextColor(getResources().getColor(R.color.black));
				txt1.setTextColor(getResources().getColor(R.color.sliding_left_top));
				txt3.setTextColor(getResources().getColor(R.color.sliding_left_top));
			}
		});
		txt3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				time = "周一至周五收货";
				txt1.setTextSize(14);
				txt2.setTextSize(14);
				txt3.setTextSize(16);
				txt3.setTextColor(getResources().getColor(R.color.black));
				txt2.setTextColor(getResources().getColor(R.color.sliding_left_top));
				txt1.setTextColor(getResources().getColor(R.color.sliding_left_top));
			}
		});
		btn_commit.setOnClickListener(new View.OnClickListener() {
			@Override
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
		
		// The PopupWindow is created on the first call and reused afterwards; the constructor's
		// true flag makes it focusable.
		if (window == null){
			window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
			
			window.setAnimationStyle(R.style.popuStyle);
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		// Anchored to the root layout with Gravity.BOTTOM and zero offsets, so it appears at the
		// bottom of the screen with the popuStyle animation.
		window.showAtLocation((View) findViewById(R.id.relative), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Posts the form to AppUrl.ADD_ADDRESS_LIST; the handler shows progress with the given string
	 * resources.
	 */
	public void addRess(){
		HashMap<String, Object> map = new HashMap<String,Object>();
		// Missing login values are sent as null, since null is the default passed to getString.
		map.put("randomNum", pref.getString("randomNum", null));
		map.put("userId", pref.getString("userId", null));
		map.put("addressName", txt_name.getText().toString().trim());
		map.put("addressPhone", txt_tel.getText().toString().trim());
		// Once a province has been chosen, cityId and streetId are always set as well, to "" when
		// that level had no entries.
		map.put("proviceId", proviceId);
		map.put("cityId", cityId);
		map.put("streetId", streetId);
		map.put("receivingDingesteds", txt_time.getText().toString());
		// zipCode is read from the box whose layout id is txt_email.
		map.put("zipCode", txt_zip_code.getText().toString().trim());
		map.put("detailedAddress", txt_detail_address.getText().toString().trim());
		Http.request(AppUrl.ADD_ADDRESS_LIST,
				map,
				new Http.ProgressableJsonHttpEventHandler(this,R.string.req_loading,R.string.req_loading, R.string.req_error) {

					// A failed request shows a connection-failure toast after the base handler's
					// own failure handling.
					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getApplicationContext(), "服务器连接失败");
					}
					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							// Status 200 means the address was saved: the server's msg is shown
							// and the screen closes. Any other status shows msg and keeps the form
							// open. A response missing status or msg only prints the JSON error.
							if (data.getInt("status") == 200) {

								ToastUtil.showShortToast(getApplicationContext(), data.getString("msg"));
								finish();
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
	 * Loads all provinces with their nested cities and streets; the request sends an empty
	 * parameter map.
	 */
	public void getAddRess(){
		HashMap<String, Object> map = new HashMap<String,Object>();
		Http.request(AppUrl.ADDRESS_LIST,
				map,
				new Http.ProgressableJsonHttpEventHandler(this,R.string.req_loading,R.string.req_loading, R.string.req_error) {

					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getApplicationContext(), "服务器连接失败");
					}
					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							if (data.getInt("status") == 200) {
								// Each row becomes a ProvinceInfo holding the name, code, id and
								// raw child array of cities, which the province item handler later
								// reads.
								JSONArray array = data.getJSONArray("rows");
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									ProvinceInfo info = new ProvinceInfo();
									info.setChild(obj.getJSONArray("child"));
									info.setProvice(obj.getString("provice"));
									info.setProviceCode(obj.getString("proviceCode"));
									info.setProviceId(obj.getString("proviceId"));
									// Rows are appended without clearing listData_province.
									listData_province.add(info);
								}
								adapter_province.notifyDataSetChanged();
								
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
