/*
 * Runs the app's main screen: a sliding-menu host with a left and a right menu fragment around a
 * central content frame. onCreate sets the theme, reads the auto-login preference into the global
 * Constant.isLogin flag, builds the menus, starts two in-package services, requests one network
 * location fix and, for logged-in users, checks the sign-in list. The left menu calls
 * onItemSelect, which swaps the content fragment and restyles the header and bottom bar to match.
 * The location fix is reverse-geocoded, and coordinates and street address go to the
 * "user_address" preferences. onResume refreshes the cart badge, and the back key needs two
 * presses within two seconds to exit.
 */
package com.fentadex.crazygo.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.fentadex.crazygo.AppManager;
import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseFragment;
import com.fentadex.crazygo.fragment.SlidingAbout;
import com.fentadex.crazygo.fragment.SlidingBeauty;
import com.fentadex.crazygo.fragment.SlidingFashion;
import com.fentadex.crazygo.fragment.SlidingHome;
import com.fentadex.crazygo.fragment.SlidingLeft;
import com.fentadex.crazygo.fragment.SlidingMotherBady;
import com.fentadex.crazygo.fragment.SlidingMyCenter;
import com.fentadex.crazygo.fragment.SlidingMyStore;
import com.fentadex.crazygo.fragment.SlidingRight;
import com.fentadex.crazygo.fragment.SlidingSet;
import com.fentadex.crazygo.fragment.SlidingWoman;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.LogUtil;
import com.fentadex.crazygo.utils.ToastUtil;
import com.fentadex.crazygo.view.NiftyDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the left menu's selection callback, the AMap location listener and the reverse-geocode
 * listener, so all three kinds of event arrive on this one instance.
 */
public class MainActivity extends SlidingFragmentActivity implements SlidingLeft.SlidingLeftListener, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

	Button left, right;
	/**
	 * Static so other classes can open or close the menus; it is assigned in initView, so menu
	 * calls made before onCreate find it null.
	 */
	public static SlidingMenu sm = null;
	public static int login = 1;
	Button btn_home_down, btn_top_title,btn_my_shop;
	ImageView image, image_top;
	SlidingHome home = null;
	RelativeLayout layout_top;
	LinearLayout linear_bottom;
	/**
	 * Holds only one listener, so each call to setOnLocServiceListener replaces the previous one.
	 */
	private LocServiceListener locListener;
	private GeocodeSearch geocoderSearch = null;
	private FragmentManager fm = null;
	private SlidingLeft frag_left = null;
	private SlidingRight frag_right = null;
	
	private Bitmap icon;
	private boolean isUserLogin = false;
	private Handler handler = null;
	/**
	 * pref holds login data (user_info), spf holds the located address (user_address) and
	 * pref_first holds the first-run flag (user_first); edt and edt_first write to spf and
	 * pref_first.
	 */
	SharedPreferences pref, spf,pref_first;
	SharedPreferences.Editor edt_first,edt;
	String getVersion = "";
	boolean first_app = true;
	String url = "";
	String ss;
	/**
	 * Static, so the two-second "press back again" window spans every instance of this activity.
	 */
	private static Boolean isQuit = false;
	private Context context = this;
	private TextView shop_car_num;
	/**
	 * Last cart count returned by the server, kept as the raw string from the response.
	 */
	String num = "0";
	// 通知id
	private final static int NOTIFICATION_ID_1 = 0x0;
	// 通知管理
	private NotificationManager manager;
	private LocationManagerProxy mAMapLocManager = null;
	private static int messageNum = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The theme has to be set before super.onCreate and setContentView, or it is not applied
		// to the window. Integer.valueOf throws if Constant.getSdkVersion() is not a number.
		if (Integer.valueOf(Constant.getSdkVersion()) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			setTheme(R.style.Theme);
		} else {
			setTheme(R.style.NewTheme);
		}
		// The call to super comes after setTheme, as the comment above requires, and before any
		// view or preference work.
		super.onCreate(savedInstanceState);
		// Registers with AppManager so the back-key and onBackPressed exits can finish every
		// registered activity at once.
		AppManager.getAppManager().addActivity(this);
		try {
			// If reading the version name throws, getVersion stays "", so any server versionNum
			// compared in version() counts as different.
			getVersion = Constant.getVersionName(MainActivity.this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		pref = getSharedPreferences("user_info", Context.MODE_APPEND);
		spf = this.getSharedPreferences("user_address", Context.MODE_APPEND);
		pref_first = this.getSharedPreferences("user_first", Context.MODE_APPEND);
		edt = spf.edit();
		edt_first = pref_first.edit();
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// Turns the stored auto-login boolean into the "1"/"0" string that onClick, switchContent
		// and the line below all test.
		if (pref.getBoolean("isAuto", false)) {
			Constant.isLogin = "1";
		} else {
			Constant.isLogin = "0";
		}
		// The layout must be set before initView, because initView looks up every widget by id.
		setContentView(R.layout.activity_main);

		initView();
		doLocation();
		if (Constant.isLogin.equals("1")) {
			insertSign();
		}
		// setPackage limits each action to this app's own package, so the intent names a service
		// inside the app and no other app's service can answer it.
		Intent intent = new Intent();
		intent.setAction("timeout_service");
		intent.setPackage(getPackageName());
		startService(intent);
		Intent notifi = new Intent();
		notifi.setAction("notification_service");
		notifi.setPackage(getPackageName());
		startService(notifi);

	}

	/**
	 * Routes clicks by view id; the favourites and cart buttons check the login flag and send
	 * logged-out users to LoginActivity instead.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sliding_left:
			toggle();

			break;
		case R.id.btn_sliding_right:

			toggleRight();
			break;
		case R.id.btn_my_person:
			Intent houIntent = new Intent(
					MainActivity.this,
					MyCenterActivity.class);
			startActivity(houIntent);
			
			break;
		case R.id.btn_my_heart:

			if (Constant.isLogin.equals("0")) {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			}else {
				Intent intent = new Intent(MainActivity.this, MyStoreActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_my_shop:
			if (Constant.isLogin.equals("0")) {
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent shop = new Intent(MainActivity.this, ShopCarActivity.class);
				startActivity(shop);
			}
			break;
		case R.id.btn_home_down:
			Intent houShop = new Intent(
					MainActivity.this,
					DownShopActivity.class);
			startActivity(houShop);
			
			break;
		}
	}

	/**
	 * Wires the widgets, then builds both menus in one transaction; the handler created here is
	 * the one onItemSelect uses later.
	 */
	private void initView() {
		
		handler = new Handler();
		fm = getSupportFragmentManager();
		
		btn_my_shop = (Button)findViewById(R.id.btn_my_shop);
		linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
		btn_home_down = (Button) findViewById(R.id.btn_home_down);
		btn_top_title = (Button) findViewById(R.id.btn_top_title);
		image_top = (ImageView)findViewById(R.id.image_top);
		layout_top = (RelativeLayout) findViewById(R.id.layout_top);
		left = (Button) findViewById(R.id.btn_sliding_left);
		right = (Button) findViewById(R.id.btn_sliding_right);
		right.setVisibility(View.VISIBLE);
		
		frag_left = SlidingLeft.newInstance(0);
		frag_right = SlidingRight.newInstance(0);
		sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// TOUCHMODE_NONE means a swipe on the content cannot open a menu; only the header buttons
		// do, through toggle and toggleRight.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		// Both menu layouts are attached before commit, so the sliding_left and sliding_right
		// containers exist when the transaction runs.
		FragmentTransaction ft = fm.beginTransaction();
		setBehindContentView(R.layout.sliding_left);
		ft.replace(R.id.sliding_left, frag_left);
		sm.setSecondaryMenu(R.layout.sliding_right);
		sm.setSecondaryShadowDrawable(R.drawable.ic_launcher);
		ft.replace(R.id.sliding_right, frag_right);
		ft.commit();
		
		btn_top_title.setBackgroundResource(R.drawable.image_home_top);
		btn_top_title.setText("");
		
		shop_car_num = (TextView)findViewById(R.id.shop_car_num);
		
	}

	/**
	 * Closes an open menu first; only when no menu is showing does back finish every registered
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		if (sm.isMenuShowing()) {
			sm.showContent();
		} else {
			AppManager.getAppManager().finishAllActivity();
			finish();
		}
	}

	/**
	 * Opens the right menu, or returns to the content if it is already open.
	 */
	public void toggleRight() {

		if (sm.isSecondaryMenuShowing()) {
			sm.showContent();
		} else {
			sm.showSecondaryMenu();
		}
	}

	/**
	 * The content swap is queued first, and the menu closes 50 ms later through the handler on the
	 * main thread.
	 */
	@Override
	public void onItemSelect(int position) {
		switchContent(position);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				sm.showContent();
			}
		}, 50);
	}

	@Override
	public void onResume() {
		super.onResume();
		car_num();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	/**
	 * Maps a menu position to a content fragment and shown index: 0→0, 1→6, 2→1, 3→3, 4→4, 7→7,
	 * 8→8, 9→9, 10→10; other positions do nothing.
	 */
	private void switchContent(int selectId) {
		FragmentTransaction ft = fm.beginTransaction();
		// The fragment now in the content frame; comparing its getShownIndex with the target makes
		// a second tap on the current screen a no-op.
		BaseFragment base = (BaseFragment) fm.findFragmentById(R.id.frame_content);
		switch (selectId) {

		// ------左侧Fragment设置------
		case 0:
			// Only position 0 handles an empty frame; every other case calls base.getShownIndex()
			// directly.
			if (base == null) {
				home = SlidingHome.newInstance(0); //主界面
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.replace(R.id.frame_content, home);
				sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE); // 设置滑动方式
				sm.setMode(SlidingMenu.LEFT_RIGHT);
				right.setVisibility(View.VISIBLE);
				btn_top_title.setBackgroundResource(R.drawable.image_home_top);
				btn_top_title.setText("");
				layout_top.setBackgroundResource(R.color.white);
				left.setBackgroundResource(R.drawable.ic_sliding_menu);
				linear_bottom.setVisibility(View.VISIBLE);
				btn_home_down.setVisibility(View.VISIBLE);
				ft.commit();
			} else {
				// Before the replace, the old fragment's onDestroy is called directly, and the
				// same is done in each case below.
				if (base.getShownIndex() != 0) {
					base.onDestroy();
					home = SlidingHome.newInstance(0); //主界面
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.replace(R.id.frame_content, home);
					sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE); // 设置滑动方式
					sm.setMode(SlidingMenu.LEFT_RIGHT);
					right.setVisibility(View.VISIBLE);
					btn_top_title.setBackgroundResource(R.drawable.image_home_top);
					layout_top.setBackgroundResource(R.color.white);
					left.setBackgroundResource(R.drawable.ic_sliding_menu);
					linear_bottom.setVisibility(View.VISIBLE);
					btn_home_down.setVisibility(View.VISIBLE);
					btn_top_title.setText("");
					ft.commit();
				}
			}
			break;
		// Positions 1 to 4 keep both menus and the bottom bar, allow full-screen swiping, clear
		// the title image and show a text title.
		case 1:
			if (base.getShownIndex() != 6) {
				base.onDestroy();
				SlidingMotherBady fragment = SlidingMotherBady.newInstance(6);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.replace(R.id.frame_content, fragment);
				sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设置滑动方式
				sm.setMode(SlidingMenu.LEFT_RIGHT);
				right.setVisibility(View.VISIBLE);
				btn_top_title.setBackgroundDrawable(null);
				layout_top.setBackgroundResource(R.color.white);
				left.setBackgroundResource(R.drawable.ic_sliding_menu);
				linear_bottom.setVisibility(View.VISIBLE);
				btn_home_down.setVisibility(View.VISIBLE);
				btn_top_title.setText("时尚服饰");
				ft.commit();
			}
			break;
		case 2:
			if (base.getShownIndex() != 1) {
				base.onDestroy();
				SlidingWoman fragment = SlidingWoman.newInstance(1);
			
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.replace(R.id.frame_content, fragment);
				sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设置滑动方式
				sm.setMode(SlidingMenu.LEFT_RIGHT);
				right.setVisibility(View.VISIBLE);
				btn_top_title.setBackgroundDrawable(null);
				layout_top.setBackgroundResource(R.color.white);
				left.setBackgroundResource(R.drawable.ic_sliding_menu);
				btn_top_title.setText("运动服饰");
				linear_bottom.setVisibility(View.VISIBLE);
				btn_home_down.setVisibility(View.VISIBLE);
				ft.commit();
			}
			break;
		
		case 3:
			if (base.getShownIndex() != 3) {
				base.onDestroy();
				SlidingFashion fragment = SlidingFashion.newInstance(3);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.replace(R.id.frame_content, fragment);
				sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设置滑动方式
				sm.setMode(SlidingMenu.LEFT_RIGHT);
				right.setVisibility(View.VISIBLE);
				btn_top_title.setBackgroundDrawable(null);
				layout_top.setBackgroundResource(R.color.white);
				left.setBackgroundResource(R.drawable.ic_sliding_menu);
				linear_bottom.setVisibility(View.VISIBLE);
				btn_home_down.setVisibility(View.VISIBLE);
				btn_top_title.setText("快乐母婴");
				ft.commit();
			}
			break;
		case 4:
			if (base.getShownIndex() != 4) {
				base.onDestroy();
				SlidingBeauty fragment = SlidingBeauty.newInstance(4);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.replace(R.id.frame_content, fragment);
				sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设置滑动方式
				sm.setMode(SlidingMenu.LEFT_RIGHT);
				right.setVisibility(View.VISIBLE);
				btn_top_title.setBackgroundDrawable(null);
				layout_top.setBackgroundResource(R.color.white);
				left.setBackgroundResource(R.drawable.ic_sliding_menu);
				linear_bottom.setVisibility(View.VISIBLE);
				btn_home_down.setVisibility(View.VISIBLE);
				btn_top_title.setText("健康家居");
				ft.commit();
			}
			break;
		
		
		// Positions 7 to 10 switch the menu to left-only, hide the right button, the bottom bar
		// and the download button.
		case 7:
			if (base.getShownIndex() != 7) {
				base.onDestroy();
				// When logged out, LoginActivity opens and no transaction is committed, so the
				// frame keeps its current fragment.
				if (Constant.isLogin.equals("0")) {
					Intent intent = new Intent(MainActivity.this, LoginActivity.class);
					startActivity(intent);
				}else {
					SlidingMyStore fragment = SlidingMyStore.newInstance(7);
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					ft.replace(R.id.frame_content, fragment);
					sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设置滑动方式
					right.setVisibility(View.GONE);
					sm.setMode(SlidingMenu.LEFT);
					btn_top_title.setBackgroundDrawable(null);
					layout_top.setBackgroundResource(R.color.white);
					left.setBackgroundResource(R.drawable.ic_sliding_menu);
					linear_bottom.setVisibility(View.GONE);
					btn_home_down.setVisibility(View.GONE);
					btn_top_title.setText("我的收藏");
					ft.commit();
				}
				
			}
			break;
		// Unlike the other cases, this one uses the back-arrow image on the left button and a
		// picture background for the header.
		case 8:
			if (base.getShownIndex() != 8) {
				base.onDestroy();
				SlidingMyCenter fragment = SlidingMyCenter.newInstance(8);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.replace(R.id.frame_content, fragment);
				right.setVisibility(View.GONE);
				sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设置滑动方式
				sm.setMode(SlidingMenu.LEFT);
				btn_top_title.setBackgroundDrawable(null);
				left.setBackgroundResource(R.drawable.btn_back);
				layout_top.setBackgroundResource(R.drawable.image_person_top);
				linear_bottom.setVisibility(View.GONE);
				btn_home_down.setVisibility(View.GONE);
				btn_top_title.setText("");
				ft.commit();
			}
			break;
		case 9:
			if (base.getShownIndex() != 9) {
				base.onDestroy();
				SlidingSet fragment = SlidingSet.newInstance(9);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.replace(R.id.frame_content, fragment);
				right.setVisibility(View.GONE);
				sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设置滑动方式
				sm.setMode(SlidingMenu.LEFT);
				btn_top_title.setBackgroundDrawable(null);
				layout_top.setBackgroundResource(R.color.white);
				left.setBackgroundResource(R.drawable.ic_sliding_menu);
				linear_bottom.setVisibility(View.GONE);
				btn_home_down.setVisibility(View.GONE);
				btn_top_title.setText("设置");
				ft.commit();
			}
			break;
		case 10:
			if (base.getShownIndex() != 10) {
				base.onDestroy();
				SlidingAbout fragment = SlidingAbout.newInstance(10);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.replace(R.id.frame_content, fragment);
				right.setVisibility(View.GONE);
				sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设置滑动方式
				sm.setMode(SlidingMenu.LEFT);
				btn_top_title.setBackgroundDrawable(null);
				layout_top.setBackgroundResource(R.color.white);
				left.setBackgroundResource(R.drawable.ic_sliding_menu);
				linear_bottom.setVisibility(View.GONE);
				btn_home_down.setVisibility(View.GONE);
				btn_top_title.setText("关于ZK.MAXX");
				ft.commit();
			}
			break;
		}
	}

	/**
	 * Lets a content fragment receive each raw AMap fix that this activity gets.
	 */
	public interface LocServiceListener {
		public void onLocChanged(AMapLocation location);
	}

	/**
	 * 设置定位侦听
	 * 
	 * @param listener
	 */
	public void setOnLocServiceListener(LocServiceListener listener) {
		locListener = listener;
	}


	/**
	 * These four Location callbacks are required by the listener interface and do nothing; fixes
	 * arrive through the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	
	/**
	 * Requests network-based fixes every 5000 ms or 10 metres; onLocationChanged stops updates
	 * after the first fix, so in effect one fix is taken per doLocation call.
	 */
	public void doLocation() {
		// 初始化定位
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		// 设置定位回调监听，同时设置定位参数
		mAMapLocManager.requestLocationUpdates(
				LocationProviderProxy.AMapNetwork, 5000, 10f, this);
	}


	/**
	 * Ignores a null fix, forwards a real one to the registered listener, starts an asynchronous
	 * reverse-geocode, stores the coordinates and stops further updates.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location == null) return;
		if (location != null && locListener != null) {
			locListener.onLocChanged(location);
		}
		LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
		// Asks AMap for the address within a 200 radius of the point; the answer comes back in
		// onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
		// lat and lng are only staged in the editor here; they reach storage when
		// onRegeocodeSearched calls edt.commit().
		edt.putString("lat", location.getLatitude()+"");
		edt.putString("lng", location.getLongitude()+"");
		// Stopping here, before the geocode answer arrives, keeps the manager from delivering
		// further fixes.
		stopLocation();
	}
	
	/**
	 * 停止定位
	 */
	private void stopLocation() {
		LogUtil.i("定位", "停止");
		// The null check and the reset to null below let this run more than once; removeUpdates
		// comes before destory so this listener is detached first.
		if (mAMapLocManager != null) {
			mAMapLocManager.removeUpdates(this);
			mAMapLocManager.destory();
		}
		mAMapLocManager = null;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
		
	}

	/**
	 * rCode 0 is treated as success; any other code, or a missing address, leaves the staged lat
	 * and lng uncommitted.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// The null checks test the formatted address, but what is saved is the street name
				// followed by the street number, for example street "Main Road" with number "5"
				// gives "Main Road5".
				edt.putString("address", result.getRegeocodeAddress().getStreetNumber().getStreet()+result.getRegeocodeAddress().getStreetNumber().getNumber());
				edt.commit();
			}
		}
	}
	
	/**
	 * Sends the stored userId and randomNum; a null is sent for either value if it was never
	 * saved.
	 */
	public void insertSign() {

		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("userId", pref.getString("userId", null));
		map.put("randomNum", pref.getString("randomNum", null));
		// 自己测试时会用到
		System.out.println(pref.getString("userId", null));
		Http.request(AppUrl.FIND_SIGN_IN_LIST, map,
				new Http.ProgressableJsonHttpEventHandler(MainActivity.this.getApplicationContext(), R.string.req_loading, R.string.req_loading, R.string.req_error) {
					public void onFail(Exception ex) {
						super.onFail(ex);
					}

					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							// Status 200 with no rows, or status 400, opens InsertSignActivity;
							// 200 with rows checks the last row's date; other statuses do nothing.
							if (data.getInt("status") == 200) {
								int size = data.getJSONArray("rows").length();
								if (size <= 0) {
									Intent intent = new Intent(MainActivity.this, InsertSignActivity.class);
									startActivity(intent);
								} else {

									// Takes the last row's string form and passes characters 13
									// through 22 (ten characters, the length of a yyyy-MM-dd date)
									// to signtime.
									String time = data.getJSONArray("rows").getString(size - 1).toString();
									signtime(time.subSequence(13, 23).toString());

								}

							} else if (data.getInt("status") == 400) {
								Intent intent = new Intent(MainActivity.this, InsertSignActivity.class);
								startActivity(intent);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Compares the given date text with today's date in yyyy-MM-dd and opens InsertSignActivity
	 * when they differ.
	 */
	public void signtime(String time) {
		System.out.println("--用户ID" + pref.getString("userId", null));
		Date day = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		// equals is evaluated first, so a null time throws before the null test is reached.
		if (!time.equals(dateFormat.format(day)) || time == null || time.equals("")) {

			Intent intent = new Intent(MainActivity.this, InsertSignActivity.class);
			startActivity(intent);
		}
		
	}
	
	
	/**
	 * Checks the network, then asks the server for the latest version with phoneType 2.
	 */
	public void version() {
		if (!NetWork.isNetworkAvailable(MainActivity.this)) {
			ToastUtil.showShortToast(MainActivity.this, R.string.network);

		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("phoneType", 2);

			Http.request(AppUrl.VERSION, map, new Http.ProgressableJsonHttpEventHandler(MainActivity.this.getApplicationContext(), R.string.req_loading, R.string.req_loading, R.string.req_error) {
				public void onFail(Exception ex) {
					super.onFail(ex);
				}

				public void onSuccess(JSONObject data) {
					super.onSuccess(data);
					try {
						// On status 200, the first-run flag is set to false, the download url is
						// saved for dialogShow, and the dialog appears whenever versionNum differs
						// from the installed version, whether higher or lower.
						if (data.getInt("status") == 200) {
							edt_first.putBoolean("first", false);
							edt_first.commit();
							JSONObject object = data.getJSONObject("rows");
							url = object.getString("url");
							if (!object.getString("versionNum").equals(getVersion)) {
								dialogShow();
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
	 * Two presses of back within 2000 ms exit: the first press is consumed and shows a toast, the
	 * second finishes every registered activity and clears the user_first preferences.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This if has no braces, so the else below belongs to the isQuit test, and keys other than
		// back fall through to return false.
		if (keyCode == event.KEYCODE_BACK)
			if (isQuit == false) {
				isQuit = true;
				ToastUtil.showShortToast(getApplicationContext(), "再按一次返回键退出程序");
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						isQuit = false;
					}
				};
				// The timer task resets isQuit after 2000 ms on the Timer's own thread, which
				// closes the exit window.
				timer.schedule(task, 2000);
				return true;
			}else {
				// The second press ends by returning false, so this method does not consume that
				// event.
				AppManager.getAppManager().finishAllActivity();
				edt_first.clear();
				edt_first.commit();
			}
		return false;
	}

	/**
	 * Created along with the activity and shared by every back-press reset task.
	 */
	Timer timer = new Timer();
	
	/**
	 * Builds a confirm-or-cancel dialog; confirm opens the url saved by version() in a viewer and
	 * cancel only closes the dialog.
	 */
	public void dialogShow() {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
		dialogBuilder.withTitle("版本检测").withTitleColor("#000000").withDividerColor("#11000000").withMessage("有新版本是否更新").withMessageColor("#000000")
				.isCancelableOnTouchOutside(true).withDuration(700).withButton1Text("确定").withButton2Text("取消").setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						// url comes from the last successful version() response; until one arrives
						// it is still "".
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);

					}
				}).setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialogBuilder.dismiss();
					}
				}).show();
	}
	/**
	 * Runs on every onResume, sending the stored user credentials, and updates the cart badge from
	 * the reply's rows.num.
	 */
	public void car_num() {
		if (!NetWork.isNetworkAvailable(MainActivity.this)) {
			ToastUtil.showShortToast(MainActivity.this, R.string.network);

		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("userId", pref.getString("userId", null));
			map.put("randomNum", pref.getString("randomNum", null));

			Http.request(AppUrl.CAR_NUM, map, new Http.ProgressableJsonHttpEventHandler(MainActivity.this.getApplicationContext(), R.string.req_loading, R.string.req_loading, R.string.req_error) {
				public void onFail(Exception ex) {
					super.onFail(ex);
				}

				public void onSuccess(JSONObject data) {
					super.onSuccess(data);
					try {
						if (data.getInt("status") == 200) {
							JSONObject object = data.getJSONObject("rows");
							num = object.getString("num");
							// Shows the badge with the count for any value other than "0", for
							// example "3" shows 3; "0" hides it.
							if (!num.equals("0") && num!=null) {
								shop_car_num.setVisibility(View.VISIBLE);
								shop_car_num.setText(num);
							}else {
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
	
}
