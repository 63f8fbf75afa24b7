/*
 * Signs a user in with a phone number and password, or through QQ, Sina Weibo or WeChat, and saves
 * the returned account fields in the "user_info" preferences. Taps reach onClick, which either
 * checks the text fields or starts a third-party flow. The QQ and Weibo flows end in loginqq or
 * loginWeibo, which post the same USER_LOGIN request as login() but with a different loginType and
 * the third-party id. Weibo results from ShareSDK come through the PlatformActionListener
 * callbacks and are passed as messages to handleMessage, which reads the shared userId field.
 * After a password login, insertSign opens InsertSignActivity when the user has no sign-in for
 * today.
 */
package com.fentadex.crazygo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements Handler.Callback,
		PlatformActionListener {
	ImageView image_pwd = null;
	/**
	 * Written to preferences as "isAuto" only by the password login; the third-party logins always
	 * store false.
	 */
	private boolean isAuto = true;

	/**
	 * Decides which way the next tap on the auto-login row flips the state; after each toggle it
	 * is the opposite of isAuto.
	 */
	private boolean isClick = true;
	EditText edt_username;
	EditText edt_password;
	/**
	 * Created once in initView from pref and reused by every login callback, each of which commits
	 * it.
	 */
	SharedPreferences.Editor edt;
	SharedPreferences pref;
	/**
	 * Carries the Weibo user id from authorize or login(String, String, HashMap) to the MSG_LOGIN
	 * case of handleMessage, which reads this field rather than the message.
	 */
	String userId = "";
	/**
	 * Sent as the "token" field of every login request, so initView must run before any login.
	 */
	String imei;

	public static String mAppid = "QQ_APP_ID";
	/**
	 * Static, but replaced with a new instance on every onCreate.
	 */
	public static Tencent mTencent = null;
	private IWXAPI api = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mTencent = Tencent.createInstance(mAppid, LoginActivity.this);
		ShareSDK.initSDK(this);
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
		api.registerApp("WECHAT_APP_ID");
		// Runs after setContentView because initView looks up views in that layout.
		initView();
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

	public void initView() {
		// The same preferences file is written by the login callbacks and read back by insertSign.
		pref = getSharedPreferences("user_info", MODE_APPEND);
		edt = pref.edit();
		isAuto = pref.getBoolean("isAuto", true);
		isAuto = true;
		edt_username = (EditText) findViewById(R.id.edt_username);
		edt_password = (EditText) findViewById(R.id.edt_password);
		image_pwd = (ImageView) findViewById(R.id.image_pwd);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Read once here and reused for the password, QQ and Weibo logins.
		imei = telephonyManager.getDeviceId();
	}

	@Override
	protected void onDestroy() {
		// Pairs with initSDK in onCreate, and runs before the superclass teardown.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 登录
		case R.id.btn_login:
			// Because of the trim, input made only of spaces counts as empty; the phone is checked
			// first, so at most one prompt is shown per tap.
			if (edt_username.getText().toString().trim().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "请输入手机号码");
			} else if (edt_password.getText().toString().trim().equals("")) {
				ToastUtil.showShortToast(getApplicationContext(), "请输入密码");
			} else {
				login();
			}
			break;
		// 微信登录

		case R.id.relative_weixin:
			login_weixin();
			break;
		// 忘记密码
		case R.id.btn_forget_pwd: {
			Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
			startActivity(intent);
			break;
		}
		// 注册
		case R.id.btn_register: {
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		}
		// 自动登录
		case R.id.linear_auto_login:
			// Passing isClick makes each tap undo the previous one.
			isAuto(isClick);
			break;
		// 新浪微博登录
		case R.id.relative_weibo:
			// A new SinaWeibo object is built on every tap; authorize decides whether an
			// authorization screen is needed.
			authorize(new SinaWeibo(this));
			break;
		case R.id.relative_qq:
			login_qq();
			break;
		}
	}

	/**
	 * Swaps the checkbox image and sets both flags together; for example, a first tap with isClick
	 * true shows btn_pwd_true and leaves isAuto false and isClick false.
	 */
	public void isAuto(boolean is) {
		if (is) {
			image_pwd.setBackgroundResource(R.drawable.btn_pwd_true);
			isClick = false;
			isAuto = false;
		} else {
			image_pwd.setBackgroundResource(R.drawable.btn_pwd_false);
			isClick = true;
			isAuto = true;
		}
	}

	/**
	 * 登录
	 */
	public void login() {
		// When offline, only the network toast is shown and no request is sent.
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userPhone", edt_username.getText().toString().trim());
			map.put("userPassword", edt_password.getText().toString().trim());
			// The "type" value is the same "2" in the password, QQ and Weibo requests; only
			// loginType differs (1 here, 2 for QQ, 4 for Weibo).
			map.put("type", "2");
			map.put("token", imei);// 设备唯一标识
			map.put("loginType", 1);// 登录类型
			Http.request(AppUrl.USER_LOGIN, map,
					new Http.ProgressableJsonHttpEventHandler(this,
							R.string.req_loading, R.string.req_loading,
							R.string.req_error) {

						@Override
						public void onFail(Exception ex) {
							super.onFail(ex);
							ToastUtil.showShortToast(getApplicationContext(), R.string.req_error);
						}

						@Override
						public void onSuccess(JSONObject data) {
							super.onSuccess(data);
							try {
								// Any status other than 200 shows the server's "msg"; a missing
								// key throws JSONException, which is only printed, so the user
								// sees no message.
								if (data.getInt("status") == 200) {
									JSONObject obj = data
											.getJSONObject("rows");
									edt.putString("userId",
											obj.getString("userId"));
									edt.putString("userName",
											obj.getString("userName"));
									edt.putString("userPhone",
											obj.getString("userPhone"));
									edt.putString("randomNum",
											obj.getString("randomNum"));
									edt.putBoolean("isAuto", isAuto);
									// commit writes synchronously, so insertSign below reads the
									// new userId and randomNum from pref.
									edt.commit();
									Constant.isLogin = "1";
									// finish does not end this method, so the toast and the
									// sign-in check still run after it.
									finish();
									ToastUtil.showShortToast(getApplicationContext(), "登陆成功");
									insertSign();
								} else {
									ToastUtil.showShortToast(getApplicationContext(), data.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 微博登录
	 */
	public void loginWeibo(String id) {
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
		} else {

			HashMap<String, Object> map = new HashMap<String, Object>();
			// The third-party id replaces the phone and password fields used by the password
			// login.
			map.put("thirdPartyId", id);
			map.put("type", "2");
			map.put("token", imei);// 设备唯一标识
			map.put("loginType", 4);// 登录类型
			Http.request(AppUrl.USER_LOGIN, map,
					new Http.ProgressableJsonHttpEventHandler(this,
							R.string.req_loading, R.string.req_loading,
							R.string.req_error) {

						@Override
						public void onFail(Exception ex) {
							super.onFail(ex);
							ToastUtil.showShortToast(getApplicationContext(), R.string.req_error);
						}

						@Override
						public void onSuccess(JSONObject data) {
							super.onSuccess(data);
							try {
								if (data.getInt("status") == 200) {
									JSONObject obj = data
											.getJSONObject("rows");
									edt.putString("userId",
											obj.getString("userId"));
									edt.putString("userName",
											obj.getString("userName"));
									edt.putString("userPhone",
											obj.getString("userPhone"));
									edt.putString("randomNum",
											obj.getString("randomNum"));
									// Weibo logins always turn auto-login off, whatever the
									// checkbox shows.
									edt.putBoolean("isAuto", false);
									edt.commit();
									Constant.isLogin = "1";
									finish();
									ToastUtil.showShortToast(getApplicationContext(), "登陆成功");
								} else {
									ToastUtil.showShortToast(getApplicationContext(), data.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * qq登录
	 */
	public void loginqq(String id) {
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
		} else {

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("thirdPartyId", id);
			map.put("type", "2");
			map.put("token", imei);// 设备唯一标识
			// Same request as loginWeibo except loginType 2 and the QQ openid as thirdPartyId.
			map.put("loginType", 2);// 登录类型
			Http.request(AppUrl.USER_LOGIN, map,
					new Http.ProgressableJsonHttpEventHandler(this,
							R.string.req_loading, R.string.req_loading,
							R.string.req_error) {

						@Override
						public void onFail(Exception ex) {
							super.onFail(ex);
							ToastUtil.showShortToast(getApplicationContext(), R.string.req_error);
						}

						@Override
						public void onSuccess(JSONObject data) {
							super.onSuccess(data);
							try {
								if (data.getInt("status") == 200) {
									JSONObject obj = data
											.getJSONObject("rows");
									edt.putString("userId",
											obj.getString("userId"));
									edt.putString("userName",
											obj.getString("userName"));
									edt.putString("userPhone",
											obj.getString("userPhone"));
									edt.putString("randomNum",
											obj.getString("randomNum"));
									// QQ logins also always store false for auto-login.
									edt.putBoolean("isAuto", false);
									edt.commit();
									Constant.isLogin = "1";
									finish();
									ToastUtil.showShortToast(getApplicationContext(), "登陆成功");
								} else {
									ToastUtil.showShortToast(getApplicationContext(), data.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/** qq登陆 */
	private void login_qq() {
		// A still-valid session is logged out and the method re-entered, so the QQ login screen is
		// shown on every tap.
		if (!mTencent.isSessionValid()) {
			mTencent.login(LoginActivity.this, "all", new IUiListener() {
				@Override
				public void onError(UiError arg0) {

				}

				@Override
				public void onComplete(Object response) {
					try {
						// The openid from the QQ response becomes the thirdPartyId; errors and
						// cancels are ignored without any message.
						JSONObject json = (JSONObject) response;
						loginqq(json.getString("openid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onCancel() {
				}
			});
		} else {
			mTencent.logout(LoginActivity.this);
			login_qq();
		}
	}

	/**
	 * Codes passed through UIHandler from the Weibo flow to handleMessage, which shows a toast for
	 * each or starts the server login.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	/**
	 * weibo登陆
	 * 
	 * @param plat
	 */
	private void authorize(Platform plat) {
		// If the platform is already authorized and holds a user id, the authorization screen is
		// skipped and the server login starts at once.
		if (plat.isValid()) {
			userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		// Otherwise this activity receives the result of showUser in onComplete, onError or
		// onCancel.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only user-info results lead to a login; results of any other action are just printed.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		System.out.println(res);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	// 通知界面线程用微博账号登录
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		// Stored before the message is posted, because the MSG_LOGIN case reads this field, not
		// msg.obj.
		this.userId = userId;
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_LOGIN: {
			// Starts the server login with the id saved by login(String, String, HashMap).
			loginWeibo(userId);
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		}
		// Every message goes to the same switch and the method returns false in all cases.
		return false;
	}

	// 微信
	public void login_weixin() {
		// openWXApp returning false is taken to mean WeChat is not installed.
		if (!api.openWXApp()) {
			Toast.makeText(LoginActivity.this, "未安装微信，请自行下载",
					Toast.LENGTH_SHORT).show();
		} else {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "crazygo";
			api.sendReq(req);
			// The activity finishes right after sending, and nothing in this class handles the
			// WeChat reply.
			finish();
		}
	}

	/**
	 * 获取当前用户的签到集合
	 */
	public void insertSign() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Reads the values that login's onSuccess has just committed.
		map.put("userId", pref.getString("userId", null));// 用户id
		map.put("randomNum", pref.getString("randomNum", null));// 随机码
		System.out.println(pref.getString("userId", null));
		Http.request(AppUrl.FIND_SIGN_IN_LIST, map,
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
							// A status of 200 with an empty rows array, or a status of 400, both
							// mean no sign-in exists, so the sign-in screen opens.
							if (data.getInt("status") == 200) {
								int length = data.getJSONArray("rows").length();
								if (length <= 0) {
									Intent intent = new Intent(
											LoginActivity.this,
											InsertSignActivity.class);
									startActivity(intent);
								} else {
									// Takes the last row as a string and cuts characters 13 to 22,
									// a 10-character slice the same length as a yyyy-MM-dd date,
									// for signtime to compare.
									String signTime = data
											.getJSONArray("rows")
											.getString(length - 1).toString();
									signtime(signTime.subSequence(13, 23)
											.toString());
								}
							} else if (data.getInt("status") == 400) {
								Intent intent = new Intent(LoginActivity.this,
										InsertSignActivity.class);
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Opens InsertSignActivity only when the given date differs from today's date in yyyy-MM-dd
	 * form; a match for today opens nothing.
	 */
	public void signtime(String signTime) {
		System.out.println("用户ID"+pref.getString("userId", null));
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (!signTime.equals(sdf.format(date)) || signTime == null
				|| signTime.equals("")) {
			Intent intent = new Intent(LoginActivity.this,
					InsertSignActivity.class);
			startActivity(intent);
		}
	}

}
