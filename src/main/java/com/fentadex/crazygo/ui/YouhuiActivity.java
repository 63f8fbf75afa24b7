/*
 * Lists the user's coupons of one kind, chosen by the "type" extra, split into an unused tab and
 * an expired tab. onCreate sets the title and empty-state image for that kind and loads the first
 * tab. Each tab button recolours both buttons, sets folat and reloads. getLsit posts the session
 * ids, the kind and the tab to QUAN_LIST, then refills the shared listData in place and notifies
 * the adapter. When no rows come back it swaps the list for the empty-state layout.
 */
package com.fentadex.crazygo.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.QuanAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.info.QuanInfo;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouhuiActivity extends BaseActivity  {


	ListView myListView = null;
	QuanAdapter adapter = null;
	/**
	 * The same list object is handed to QuanAdapter, so it is cleared and refilled rather than
	 * replaced.
	 */
	List<QuanInfo> listData = new ArrayList<QuanInfo>();
	SharedPreferences pref; 
	String type = "";//1 代金券 2 优惠券

	Button btn_use = null;
	Button btn_old = null;
	
	RelativeLayout relative = null;
	ImageView image_center = null;
	TextView text_top_title = null;
	
	/**
	 * Sent as the request's "type" and read again when parsing: on tab 2 each row's state is
	 * forced to expired.
	 */
	int folat = 1;//1 未使用 2 已过期
	
	 @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_youhui);
         pref = getSharedPreferences("user_info",MODE_APPEND);
         
         type = getIntent().getStringExtra("type");
         
         
         
         myListView = (ListView) findViewById(R.id.myListView);
         // Adapter and activity share listData; notifyDataSetChanged after each refill is what
         // redraws the list.
         adapter = new QuanAdapter(this, listData);
         myListView.setAdapter(adapter);
         myListView.setDivider(null);// 不显示边线
         
         
         btn_use = (Button) findViewById(R.id.btn_use);
         btn_old = (Button) findViewById(R.id.btn_old);
         
         
         relative = (RelativeLayout) findViewById(R.id.relative);
         image_center = (ImageView) findViewById(R.id.image_center);
         text_top_title = (TextView) findViewById(R.id.text_top_title);
         
         // Any other value keeps the layout's default title and image.
         if(type.equals("1")){
        	 text_top_title.setText("代金券");
        	 image_center.setBackgroundResource(R.drawable.image_no_quan2);
         }else if(type.equals("2")){
        	 text_top_title.setText("优惠券");
        	 image_center.setBackgroundResource(R.drawable.image_no_quan);
         }
         
         getLsit();
         
   }
@Override
public void onResume() {
	super.onResume();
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

		case R.id.btn_use:
			  // The selected tab gets the highlight colour and the other one turns white.
			  btn_use.setTextColor(getResources().getColor( R.color.sliding_home_viewpager_text));
			  btn_old.setTextColor(getResources().getColor( R.color.white));
			  folat = 1;
			  getLsit();
			break;
			
		case R.id.btn_old:
			  btn_old.setTextColor(getResources().getColor( R.color.sliding_home_viewpager_text));
			  btn_use.setTextColor(getResources().getColor( R.color.white));
			  
			  folat = 2;
			  getLsit();
			break;

		default:
			break;
		}

	}
	//优惠卷 列表
	public void getLsit(){
        	
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", pref.getString("userId", null));
		params.put("randomNum",pref.getString("randomNum", null));
		
		params.put("preferentialRolel",type);//优惠卷选择 1.代金券 2.优惠券
		params.put("type", folat);//1未使用的 2 已过期
		// Captures which tab this request was for, so the reply can be compared with folat when it
		// arrives.
		final int tab = folat;
		
		Http.request(AppUrl.QUAN_LIST, params, new Http.ProgressableJsonHttpEventHandler(getApplicationContext(),
		    		    R.string.req_loading, R.string.req_loading, R.string.req_error) {
		    			@Override
		    		public void onFail(Exception e) {
		    			super.onFail(e);
		    			// A failed request leaves the previous rows on screen.
		    			ToastUtil.showShortToast(getApplicationContext(), "服务器连接失败");
		           }
		    		@Override
		    		public void onSuccess(JSONObject json) { 
		    			super.onSuccess(json);
		    			// A reply for a tab the user has since left is dropped.
		    			if (tab != folat) {
		    				return;
		    			}
		    				try {
								if(json.getInt("status")==200){
									// Clearing only on status 200 keeps the old rows when the
									// server reports an error.
									listData.clear();
									
									JSONArray json_array = json.getJSONArray("rows");
									// An empty array hides the list and shows the relative layout
									// with image_center instead.
									if(json_array.length()>0){
										relative.setVisibility(View.GONE);
										myListView.setVisibility(View.VISIBLE);
										for(int i=0;i<json_array.length();i++){
											JSONObject json01=json_array.getJSONObject(i);
											QuanInfo info=new QuanInfo();
											info.setSourceId(json01.getString("sourceId"));//	票号ID
											// A sourceId of "0" skips saleName, leaving it unset
											// in QuanInfo.
											if(!json01.getString("sourceId").equals("0")){
												info.setSaleName(json01.getString("saleName"));//	票号
											}
											info.setPreferentialUseStarttime(json01.getString("preferentialUseStarttime"));//	有效时间
											info.setPreferentialUseEndtime(json01.getString("preferentialUseEndtime"));
											info.setPreferentialPrice(json01.getString("preferentialPrice"));//	价格
											// Example: on the expired tab (folat 2) a row whose
											// preferentialState is "1" is still stored as "9".
											if(folat==2){
												info.setPreferentialState("9");//	状态 1 未使用 2已使用 9 已过期
											}else{
												info.setPreferentialState(json01.getString("preferentialState"));//	状态 1 未使用 2已使用 9 已过期
											}
											info.setPreferentialRolel(json01.getString("preferentialRolel"));//	1. 代金券 2优惠券
											listData.add(info);
										}
									}else{
										relative.setVisibility(View.VISIBLE);
										myListView.setVisibility(View.GONE);
									}
		    						// Runs for both the empty and non-empty case, so the adapter
		    						// also sees the cleared list when no rows come back.
		    						adapter.notifyDataSetChanged();

						    	}else{
						    		ToastUtil.showShortToast(getApplicationContext(), json.getString("msg"));
								}
							} catch (JSONException e) {
								// A row missing any read field ends the loop there; rows already
								// added stay in listData, but the adapter is not notified.
								e.printStackTrace();
							}
		    		}});
	}
	

	
}
