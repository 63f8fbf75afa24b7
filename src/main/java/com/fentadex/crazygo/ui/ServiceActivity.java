/*
 * Customer service screen with four collapsible sections: three question lists filled by a single
 * request in onCreate, and a contact block with call, leave-message and email rows. Each section
 * has a flag isClickN that starts true (collapsed). The matching clickN method reads that flag,
 * flips it, and shows or hides the section while swapping its arrow drawable. getLsit parses the
 * reply's rows array by position: row 0 feeds the first list, row 1 the second and row 2 the
 * third. Tapping a question opens a detail screen with that item's serviceInfo text.
 */
package com.fentadex.crazygo.ui;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.KefuAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.info.KefuInfo;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceActivity extends BaseActivity{
	
	LinearLayout my_email;
	
	/**
	 * Each adapter is built over the list with the same number, so adding to that list and calling
	 * notifyDataSetChanged updates the matching ListView.
	 */
	KefuAdapter adapter = null;
	KefuAdapter adapter2 = null;
	KefuAdapter adapter3 = null;
	KefuAdapter adapter4 = null;
	
	TextView txt_middle = null;
	
	SpannableString msp;
	
	/**
	 * Only appended to, in getLsit. That method runs once from onCreate, so entries are not
	 * duplicated.
	 */
	List<KefuInfo> listData = new ArrayList<KefuInfo>();
	List<KefuInfo> listData2 = new ArrayList<KefuInfo>();
	List<KefuInfo> listData3 = new ArrayList<KefuInfo>();
	
	ListView listview1 = null;
	ListView listview2 = null;
	ListView listview3 = null;
	
	//标记onclick调用
	boolean isClick1 = true;
	/**
	 * Like isClick1, true means the section is collapsed, so the next tap on its header expands
	 * it.
	 */
	boolean isClick2 = true;
	boolean isClick3 = true;
	boolean isClick4 = true;
	
	ImageView image_down1 = null;
	ImageView image_down2 = null;
	ImageView image_down3 = null;
	ImageView image_down4 = null;
	
	RelativeLayout relative_quest_tel = null;
	RelativeLayout relative_quest_leave = null;
	
	/**
	 * Holds the phone number that the call row dials; its text is read at tap time.
	 */
	TextView txt5=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		msp = new SpannableString(getResources().getString(R.string.my_service_content));
		txt_middle = (TextView) findViewById(R.id.txt_middle);
		
		txt5 = (TextView) findViewById(R.id.txt5);
		
		relative_quest_tel = (RelativeLayout) findViewById(R.id.relative_quest_tel);
		
		relative_quest_leave = (RelativeLayout) findViewById(R.id.relative_quest_leave);
		
		my_email = (LinearLayout) findViewById(R.id.my_email);
		
		// Characters 23 through 31 are made bold, magenta and 18 dp, since end index 32 is
		// exclusive and the true flag makes 18 a dp size. The resource string must be at least 32
		// characters long, or setSpan throws. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
		// either edge unstyled.
		msp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 23, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		msp.setSpan(new ForegroundColorSpan(Color.MAGENTA), 23, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		msp.setSpan(new AbsoluteSizeSpan(18,true), 23, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		
		txt_middle.setText(msp);
		
		
		adapter = new KefuAdapter(this, listData);
		adapter2 = new KefuAdapter(this, listData2);
		adapter3 = new KefuAdapter(this, listData3);
		listview1 = (ListView) findViewById(R.id.listview1);
		listview2 = (ListView) findViewById(R.id.listview2);
		listview3 = (ListView) findViewById(R.id.listview3);
		
		image_down1 = (ImageView) findViewById(R.id.image_down1);
		image_down2 = (ImageView) findViewById(R.id.image_down2);
		image_down3 = (ImageView) findViewById(R.id.image_down3);
		image_down4 = (ImageView) findViewById(R.id.image_down4);
		
		listview1.setAdapter(adapter);
		listview2.setAdapter(adapter2);
		listview3.setAdapter(adapter3);
		
		listview1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ServiceActivity.this, QuestionDatailActivity.class);
				// position indexes listData directly, which matches the row tapped because adapter
				// was built over listData.
				intent.putExtra("info", listData.get(position).getServiceInfo());
				startActivity(intent);
			}
		});
		listview2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ServiceActivity.this, QuestionDatailActivity.class);
				intent.putExtra("info", listData2.get(position).getServiceInfo());
				startActivity(intent);
			}
		});
		listview3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ServiceActivity.this, QuestionDatailActivity.class);
				intent.putExtra("info", listData3.get(position).getServiceInfo());
				startActivity(intent);
			}
		});
		
		getLsit();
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
	
	
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.relative_quest_order:
			//订单问题的listView
			click1(isClick1);
			break;
		case R.id.relative_quest_shop:
			//购物问题的listView
			click2(isClick2);
			break;
		case R.id.relative_quest_other:
			//其他问题的listView
			click3(isClick3);
			
			break;
		case R.id.relative_quest_person:
			//联系客服的listView
			click4(isClick4);
			
			break;
		case R.id.relative_quest_tel:
			// ACTION_CALL dials at once instead of opening the dialer, and it needs the CALL_PHONE
			// permission. The number is whatever txt5 shows, prefixed with tel:.
			Intent phoneIntent = new Intent(  
	                Intent.ACTION_CALL, Uri.parse("tel:" + txt5.getText().toString())  
	                );   
	   
	        startActivity(phoneIntent);
			break;
		case R.id.relative_quest_leave:
			// Constant.isLogin holds the login state as a string. The value "0" sends the user to
			// log in instead of to the message screen.
			if (Constant.isLogin.equals("0")) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LeaveMessageActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toggles the first question list. When called with true it expands the list and clears the
	 * flag; when called with false it collapses the list and sets the flag again. click2 and
	 * click3 do the same for the other two lists.
	 */
	public void click1(boolean is){
		if (is) {			
			isClick1 = false;
			listview1.setVisibility(View.VISIBLE);
			image_down1.setBackgroundResource(R.drawable.image_kefu_up);
		} else {
			isClick1 = true;
			listview1.setVisibility(View.GONE);
			image_down1.setBackgroundResource(R.drawable.image_kefu_down);
		}
	}
	public void click2(boolean is){
		if (is) {
			isClick2 = false;
			listview2.setVisibility(View.VISIBLE);
			image_down2.setBackgroundResource(R.drawable.image_kefu_up);
		} else {
			isClick2 = true;
			listview2.setVisibility(View.GONE);
			image_down2.setBackgroundResource(R.drawable.image_kefu_down);
		}
	}
	
	public void click3(boolean is){
		if (is) {
			isClick3 = false;
			listview3.setVisibility(View.VISIBLE);
			image_down3.setBackgroundResource(R.drawable.image_kefu_up);
		} else {
			isClick3 = true;
			listview3.setVisibility(View.GONE);
			image_down3.setBackgroundResource(R.drawable.image_kefu_down);
		}
		
	}
	/**
	 * Unlike the other sections, this one has no list; it shows or hides the call, leave-message
	 * and email rows together.
	 */
	public void click4(boolean is){
		if (is) {
			isClick4 = false;
			image_down4.setBackgroundResource(R.drawable.image_kefu_up);
			relative_quest_tel.setVisibility(View.VISIBLE);
			relative_quest_leave.setVisibility(View.VISIBLE);
			my_email.setVisibility(View.VISIBLE);
		} else {
			isClick4 = true;
			relative_quest_tel.setVisibility(View.GONE);
			relative_quest_leave.setVisibility(View.GONE);
			my_email.setVisibility(View.GONE);
			image_down4.setBackgroundResource(R.drawable.image_kefu_down);
		}
	}
	/**
	 * Posts an empty parameter map to the service URL. The reply must have status 200 and a rows
	 * array whose first three entries each hold a Child array of items with serviceId, serviceName
	 * and serviceInfo.
	 */
	public void getLsit() {
		Map<String, Object> map = new HashMap<String, Object>();
		Http.request(AppUrl.SERVICE, map, new Http.ProgressableJsonHttpEventHandler(
				getApplicationContext(), R.string.req_loading, R.string.req_loading, R.string.req_error) {
			@Override
			public void onFail(Exception ex) {
				super.onFail(ex);
				ToastUtil.showShortToast(getApplicationContext(), "服务器连接失败");
			}

			@Override
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);

				try {
					// Example: rows with three entries holding 2, 0 and 5 children gives lists of
					// 2, 0 and 5 items. An empty Child array leaves its list empty without error.
					if (data.getInt("status") == 200) { 

						JSONArray array = data.getJSONArray("rows");
						// getJSONObject(0) throws JSONException when rows is empty, so nothing is
						// added and the catch below runs.
						JSONObject obj = array.getJSONObject(0);
						JSONArray Array1 = obj.getJSONArray("Child");
						
						for (int i = 0; i < Array1.length(); i++) {
							JSONObject childObj = Array1.getJSONObject(i);
							KefuInfo kefuinfo = new KefuInfo();
							kefuinfo.setServiceId(childObj.getString("serviceId"));
							kefuinfo.setServiceName(childObj.getString("serviceName"));
							kefuinfo.setServiceInfo(childObj.getString("serviceInfo"));
							listData.add(kefuinfo);
						}
						
						// If rows has fewer than three entries, getJSONObject throws here. Earlier
						// groups are already in their lists; the catch below notifies the adapters.
						JSONObject obj2 = array.getJSONObject(1);
						JSONArray Array2 = obj2.getJSONArray("Child");
						
						for (int i = 0; i < Array2.length(); i++) {
							JSONObject childObj = Array2.getJSONObject(i);
							KefuInfo kefuinfo = new KefuInfo();
							kefuinfo.setServiceId(childObj.getString("serviceId"));
							kefuinfo.setServiceName(childObj.getString("serviceName"));
							kefuinfo.setServiceInfo(childObj.getString("serviceInfo"));
							listData2.add(kefuinfo);
						}
						
						JSONObject obj3 = array.getJSONObject(2);
						JSONArray Array3 = obj3.getJSONArray("Child");
						
						for (int i = 0; i < Array3.length(); i++) {
							JSONObject childObj = Array3.getJSONObject(i);
							KefuInfo kefuinfo = new KefuInfo();
							kefuinfo.setServiceId(childObj.getString("serviceId"));
							kefuinfo.setServiceName(childObj.getString("serviceName"));
							kefuinfo.setServiceInfo(childObj.getString("serviceInfo"));
							listData3.add(kefuinfo);
						}
						
						// The adapters are notified only after all three groups are parsed, and
						// then each ListView is passed to Constant.setListViewHeightBased with its
						// new items.
						adapter.notifyDataSetChanged();
						adapter2.notifyDataSetChanged();
						adapter3.notifyDataSetChanged();
						
						Constant.setListViewHeightBased(listview1);
						Constant.setListViewHeightBased(listview2);
						Constant.setListViewHeightBased(listview3);
					} else {
						// Any other status shows the server's msg and leaves all three lists
						// empty.
						ToastUtil.showShortToast(getApplicationContext(), data.getString("msg"));
					}

				} catch (JSONException e) {

					e.printStackTrace();
					// The groups parsed so far are shown, so the lists match their adapters.
					adapter.notifyDataSetChanged();
					adapter2.notifyDataSetChanged();
					adapter3.notifyDataSetChanged();
					Constant.setListViewHeightBased(listview1);
					Constant.setListViewHeightBased(listview2);
					Constant.setListViewHeightBased(listview3);
				}
			}
		});
	}

}
