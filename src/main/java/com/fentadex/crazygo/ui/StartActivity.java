/*
 * Launch screen that shows a welcome image with a fade animation, then fetches the welcome ad list
 * and routes to the next screen. When the animation ends, it schedules initAdvInfo on mHandler.
 * When there is no network, the request fails, or the reply has status 200 or 400, initView picks
 * one of three targets, and the chosen path finishes this activity. imgList is the shared state:
 * initAdvInfo fills it with banner URLs, and initView reads its size to decide whether the ad
 * screen is shown.
 */
package com.fentadex.crazygo.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动欢迎页
 * @类名 StartActivity
 */
public class StartActivity extends BaseActivity {
	private SharedPreferences pref;
	/**
	 * Banner URLs from the reply; the list is cleared before each fill, so a repeated reply does
	 * not stack entries.
	 */
	List<String> imgList = new ArrayList<String>();
	private static final String FIRST_INFO = "first_info";
	private boolean isFirstIn = false;
	/**
	 * Created during onCreate on the main thread, so the delayed Runnable also runs there and can
	 * start activities.
	 */
	private Handler mHandler = new Handler();
	private View mView = null;
	
	ImageView textView1 = null;

	/**
	 * Flow: fade-in animation, then 500 ms after it ends the ad list is requested. The reply, or
	 * its failure (with no ads), leads on to initView and the next screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView = View.inflate(this, R.layout.act_start, null);//设置布局
		textView1 = (ImageView) mView.findViewById(R.id.textView1);
		textView1.setImageBitmap(Constant.readBitMap(this,R.drawable.welcome1));
		setContentView(mView);
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.alpha);
		mView.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation anim) {

			}

			@Override
			public void onAnimationRepeat(Animation anim) {

			}

			@Override
			public void onAnimationEnd(Animation anim) {

				mHandler.postDelayed(new Runnable() {
					public void run() {
						initAdvInfo();
					}
				}, 500);

			}

		});
	}

	/**
	 * 初始化View 获取基本信息
	 * */
	private void initView() {
		// isFirstIn defaults to true when the key is absent, so a fresh install goes to the guide;
		// nothing in this class writes the key.
		pref = getSharedPreferences(FIRST_INFO, MODE_APPEND);
		isFirstIn = pref.getBoolean("isFirstIn", true);
		if (isFirstIn) {
			goGuide();
		} else if (imgList.size()>0) {
			Intent intent_adv = new Intent(this, AdvActivity.class);
			intent_adv.putExtra("list", (Serializable) imgList);
			startActivity(intent_adv);
			finish();
		} else {
			goMain();
		}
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
		Constant.readBitMap(this,R.drawable.welcome1).recycle();
	}

	/**
	 * goGuide and goMain finish this activity after starting the next one, so pressing back does
	 * not return to the splash screen.
	 */
	private void goGuide() {
		Intent intent_guide = new Intent(StartActivity.this, GuideActivity.class);
		startActivity(intent_guide);
		finish();
	}

	private void goMain() {
		Intent intent_main = new Intent(StartActivity.this, MainActivity.class);
		startActivity(intent_main);
		finish();
	}
	
	public void initAdvInfo() {
		// Without network, on onFail, or on status 400, a toast appears and the next screen is
		// started without ads.
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
			initView();
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("imgType", 4);
			Http.request(AppUrl.WEL_ADV_LIST, map,
					new Http.ProgressableJsonHttpEventHandler(getApplicationContext(), R.string.req_loading,
							R.string.req_loading, R.string.req_error) {
						@Override
						public void onFail(Exception ex) {
							super.onFail(ex);
							
							ToastUtil.showShortToast(StartActivity.this, R.string.req_error);
							initView();
						}

						@Override
						public void onSuccess(JSONObject data) {
							super.onSuccess(data);
							try {
								if (data.getInt("status") == 200) {
									// Example: rows with two entries gives an imgList of two
									// bannerUrl strings, so initView opens the ad screen. An empty
									// rows array leaves the list empty, and initView goes to the
									// main screen, or to the guide on the first run.
									imgList.clear();
									JSONArray rtArray = data.getJSONArray("rows");
									
									if (rtArray.length() > 0) {
										for (int i = 0; i < rtArray.length(); i++) {
											JSONObject rt = rtArray.getJSONObject(i);
											imgList.add(rt.getString("bannerUrl"));
										}
									}
									initView();
								} else if (data.getInt("status") == 400) {
									// Status 400 shows the server's msg and still continues to
									// initView. imgList has not been filled at that point, so
									// routing goes to the guide or to the main screen.
									Toast.makeText(StartActivity.this, data.getString("msg"), Toast.LENGTH_SHORT)
											.show();
									initView();
								}

							} catch (JSONException e) {

								e.printStackTrace();
							}
						}
					});

		}
	}
}
