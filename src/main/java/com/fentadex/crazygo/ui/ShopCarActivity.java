/*
 * Shows the user's cart grouped by sale and lets the user change quantities, delete items and
 * choose either a sale-activity gift or one coupon per group, then passes the order lines and
 * discount choices to ShopSubmentActivity. After onCreate binds views, shopCar loads the cart into
 * four lists that share the group index: list1 holds sale and discount state, listData the display
 * rows, map_json the order lines and list_youhui_json the discount choice sent on submit.
 * updateLayout rebuilds every group view from that state and recomputes the totals. Each user
 * action changes the state and then calls updateLayout again. The shared isApply flag stops
 * btn_use_liquan from opening the coupon picker while a coupon is applied.
 */
package com.fentadex.crazygo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.ShopCarListAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.info.JsonYouInfo;
import com.fentadex.crazygo.info.ShopCarSaleInfo;
import com.fentadex.crazygo.info.ProductItemInfo;
import com.fentadex.crazygo.info.ShopOrderInfo;
import com.fentadex.crazygo.info.UseQuanInfo;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.MListOnClick;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarActivity extends BaseActivity{
	/**
	 * Holds the userId and randomNum strings sent with every request and stored on each
	 * ShopOrderInfo.
	 */
	SharedPreferences pref;
	/**
	 * Group view fields like these are reassigned for each inflated group in updateLayout, so
	 * after a redraw they point at the last group's views; listeners reach their own group through
	 * the captured index instead.
	 */
	TextView txt_all_money,txt_leave_money,txt_item_all_money,txt_suggest,txt_quan_content;
	/**
	 * Built only on submit, by flattening map_json in group order.
	 */
	List<ShopOrderInfo> new_json= new ArrayList<ShopOrderInfo>();
	/**
	 * Maps the group index, boxed as an Integer by shopCar, to that group's order lines; onClick
	 * reads keys 0 to size-1, so keys must run consecutively from 0.
	 */
	Map<Object, List<ShopOrderInfo>> map_json = new HashMap<Object, List<ShopOrderInfo>>();
	ListView myListView =null;
	/**
	 * Per-group sale and discount state; its folat value, 0 to 4, selects how updateLayout draws
	 * the discount area.
	 */
	ArrayList<ShopCarSaleInfo> list1 = new ArrayList<ShopCarSaleInfo>();
	List<JSONArray> list3 = new ArrayList<JSONArray>();
	List<ProductItemInfo> list_car =null;
	List<ProductItemInfo> new_list = null;
	/**
	 * Per-group discount choice for submit: type "0" means none, "1" a coupon with its
	 * preferentialId, and "2" a sale activity with its saleActivityId, as set by the handlers
	 * below.
	 */
	List<UseQuanInfo> list_youhui_json = new ArrayList<UseQuanInfo>();
	TextView txt_liquan,txt_liquan_money;
	/**
	 * Per-group map whose "list" key holds the ProductItemInfo rows shown in that group's ListView
	 * and summed for its subtotal.
	 */
	ArrayList<HashMap<Object, Object>> listData = new ArrayList<HashMap<Object, Object>>();
	ScrollView scroll = null;
	LinearLayout linear_frame=null;
	LinearLayout linear_null,linear_bottom,linear_1,linear_act=null;
	RelativeLayout linear_use_liquan = null;
	ShopCarListAdapter adapter = null;
	Button btn_use_liquan = null;
	ImageView image_quan_status;
	Button btn_liquan_dismiss,btn_liquan_fomit;
	/**
	 * Payload for getSingleState; it is cleared before each add, so it holds one entry per
	 * request.
	 */
	List<JsonYouInfo> listData_json = new ArrayList<JsonYouInfo>();
	/**
	 * Last computed goods total (s2) and discount total (s3), kept as strings and forwarded to the
	 * submit screen.
	 */
	String money1 = "",money2 = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_car);
		// initView must run before shopCar, because the response handler uses linear_frame,
		// linear_null, scroll and linear_bottom.
		pref = getSharedPreferences("user_info", MODE_APPEND);
		initView();
		shopCar();
		getState();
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
	 * 控件初始化
	 */
	public void initView(){
		txt_all_money = (TextView) findViewById(R.id.txt_all_money);
		txt_leave_money = (TextView) findViewById(R.id.txt_leave_money);
		linear_frame = (LinearLayout) findViewById(R.id.linear_frame);
		linear_null = (LinearLayout) findViewById(R.id.linear_null);
		scroll = (ScrollView) findViewById(R.id.scroll);
		linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
		// Fixed starting text; updateLayout overwrites both views after any status-200 cart load,
		// even an empty one, where both become "¥0.0".
		txt_all_money.setText("¥7005");
		txt_leave_money.setText("¥60");
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.linear_commit:
				// Flattens every group's order lines in group order; map_json.get(i) autoboxes i
				// to match the Integer keys stored by shopCar.
				for (int i = 0; i < map_json.size(); i++) {
					List<ShopOrderInfo> lsp = map_json.get(i);
					for (int j = 0; j < lsp.size(); j++) {
						new_json.add(lsp.get(j));
					}
				}
				Intent intent = new Intent(this,ShopSubmentActivity.class);
				// The submit screen receives the order lines, the per-group discount choices, the
				// line count and both totals, all as strings.
				intent.putExtra("json", new Gson().toJson(new_json));
				intent.putExtra("json_quan", new Gson().toJson(list_youhui_json));
				intent.putExtra("new_json", new_json.size()+"");
				intent.putExtra("s2", money1+"");
				intent.putExtra("s3", money2+"");
				startActivity(intent);
				// Finishing here means that leaving the submit screen does not come back to this
				// cart.
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 购物车列表
     */
	public void shopCar(){
		// Without a network only a toast is shown, and the current display is kept.
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userId", pref.getString("userId", null));
			map.put("randomNum", pref.getString("randomNum", null));
			Http.request(AppUrl.SHOP_CAR_LIST, map,new Http.ProgressableJsonHttpEventHandler(
					getApplicationContext(), R.string.req_loading, R.string.req_loading,R.string.req_error) {
				public void onFail(Exception ex) {
					super.onFail(ex);
					ToastUtil.showShortToast(getApplicationContext(),
							R.string.req_error);
				}
				public void onSuccess(JSONObject data) {
					super.onSuccess(data);
					try {
						// Only status 200 rebuilds state; any other status leaves the previous
						// cart on screen unchanged.
						if (data.getInt("status") == 200) {
							// The per-group lists are cleared together so their indices stay
							// aligned with the new rows array.
							linear_frame.removeAllViews();
							listData.clear();
							list1.clear();
							map_json.clear();
							list_youhui_json.clear();
							JSONArray array = data.getJSONArray("rows");
							// An empty cart shows linear_null and hides the list and bottom bar;
							// updateLayout still runs afterwards and zeroes the totals.
							if (array.length() == 0) {
								linear_null.setVisibility(View.VISIBLE);
								scroll.setVisibility(View.GONE);
								linear_bottom.setVisibility(View.GONE);
							} else {
								linear_null.setVisibility(View.GONE);
								scroll.setVisibility(View.VISIBLE);
								linear_bottom.setVisibility(View.VISIBLE);
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj1 = array.getJSONObject(i);
									// Each group starts with no discount: type "0", folat "0", and
									// money and useNub "0", so updateLayout first shows the
									// use-coupon button.
									UseQuanInfo uq = new UseQuanInfo();
									uq.setPreferentialId("0");
									uq.setSaleActivityId("0");
									uq.setType("0");
									list_youhui_json.add(uq);
									ShopCarSaleInfo sp1 = new ShopCarSaleInfo();
									sp1.setGiftNub(obj1.getString("giftNub"));
									sp1.setUseNub("0");
									sp1.setPreferentialRolel("0");
									sp1.setPreferentialState("0");
									sp1.setPreferentialId("0");
									sp1.setMoney("0");
									sp1.setPostion("-1");
									sp1.setGiftType(obj1.getString("giftType"));
									sp1.setGiftConditions(obj1.getString("giftConditions"));
									sp1.setFolat("0");
									sp1.setSaleId(obj1.getString("saleId"));
									sp1.setActivityUseStarttime(obj1.getString("activityUseStarttime"));
									sp1.setSaleOnlineEndtime(obj1.getString("saleOnlineEndtime"));
									sp1.setSaleName(obj1.getString("saleName"));
									sp1.setSaleActivityId(obj1.getString("saleActivityId"));
									list3.add(obj1.getJSONArray("child"));
									HashMap<Object, Object> map = new HashMap<Object, Object>();
									List<ProductItemInfo> list2 = new ArrayList<ProductItemInfo>();
									List<ShopOrderInfo> jsonInfo = new ArrayList<ShopOrderInfo>();
									jsonInfo.clear();
									for (int j = 0; j < obj1.getJSONArray("child").length(); j++) {
										JSONObject obj = obj1.getJSONArray("child").getJSONObject(j);
										ShopOrderInfo jsonMy = new ShopOrderInfo();
										// qty and price are parsed as doubles for the line total;
										// for example, qty "2" and price "15" give total "30.0".
										double a1 = Double.valueOf(obj.getString("qty"));
										double a2 = Double.valueOf(obj.getString("price"));
										jsonMy.setQty(obj.getString("qty"));
										jsonMy.setPrice(obj.getString("price"));
										jsonMy.setCartItemId(obj.getString("cartItemId"));
										jsonMy.setSaleId(obj1.getString("saleId"));
										jsonMy.setProductSaleId(obj.getString("productSaleId"));
										jsonMy.setProductSkuId(obj.getString("productSkuId"));
										jsonMy.setUserId(pref.getString("userId",null));
										jsonMy.setTotal(a1*a2+"");
										jsonInfo.add(jsonMy);
										ProductItemInfo info = new ProductItemInfo();
										info.setSalename(obj1.getString("saleName"));
										info.setImg(obj.getString("img"));
										info.setPrice(obj.getString("price"));
										info.setOldPrice(obj.getString("oldPrice"));
										info.setProductName(obj.getString("productName"));
										info.setProductSpecifications(obj.getString("productSpecifications"));
										info.setQty(obj.getString("qty"));
										info.setCartItemId(obj.getString("cartItemId"));
										list2.add(info);
									}

									map.put("list", list2);
									// Keyed by the group index i, so it lines up with list1,
									// listData and list_youhui_json.
									map_json.put(i, jsonInfo);
									sp1.setActivityUseEndtime(obj1.getString("activityUseEndtime"));
									sp1.setGiftContent(obj1.getString("giftContent"));
									sp1.setPreferentialPrice(obj1.getString("preferentialPrice"));
									sp1.setActivityName(obj1.getString("activityName"));
									sp1.setPreferentialUseStarttime(obj1.getString("preferentialUseStarttime"));
									sp1.setPreferentialUseEndtime(obj1.getString("preferentialUseEndtime"));
									list1.add(sp1);
									listData.add(map);
								}
							}
							// Runs for every status-200 response, whether the cart is empty or
							// not.
							updateLayout();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 列表元素对应更新,此方法中所欲监听事件，列表对应操作
     */
	public void updateLayout() throws JSONException{
		// Rebuilds every group view from list1 and listData, so any change to state followed by a
		// call here shows on screen; s2 collects goods subtotals and s3 discount amounts.
		linear_frame.removeAllViews();
		double s2 = 0,s3 = 0;
		for (int j = 0; j < list1.size(); j++) {
			// jj is the final copy of the group index that this group's listeners capture.
			final int jj = j;
			View view = View.inflate(this, R.layout.shop_car_content, null);
			txt_item_all_money = (TextView) view.findViewById(R.id.txt_item_all_money);
			txt_suggest = (TextView) view.findViewById(R.id.txt_suggest);
			txt_quan_content = (TextView) view.findViewById(R.id.txt_quan_content);
			image_quan_status = (ImageView) view.findViewById(R.id.image_quan_status);
			linear_act = (LinearLayout) view.findViewById(R.id.linear_act);
			myListView = (ListView) view.findViewById(R.id.myListView);
			myListView.setDivider(null);
			linear_use_liquan = (RelativeLayout) view.findViewById(R.id.linear_use_liquan);
			btn_use_liquan = (Button) view.findViewById(R.id.btn_use_liquan);
			linear_1 = (LinearLayout) view.findViewById(R.id.linear_1);
			txt_liquan = (TextView) view.findViewById(R.id.txt_liquan);
			txt_liquan_money = (TextView) view.findViewById(R.id.txt_liquan_money);
			btn_liquan_dismiss = (Button) view.findViewById(R.id.btn_liquan_dismiss);
			btn_liquan_fomit = (Button) view.findViewById(R.id.btn_liquan_fomit);
			list_car = (ArrayList) listData.get(j).get("list");
			double s1 = 0;
			for (int i = 0; i < list_car.size(); i++) {
				// The subtotal is price times qty summed over the group's rows, and qty must parse
				// as an int here; for example, rows (12.5, 2) and (3, 1) give s1 = 28.0.
				s1 += (Double.valueOf(list_car.get(i).getPrice()) * Integer.valueOf(list_car.get(i).getQty()));
			}

			// Stored as itemPrice so the linear_act handler can compare it with giftConditions.
			list1.get(jj).setItemPrice(s1+"");
			txt_item_all_money.setText("¥"+s1);
			// The adapter receives the group index, subtotal, giftConditions and folat;
			// giftConditions must parse as a float.
			adapter = new ShopCarListAdapter(this, list_car, j,Float.valueOf(s1+""),Float.valueOf(list1.get(j).getGiftConditions()),list1.get(j).getFolat());
			myListView.setAdapter(adapter);
			// The group discount is money plus useNub; for example, a coupon with money "20" adds
			// 20, and an applied activity with giftNub "10" adds 10.
			s3 += Double.valueOf(list1.get(j).getMoney())+Double.valueOf(list1.get(j).getUseNub());
			s2 += s1;
			Constant.setListViewHeightBased(myListView);
			linear_frame.addView(view);
			adapter.setOnClick(new MListOnClick() {

				@Override
				public void DeleteCarClick(int adapterId, String cartItemId) {
					// Deletion goes through the server, and the cart is reloaded only on success.
					delete(cartItemId);
				}

				@Override
				public void MOnClick(int i, View view, int count, int position) {
					// i is used as the group index and position as the row; both the order line
					// (qty and total) and the display row are updated before the redraw, so submit
					// data and subtotal stay in step. For example, count 3 at price "10" sets
					// total "30.0".
					map_json.get(i).get(position).setQty(count + "");
					double d1 = Double.valueOf(map_json.get(i).get(position).getQty());
					double d2 = Double.valueOf(map_json.get(i).get(position).getPrice());
					map_json.get(i).get(position).setTotal(d1*d2+"");
					HashMap<Object, Object> map = listData.get(i);

					list_car = (ArrayList) map.get("list");
					list_car.get(position).setQty(count + "");
					try {
						updateLayout();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
			});
			btn_use_liquan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Records the group index on the sale object passed as an extra, so
					// ShopCarSaleInfo must be Serializable or Parcelable.
					list1.get(jj).setPos(jj);
					// While a coupon is applied in any group, the picker stays closed and a toast
					// says that only one coupon may be used.
					if (isApply) {
						Toast.makeText(ShopCarActivity.this, "只能使用一张优惠券！", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent = new Intent(ShopCarActivity.this,CarUseLiquanActivity.class);
						intent.putExtra("pos", list1.get(jj));
						startActivityForResult(intent, 0);
					}
					
				}
			});

			// Groups whose saleActivityId is "0" get the generic prompt instead of an activity
			// name.
			if (!list1.get(j).getSaleActivityId().equals("0")) {
				txt_quan_content.setText(list1.get(j).getActivityName());
			}else {
				txt_quan_content.setText("使用礼券更优惠");
			}

			// folat drives the discount area: 0 is the start, 1 means an activity is applied, 2 a
			// coupon is applied, 3 the activity was removed and 4 the coupon was removed. It must
			// parse as an int.
			switch (Integer.valueOf(list1.get(j).getFolat())) {
				case 0:

					txt_suggest.setVisibility(View.GONE);
					linear_use_liquan.setVisibility(View.GONE);
					btn_use_liquan.setVisibility(View.VISIBLE);

					image_quan_status.setBackgroundResource(R.drawable.image_use_quan);
					break;
				case 1:
					

					txt_suggest.setVisibility(View.VISIBLE);
					linear_use_liquan.setVisibility(View.VISIBLE);
					btn_use_liquan.setVisibility(View.GONE);
					linear_1.setVisibility(View.GONE);
					image_quan_status.setBackgroundResource(R.drawable.image_use_quan_press);
					// giftType 2 shows giftNub as an amount off; types 1, 3 and 4 show
					// giftContent; any other value leaves the text as inflated.
					switch (Integer.valueOf(list1.get(j).getGiftType())) {
					case 1:
						txt_liquan_money.setText("赠" + list1.get(j).getGiftContent());
						break;
					case 2:
						txt_liquan_money.setText("-" + list1.get(j).getGiftNub() + "元");
						break;
					case 3:
						txt_liquan_money.setText("赠" + list1.get(j).getGiftContent());
						break;
					case 4:
						txt_liquan_money.setText("赠" + list1.get(j).getGiftContent());
						break;
					default:
						break;
					}
					txt_suggest.setText("已选择优惠方案");
					break;
				case 2:
					
					
					txt_suggest.setVisibility(View.VISIBLE);
					linear_use_liquan.setVisibility(View.VISIBLE);
					btn_use_liquan.setVisibility(View.GONE);
					linear_1.setVisibility(View.VISIBLE);
					txt_suggest.setText("已选择优惠方案");
					image_quan_status.setBackgroundResource(R.drawable.image_use_quan);
					// preferentialRolel "1" and "2" pick the label; any other value leaves the
					// label as inflated.
					if (list1.get(j).getPreferentialRolel().equals("1")) {
						txt_liquan.setText("代金券");
					}else if (list1.get(j).getPreferentialRolel().equals("2")) {
						txt_liquan.setText("优惠券");
					}
					
					txt_liquan_money.setText("-" + list1.get(j).getMoney() + "元");
					break;
				case 3:

					txt_suggest.setVisibility(View.GONE);
					linear_use_liquan.setVisibility(View.GONE);
					btn_use_liquan.setVisibility(View.VISIBLE);
					image_quan_status.setBackgroundResource(R.drawable.image_use_quan);
					// Clears this group's submit choice, so an activity the user removed is not
					// sent.
					list_youhui_json.get(jj).setType("0");
					list_youhui_json.get(jj).setPreferentialId("0");
					list_youhui_json.get(jj).setSaleActivityId("0");
					list1.get(jj).setUseNub("0");
					break;
				case 4:
					// The coupon choice is cleared locally, and getSingleState reports this sale's
					// preferentialId with preferentialState "1". The request goes out on every
					// redraw until another choice moves the group out of folat 4.
					list1.get(jj).setFolat("4");
					image_quan_status.setBackgroundResource(R.drawable.image_use_quan);
					txt_suggest.setVisibility(View.GONE);
					linear_use_liquan.setVisibility(View.GONE);
					btn_use_liquan.setVisibility(View.VISIBLE);
					list_youhui_json.get(jj).setType("0");
					list_youhui_json.get(jj).setPreferentialId("0");
					list_youhui_json.get(jj).setSaleActivityId("0");

					// Cleared first so the request carries only this group's entry; the list is
					// serialized when getSingleState builds its parameters.
					listData_json.clear();
					JsonYouInfo info = new JsonYouInfo();
					info.setPreferentialId(list1.get(jj).getPreferentialId());
					info.setSaleId(list1.get(jj).getSaleId());
					info.setUserId(pref.getString("userId",null));
					info.setPreferentialState("1");
					listData_json.add(info);
					getSingleState();
					break;

				default:
					break;
			}

			btn_liquan_dismiss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only folat 1 and 2 change: 1 becomes 3 with useNub cleared, 2 becomes 4 with
					// money cleared; the view is then redrawn.
					switch (Integer.valueOf(list1.get(jj).getFolat())) {
					case 1:

						list1.get(jj).setFolat("3");
						list1.get(jj).setUseNub("0");
						break;
					case 2:
						list1.get(jj).setFolat("4");
						list1.get(jj).setMoney("0");
						// Only a dismissed coupon frees the single coupon slot.
						isApply = false;
						break;

					default:
						break;
					}
					try {
						updateLayout();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			btn_liquan_fomit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reopens the picker for this group; unlike btn_use_liquan, it does not check
					// isApply.
					Intent intent = new Intent(ShopCarActivity.this,CarUseLiquanActivity.class);
					intent.putExtra("pos", list1.get(jj));
					startActivityForResult(intent, 0);
				}
			});

			linear_act.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// In folat 1 a tap removes the activity and moves the group to 3; in folat 2,
					// or for groups without an activity, the tap does nothing.
					if (list1.get(jj).getFolat().equals("1") || list1.get(jj).getFolat().equals("2") || list1.get(jj).getSaleActivityId().equals("0")) {
						if (list1.get(jj).getFolat().equals("1")) {
							list1.get(jj).setFolat("3");
							list1.get(jj).setUseNub("0");
							try {
								updateLayout();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					} else {

						// Otherwise the activity applies only when itemPrice reaches
						// giftConditions. For example, itemPrice "120.0" with giftConditions "100"
						// moves the group to folat 1, with useNub set to giftNub and submit type
						// "2"; below the threshold the tap is ignored.
						if (Float.valueOf(list1.get(jj).getItemPrice()) >= Float.valueOf(list1.get(jj).getGiftConditions())) {
							list1.get(jj).setFolat("1");
							list1.get(jj).setUseNub(list1.get(jj).getGiftNub());
							list1.get(jj).setMoney("0");
							list_youhui_json.get(jj).setType("2");
							list_youhui_json.get(jj).setPreferentialId("0");
							list_youhui_json.get(jj).setSaleActivityId(list1.get(jj).getSaleActivityId());

							try {
								updateLayout();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}
			});
		}

		// For example, s2 = 100 and s3 = 30 show "¥30.0" as the discount and "¥70.0" payable; a
		// discount at or above the goods total shows "¥0.0".
		money1 = s2+"";
		money2 = s3+"";
		txt_leave_money.setText("¥" + s3);
		if (s3 >= s2) {
			txt_all_money.setText("¥0.0");
		} else {
			txt_all_money.setText("¥" + (s2 - s3));
		}
	}

	/**
	 * 购物车中单个商品删除
	 * @param cartItemId 商品对应的小id
	 */
	public void delete(String cartItemId) {
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
		} else {
			// 网络请求参数
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("cartItemId", cartItemId);
			map.put("userId", pref.getString("userId", null));
			map.put("randomNum", pref.getString("randomNum", null));
			Http.request(AppUrl.DELETE_CAR_PRO, map,new Http.ProgressableJsonHttpEventHandler(
					this, R.string.req_loading, R.string.req_loading,R.string.req_error) {
				public void onFail(Exception ex) {
					super.onFail(ex);
					ToastUtil.showShortToast(getApplicationContext(),R.string.req_error);
				}
				public void onSuccess(JSONObject data) {
					super.onSuccess(data);
					try {
						if (data.getInt("status") == 200) {
							// On success the cart is reloaded, getState is sent again and the
							// coupon lock is released, because the reload rebuilds each group with
							// no discount.
							shopCar();
							getState();
							isApply = false;
							ToastUtil.showLongToast(getApplicationContext(), data.getString("msg"));
						}else {
							ToastUtil.showLongToast(getApplicationContext(), data.getString("msg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 0:
				Bundle bd = data.getExtras();
				// Only a result whose folat is "2" is applied; pos picks the group and must index
				// both list1 and list_youhui_json.
				if (bd.getString("folat").equals("2")) {
					int pos = bd.getInt("pos");
					list1.get(pos).setFolat("2");
					list1.get(pos).setMoney(bd.getString("money"));
					list1.get(pos).setUseNub("0");
					list1.get(pos).setPreferentialRolel(bd.getString("preferentialRolel"));
					list1.get(pos).setPreferentialState(bd.getString("preferentialState"));
					list1.get(pos).setPreferentialId(bd.getString("preferentialId"));
					list1.get(pos).setPostion(bd.getString("postion"));

					// The submit choice becomes coupon type "1" with saleActivityId "0", which
					// replaces any activity choice for that group.
					list_youhui_json.get(pos).setType("1");
					list_youhui_json.get(pos).setPreferentialId(bd.getString("preferentialId"));
					list_youhui_json.get(pos).setSaleActivityId("0");
					// Marks a coupon as applied, so btn_use_liquan in any group refuses to open
					// the picker.
					isApply = true ;
					try {
						updateLayout();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the coupon-state request with type 2 and no preferentialList; only a non-200 status is
	 * shown, as a toast with the server's msg.
	 */
	public void getState(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum", pref.getString("randomNum", null));
		map.put("type", 2);
		Http.request(AppUrl.FOMIT_QUAN_STATE, map, new Http.ProgressableJsonHttpEventHandler(
				getApplicationContext(), R.string.req_loading, R.string.req_loading,R.string.req_error) {
			public void onFail(Exception ex) {
				super.onFail(ex);
				ToastUtil.showShortToast(getApplicationContext(), "服务器连接失败");
			}
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);
				try {
					if (data.getInt("status") != 200) {
						ToastUtil.showShortToast(getApplicationContext(), data.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shared by all groups: set true once a coupon result is applied, and set false after a coupon
	 * is dismissed or an item is deleted.
	 */
	private boolean isApply = false;
	/**
	 * Same request as getState, plus preferentialList, the JSON of listData_json built in the
	 * folat 4 case of updateLayout.
	 */
	public void getSingleState(){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum", pref.getString("randomNum", null));
		map.put("type", 2);
		map.put("preferentialList",new Gson().toJson(listData_json));
		Http.request(AppUrl.FOMIT_QUAN_STATE, map, new Http.ProgressableJsonHttpEventHandler(
				getApplicationContext(), R.string.req_loading, R.string.req_loading,R.string.req_error) {
			public void onFail(Exception ex) {
				super.onFail(ex);
				ToastUtil.showShortToast(getApplicationContext(), "服务器连接失败");
			}
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);
				try {
					if (data.getInt("status") != 200) {
						ToastUtil.showShortToast(getApplicationContext(), data.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
