/*
 * Shows the detail screen for one sale product. onCreate reads the sale ids from the launching
 * Intent, sets up the description WebView and calls getInfo. On success, getInfo fills the price,
 * image and size fields and then calls initView, which binds them to views and starts the image
 * auto-pager and the sale countdown. Choosing a size in the grid sets productSkuId and
 * collectionStauts, which the favourite, unfavourite and add-to-cart requests then send along with
 * userId and randomNum from the "user_info" preferences. The share popup sends the text and link
 * built in getInfo, and onDestroy stops the pager thread and the countdown.
 */
package com.fentadex.crazygo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.AdvAdapter;
import com.fentadex.crazygo.adapter.ProjectGridAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.info.ProductSizeInfo;
import com.fentadex.crazygo.utils.AddShopCartAnim;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.FomitTime;
import com.fentadex.crazygo.utils.GetTime;
import com.fentadex.crazygo.utils.Laiwang;
import com.fentadex.crazygo.utils.ShareContentCustomizeDemo;
import com.fentadex.crazygo.utils.ToastUtil;
import com.fentadex.crazygo.utils.Util;
import com.fentadex.crazygo.view.MyGridView;
import com.fentadex.crazygo.view.MyViewPager;
import com.fentadex.crazygo.view.WrapLayout;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailActivity extends BaseActivity {
	/**
	 * Sale title from the Intent, shown in the top bar and built into the share text.
	 */
	String saleName;
	/**
	 * Holds "T" or "F", copied from the selected size or set after a favourite request; while it
	 * is still empty, taps on the favourite button do nothing.
	 */
	String collectionStauts = "";
	ScrollView scrollview = null;
	/**
	 * One entry per element of the response's "specifications" array; entry 0 is the size selected
	 * by default.
	 */
	List<ProductSizeInfo> sizeInfo = new ArrayList<ProductSizeInfo>();
	/**
	 * Relative image paths from the response; each is appended to AppUrl.APP_PIC_URL before
	 * loading.
	 */
	List<String> imgList = new ArrayList<String>();
	AdvAdapter adapter_adv = null;
	/**
	 * Pager pages, one ImageView per imgList entry, in the same order.
	 */
	List<View> advs = new ArrayList<View>();
	MyViewPager my_view_pager = null;
	private ViewGroup vg = null;
	String imgString = "";
	/**
	 * Index of the page the auto-pager thread shows next; only that thread changes it.
	 */
	private int currentPage = 0;
	/**
	 * Dot indicators, index-aligned with advs, so dot i stands for page i.
	 */
	private ImageView[] imageViews = null;
	String productDiscount = "";
	String supplierPrice = "";
	String ihushPrice = "";
	String productSaleName = "";
	String saleId = "";
	WrapLayout lin_size = null;
	String click_size = "";
	MyGridView gridview = null;
	ProjectGridAdapter adapter = null;
	/**
	 * SKU of the selected size; addCar, store and deleteStore send this value.
	 */
	String productSkuId = "";
	Button btn_store = null;
	Button btn;
	Button btn_shop_car;
	TextView text_top_title;
	Button btn_add_car = null;
	SharedPreferences pref;
	/**
	 * Read from the "listData" extra and sent as productSaleId or objectId in every product
	 * request.
	 */
	String productSaleId;
	TextView txt_pro_code;
	TextView txt_detail;
	TextView txt_pro_num;
	WebView content;
	TextView txt_productMaterial;
	Button btn_discount;
	TextView txt_old_price;
	TextView txt_time;
	TextView txt_price;
	TextView txt_pro_name;
	private MyCountTimer mc = null;
	private Thread pager = null;
	/**
	 * Sale end time in "yyyy-MM-dd HH:mm:ss" form, parsed in initView to start the countdown.
	 */
	String new_time = "";
	/**
	 * Seconds left until the sale ends, as computed in initView.
	 */
	int num = 0;
	private IWXAPI api = null;
	/**
	 * Share text, also used as the SMS body and the WeChat description.
	 */
	String str = "";
	/**
	 * Product page link sent in the WeChat webpage object.
	 */
	String url = "";
	String supplierName = "";
	/**
	 * Cart badge, shared by car_num and the add-to-cart tap.
	 */
	private TextView shop_car_num;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		btn = (Button) findViewById(R.id.btn_add_car);
		btn_shop_car = (Button) findViewById(R.id.btn_shop_car);
		ShareSDK.initSDK(this);
		ShareSDK.registerPlatform(Laiwang.class);
		// The app must be registered with the WeChat API here, before weixinShare calls sendReq.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		// Holds userId and randomNum, which every request in this class reads.
		pref = this.getSharedPreferences("user_info", MODE_APPEND);
		saleId = this.getIntent().getStringExtra("saleId");
		saleName = this.getIntent().getStringExtra("saleName");
		productSaleId = this.getIntent().getStringExtra("listData");
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		text_top_title = (TextView) findViewById(R.id.text_top_title);
		text_top_title.setText(saleName);
		btn_store = (Button) findViewById(R.id.btn_store);
		btn_add_car = (Button) findViewById(R.id.btn_add_car);
		shop_car_num = (TextView) findViewById(R.id.shop_car_num);
		go_top = (ImageView) findViewById(R.id.go_top);
		go_top.setOnClickListener(go_top_listener);
		// Shows the go-top button only while the scroll offset is above 100 px. The check runs on
		// touch events, so the button updates when the user touches the view, not on every scroll
		// frame. Returning false lets the ScrollView still handle the touch.
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (scrollview.getScrollY() > 100) {
					go_top.setVisibility(View.VISIBLE);
				} else if (scrollview.getScrollY() <= 100) {
					go_top.setVisibility(View.GONE);
				}
				return false;
			}
		});
		// The WebView only renders the server's HTML description: JavaScript is off, file URL
		// access is off on API 16 and up, and zoom is allowed.
		content = (WebView) findViewById(R.id.web_more_shop_detail);
		WebSettings webSettings = content.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		content.setBackgroundColor(Color.TRANSPARENT);
		webSettings.setLightTouchEnabled(false);
		webSettings.setJavaScriptEnabled(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setUseWideViewPort(false);
		content.setBackgroundColor(Color.TRANSPARENT);
		content.setHapticFeedbackEnabled(false);
		// getInfo runs last, so every view that its callback and initView touch has already been
		// found.
		getInfo();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so the badge shows cart changes made on other screens, such as
		// ShopCarActivity.
		car_num();
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	View view = null;

	/**
	 * Called only from getInfo's success branch, after sizeInfo and imgList have been filled. It
	 * reads index 0, so it relies on the response carrying at least one specification.
	 */
	public void initView() {
		view = LayoutInflater.from(this).inflate(R.layout.head_shop_detail,
				null);
		gridview = (MyGridView) findViewById(R.id.gridview);
		adapter = new ProjectGridAdapter(this, sizeInfo);
		gridview.setAdapter(adapter);
		// The first size starts selected, so its SKU is the one used until the user picks another.
		productSkuId = sizeInfo.get(0).getProductSkuId();
		// A size tap marks the cell, shows that size's stock, switches the SKU and syncs the
		// favourite button. Stock "0" only raises a toast: the selection still changes, and the
		// add-to-cart tap then refuses it. Any status other than "T" or "F" keeps the previous
		// collectionStauts.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				adapter.setSelected(position);
				txt_pro_num.setText(sizeInfo.get(position).getProductNum());
				productSkuId = sizeInfo.get(position).getProductSkuId();
				if (txt_pro_num.getText().toString().equals("0")) {
					ToastUtil.showShortToast(ShopDetailActivity.this,
							"无库存,请选择其他尺码");
				}
				if (sizeInfo.get(position).getCollectionStauts().equals("T")) {
					btn_store.setBackgroundResource(R.drawable.btn_store_delete);
					collectionStauts = "T";
				} else if (sizeInfo.get(position).getCollectionStauts()
						.equals("F")) {
					btn_store.setBackgroundResource(R.drawable.btn_store);
					collectionStauts = "F";
				}
			}
		});
		txt_pro_num = (TextView) findViewById(R.id.txt_pro_num);
		txt_productMaterial = (TextView) findViewById(R.id.txt_productMaterial);
		txt_pro_code = (TextView) findViewById(R.id.txt_pro_code);
		txt_detail = (TextView) findViewById(R.id.txt_detail);
		txt_productMaterial.setText(sizeInfo.get(0).getProductMaterial());
		txt_pro_num.setText(sizeInfo.get(0).getProductNum());
		txt_pro_code.setText(sizeInfo.get(0).getProductCode1());
		txt_detail.setText(sizeInfo.get(0).getProductDescribe());
		if (sizeInfo.get(0).getCollectionStauts().equals("T")) {
			btn_store.setBackgroundResource(R.drawable.btn_store_delete);
			collectionStauts = "T";
		} else if (sizeInfo.get(0).getCollectionStauts().equals("F")) {
			btn_store.setBackgroundResource(R.drawable.btn_store);
			collectionStauts = "F";
		}
		btn_discount = (Button) findViewById(R.id.btn_discount);
		txt_old_price = (TextView) findViewById(R.id.txt_old_price);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_price = (TextView) findViewById(R.id.txt_price);
		txt_pro_name = (TextView) findViewById(R.id.txt_pro_name);
		// Shows the discount with the fold suffix; for example, "8.5" becomes "8.5折".
		btn_discount.setText(productDiscount + "折");
		txt_old_price.setText("¥" + supplierPrice);
		// Strikes through the original price so it reads as the pre-sale price next to ihushPrice.
		txt_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		txt_price.setText("¥" + ihushPrice);
		txt_pro_name.setText(productSaleName);
		adapter_adv = new AdvAdapter(this, advs, imgList);
		my_view_pager = (MyViewPager) findViewById(R.id.vpAdv);
		my_view_pager.setFocusable(true);
		vg = (ViewGroup) findViewById(R.id.viewGroup);
		// Builds one full-bleed page per image; imageLoader fills each ImageView from the full
		// URL.
		for (int i = 0; i < imgList.size(); i++) {
			ImageView iv = new ImageView(getApplicationContext());
			imageLoader
					.displayImage(AppUrl.APP_PIC_URL + imgList.get(i), iv,
							options_new);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			advs.add(iv);
		}
		my_view_pager.setAdapter(adapter_adv);
		// Only the dot at the selected position gets image_dian3; every other dot gets
		// image_dian4.
		my_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				for (int i = 0; i < advs.size(); i++) {
					if (i == position) {
						imageViews[i]
								.setBackgroundResource(R.drawable.image_dian3);
					} else {
						imageViews[i]
								.setBackgroundResource(R.drawable.image_dian4);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		// Rebuilds the dots from scratch: each is 14x14 px with a 20 px left margin, and dot 0
		// starts selected to match page 0.
		vg.removeAllViewsInLayout();
		imageViews = new ImageView[advs.size()];
		for (int i = 0; i < advs.size(); i++) {
			// 设置图片容器的大小
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(14, 14);
			layoutParams.leftMargin = 20;
			ImageView selectIndexImg = new ImageView(getApplicationContext());

			imageViews[i] = selectIndexImg;

			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.image_dian3);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.image_dian4);
			}
			vg.addView(imageViews[i], layoutParams);
		}
		// The pager thread must not touch views, so it posts the page index as msg.what and this
		// handler applies it on the thread that created the handler.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				my_view_pager.setCurrentItem(msg.what);
				super.handleMessage(msg);
			}

		};
		// Every 5000 ms the index advances and wraps after the last page; with 3 images it goes 1,
		// 2, 0, 1. An interrupt during sleep ends the loop, which is how onDestroy stops it.
		pager = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(5000);
						currentPage++;
						if (currentPage > (advs.size() - 1)) {
							currentPage = 0;
						}
						handler.sendEmptyMessage(currentPage);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		pager.start();
		// Both times are parsed with the same pattern and subtracted in milliseconds. For example,
		// now 10:00:00 and end 10:01:30 differ by 90000 ms, giving 90 seconds and countStart(90).
		// An end time that is not later shows the ended text instead. A parse failure is only
		// printed, and txt_time stays unchanged.
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Long millionSeconds_now = null;
		Long millionSeconds_end = null;
		try {
			millionSeconds_now = fmt.parse(GetTime.currentTime()).getTime();
			millionSeconds_end = fmt.parse(new_time).getTime();
			Long seconds = (millionSeconds_end - millionSeconds_now) / 1000;
			num = Integer.valueOf(seconds + "");
			if (millionSeconds_end > millionSeconds_now) {
				countStart(num);
			} else {
				txt_time.setText("已结束");
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts seconds to milliseconds, with a tick every 1000 ms; 90 becomes a 90000 ms
	 * countdown.
	 */
	private void countStart(int num) {
		mc = new MyCountTimer(num * 1000L, 1000);
		mc.start();
	}

	/**
	 * Redraws the remaining time once per tick and shows the ended text when it reaches zero.
	 */
	class MyCountTimer extends CountDownTimer {
		public MyCountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Truncates to whole seconds before formatting; 89500 ms left shows as 89 seconds.
			txt_time.setText(FomitTime.cal2(Integer.valueOf(millisUntilFinished
					/ 1000 + "")));
		}

		@Override
		public void onFinish() {
			txt_time.setText("已结束");
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);
		// The page timer and the countdown end with the screen.
		if (pager != null) {
			pager.interrupt();
		}
		if (mc != null) {
			mc.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_share:
			showOutMenu();
			break;
		case R.id.btn_store:
			// Constant.isLogin "0" sends each of these actions to LoginActivity instead.
			if (Constant.isLogin.equals("0")) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// "T" means the product is already favourited, so a tap removes it; "F" adds it.
				if (collectionStauts.equals("T")) {
					deleteStore();
				} else if (collectionStauts.equals("F")) {
					store();
				}
			}
			break;
		// --加入购物车
		case R.id.btn_add_car:
			if (Constant.isLogin.equals("0")) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// The displayed stock for the selected size decides this. A "0" text blocks adding
				// to the cart. Until the detail has loaded there is no size to add.
				if (txt_pro_num == null) {
					break;
				}
				if (txt_pro_num.getText().toString().equals("0")) {
					ToastUtil
							.showShortToast(getApplicationContext(), "无库存,请选择其他尺码");
					return;
				}
				// The request is fired, then a view is animated from the add button to the cart
				// button.
				addCar();
				View vie = LinearLayout.inflate(this, R.layout.ani, null);
				AddShopCartAnim add = new AddShopCartAnim(this, btn_shop_car);
				int[] start_location = new int[2];
				// The badge grows right away without waiting for the server's reply; the next
				// car_num call replaces it with the server's count.
				this.count++;
				if (this.count != 0) {
					shop_car_num.setVisibility(View.VISIBLE);
					shop_car_num.setText(this.count + "");
				}
				btn.getLocationInWindow(start_location);
				add.setAnim(vie, start_location);
			}
			break;
		// --进入购物车
		case R.id.btn_shop_car:
			if (Constant.isLogin.equals("0")) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ShopCarActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clearing the lists first keeps a repeated load from appending duplicate images and sizes.
	 * userId is null when the preference is unset.
	 */
	public void getInfo() {
		sizeInfo.clear();
		imgList.clear();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("productSaleId", productSaleId);
		map.put("userId", pref.getString("userId", null));
		map.put("type", 2);
		Http.request(AppUrl.SALE_PRO_DETAIL, map,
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
							// Only status 200 fills the screen. Any other status, or a missing key
							// that throws JSONException, leaves the fields unset and skips
							// initView.
							if (data.getInt("status") == 200) {
								JSONObject obj = data.getJSONObject("rows");
								supplierName = obj.getString("supplierName");
								productDiscount = obj
										.getString("productDiscount");
								supplierPrice = obj.getString("supplierPrice");
								ihushPrice = obj.getString("ihushPrice");
								productSaleName = obj
										.getString("productSaleName");
								new_time = obj.getString("saleOnlineEndtime");
								// The text joins supplier, sale name, the min-max discount range,
								// product name, discount and product link; for example, supplier
								// "A", sale "Sale", range 5-8, product "Shirt" and discount 6 give
								// "A【Sale5-8折】Shirt6折" followed by the link.
								str = supplierName + "【" +saleName + obj.getString("MINdiscount")+"-"+obj.getString("MAXdiscount")+"折】" + productSaleName + productDiscount + "折"
										+ "http://www.shop.example:8091/shopInterface/pages/productInfo.jsp?productSaleId="
										+ productSaleId;
								url = "http://www.shop.example:8091/shopInterface/pages/productInfo.jsp?productSaleId="
										+ productSaleId;
								// Images keep the server's order, which sets the pager page order.
								JSONArray image = obj.getJSONArray("imgList");
								for (int i = 0; i < image.length(); i++) {
									JSONObject path = image.getJSONObject(i);
									imgList.add(path.getString("productImgUrl"));
								}
								JSONArray specifications = obj
										.getJSONArray("specifications");
								// Each specification becomes one ProductSizeInfo, so grid position
								// i matches sizeInfo entry i.
								for (int i = 0; i < specifications.length(); i++) {
									JSONObject size = specifications
											.getJSONObject(i);
									ProductSizeInfo info = new ProductSizeInfo();
									info.setCollectionStauts(size.getString("collectionStauts"));
									info.setProductSkuId(size.getString("productSkuId"));
									info.setProductCode1(size.getString("productCode1"));
									info.setProductMaterial(size.getString("productMaterial"));
									info.setProductDescribe(size.getString("productDescribe"));
									info.setProductSpecifications(size.getString("productSpecifications"));
									info.setProductNum(size.getString("productNum"));
									sizeInfo.add(info);
								}
								// The style caps every image at nine tenths of the body
								// width, so a 360 px body limits images to 324 px.
								String data1 = "";
								data1 = data1
										+ "<html><head><style>img{max-width:90%;}</style></head>";
								data1 = data1 + "<body>";
								data1 = data1
										+ obj.getString("productSaleContent");
								data1 = data1 + "</body></html>";
								// No base: the server's content gets no file origin.
								content.loadDataWithBaseURL(null,
										data1, "text/html", "UTF-8", "");
								// initView runs only after both lists and all price fields are
								// set, since it reads them all.
								initView();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 加入购物车
	public void addCar() {
		// Sends the sale price and the original price with the selected SKU and sale ids.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("price", ihushPrice);
		// Each tap adds exactly one unit of the selected SKU productSkuId.
		map.put("qty", 1);
		map.put("saleId", saleId);
		map.put("productSaleId", productSaleId);
		map.put("productSkuId", productSkuId);
		map.put("oldPrice", supplierPrice);
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum", pref.getString("randomNum", null));
		Http.request(AppUrl.ADD_CAR, map,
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
							// A successful add stays silent; any other status shows the server's
							// message.
							if (data.getInt("status") != 200) {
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

	// 收藏
	public void store() {
		// Uses type 2 with productSaleId as objectId, the same key set that deleteStore sends.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", pref.getString("userId", null));
		map.put("type", 2);
		map.put("objectId", productSaleId);
		map.put("productSkuId", productSkuId);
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
							// On success the button and collectionStauts flip to the favourited
							// state, so the next tap calls deleteStore.
							if (data.getInt("status") == 200) {
								ToastUtil.showShortToast(
										getApplicationContext(),
										data.getString("msg"));
								btn_store
										.setBackgroundResource(R.drawable.btn_store_delete);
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

	// 取消收藏
	public void deleteStore() {
		// Mirrors store, but calls the delete endpoint.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", pref.getString("userId", null));
		map.put("type", 2);
		map.put("objectId", productSaleId);
		map.put("productSkuId", productSkuId);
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
							// On success the state flips back to "F", so the next tap calls store
							// again.
							if (data.getInt("status") == 200) {
								ToastUtil.showShortToast(
										getApplicationContext(),
										data.getString("msg"));
								btn_store
										.setBackgroundResource(R.drawable.btn_store);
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
	 * Also hides the button, because the touch listener only re-checks the offset on the next
	 * touch.
	 */
	View.OnClickListener go_top_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			scrollview.scrollTo(0, 0);
			go_top.setVisibility(View.GONE);
		}
	};
	ImageView go_top;
	public PopupWindow window = null;

	/**
	 * Inflates the share menu and wires its four targets and the cancel button; each target
	 * dismisses the popup after acting.
	 */
	public void showOutMenu() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.pop_shared, null);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		LinearLayout lin_weibo = (LinearLayout) view
				.findViewById(R.id.linear_weibo);
		LinearLayout lin_weixin_friend = (LinearLayout) view
				.findViewById(R.id.linear_weixin_friend);
		LinearLayout lin_weixin_circle = (LinearLayout) view
				.findViewById(R.id.linear_weixin_circle);
		LinearLayout lin_weixin_message = (LinearLayout) view
				.findViewById(R.id.linear_weixin_message);
		lin_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Weibo goes through ShareSDK's one-key dialog, aimed at that platform and not
				// silent.
				Platform plat = ShareSDK.getPlatform("SinaWeibo");
				showShare(false, plat.getName(), false);
				window.dismiss();
			}
		});
		lin_weixin_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
				// "smsto:" without a number opens the SMS composer with no recipient, prefilled
				// with the share text.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", str);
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
		// The popup is built once and then reused; it is focusable, and the background drawable
		// lets touches outside close it.
		if (window == null) {
			window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			window.setAnimationStyle(R.style.popuStyle);
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		// Anchored at the bottom of the R.id.relative layout.
		window.showAtLocation((View) findViewById(R.id.relative), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Builds a OnekeyShare with str as its text. A non-null platform sends the share straight to
	 * that platform, and the callback adjusts fields per platform.
	 */
	private void showShare(boolean silent, String platform,
			boolean captureView) {
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		oks.setAddress("12345678901");
		oks.setTitle("分享");
		oks.setTitleUrl("http://sharesdk.cn");
		oks.setText(str);
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://sharesdk.cn");
		oks.setVenueName("DemoShop");
		oks.setVenueDescription("This is a beautiful place!");
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		// Authorization skips single sign-on and uses the SDK's own flow.
		oks.disableSSOWhenAuthorize();

		// 去自定义不同平台的字段内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		oks.show(this);
	}

	/**
	 * Sends a webpage message with url, using the launcher icon as thumbnail; true targets a chat
	 * session and false targets the timeline.
	 */
	private void weixinShare(boolean isFriend) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "DemoShop";
		msg.description = str;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * Makes a per-request id from the type plus the current milliseconds; for example, "webpage"
	 * at 123456 ms gives "webpage123456", and a null type gives "123456".
	 */
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	boolean isloading = true;

	/**
	 * With no network it only shows a toast and keeps the current badge; otherwise the server's
	 * count replaces count.
	 */
	public void car_num() {
		if (!NetWork.isNetworkAvailable(ShopDetailActivity.this)) {
			ToastUtil.showShortToast(ShopDetailActivity.this, R.string.network);
			return;
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userId", pref.getString("userId", null));
			map.put("randomNum", pref.getString("randomNum", null));
			Http.request(AppUrl.CAR_NUM, map,
					new Http.ProgressableJsonHttpEventHandler(
							getApplicationContext(), R.string.req_loading,
							R.string.req_loading, R.string.req_error) {
						@Override
						public void onFail(Exception ex) {
							super.onFail(ex);
						}

						@Override
						public void onSuccess(JSONObject data) {
							super.onSuccess(data);
							try {
								if (data.getInt("status") == 200) {
									JSONObject obj = data.getJSONObject("rows");
									count = Integer.parseInt(obj
											.getString("num").toString());
									// A count of zero hides the badge instead of showing "0".
									if (count != 0) {
										shop_car_num
												.setVisibility(View.VISIBLE);
										shop_car_num.setText(count + "");
									} else {
										shop_car_num.setVisibility(View.GONE);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Cart item count behind the badge, set from the server by car_num and raised by one on each
	 * add-to-cart tap.
	 */
	int count = 0;
}
