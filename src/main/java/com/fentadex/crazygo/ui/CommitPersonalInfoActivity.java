/*
 * Shows and edits the signed-in user's profile: on creation it fetches the stored details, then
 * lets the user change name, email, sex and birthday and post them back. Both requests identify
 * the user with the userId and randomNum read from the "user_info" preferences. Sex is picked in a
 * bottom popup and birthday comes back from TimeActivity through onActivityResult. A successful
 * save (status 200) closes the screen.
 */
package com.fentadex.crazygo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善个人信息
 */
public class CommitPersonalInfoActivity extends BaseActivity{
	/**
	 * Popup's pending choice; commit copies it into txt_sex, and the value stays from one popup
	 * opening to the next.
	 */
	String sex="女";
	TextView txt_sex,txt_time,txt_user_num;
	EditText edt__name,edt__email;
	SharedPreferences pref;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_personal_info);
		// Both requests read userId and randomNum from here; if a key is absent, null is put into
		// the request map.
		pref=getSharedPreferences("user_info", Context.MODE_APPEND);
		txt_user_num=(TextView)findViewById(R.id.txt_user_num);
		txt_sex=(TextView)findViewById(R.id.txt_sex);
		edt__name=(EditText)findViewById(R.id.edt__name);
		edt__email=(EditText)findViewById(R.id.edt__email);
		txt_time=(TextView)findViewById(R.id.txt_time);
		// Views must be bound before this, since the response handler writes straight into them.
		getDetail();
	}
	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login:
			// The empty test uses the untrimmed text, so a spaces-only entry reaches checkEmail as
			// "" and gets the "correct email" message instead.
			if(edt__email.getText().toString().equals("")){
				ToastUtil.showShortToast(getApplicationContext(), "请输入邮箱");
			}else if(!Constant.checkEmail(edt__email.getText().toString().trim())){
				ToastUtil.showShortToast(getApplicationContext(), "请输入正确邮箱");
			}else{
				postDetail();
			}
			break;
		case R.id.relative_fomit_pwd:
			Intent intent=new Intent(CommitPersonalInfoActivity.this,ForgetPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.relative_sex:
			showOutMenu();
			break;
		case R.id.relative_birtherday:
			// The picker opens only while the birthday is blank, so once the server or the picker
			// has filled it, this row no longer changes it.
			if(txt_time.getText().toString().trim().equals("")){
				Intent intent1=new Intent(CommitPersonalInfoActivity.this,TimeActivity.class);
				// Request code 0 is the one onActivityResult handles.
				startActivityForResult(intent1, 0);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics session spans just the time this screen is
		// visible.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 用户信息回显
	 */
	public void getDetail() {
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
		} else {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("userId", pref.getString("userId", null));
			hashMap.put("randomNum", pref.getString("randomNum", null));
			Http.request(AppUrl.GET_USER_DETAIL, hashMap,
					new Http.ProgressableJsonHttpEventHandler(getApplicationContext(),
							R.string.req_loading, R.string.req_loading,
							R.string.req_error) {
						@Override
						public void onFail(Exception e) {
							super.onFail(e);
							ToastUtil.showShortToast(CommitPersonalInfoActivity.this, R.string.req_error);
						}
						@Override
						public void onSuccess(JSONObject jsonObject) {
							super.onSuccess(jsonObject);
							try {
								// Any other status is ignored silently and the fields keep their
								// layout text.
								if(jsonObject.getInt("status")==200){
									JSONObject out=jsonObject.getJSONObject("rows");
									txt_user_num.setText(out.getString("userPhone"));
									edt__name.setText(out.getString("userName"));
									edt__email.setText(out.getString("userEmail"));
									// Server codes sex as "1" for male and "2" for female; any
									// other value leaves txt_sex unchanged.
									if(out.getString("userSex").equals("1")){
										txt_sex.setText("男");
									}else if(out.getString("userSex").equals("2")){
										txt_sex.setText("女");
									}
									txt_time.setText(out.getString("userBirthday"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	/**
	 * 信息提交
	 */
	public void postDetail() {
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
		} else {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("userId", pref.getString("userId", null));
			hashMap.put("randomNum", pref.getString("randomNum", null));
			hashMap.put("userName", edt__name.getText().toString().trim());
			hashMap.put("userEmail", edt__email.getText().toString().trim());
			// Reverse of the mapping in getDetail; if the label is neither character, userSex is
			// left out of the request.
			if(txt_sex.getText().toString().equals("男")){
				hashMap.put("userSex", 1);
			}else if(txt_sex.getText().toString().equals("女")){
				hashMap.put("userSex", 2);
			}
			hashMap.put("userBirthday", txt_time.getText().toString());
			Http.request(AppUrl.POST_USER_DETAIL, hashMap,
					new Http.ProgressableJsonHttpEventHandler(CommitPersonalInfoActivity.this,
							R.string.req_loading, R.string.req_loading,
							R.string.req_error) {
						@Override
						public void onFail(Exception e) {
							super.onFail(e);
							ToastUtil.showShortToast(CommitPersonalInfoActivity.this, R.string.req_error);
						}
						@Override
						public void onSuccess(JSONObject jsonObject) {
							super.onSuccess(jsonObject);
							try {
								if(jsonObject.getInt("status")==200){
									// On 200 the server message is shown and the screen closes;
									// otherwise only the message is shown and the form stays open.
									ToastUtil.showShortToast(CommitPersonalInfoActivity.this, jsonObject.getString("msg"));
									finish();
								}else{
									ToastUtil.showShortToast(CommitPersonalInfoActivity.this, jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	/**
	 * Created on the first showOutMenu call and reused afterwards; the commit and cancel handlers
	 * dismiss it through this field.
	 */
	public PopupWindow window = null;
	public void showOutMenu() {
		LayoutInflater inlayer = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inlayer.inflate(R.layout.pop_sex, null);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		Button btn_commit = (Button) view.findViewById(R.id.btn_commit);
		
		final TextView txt1=(TextView)view.findViewById(R.id.txt1);
		final TextView txt2=(TextView)view.findViewById(R.id.txt2);
		txt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Selecting one option enlarges it to 16 and turns it black, and dims the other to
				// 14 in the side-menu colour.
				sex="男";
				txt1.setTextSize(16);
				txt2.setTextSize(14);
				txt1.setTextColor(getResources().getColor(R.color.black));
				txt2.setTextColor(getResources().getColor(R.color.sliding_left_top));
			}
		});
		txt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				sex="女";
				txt1.setTextSize(14);
				txt2.setTextSize(16);
				txt2.setTextColor(getResources().getColor(R.color.black));
				txt1.setTextColor(getResources().getColor(R.color.sliding_left_top));
			}
		});
		btn_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				txt_sex.setText(sex);
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// The popup is focusable (last constructor argument true); the background drawable is set
		// with it, which PopupWindow needs for outside touches to dismiss it on older platform
		// versions.
		if (window == null) {
			window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			window.setAnimationStyle(R.style.popuStyle);
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		// Anchored to the view with id relative and pinned to the bottom edge of the window.
		window.showAtLocation((View) findViewById(R.id.relative), Gravity.BOTTOM, 0, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no OK result, so the birthday stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// The picked date arrives as the "time" string extra and is sent unchanged as
				// userBirthday.
				txt_time.setText(data.getStringExtra("time"));
				break;

			default:
				break;
			}
		}
	}
}
