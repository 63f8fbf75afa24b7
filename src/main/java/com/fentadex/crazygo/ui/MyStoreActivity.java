/*
 * Shows the user's saved entries in two tabbed views: a grid of product rows and a list of sale
 * rows, both loaded from the MY_STORE endpoint with type 2 and type 1 respectively. Each loader
 * clears its backing list, refills it from the response "rows" array and then notifies the
 * matching adapter, so each list and its adapter stay paired. Tapping a row opens a detail screen.
 * Long-pressing a row, or the product adapter's delete callback, posts to DELETE_STORE with the
 * same type, and success reloads that tab. The product adapter's cart callback posts one unit to
 * ADD_CAR, and every request carries userId and randomNum read from the user_info preferences.
 */
package com.fentadex.crazygo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.HomeSaleAdapter;
import com.fentadex.crazygo.adapter.StoreProAdapter;
import com.fentadex.crazygo.back.AddCar;
import com.fentadex.crazygo.back.DeletePro;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.info.HomeSaleInfo;
import com.fentadex.crazygo.info.StoreProInfo;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStoreActivity extends BaseActivity{

	/**
	 * Tab buttons; onClick recolors them so the selected one uses sliding_home_viewpager_text and
	 * the other white.
	 */
	Button btn_store_pro, btn_store_temai;
	/**
	 * Product grid backed by listData_pro; onClick shows either it or myListView, never both.
	 */
	GridView gridview = null;
	ListView myListView = null;

	StoreProAdapter adapter_pro = null;
	/**
	 * Shared with adapter_pro by reference: center empties and refills it in place and then
	 * notifies the adapter, and the list object is never reassigned.
	 */
	List<StoreProInfo> listData_pro = new ArrayList<StoreProInfo>();
	
	HomeSaleAdapter adapter_temai = null;
	/**
	 * Shared with adapter_temai the same way; only center2 refills it.
	 */
	List<HomeSaleInfo> listData_temai = new ArrayList<HomeSaleInfo>();

	/**
	 * Read for userId and randomNum on each request; a missing key yields null, which goes into
	 * the request map as is.
	 */
	SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_store);
		pref = getSharedPreferences("user_info", MODE_APPEND);
		btn_store_pro = (Button) findViewById(R.id.btn_store_pro);
		btn_store_temai = (Button) findViewById(R.id.btn_store_temai);
		
		gridview = (GridView) findViewById(R.id.gridview);
		adapter_pro = new StoreProAdapter(MyStoreActivity.this, listData_pro);
		gridview.setAdapter(adapter_pro);
		// The cart callback passes every argument except start_location on to add, which always
		// sends a quantity of 1.
		adapter_pro.setAdd(new AddCar() {

			@Override
			public void addCar(final String price, final String saleId,
					final String productSaleId, final String productSkuId,
					final String oldPrice, final int[] start_location) {
				add(price, saleId, productSaleId, productSkuId, oldPrice);
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MyStoreActivity.this, ShopDetailActivity.class);
				// The row's productSaleId travels under the key listData, alongside its sale name
				// and saleId.
				intent.putExtra("saleName", listData_pro.get(position)
						.getSale_name());
				intent.putExtra("listData", listData_pro.get(position)
						.getProductSaleId());
				intent.putExtra("saleId", listData_pro.get(position).getSaleId());
				MyStoreActivity.this.startActivity(intent);
			}
		});
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int pos, long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyStoreActivity.this);
				builder.setTitle("是否从收藏中删除");
				// The positive button only dismisses; the negative button's handler is the one
				// that removes the row.
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The SKU id and productSaleId are read from listData_pro when the
								// button is pressed; deletePro sends productSaleId as objectId.
								deletePro(listData_pro.get(pos).getProductSkuId(), listData_pro.get(pos).getProductSaleId());
							}
						});
				builder.create().show();
				// Returning true consumes the long press, so the item click listener does not also
				// open the detail screen.
				return true;
			}
		});
		// Adapter-driven delete path: unlike the long press, it calls deletePro at once with no
		// confirmation dialog.
		adapter_pro.setDelete(new DeletePro() {
			@Override
			public void detele(int pos) {
				deletePro(listData_pro.get(pos).getProductSkuId(), listData_pro.get(pos).getProductSaleId());
			}
		});
		
		
		myListView = (ListView) findViewById(R.id.myListView);
		adapter_temai = new HomeSaleAdapter(this, listData_temai);
		myListView.setAdapter(adapter_temai);
		myListView.setDivider(null);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(MyStoreActivity.this, SaleProductActivity.class);
				// The whole HomeSaleInfo object is passed, so it must be Serializable or
				// Parcelable for this putExtra overload to apply.
				intent.putExtra("listData", listData_temai.get(position));
				startActivity(intent);
			}
		});
		
		myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int pos, long arg3) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyStoreActivity.this);
				builder.setTitle("是否从收藏中删除");
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Sale rows are removed by saleId alone; deleteTemai sends it as
								// objectId with type 1.
								deleteTemai(listData_temai.get(pos).getSaleId());
							}
						});
				builder.create().show();
				return true;
			}
		});
		
		// Loads the product tab on start; the sale list stays empty until its tab button is
		// pressed or a sale deletion succeeds.
		center(2);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking; each onResume call is paired with the onPause call below.
		MobclickAgent.onResume(MyStoreActivity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(MyStoreActivity.this);
	}

	@Override
	public void onClick(View view) {
		// The base handler runs first for every click; ids other than the two tab buttons fall
		// through to default.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_store_pro:
			btn_store_pro.setTextColor(getResources().getColor(R.color.sliding_home_viewpager_text));
			btn_store_temai.setTextColor(getResources().getColor(R.color.white));
			gridview.setVisibility(View.VISIBLE);
			myListView.setVisibility(View.GONE);
			// Each tab switch refetches, so the shown list is rebuilt from the server even if it
			// was loaded before.
			center(2);
			break;
		case R.id.btn_store_temai:
			btn_store_pro.setTextColor(getResources().getColor(R.color.white));
			btn_store_temai.setTextColor(getResources().getColor(R.color.sliding_home_viewpager_text));
			gridview.setVisibility(View.GONE);
			myListView.setVisibility(View.VISIBLE);
			center2(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Fetches product entries for the grid; every call shown here passes 2, and center2 uses the
	 * same endpoint with type 1.
	 */
	public void center(int type) {
		// With no network it only shows a toast, leaving the current grid contents untouched.
		if (!NetWork.isNetworkAvailable(MyStoreActivity.this)) {
			ToastUtil.showShortToast(MyStoreActivity.this,
					R.string.network);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userId", pref.getString("userId", null));
			map.put("type", type);
			// A single page of up to 1000 rows is requested; since page is fixed at 1, entries
			// past that are not fetched.
			map.put("page", 1);
			map.put("size", 1000);
			map.put("randomNum", pref.getString("randomNum", null));
			Http.request(AppUrl.MY_STORE, map,
					new Http.ProgressableJsonHttpEventHandler(
							getApplicationContext(), R.string.req_loading,
							R.string.req_loading, R.string.req_error) {

						@Override
						public void onFail(Exception ex) {
							super.onFail(ex);
							ToastUtil.showShortToast(MyStoreActivity.this,
									R.string.req_error);
						}

						@Override
						public void onSuccess(JSONObject data) {
							super.onSuccess(data);
							try {
								// A non-200 status leaves listData_pro and the grid as they were,
								// with no message shown.
								if (data.getInt("status") == 200) {
									// Cleared after the status check but before parsing, so a
									// JSONException partway through leaves only the rows parsed so
									// far in the list, and the adapter is not notified of them.
									listData_pro.clear();
									JSONArray array = data.getJSONArray("rows");
									for (int i = 0; i < array.length(); i++) {
										JSONObject json = array.getJSONObject(i);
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
										// productNum is read as an int; a non-numeric value throws
										// JSONException and ends the loop.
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
	 * Same request as center, but it fills listData_temai for the list view; it is called with
	 * type 1.
	 */
	public void center2(int type) {
		if (!NetWork.isNetworkAvailable(MyStoreActivity.this)) {
			ToastUtil.showShortToast(MyStoreActivity.this,
					R.string.network);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userId", pref.getString("userId", null));
			map.put("type", type);
			map.put("page", 1);
			map.put("size", 1000);
			map.put("randomNum", pref.getString("randomNum", null));
			Http.request(AppUrl.MY_STORE, map,
					new Http.ProgressableJsonHttpEventHandler(
							getApplicationContext(), R.string.req_loading,
							R.string.req_loading, R.string.req_error) {

						@Override
						public void onFail(Exception ex) {
							super.onFail(ex);
							ToastUtil.showShortToast(MyStoreActivity.this,
									R.string.req_error);
						}

						@Override
						public void onSuccess(JSONObject data) {
							super.onSuccess(data);
							try {
								if (data.getInt("status") == 200) {
									listData_temai.clear();
									JSONArray array = data.getJSONArray("rows");
									for (int i = 0; i < array.length(); i++) {
										JSONObject rt = array.getJSONObject(i);
										HomeSaleInfo info = new HomeSaleInfo();
										// The discount bounds are optional per row and default to
										// an empty string; every other key is required, and one
										// missing key ends parsing as in center.
										if (rt.has("MAXdiscount"))
											info.setMAXdiscount(rt
													.getString("MAXdiscount"));
										else
											info.setMAXdiscount("");
										if (rt.has("MINdiscount"))
											info.setMINdiscount(rt
													.getString("MINdiscount"));
										else
											info.setMINdiscount("");
										info.setSaleActivityName(rt
												.getString("saleActivityId"));
										info.setSaleId(rt.getString("saleId"));
										info.setSaleName(rt.getString("saleName"));
										info.setSaleOnlineEndtime(rt
												.getString("saleOnlineEndtime"));
										info.setSupplierImg(rt
												.getString("saleImg"));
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
	 * Adds one unit of a product to the cart via ADD_CAR, forwarding price and oldPrice as the
	 * strings the adapter supplied.
	 */
	public void add(String price, String saleId, String productSaleId,
			String productSkuId, String oldPrice) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("price", price);
		map.put("qty", 1);
		map.put("saleId", saleId);
		map.put("productSaleId", productSaleId);
		map.put("productSkuId", productSkuId);
		map.put("oldPrice", oldPrice);
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum", pref.getString("randomNum", null));
		// This handler gets the activity as its context, while the other requests in this class
		// pass the application context.
		Http.request(AppUrl.ADD_CAR, map,
				new Http.ProgressableJsonHttpEventHandler(MyStoreActivity.this,R.string.req_loading, R.string.req_loading,R.string.req_error) {

						@Override
						public void onSuccess(JSONObject data) {
							super.onSuccess(data);
							try {
								// Both branches show the server's msg, so success and refusal
								// differ only in the returned text; a missing msg throws and
								// nothing is shown.
								if (data.getInt("status") == 200) {
									ToastUtil.showShortToast(
											MyStoreActivity.this
													.getApplicationContext(),
											data.getString("msg"));
								} else {
									ToastUtil.showShortToast(
											MyStoreActivity.this
													.getApplicationContext(),
											data.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(Exception ex) {
							super.onFail(ex);
							ToastUtil.showShortToast(
									MyStoreActivity.this
											.getApplicationContext(),
									R.string.req_error);
						}
					});
	}

	/**
	 * Removes a product entry: type 2 matches the listing type center uses, and objectId is the
	 * entry's productSaleId.
	 */
	public void deletePro(String productSkuId, String objectId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum", pref.getString("randomNum", null));
		map.put("type", 2);
		map.put("objectId", objectId);
		map.put("productSkuId", productSkuId);
		Http.request(AppUrl.DELETE_STORE, map,
				new Http.ProgressableJsonHttpEventHandler(
						getApplicationContext(), R.string.req_loading,
						R.string.req_loading, R.string.req_error) {

					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(MyStoreActivity.this.getApplicationContext(),
								R.string.req_error);
					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							if (data.getInt("status") == 200) {
								ToastUtil.showShortToast(MyStoreActivity.this.getApplicationContext(),
										data.getString("msg"));
								// Reloads the grid so the removed row disappears; the list is
								// never edited locally.
								center(2);
							} else {
								ToastUtil.showShortToast(MyStoreActivity.this.getApplicationContext(),
										data.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * Removes a sale entry by saleId with type 1, matching the listing type center2 uses.
	 */
	public void deleteTemai(String objectId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum", pref.getString("randomNum", null));
		map.put("type", 1);
		map.put("objectId", objectId);
		Http.request(AppUrl.DELETE_STORE, map,
				new Http.ProgressableJsonHttpEventHandler(
						getApplicationContext(), R.string.req_loading,
						R.string.req_loading, R.string.req_error) {

					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(MyStoreActivity.this.getApplicationContext(),
								R.string.req_error);
					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							if (data.getInt("status") == 200) {
								ToastUtil.showShortToast(MyStoreActivity.this.getApplicationContext(),
										data.getString("msg"));
								// Refreshes the sale list from the server after a successful
								// removal; on a non-200 status only the msg is shown and the list
								// is kept.
								center2(1);
							} else {
								ToastUtil.showShortToast(MyStoreActivity.this.getApplicationContext(),
										data.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
