/*
 * Shows one sale's products in a grid under a header with the sale banner, a countdown, filter and
 * sort controls, a favorite button and a share sheet. onCreate reads the sale id from the intent,
 * builds the views, then fires two requests: getInfo for the paged product list plus sale details,
 * and select for the category/specification tree that feeds the filter popup. The filter fields
 * (inventory, orderType, productCategory, productSpecifications) and pagenow go into every getInfo
 * request. Each filter change resets pagenow to 1, so getInfo clears the list before the reply
 * appends rows. The getInfo reply also fills pic_url, shareText, url, saleName and
 * collectionStauts, which the image tap, share sheet, grid clicks and favorite button read later.
 */
package com.fentadex.crazygo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.SaleProductAdapter;
import com.fentadex.crazygo.back.CascadingMenuViewOnSelectListener;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.info.HomeSaleInfo;
import com.fentadex.crazygo.info.ProductSelectInfo;
import com.fentadex.crazygo.info.SaleProductInfo;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.FomitTime;
import com.fentadex.crazygo.utils.GetTime;
import com.fentadex.crazygo.utils.Laiwang;
import com.fentadex.crazygo.utils.ShareContentCustomizeDemo;
import com.fentadex.crazygo.utils.ToastUtil;
import com.fentadex.crazygo.utils.Util;
import com.fentadex.crazygo.view.CascadingMenuPopWindow;
import com.fentadex.crazygo.view.MyGridView;
import com.fentadex.crazygo.view.XScrollView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleProductActivity extends BaseActivity implements
		XScrollView.IXScrollViewListener {
	/**
	 * Only one countdown runs at a time: countStart cancels the previous one before replacing it,
	 * and onDestroy cancels it so ticks stop writing to txt_time.
	 */
	private MyCountTimer mc = null;
	/**
	 * Seconds left until the sale ends, computed in the getInfo reply and handed to countStart.
	 */
	int num = 0;
	/**
	 * Created on the first showPopMenu call and reused after that.
	 */
	private CascadingMenuPopWindow cascadingMenuPopWindow = null;
	/**
	 * Category and specification filters, set together by the popup listener; they are sent as
	 * empty strings until a menu item is chosen.
	 */
	String productCategory = "";
	String productSpecifications = "";
	/**
	 * Key for every request here and the query value in both share links; it stays empty if the
	 * intent carries neither extra.
	 */
	String saleId = "";
	SharedPreferences pref;
	MyGridView gridview = null;
	View head_view = null;
	TextView txt_time, txt_has_pro, txt_price, txt_discount,text_top_title;
	ImageView image_top, image_has_pro, image_price, image_discount;
	XScrollView my_scroll_view = null;
	private Handler mHandler = null;
	SaleProductAdapter adapter = null;
	List<SaleProductInfo> listData = new ArrayList<SaleProductInfo>();
	/**
	 * Page size is fixed at 10; pagenow is 1-based, and a value of 1 tells getInfo to start a
	 * fresh list.
	 */
	int pagesize = 10, pagenow = 1;
	HomeSaleInfo home = null;
	/**
	 * "T" means favorited and "F" means not; it stays empty until the first getInfo reply, and
	 * while it is empty a tap on btn_store sends nothing.
	 */
	String collectionStauts = "";
	Button btn_store = null;
	/**
	 * Stock filter sent as 0 or 1; clickPro toggles it.
	 */
	int inventory = 0;
	/**
	 * Empty until a sort control is tapped; the price control sets "1" or "2" and the discount
	 * control sets "3" or "4".
	 */
	String orderType = "";
	/**
	 * Each flag being true means the next tap on its control takes the first branch of the
	 * matching click method.
	 */
	boolean isPro = true, isPrice = true, isDiscount = true;
	boolean click = true;
	/**
	 * Category tree filled by select; the popup receives this list when it is first created.
	 */
	ArrayList<ProductSelectInfo> listData_type=new ArrayList<ProductSelectInfo>();
	/** 微信分享 */
	private IWXAPI api = null;
	/**
	 * The share fields below stay empty until a getInfo reply with status 200 arrives.
	 */
	String shareText = "";
	String url = "",supplierName = "",discount="",saleName="";
	String pic_url = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_product);
		ShareSDK.initSDK(this);
		ShareSDK.registerPlatform(Laiwang.class);
		// The app must be registered with the WeChat API before weixinShare can call sendReq.
		api=WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);
		api.registerApp("YOUR_WX_APP_ID");
		// A serialized HomeSaleInfo takes priority; otherwise the plain "data" string extra is
		// used as the sale id.
		home = (HomeSaleInfo) getIntent().getSerializableExtra("listData");
		if (home != null) {

			saleId = home.getSaleId();
		} else if (getIntent().getStringExtra("data") != null) {
			saleId = getIntent().getStringExtra("data");
		}
		// The user_info preferences supply the userId and randomNum sent with the list and
		// favorite requests.
		pref = getSharedPreferences("user_info", MODE_APPEND);
		initView();
		pagenow = 1;
		// getInfo and select run independently, and their replies may arrive in either order.
		getInfo();
		select();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	public void initView() {
		mHandler = new Handler();
		btn_store=(Button) findViewById(R.id.btn_store);
		text_top_title=(TextView) findViewById(R.id.text_top_title);
		my_scroll_view = (XScrollView) findViewById(R.id.myscrollview);
		my_scroll_view.scrollTo(0, 0);
		head_view = LayoutInflater.from(SaleProductActivity.this).inflate(
				R.layout.sale_product_list_head, null);
		txt_time = (TextView) head_view.findViewById(R.id.txt_time);
		image_top = (ImageView) head_view.findViewById(R.id.image_top);
		image_has_pro = (ImageView) head_view.findViewById(R.id.image_has_pro);
		image_price = (ImageView) head_view.findViewById(R.id.image_price);
		image_discount = (ImageView) head_view
				.findViewById(R.id.image_discount);
		txt_has_pro = (TextView) head_view.findViewById(R.id.txt_has_pro);
		txt_price = (TextView) head_view.findViewById(R.id.txt_price);
		txt_discount = (TextView) head_view.findViewById(R.id.txt_discount);
		my_scroll_view.setPullRefreshEnable(true);
		my_scroll_view.setPullLoadEnable(true);
		my_scroll_view.setIXScrollViewListener(this);
		// Labels the pull header with the current month-day hour:minute.
		my_scroll_view.setRefreshTime(getTime());
		adapter = new SaleProductAdapter(this, listData);
		// The grid sits inside the inflated header, which setView below installs as the scroll
		// view's content.
		gridview = (MyGridView) head_view.findViewById(R.id.gridview);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the productSaleId of the tapped row plus saleName and saleId; saleName is
				// still empty if getInfo has not replied yet.
				Intent intent = new Intent(SaleProductActivity.this,
						ShopDetailActivity.class);
				intent.putExtra("saleName", saleName);
				intent.putExtra("listData", listData.get(position)
						.getProductSaleId());
				intent.putExtra("saleId", saleId);

				startActivity(intent);
			}
		});
		my_scroll_view.scrollTo(0, 0);
		my_scroll_view.setView(head_view);
	}
	@Override
	public void onClick(View v) {
		// super runs first so the base activity can handle its own view ids.
		super.onClick(v);
		switch (v.getId()) {
		// The viewer gets pic_url (saleBigImg from the reply), not the saleCenterImg shown in
		// image_top.
		case R.id.image_top:
			Intent intent=new Intent(this,PicOnclickActivity.class);
			intent.putExtra("pic_url", pic_url);
			startActivity(intent);
			break;
		case R.id.btn_share:
			showOutMenu();
			break;
			case R.id.btn_store:
		    	// An isLogin value of "0" counts as logged out and opens the login screen;
		    	// otherwise the current collectionStauts picks add or remove.
		    	if (Constant.isLogin.equals("0")) {
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
		    		
		    	}else{
		    		if(collectionStauts.equals("T")){
		    			deleteStore();
		    		}else if(collectionStauts.equals("F")){
		    			store();
		    		}
		    	}
		    	break;
		case R.id.lieear_has_pro:

			// The current flag is passed in, so alternate taps switch the filter on and off.
			clickPro(isPro);

			break;
		case R.id.lieear_select:
			showPopMenu(v);
			break;
		case R.id.lieear_small_price:

			clickPrice(isPrice);

			break;
		case R.id.lieear_small_disConut:
			clickDiscount(isDiscount);
			break;
		}

	}

	private void showPopMenu(View v) {
		// Three cases: on the first call the popup is created and shown, while it is showing a tap
		// dismisses it, and otherwise the same instance is shown again.
		if (cascadingMenuPopWindow == null) {
			cascadingMenuPopWindow = new CascadingMenuPopWindow(
					getApplicationContext(), listData_type);
			cascadingMenuPopWindow
					.setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
			cascadingMenuPopWindow.showAsDropDown(v);
		} else if (cascadingMenuPopWindow != null
				&& cascadingMenuPopWindow.isShowing()) {
			cascadingMenuPopWindow.dismiss();
		} else {
			cascadingMenuPopWindow.showAsDropDown(v);
		}
	}

	/**
	 * A true argument turns the stock filter on (inventory 1) and flips isPro to false, so the
	 * next tap restores inventory 0. For example, tap one requests page 1 with inventory 1, and
	 * tap two requests page 1 with inventory 0.
	 */
	public void clickPro(boolean click) {
		if (click) {
			isPro = false;
			image_has_pro.setBackgroundResource(R.drawable.image_has_pro);
			txt_has_pro.setTextColor(getResources().getColor(
					R.color.sliding_home_viewpager_text));
			inventory = 1;
			pagenow = 1;
			getInfo();

		} else {
			isPro = true;
			image_has_pro.setBackgroundResource(R.drawable.image_no_pro);
			txt_has_pro.setTextColor(getResources().getColor(
					R.color.white));
			inventory = 0;
			pagenow = 1;
			getInfo();

		}
	}

	/**
	 * Alternates orderType between "1" (down arrow, first tap) and "2" (up arrow). Both branches
	 * highlight the price label and whiten the discount label, so price stays marked as the active
	 * sort either way.
	 */
	public void clickPrice(boolean click) {
		if (click) {
			isPrice = false;
			txt_price.setTextColor(getResources().getColor(
					R.color.sliding_home_viewpager_text));
			txt_discount.setTextColor(getResources().getColor(
					R.color.white));
			image_price.setBackgroundResource(R.drawable.image_list_down);
			orderType = "1";
			pagenow = 1;
			getInfo();
		} else {
			isPrice = true;
			txt_price.setTextColor(getResources().getColor(
					R.color.sliding_home_viewpager_text));
			txt_discount.setTextColor(getResources().getColor(
					R.color.white));
			image_price.setBackgroundResource(R.drawable.image_list_up);
			orderType = "2";
			pagenow = 1;
			getInfo();

		}
	}

	/**
	 * Alternates orderType between "3" and "4" the same way. Price and discount share orderType,
	 * so choosing one replaces the other's ordering, while the other control's flag and arrow keep
	 * their last state.
	 */
	public void clickDiscount(boolean click) {
		if (click) {
			isDiscount = false;
			txt_discount.setTextColor(getResources().getColor(
					R.color.sliding_home_viewpager_text));
			txt_price.setTextColor(getResources().getColor(
					R.color.white));
			image_discount.setBackgroundResource(R.drawable.image_list_down);
			orderType = "3";
			pagenow = 1;
			getInfo();
		} else {
			txt_discount.setTextColor(getResources().getColor(
					R.color.sliding_home_viewpager_text));
			txt_price.setTextColor(getResources().getColor(
					R.color.white));
			image_discount.setBackgroundResource(R.drawable.image_list_up);
			isDiscount = true;
			orderType = "4";
			pagenow = 1;
			getInfo();
		}
	}

	/**
	 * Formats the current time with the month-day hour:minute pattern in the CHINA locale, for the
	 * refresh label.
	 */
	private String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	@Override
	public void onRefresh() {

		listData.clear();

		pagenow = 1;
		getInfo();
		onFresh();
	}

	/**
	 * Stops the load-more footer; it is called right after the next page's request is sent, not
	 * when it returns.
	 */
	private void onLoad() {
		my_scroll_view.stopLoadMore();
		my_scroll_view.setRefreshTime(getTime());
	}
	private void onFresh() {
		my_scroll_view.stopRefresh();
		my_scroll_view.setRefreshTime(getTime());
	}	
	@Override
	public void onLoadMore() {
		// After a 2500 ms delay, advances the page and fetches it. For example, pagenow 1 becomes
		// 2, and the page-2 rows are appended to listData when they arrive.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pagenow++;
				getInfo();
				onLoad();
			}
		}, 2500);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void getInfo() {
		// For a first page, clearing and notifying at once removes the old rows before the reply;
		// later pages append to what is shown.
		if (pagenow == 1) {
			listData.clear();
			adapter.notifyDataSetChanged();
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("saleId", saleId);
		map.put("page", pagenow);
		map.put("size", pagesize);
		map.put("inventory", inventory);
		map.put("orderType", orderType);
		map.put("productCategory", productCategory);
		map.put("productSpecifications", productSpecifications);
		// userId and randomNum go in as null when the preferences lack them.
		map.put("userId", pref.getString("userId", null));
		// type 1 is also what the favorite add and remove requests send.
		map.put("type", 1);
	    map.put("randomNum", pref.getString("randomNum", null));
		Http.request(AppUrl.SALE_PRODUCT_LIST, map,
				new Http.ProgressableJsonHttpEventHandler(
						getApplicationContext(), R.string.req_loading,
						R.string.req_loading, R.string.req_error) {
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
							// Only status 200 is handled, and any other status changes nothing. A
							// missing key throws JSONException, which is caught and ends parsing,
							// so the list is not refreshed if, for example, "Time" is absent.
							if (data.getInt("status") == 200) {
								JSONObject obj = data.getJSONObject("rows");
								pic_url=obj.getString("saleBigImg");
								supplierName=obj.getString("supplierName");
								// Builds a "min-max" discount text from the two reply fields, for
								// example "3.5" and "8" give "3.5-8".
								discount=obj.getString("MINdiscount")+"-"+obj.getString("MAXdiscount");
								saleName=obj.getString("saleName");
								text_top_title.setText(saleName);
								// The share text is the supplier name, the bracketed sale name
								// with its discount range, then the sale's page link; url holds
								// that link on its own for WeChat.
								shareText=supplierName+"【"+saleName+discount+"折】"+"http://www.shop.example:8091/shopInterface/pages/productList.jsp?sale="+saleId;
								url="http://www.shop.example:8091/shopInterface/pages/productList.jsp?sale="+saleId;
								SaleProductActivity.imageLoader.displayImage(
										AppUrl.APP_PIC_URL
												+ obj.getString("saleCenterImg"),
										image_top, SaleProductActivity.options_new);
								
								// 当前时间与活动结束时间的差
								
								DateFormat fmt = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								try {
									Long millionSeconds_now =  fmt.parse(GetTime.currentTime()).getTime();//将时间转化为毫秒
									Long millionSeconds_end =  fmt.parse(obj.getString("saleOnlineEndtime")).getTime();
									// Whole seconds left. For example, an end time of 12:00:00 and
									// a current time of 11:58:30 give 90, which countStart turns
									// into a 90000 ms timer.
									Long seconds=(millionSeconds_end- millionSeconds_now)/1000;
									num = Integer.valueOf(seconds + "");
									// The check uses milliseconds, so a sale that ended earlier,
									// or ends at this exact moment, shows the ended text at once.
									if (millionSeconds_end>millionSeconds_now) {
										countStart(num);
									} else {
										txt_time.setText("已结束");
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}

								obj.getString("saleOnlineBegintime");
								obj.getString("saleOnlineEndtime");
								// Values other than "T" or "F" leave both the button and the field
								// unchanged.
								if(obj.getString("collectionStauts").equals("T")){
									btn_store.setBackgroundResource(R.drawable.btn_store_delete);
									collectionStauts="T";
								}else if(obj.getString("collectionStauts").equals("F")){
									btn_store.setBackgroundResource(R.drawable.btn_store);
									collectionStauts="F";
								}
								
								// "Time" holds this page's product rows; an empty array adds
								// nothing, but the adapter is still notified below.
								JSONArray rtArray = obj.getJSONArray("Time");
								if (rtArray.length() > 0) {
									for (int i = 0; i < rtArray.length(); i++) {
										JSONObject rt = rtArray.getJSONObject(i);
										SaleProductInfo info = new SaleProductInfo();
										info.setIhushPrice(rt
												.getString("ihushPrice"));
										info.setSupplierPrice(rt
												.getString("supplierPrice"));
										info.setProductDiscount(rt
												.getString("productDiscount"));
										info.setProductCode1(rt
												.getString("productCode1"));
										info.setImg(rt.getString("Img"));
										info.setProductSaleName(rt
												.getString("productSaleName"));
										info.setProductSaleId(rt
												.getString("productSaleId"));
										// productNum is read as an int, while the other fields are
										// kept as strings.
										info.setProductNum(rt.getInt("productNum"));
										listData.add(info);
									}
								}
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}
	/**
	 * Adds this sale to the user's favorites, using saleId as objectId. On status 200 it shows the
	 * server message, switches the button to the remove image and sets collectionStauts to "T".
	 * Any other status only shows the message.
	 */
	public void store() {	
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", pref.getString("userId", null));
		map.put("type", 1);
		map.put("objectId", saleId);
		map.put("randomNum", pref.getString("randomNum", null));
		Http.request(AppUrl.STORE, map,
				new Http.ProgressableJsonHttpEventHandler(this,
						R.string.req_loading, R.string.req_loading,
						R.string.req_error) {
					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getApplicationContext(),
								"服务器连接失败");
					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							if (data.getInt("status") == 200) {
								ToastUtil.showShortToast(
										getApplicationContext(),
										data.getString("msg"));
								btn_store.setBackgroundResource(R.drawable.btn_store_delete);
								collectionStauts = "T";
							} else {
								ToastUtil.showShortToast(
										getApplicationContext(),
										data.getString("msg"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Mirror of store: removes the favorite. On status 200 it switches the button back and sets
	 * collectionStauts to "F"; any other status leaves the state unchanged.
	 */
	public void deleteStore() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", pref.getString("userId", null));
		map.put("type", 1);
		map.put("objectId", saleId);
		map.put("randomNum", pref.getString("randomNum", null));
		Http.request(AppUrl.DELETE_STORE, map,
				new Http.ProgressableJsonHttpEventHandler(this,
						R.string.req_loading, R.string.req_loading,
						R.string.req_error) {
					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getApplicationContext(),
								"服务器连接失败");
					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							if (data.getInt("status") == 200) {
								ToastUtil.showShortToast(
										getApplicationContext(),
										data.getString("msg"));
								btn_store.setBackgroundResource(R.drawable.btn_store);
								collectionStauts = "F";
							} else {
								ToastUtil.showShortToast(
										getApplicationContext(),
										data.getString("msg"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}	
	/**
	 * Fetches this sale's filter tree. Each row becomes a parent item (productCategory name with
	 * its count) whose children are its specifications with their product counts. The old tree is
	 * cleared only on status 200.
	 */
	public void select() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("saleId", saleId);

		Http.request(AppUrl.SALE_SELECT_PRO, map,
				new Http.ProgressableJsonHttpEventHandler(this,
						R.string.req_loading, R.string.req_loading,
						R.string.req_error) {
					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getApplicationContext(),
								"服务器连接失败");
					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							if (data.getInt("status") == 200) {
								listData_type.clear();
								JSONArray array = data.getJSONArray("rows");
								for (int i = 0; i < array.length(); i++) {
									JSONObject type = array.getJSONObject(i);
									ProductSelectInfo info = new ProductSelectInfo();
									info.setName(type.getString("productCategory"));
									info.setNum(type.getString("num"));
									JSONArray ja = type
											.getJSONArray("Specifications");
									ArrayList<ProductSelectInfo> arrayList = new ArrayList<ProductSelectInfo>();
									arrayList.clear();
									for (int m = 0; m < ja.length(); m++) {
										JSONObject type1 = ja
												.getJSONObject(m);
										ProductSelectInfo info1 = new ProductSelectInfo();
										// Each child stores its category name as parent, so the
										// popup listener can send the category and the
										// specification together.
										info1.setParent(type.getString("productCategory"));
										info1.setNum(type1.getString("productNum"));
										info1.setName(type1.getString("productSpecifications"));
										arrayList.add(info1);
									}
									info.setChildMenuItems(arrayList);
									listData_type.add(info);

								}
							} else {
								ToastUtil.showShortToast(
										getApplicationContext(),
										data.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Cancelling first keeps a single timer writing to txt_time. Multiplying by 1000L does the
	 * math in long, and the timer ticks once per second.
	 */
	private void countStart(int num) {// 倒计时方法
		if (mc != null) {
			mc.cancel();
		}
		mc = new MyCountTimer(num * 1000L, 1000);
		mc.start();
	}

	/**
	 * Inner class, so its ticks update this activity's txt_time directly.
	 */
	class MyCountTimer extends CountDownTimer {
		public MyCountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			txt_time.setText("已结束");
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Remaining milliseconds become whole seconds, which FomitTime.cal2 formats for
			// display.
			txt_time.setText(FomitTime.cal2(Integer
					.valueOf(millisUntilFinished / 1000 + "")));
		}
	}
	/**
	 * A menu choice sets both the category and specification filters and reloads from page 1; the
	 * stock and sort filters stay as they are.
	 */
	class NMCascadingMenuViewOnSelectListener implements
			CascadingMenuViewOnSelectListener {
		@Override
		public void getValue(ProductSelectInfo menuItem) {
			productCategory = menuItem.getParent();
			productSpecifications = menuItem.getName();
			pagenow = 1;
			getInfo();
		}
	}
    /**
     * Created on the first showOutMenu call and shown again on later calls.
     */
    public PopupWindow window = null;  
    /**
     * Inflates the share sheet with Weibo, WeChat chat, WeChat timeline, SMS and cancel actions;
     * every action dismisses the window.
     */
    public void showOutMenu() {  
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))  
                .inflate(R.layout.pop_shared, null);  
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);  
        LinearLayout lin_weibo=(LinearLayout) view.findViewById(R.id.linear_weibo);
        LinearLayout lin_weixin_friend=(LinearLayout) view.findViewById(R.id.linear_weixin_friend);
        LinearLayout lin_weixin_circle=(LinearLayout) view.findViewById(R.id.linear_weixin_circle);
        LinearLayout lin_weixin_message=(LinearLayout) view.findViewById(R.id.linear_weixin_message);
        lin_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Weibo goes through ShareSDK's one-key share, aimed directly at that platform by
				 // name.
				 Platform plat = ShareSDK.getPlatform("SinaWeibo");		
				 showShare(false, plat.getName(), false);
	        	 window.dismiss();
			}
		});
        lin_weixin_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// true sends to a WeChat chat session and false to the WeChat timeline.
				weixinShare(true);
	        	window.dismiss();
			}
		});
        lin_weixin_circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	        	weixinShare(false);
	        	window.dismiss();
			}
		});
        lin_weixin_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An smsto: URI with no number opens the SMS composer with shareText already
				// filled in.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", shareText);
				startActivity(intent);
	        	window.dismiss();
			}
		});
        btn_cancel.setOnClickListener(new View.OnClickListener() {  
  
            @Override  
            public void onClick(View v) {  
                window.dismiss();  
            }  
        });  
        if (window == null) {  
            window = new PopupWindow(view,  
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);  
            window.setAnimationStyle(R.style.popuStyle);  
            window.setBackgroundDrawable(new BitmapDrawable());
        }  
        // Shown pinned to the bottom of the R.id.relative view.
        window.showAtLocation((View) findViewById(R.id.relative), Gravity.BOTTOM, 0,  
                0);  
    }
    /**
     * Builds a ShareSDK one-key share whose body is shareText. A non-null platform shares straight
     * to that platform instead of showing the platform grid, and the silent flag is passed
     * through.
     */
    private void showShare(boolean silent, String platform, boolean captureView) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// address是接收短信的手机号码
		oks.setAddress("12345678901");
		// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）和人人网和QQ空间使用
		oks.setTitle("分享");
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://sharesdk.cn");
		
		oks.setText(shareText);
		
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://sharesdk.cn");
		// venueName是分享社区名称，仅在Foursquare使用
		oks.setVenueName("Example Shop");
		// venueDescription是分享社区描述，仅在Foursquare使用
		oks.setVenueDescription("This is a beautiful place!");
		// 设置静默分享
		oks.setSilent(silent);
		// setPlatform是设置分享的平台，如果不设置将显示九宫格选择页面，如果设置将直接分享到该平台，仅在Linked-in中无效
		if (platform != null) {
			oks.setPlatform(platform);
		}
		// 设置对话框的显示模式
		oks.setDialogMode();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();		
		// 通过OneKeyShareCallback来修改不同平台分享的内容
		 oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(this);
	}
    /**
     * Sends a WeChat webpage message that links to url, uses shareText as its description and the
     * launcher icon as its thumbnail; isFriend picks the session or timeline scene.
     */
    private void weixinShare(boolean isFriend) {  
        WXWebpageObject webpage = new WXWebpageObject();  
        webpage.webpageUrl = url;  
        WXMediaMessage msg = new WXMediaMessage(webpage);  
        msg.title = "Example Shop";  
        msg.description = shareText;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(),  
                R.drawable.ic_launcher);  
        msg.thumbData = Util.bmpToByteArray(thumb, true);  
        SendMessageToWX.Req req = new SendMessageToWX.Req();  
        // A timestamp-based transaction id keeps each request distinct.
        req.transaction = buildTransaction("webpage");  
        req.message = msg;  
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession  
                : SendMessageToWX.Req.WXSceneTimeline;  
        api.sendReq(req);  
    }  
    /**
     * Appends the current milliseconds to the type, for example "webpage" becomes "webpage"
     * followed by the epoch millis; a null type gives the millis alone.
     */
    private String buildTransaction(final String type) {  
        return (type == null) ? String.valueOf(System.currentTimeMillis())  
                : type + System.currentTimeMillis();  
    }
}
