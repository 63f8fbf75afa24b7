/*
 * Shows an order's shipping details, one block per seller. getData parses the JSON array passed in
 * the "wuliu" extra into two parallel lists at matching indexes: listData_wuliu holds each
 * seller's name, waybill number and logistics company id, and listData holds a map whose "list"
 * entry is that seller's products. upLayout then inflates one block per seller, hands its products
 * to a WuliuLayAdapter, and makes the block's header open WuliuDetailActivity with that seller's
 * waybill number and company id. initView must run before getData, because getData reads wuliu and
 * upLayout fills linear_frame.
 */
package com.fentadex.crazygo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.WuliuLayAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.info.ProductItemInfo;
import com.fentadex.crazygo.info.WuliuInfo;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryWuliuActivity extends BaseActivity{
	ListView myListView=null;
	ScrollView scroll=null;
	LinearLayout linear_frame=null;
	String wuliu;
	List<ProductItemInfo> listData_sp=null;
	/**
	 * Each map has the single key "list", holding an ArrayList of ProductItemInfo; upLayout reads
	 * it back by index and casts it.
	 */
	ArrayList<HashMap<Object, Object>> listData=new ArrayList<HashMap<Object,Object>>();
	List<WuliuInfo> listData_wuliu=new ArrayList<WuliuInfo>();
	
	RelativeLayout real=null;
	TextView txt_sale_name=null;
	WuliuLayAdapter adapter=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_wuliu);
		initView();
		getData();
	}
	
	public void initView(){
		wuliu=getIntent().getStringExtra("wuliu");
		scroll=(ScrollView)findViewById(R.id.scroll);
		linear_frame=(LinearLayout)findViewById(R.id.linear_frame);
	}
	
	public void getData(){
		// Every seller needs "saleName" and "child", and every child needs all the keys read
		// below; one missing key throws a JSONException that ends the whole parse, so sellers
		// already parsed stay in the lists but upLayout is never called.
		try {
			JSONArray array=new JSONArray(wuliu);
			// An empty array adds nothing and skips upLayout, so linear_frame keeps whatever the
			// layout gave it.
			if(array.length()>0){
				for(int i=0;i<array.length();i++){
					JSONObject temai=array.getJSONObject(i);
					temai.getString("saleName");
					JSONArray pro=temai.getJSONArray("child");
					WuliuInfo wi=new WuliuInfo();
					wi.setSalename(temai.getString("saleName"));
					List<ProductItemInfo> list=new ArrayList<ProductItemInfo>();
					HashMap<Object, Object> map=new HashMap<Object, Object>();
					if(pro.length()>0){
						for(int j=0;j<pro.length();j++){
							JSONObject json=pro.getJSONObject(j);
							ProductItemInfo sp=new ProductItemInfo();
							sp.setImg(json.getString("img"));
							sp.setProductName(json.getString("productName"));
							sp.setPrice(json.getString("price"));
							sp.setQty(json.getString("qty"));
							sp.setProductSpecifications(json.getString("productSpecifications"));
							sp.setSalename(temai.getString("saleName"));
							sp.setWaybillNumber(json.getString("waybillNumber"));
							sp.setLogisticsCompanyId(json.getString("logisticsCompanyId"));
							
							// Each child overwrites the seller's waybill number and company id, so
							// with children A then B the header click uses B's values; with no
							// children these are never set.
							wi.setLogisticsCompanyId(json.getString("logisticsCompanyId"));
							wi.setWaybillNumber(json.getString("waybillNumber"));
							list.add(sp);
						}
					}
					// Both lists are added to in the same pass, so index i names the same seller
					// in each.
					listData_wuliu.add(wi);
					map.put("list",list);
					listData.add(map);
				}
				upLayout();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// The toast tells the user the shipping data is wrong.
			ToastUtil.showShortToast(getApplicationContext(), "物流信息有误");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 移动统计分析
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// 移动统计分析
		MobclickAgent.onPause(this);
	}
	
	public void upLayout(){
		// Clearing first means a second call rebuilds the blocks instead of adding them twice.
		linear_frame.removeAllViews();
		for(int i=0;i<listData_wuliu.size();i++){
			// The click listener needs a final copy of i and reads listData_wuliu with it at click
			// time.
			final int j=i;
			View view=View.inflate(this, R.layout.wuliu_lin_xml, null);
			myListView=(ListView)view.findViewById(R.id.myListView);
			real=(RelativeLayout)view.findViewById(R.id.relative_wuliu);
			txt_sale_name=(TextView)view.findViewById(R.id.txt_sale_name);
			
			listData_sp=(ArrayList<ProductItemInfo>) listData.get(i).get("list");
			
			// The seller index is passed along with that seller's products.
			adapter=new WuliuLayAdapter(this, listData_sp,i);
			myListView.setAdapter(adapter);
			Constant.setListViewHeightBased(myListView);
			linear_frame.addView(view);
			txt_sale_name.setText(listData_wuliu.get(i).getSalename());
			
			real.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(QueryWuliuActivity.this,WuliuDetailActivity.class);
					intent.putExtra("number",listData_wuliu.get(j).getWaybillNumber());
					intent.putExtra("id", listData_wuliu.get(j).getLogisticsCompanyId());
					startActivity(intent);
				}
			});
		}						
	}
	
	
	
	
}
