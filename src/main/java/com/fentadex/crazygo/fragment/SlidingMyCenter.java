/*
 * Builds the signed-in user's "my center" screen: inflates a layout, routes every tap to a
 * destination activity and, while signed in, fetches account details from the server to fill the
 * header. Sign-in state is read from the global Constant.isLogin string, "0" for signed out and
 * "1" for signed in, on each click and on each resume. onResume picks which header is shown and
 * calls center(), whose response handler stores wallet, vip, jifen, userBalance and bindingPhone
 * in fields that onClick later passes as Intent extras. Logging out clears the shared "user_info"
 * preferences that center() reads its credentials from.
 */
package com.fentadex.crazygo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseFragment;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.ui.AddressManagerActivity;
import com.fentadex.crazygo.ui.CommitPersonalInfoActivity;
import com.fentadex.crazygo.ui.JifenOneActivity;
import com.fentadex.crazygo.ui.LoginActivity;
import com.fentadex.crazygo.ui.MyOrderActivity;
import com.fentadex.crazygo.ui.RegisterActivity;
import com.fentadex.crazygo.ui.ServiceActivity;
import com.fentadex.crazygo.ui.VipActivity;
import com.fentadex.crazygo.ui.WalletActivity;
import com.fentadex.crazygo.ui.YouhuiActivity;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.ToastUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so a single onClick switch serves all fourteen views
 * registered in onCreateView.
 */
public class SlidingMyCenter extends BaseFragment implements View.OnClickListener {

	ImageView image_leave = null;
	RelativeLayout relative_top, relative_top2;
	RelativeLayout relative_address, relative_wallet, relative_quan,
			relative_daijin, relative_persons;
	TextView txt_name, txt_num;
	LinearLayout linear_quit = null;
	Button btn_login, btn_register;
	Button num_1, num_2;
	RelativeLayout relative_pay, relative_send, relative_all_order;
	RelativeLayout relative_commit;
	/**
	 * Holds the session values userId and randomNum that center() sends; edt is used only to wipe
	 * them on logout.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor edt;
	/**
	 * wallet, vip and jifen stay null until center() has succeeded once, so tapping num_1 or num_2
	 * before that sends a null extra.
	 */
	String wallet;
	String vip;
	String jifen;
	/**
	 * These start as empty strings rather than null, so WalletActivity gets "" instead of null if
	 * the wallet is opened before center() has succeeded.
	 */
	String bindingPhone="";
	String userBalance="";
	ImageView image = null;

	/**
	 * Stores the given int under the "index" argument key; nothing in this class reads it back.
	 */
	public static SlidingMyCenter newInstance(int content) {
		SlidingMyCenter f = new SlidingMyCenter();
		Bundle b = new Bundle();
		b.putInt("index", content);
		f.setArguments(b);
		return f;

	}

	/**
	 * Only looks up views and registers listeners; visibility and data are set later in onResume,
	 * which runs after this on every return to the screen.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pref = getActivity().getSharedPreferences("user_info",
				Context.MODE_APPEND);
		edt = pref.edit();
		View view = inflater.inflate(R.layout.person, null);
		image=(ImageView) view.findViewById(R.id.image);
		Bitmap bit=Constant.readBitMap(getActivity(),R.drawable.image_person_bottom);
		image.setImageBitmap(bit);
		
		linear_quit = (LinearLayout) view.findViewById(R.id.linear_quit);
		num_1 = (Button) view.findViewById(R.id.num_1);
		num_2 = (Button) view.findViewById(R.id.num_2);
		btn_login = (Button) view.findViewById(R.id.btn_login);
		btn_register = (Button) view.findViewById(R.id.btn_register);
		relative_top = (RelativeLayout) view.findViewById(R.id.relative_top);
		relative_top2 = (RelativeLayout) view.findViewById(R.id.relative_top2);
		txt_name = (TextView) view.findViewById(R.id.txt_name);
		txt_num = (TextView) view.findViewById(R.id.txt_num);
		image_leave = (ImageView) view.findViewById(R.id.image_leave);
		relative_address = (RelativeLayout) view
				.findViewById(R.id.relative_address);
		relative_wallet = (RelativeLayout) view
				.findViewById(R.id.relative_wallet);
		relative_quan = (RelativeLayout) view.findViewById(R.id.relative_quan);
		relative_daijin = (RelativeLayout) view
				.findViewById(R.id.relative_daijin);
		relative_persons = (RelativeLayout) view
				.findViewById(R.id.relative_persons);
		relative_commit = (RelativeLayout) view
				.findViewById(R.id.relative_commit);
		relative_pay = (RelativeLayout) view.findViewById(R.id.relative_pay);
		relative_send = (RelativeLayout) view.findViewById(R.id.relative_send);
		relative_all_order = (RelativeLayout) view
				.findViewById(R.id.relative_all_order);
		relative_pay.setOnClickListener(this);
		relative_all_order.setOnClickListener(this);
		relative_send.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		num_1.setOnClickListener(this);
		num_2.setOnClickListener(this);
		relative_address.setOnClickListener(this);
		relative_wallet.setOnClickListener(this);
		relative_quan.setOnClickListener(this);
		relative_daijin.setOnClickListener(this);
		relative_persons.setOnClickListener(this);
		relative_commit.setOnClickListener(this);
		linear_quit.setOnClickListener(this);
		return view;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_address:
			// Any isLogin value other than "0" or "1" matches neither branch, so the tap does
			// nothing; the same holds for the wallet, coupon, voucher and profile rows.
			if (Constant.isLogin.equals("0")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else if (Constant.isLogin.equals("1")) {
				Intent intent = new Intent(getActivity(),
						AddressManagerActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.relative_wallet:
			if (Constant.isLogin.equals("0")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else if (Constant.isLogin.equals("1")) {
				Intent intent = new Intent(getActivity(), WalletActivity.class);
				// These extras carry the values last loaded by center(); userBalance and
				// bindingPhone are "" if no load has succeeded yet.
				intent.putExtra("userBalance", userBalance);
				intent.putExtra("bindingPhone", bindingPhone);
				intent.putExtra("wallet", wallet);
				startActivity(intent);
			}

			break;
		// The coupon row and the voucher row below open the same YouhuiActivity, told apart only
		// by the string extra "type": "2" here, "1" for relative_daijin.
		case R.id.relative_quan:
			if (Constant.isLogin.equals("0")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else if (Constant.isLogin.equals("1")) {
				Intent intent = new Intent(getActivity(), YouhuiActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
			}

			break;
		case R.id.relative_daijin:
			if (Constant.isLogin.equals("0")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else if (Constant.isLogin.equals("1")) {
				Intent intent = new Intent(getActivity(), YouhuiActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}

			break;
		// The service row needs no sign-in check and opens for everyone.
		case R.id.relative_persons:
			Intent intent1 = new Intent(getActivity(), ServiceActivity.class);
			startActivity(intent1);

			break;
		case R.id.relative_commit:
			if (Constant.isLogin.equals("0")) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else if (Constant.isLogin.equals("1")) {
				Intent intent = new Intent(getActivity(),
						CommitPersonalInfoActivity.class);
				startActivity(intent);
			}

			break;
		// Logging out hides the account header and the quit row and shows the login and register
		// header, matching what onResume does for isLogin "0".
		case R.id.linear_quit:
			relative_top.setVisibility(View.VISIBLE);
			relative_top2.setVisibility(View.GONE);
			linear_quit.setVisibility(View.GONE);
			Constant.isLogin = "0";
			// clear followed by commit removes every key in "user_info", including userId and
			// randomNum, so a later center() call would send null credentials until the user signs
			// in again.
			edt.clear();
			edt.commit();
			break;
		case R.id.btn_login:
			Intent intent2 = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent2);
			break;
		case R.id.btn_register:
			Intent intent3 = new Intent(getActivity(), RegisterActivity.class);
			startActivity(intent3);
			break;
		// The points and vip buttons open their pages without a sign-in check and pass whatever
		// jifen and vip currently hold.
		case R.id.num_1:
			Intent intent4 = new Intent(getActivity(), JifenOneActivity.class);
			intent4.putExtra("jifen", jifen);
			startActivity(intent4);
			break;
		case R.id.num_2:
			Intent intent5 = new Intent(getActivity(), VipActivity.class);
			intent5.putExtra("vip", vip);
			startActivity(intent5);
			break;
		// Unlike the rows above, the three order rows test only for "0": any other isLogin value
		// falls through and opens MyOrderActivity.
		case R.id.relative_pay:
			if (Constant.isLogin.equals("0")) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				break;
			}
			Intent intent6 = new Intent(getActivity(), MyOrderActivity.class);
			// The int extra "type" picks the order list: 1 for this row, 2 for relative_send, 3
			// for all orders.
			intent6.putExtra("type", 1);
			startActivity(intent6);
			break;
		case R.id.relative_send:
			if (Constant.isLogin.equals("0")) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				break;
			}
			Intent intent7 = new Intent(getActivity(), MyOrderActivity.class);
			intent7.putExtra("type", 2);
			startActivity(intent7);
			break;
		case R.id.relative_all_order:
			if (Constant.isLogin.equals("0")) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
				break;
			}
			Intent intent8 = new Intent(getActivity(), MyOrderActivity.class);
			intent8.putExtra("type", 3);
			startActivity(intent8);
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The check runs on each resume, so returning from LoginActivity after signing in switches
		// to the account header and reloads the data right away.
		if (Constant.isLogin.equals("0")) {
			relative_top.setVisibility(View.VISIBLE);
			relative_top2.setVisibility(View.GONE);
			linear_quit.setVisibility(View.GONE);
		} else if (Constant.isLogin.equals("1")) {
			relative_top.setVisibility(View.GONE);
			relative_top2.setVisibility(View.VISIBLE);
			linear_quit.setVisibility(View.VISIBLE);
			center();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Bitmap bit=Constant.readBitMap(getActivity(),R.drawable.image_person_bottom);
		bit.recycle();
	}

	/**
	 * With no network it shows a toast and returns early, leaving the fields and header from the
	 * last successful load in place.
	 */
	public void center() {
		if (!NetWork.isNetworkAvailable(getActivity())) {
			ToastUtil.showShortToast(getActivity(), R.string.network);
			return;
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		// getString returns null when a key is absent, as it is after logout, so null is sent for
		// userId or randomNum.
		params.put("userId", pref.getString("userId", null));
		params.put("randomNum", pref.getString("randomNum", null));
		// The handler is built on the application context with R.string.req_loading given twice
		// and R.string.req_error; onFail adds its own error toast after the base class call.
		Http.request(AppUrl.USER_CENTER, params,
				new Http.ProgressableJsonHttpEventHandler(getActivity()
						.getApplicationContext(), R.string.req_loading,
						R.string.req_loading, R.string.req_error) {
					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(SlidingMyCenter.this.getActivity(),
								R.string.req_error);
					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							int status = data.getInt("status");
							// Any status other than 200 leaves every field and view unchanged and
							// shows nothing.
							if (status == 200) {
								JSONObject rows = data.getJSONObject("rows");
								JSONArray arrat = rows
										.getJSONArray("ContentChild");
								// The order of ContentChild matters: element 0 supplies wallet, 1
								// supplies vip and 2 supplies jifen, each from its "instrContent";
								// an array shorter than three throws JSONException and stops the
								// update there.
								JSONObject obj = arrat.getJSONObject(0);
								wallet = obj.getString("instrContent");
								obj = arrat.getJSONObject(1);
								vip = obj.getString("instrContent");
								obj = arrat.getJSONObject(2);
								jifen = obj.getString("instrContent");
								// The results of these two calls are not used, but each still
								// throws JSONException if its key is missing, which skips all the
								// view updates below.
								rows.getString("userGrowth");
								rows.getString("userPhone");
								userBalance=rows.getString("userBalance");
								bindingPhone=rows.getString("bindingPhone");
								// An empty userName falls back to userPhone, so a user with
								// userName "" and userPhone "123" sees "123".
								if (rows.getString("userName").equals("")) {
									txt_name.setText(rows
											.getString("userPhone"));
								} else {
									txt_name.setText(rows.getString("userName"));
								}
								// The number shown under the name is the server's userIntegralUsed
								// value as it arrives.
								txt_num.setText(rows.getString("userIntegralUsed"));
								// growth value selects the level badge
								if (Integer.valueOf(rows
										.getString("userGrowth")) == 0) {
									// Ranges as coded: 0 gives image_leave1, 1 to 1500 gives
									// image_leave2, 1501 to 5000 gives image_leave3, 5001 to 10000
									// gives image_leave4 and 10001 or more gives image_leave5; for
									// example 1500 gives image_leave2 and 1501 gives image_leave3.
									// A negative value matches no branch and keeps the old badge.
									image_leave
											.setBackgroundResource(R.drawable.image_leave1);
								} else if (Integer.valueOf(rows
										.getString("userGrowth")) >= 1
										&& Integer.valueOf(rows
												.getString("userGrowth")) < 1501) {
									image_leave
											.setBackgroundResource(R.drawable.image_leave2);
								} else if (Integer.valueOf(rows
										.getString("userGrowth")) >= 1501
										&& Integer.valueOf(rows
												.getString("userGrowth")) < 5001) {
									image_leave
											.setBackgroundResource(R.drawable.image_leave3);
								} else if (Integer.valueOf(rows
										.getString("userGrowth")) >= 5001
										&& Integer.valueOf(rows
												.getString("userGrowth")) < 10001) {
									image_leave
											.setBackgroundResource(R.drawable.image_leave4);
								} else if (Integer.valueOf(rows
										.getString("userGrowth")) >= 10001) {
									image_leave
											.setBackgroundResource(R.drawable.image_leave5);
								}
								
							}
						} catch (JSONException e) {
							// Only JSONException is caught here; it is printed and the views keep
							// whatever was set before the failing key.
							e.printStackTrace();
						}
					}
				});
	}

}
