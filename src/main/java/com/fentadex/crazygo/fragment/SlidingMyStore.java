/*
 * Shows the signed-in user's favourites in two tabs: products in a grid and sales in a list. Both
 * tabs load from the same MY_STORE endpoint. The type field picks the tab: 2 for products, 1 for
 * sales. Each reply clears its backing list, refills it and notifies that list's adapter. Deleting
 * an entry posts to DELETE_STORE and reloads only the tab it came from, and a product can be added
 * to the cart from its grid cell. Every request sends userId and randomNum from the "user_info"
 * preferences, so pref must be set in onCreateView before any of these methods run.
 */
package com.fentadex.crazygo.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.HomeSaleAdapter;
import com.fentadex.crazygo.adapter.StoreProAdapter;
import com.fentadex.crazygo.back.AddCar;
import com.fentadex.crazygo.back.DeletePro;
import com.fentadex.crazygo.base.BaseFragment;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.info.HomeSaleInfo;
import com.fentadex.crazygo.info.StoreProInfo;
import com.fentadex.crazygo.ui.SaleProductActivity;
import com.fentadex.crazygo.ui.ShopDetailActivity;
import com.fentadex.crazygo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the two tab buttons. It reuses the same two list
 * instances for its whole life, and each adapter keeps a reference to one of them.
 */
public class SlidingMyStore extends BaseFragment implements View.OnClickListener{
	/**
	 * Factory that stores the given index in the arguments bundle under the key "index" before
	 * returning the fragment.
	 */
	public static SlidingMyStore newInstance(int index) {
        SlidingMyStore content = new SlidingMyStore();
        Bundle args = new Bundle();
        args.putInt("index", index);
        content.setArguments(args);
        return content;
    }
	Button btn_store_pro,btn_store_temai;
	GridView gridview=null;
	ListView myListView=null;
	StoreProAdapter adapter_pro=null;
	/**
	 * Shared with adapter_pro. center() mutates it in place rather than replacing it, so the grid
	 * sees new rows after notifyDataSetChanged.
	 */
	List<StoreProInfo> listData_pro= new ArrayList<StoreProInfo>();
	HomeSaleAdapter adapter_temai = null;
	List<HomeSaleInfo> listData_temai = new ArrayList<HomeSaleInfo>();
	/**
	 * Holds the userId and randomNum credentials that every request in this class sends.
	 */
	SharedPreferences pref;
	boolean isClick = true;
	/**
	 * Builds the views, wires the grid to product favourites and the list to sale favourites, then
	 * loads the product tab, which is the one shown first.
	 */
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View view=inflater.inflate(R.layout.slinding_my_store, null);
		// Must run before any of the request methods, since each of them reads userId and
		// randomNum from pref.
		pref=getActivity().getSharedPreferences("user_info", Context.MODE_APPEND);	
		btn_store_pro=(Button) view.findViewById(R.id.btn_store_pro);
		btn_store_temai=(Button) view.findViewById(R.id.btn_store_temai);
		gridview=(GridView)view.findViewById(R.id.gridview);
		adapter_pro=new StoreProAdapter(getActivity(),listData_pro);
		gridview.setAdapter(adapter_pro);
		// The adapter calls back with a click origin (start), which is dropped here. The cart
		// request needs only the price and id fields.
		adapter_pro.setAdd(new AddCar() {
			@Override
			public void addCar(String price,String saleId,String productSaleId,String productSkuId,String oldPrice,int[] start) {
				add(price,saleId,productSaleId,productSkuId,oldPrice);
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the product page. The "listData" extra carries the productSaleId string,
				// not the whole item.
				Intent intent = new Intent(getActivity(),ShopDetailActivity.class);
		        intent.putExtra("saleName",listData_pro.get(position).getSale_name());
		        intent.putExtra("listData",listData_pro.get(position).getProductSaleId());
		        intent.putExtra("saleId",listData_pro.get(position).getSaleId());
		        startActivity(intent);
			}
		});
		// A long press asks for confirmation. Returning true consumes the event, so no item click
		// fires afterwards.
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int pos, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("是否从收藏中删除");
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// The button labelled "确定" (confirm) does the deletion, while "取消" (cancel) only
				// closes the dialog. The position is looked up in the list at the moment confirm
				// is pressed.
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deletePro(listData_pro.get(pos).getProductSkuId(),listData_pro.get(pos).getProductSaleId());
					}
				});
				builder.create().show();
				return true;
			}
		});
		// Same deletion as the long-press path, but started from a control inside the grid cell,
		// without a confirmation dialog.
		adapter_pro.setDelete(new DeletePro() {
			@Override
			public void detele(int pos) {
				deletePro(listData_pro.get(pos).getProductSkuId(),listData_pro.get(pos).getProductSaleId());
			}
		});
		
		myListView=(ListView) view.findViewById(R.id.myListView);
		adapter_temai=new HomeSaleAdapter(getActivity(),listData_temai);
		myListView.setAdapter(adapter_temai);
		myListView.setDivider(null);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),SaleProductActivity.class);
		        // Passes the whole HomeSaleInfo object as the extra, so the sale page gets every
		        // field parsed in center2.
		        intent.putExtra("listData",listData_temai.get(position));
		        startActivity(intent);
			}
		});
		myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int pos, long id) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("是否从收藏中删除");
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							deleteTemai(listData_temai.get(pos).getSaleId());
						}
					});
					builder.create().show();
					return true;
			}
		});
		btn_store_pro.setOnClickListener(this);
		btn_store_temai.setOnClickListener(this);
		// Only the product tab is fetched at startup. The sale list stays empty until its tab
		// button is pressed.
		center(2);
		return view;
	}
	@Override
	public void onClick(View v) {
		// Switches tabs by swapping the highlighted text colour and the visibility of the grid and
		// list. Every press refetches that tab from the server.
		switch (v.getId()) {
			case R.id.btn_store_pro :
				btn_store_pro.setTextColor(getResources().getColor(R.color.sliding_home_viewpager_text));
				btn_store_temai.setTextColor(getResources().getColor(R.color.white));
				gridview.setVisibility(View.VISIBLE);
				myListView.setVisibility(View.GONE);
				center(2);
				break;
			case R.id.btn_store_temai :
				btn_store_pro.setTextColor(getResources().getColor(R.color.white));
				btn_store_temai.setTextColor(getResources().getColor(R.color.sliding_home_viewpager_text));
				gridview.setVisibility(View.GONE);
				myListView.setVisibility(View.VISIBLE);
				center2(1);
				break;
		}
	}
	/**
	 * Loads product favourites for the given type, which callers always pass as 2. If the network
	 * is unavailable it shows a toast, sends nothing and leaves the grid unchanged.
	 */
	public void center(final int type){
		//判断网络是否可用
		if(!NetWork.isNetworkAvailable(getActivity())){
			ToastUtil.showShortToast(getActivity(), R.string.network);
		}else{
			//定义请求的参数
			HashMap<String, Object> map =new HashMap<String, Object>();
			// If no user is stored, null is sent for userId. The server's status then decides the
			// outcome.
			map.put("userId", pref.getString("userId", null));
			map.put("type", type);
			map.put("page", 1);
			// Asks for page 1 with up to 1000 rows, so every favourite is expected to come back in
			// a single reply and there is no paging.
			map.put("size", 1000);
			map.put("randomNum", pref.getString("randomNum", null));	
			Http.request(AppUrl.MY_STORE, map, new Http.ProgressableJsonHttpEventHandler(getActivity().getApplicationContext(),
					R.string.req_loading,R.string.req_loading,R.string.req_error) {
				@Override	
				public void onFail(Exception ex) {
					super.onFail(ex);
					ToastUtil.showShortToast(getActivity(), R.string.req_error);
				}
				@Override
				public void onSuccess(JSONObject data) {
					super.onSuccess(data);
					try {
						// On any status other than 200, the list is left as it was and no message
						// is shown.
						if (data.getInt("status") == 200) {
							// Clearing first makes the grid show exactly the rows of this reply.
							// For example, a reply with 3 rows leaves 3 items even if 5 were shown
							// before.
							listData_pro.clear();
							JSONArray rtArray = data.getJSONArray("rows");
							for(int i=0;i<rtArray.length();i++){
								JSONObject json = rtArray.getJSONObject(i);
								StoreProInfo info = new StoreProInfo();
								info.setIhushPrice(json.getString("ihushPrice"));
								info.setImg(json.getString("Img"));
								info.setProductDiscount(json.getString("productDiscount"));
								info.setProductName(json.getString("productName"));
								info.setProductSaleId(json.getString("productSaleId"));
								info.setProductSpecifications(json.getString("productSpecifications"));
								info.setSale_name(json.getString("sale_name"));
								info.setSaleId(json.getString("saleId"));
								info.setSaleOnlineEndtime(json.getString("saleOnlineEndtime"));
								info.setSupplierPrice(json.getString("supplierPrice"));
								info.setProductSkuId(json.getString("productSkuId"));
								// Every key read here is required. A missing key throws
								// JSONException, which stops the loop with the list already
								// cleared and only partly filled, and notifyDataSetChanged is
								// skipped.
								info.setProductNum(json.getInt("productNum"));
								listData_pro.add(info);
							}
							adapter_pro.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * Loads sale favourites for the given type, which callers always pass as 1, into
	 * listData_temai. It follows the same network check and request shape as center.
	 */
	public void center2(final int type){
		//判断网络是否可用
		if(!NetWork.isNetworkAvailable(getActivity())){
			ToastUtil.showShortToast(getActivity(), R.string.network);
		}else{
			//定义请求的参数
			HashMap<String, Object> map =new HashMap<String, Object>();
			map.put("userId", pref.getString("userId", null));
			map.put("type", type);
			map.put("page", 1);
			map.put("size", 1000);
			map.put("randomNum", pref.getString("randomNum", null));	
			Http.request(AppUrl.MY_STORE, map, new Http.ProgressableJsonHttpEventHandler(getActivity().getApplicationContext(),
					R.string.req_loading,R.string.req_loading,R.string.req_error) {
				@Override	
				public void onFail(Exception ex) {
					super.onFail(ex);
					ToastUtil.showShortToast(getActivity(), R.string.req_error);
				}
				@Override
				public void onSuccess(JSONObject data) {
					super.onSuccess(data);
					try {
						if (data.getInt("status") == 200) {
							listData_temai.clear();
							JSONArray rtArray = data.getJSONArray("rows");
							for(int i=0;i<rtArray.length();i++){
								JSONObject rt = rtArray.getJSONObject(i);
								HomeSaleInfo info = new HomeSaleInfo();
								// The discount bounds are optional in a row and become an empty
								// string when absent. All other keys read below must be present,
								// or parsing stops as it does in center.
								if(rt.has("MAXdiscount")){
									info.setMAXdiscount(rt.getString("MAXdiscount"));
								}else{
									info.setMAXdiscount("");
								}
								if(rt.has("MINdiscount")){
									info.setMINdiscount(rt.getString("MINdiscount"));
								}else{
									info.setMINdiscount("");
								}
								info.setSaleActivityName(rt.getString("saleActivityId"));
								info.setSaleId(rt.getString("saleId"));
								info.setSaleName(rt.getString("saleName"));
								info.setSaleOnlineEndtime(rt.getString("saleOnlineEndtime"));
								info.setSupplierImg(rt.getString("saleImg"));
								listData_temai.add(info);
							}
							adapter_temai.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	/**
	 * Posts one unit of the chosen product and variant to the cart. The server's msg is shown
	 * whether or not the status is 200, and the grid is not reloaded.
	 */
	public void add(String price,String saleId,String productSaleId,String productSkuId,String oldPrice){
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("price", price);//产品单价
		// The quantity is always 1 for each tap.
		map.put("qty", 1);//数量
		map.put("saleId", saleId);//活动Id
		map.put("productSaleId", productSaleId);//产品Id
		map.put("productSkuId", productSkuId);//规格Id
		map.put("oldPrice", oldPrice);//销售单价
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum", pref.getString("randomNum", null));
		Http.request(AppUrl.ADD_CAR,map, new Http.ProgressableJsonHttpEventHandler(getActivity(),
				R.string.req_loading,R.string.req_loading,R.string.req_error) {
			@Override
			public void onFail(Exception ex) {
				super.onFail(ex);
				ToastUtil.showShortToast(getActivity(), R.string.req_error);
			}
			@Override
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);
				try {
					if (data.getInt("status") == 200) {
						// Both branches show the same server message. Only a reply that cannot be
						// parsed shows nothing.
						ToastUtil.showShortToast(getActivity(), data.getString("msg"));
					}else {
						ToastUtil.showShortToast(getActivity(), data.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Removes a product favourite (type 2). objectId is the product's productSaleId.
	 */
	public void deletePro(String productSkuId,String objectId){
		// Sends productSkuId along with objectId, so the removal is tied to one product variant.
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum", pref.getString("randomNum", null));
		map.put("type", 2);
		map.put("objectId", objectId);
		map.put("productSkuId", productSkuId);
		Http.request(AppUrl.DELETE_STORE,map, new Http.ProgressableJsonHttpEventHandler(getActivity(),
				R.string.req_loading,R.string.req_loading,R.string.req_error) {
			@Override
			public void onFail(Exception ex) {
				super.onFail(ex);
				ToastUtil.showShortToast(getActivity(), R.string.req_error);
			}
			@Override
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);
				try {
					if (data.getInt("status") == 200) {
						ToastUtil.showShortToast(getActivity(), data.getString("msg"));
						// The grid is refreshed only after a successful delete. A failure shows
						// the server message and keeps the current rows.
						center(2);
					}else {
						ToastUtil.showShortToast(getActivity(), data.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Removes a sale favourite, identified by its saleId, using type 1. Unlike deletePro, it sends
	 * no productSkuId.
	 */
	public void deleteTemai(String objectId){
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum", pref.getString("randomNum", null));
		// Type 1 matches the type center2 uses to load sales, so the reload below refreshes the
		// same tab.
		map.put("type", 1);
		map.put("objectId", objectId);
		Http.request(AppUrl.DELETE_STORE,map, new Http.ProgressableJsonHttpEventHandler(getActivity(),
				R.string.req_loading,R.string.req_loading,R.string.req_error) {
			@Override
			public void onFail(Exception ex) {
				super.onFail(ex);
				ToastUtil.showShortToast(getActivity(), R.string.req_error);
			}
			@Override
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);
				try {
					if (data.getInt("status") == 200) {
						ToastUtil.showShortToast(getActivity(), data.getString("msg"));
						// Reloads the sale list only on status 200. Other statuses leave the list
						// as it is.
						center2(1);
					}else {
						ToastUtil.showShortToast(getActivity(), data.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
