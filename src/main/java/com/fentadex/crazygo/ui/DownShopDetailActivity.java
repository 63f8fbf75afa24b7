/*
 * Shows one store's detail screen and lets the user like its featured comment, open related
 * screens and share the store. onCreate sets up preferences and the two sharing SDKs, init reads
 * the "type" and "id" extras and binds the views, and getDetail then loads the store and fills the
 * views. getDetail also sets lat, lng, id, storesCommentId and str, which later taps read. Taps
 * reach either the listener field or the overridden onClick, and most actions first send a user
 * whose Constant.isLogin is "0" to LoginActivity. The share menu offers Weibo through ShareSDK,
 * WeChat chat or timeline through the WeChat SDK, and SMS, and all of them carry str as the text.
 */
package com.fentadex.crazygo.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.Laiwang;
import com.fentadex.crazygo.utils.ShareContentCustomizeDemo;
import com.fentadex.crazygo.utils.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DownShopDetailActivity extends BaseActivity{
	/**
	 * type comes from the intent: its first character is sent to the server as the type and the
	 * rest is shown as the distance in kilometres, so it must hold at least one character.
	 * storesId keys both the detail request and the comment screens.
	 */
	String type="",storesId="";
	ImageView image_top =null,image_userSex,image_leave,image_star,image_cont;
	ImageView image_starcount_1,image_starcount_2,image_starcount_3,image_starcount_4,image_starcount_5;
	TextView  txt_uname,txt_storesCommentContent,txt_createTime,txt_cont,txt_name,txt_address,txt_distance,txt_detail,txt_storesPerCapita,txt_performanceStar,txt_environmentStar,txt_serverStar;
	
	/**
	 * Supplier id from the detail response, passed on to CaptureActivity; it stays empty until
	 * getDetail succeeds.
	 */
	String id = "";
	RelativeLayout relative_show_map;
	ImageView btn_share,btn_comment,btn_wrong;
	RelativeLayout relative_show_comment;
	ImageView image_imglist_1,image_imglist_2,image_imglist_3,image_imglist_4,image_imglist_5;
	private IWXAPI api = null;
	/**
	 * Share text built by getDetail; it stays empty until a load succeeds, so sharing before that
	 * sends an empty text.
	 */
	String str ="";
	SharedPreferences pref;
	/**
	 * Store coordinates as strings from the detail response, handed to the map screen; both are
	 * null until the detail loads.
	 */
	String  lat,lng;
	/**
	 * Last message returned by the like request, which is then fed to praise(String).
	 */
	String state = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_shop_detail);
		pref=getSharedPreferences("user_info", Context.MODE_APPEND);
		
		// ShareSDK must be initialised, with the Laiwang platform registered, before showShare
		// builds a OnekeyShare.
		ShareSDK.initSDK(this);
		ShareSDK.registerPlatform(Laiwang.class);
		// The WeChat API object is created and registered once here, and weixinShare reuses it for
		// every send.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// init must run first because getDetail reads type and storesId from the intent and writes
		// into the views that init looks up.
		init();
		getDetail();
	}
	public void init(){
		// The caller must supply both extras, since getDetail calls substring on type without a
		// null check.
		type = getIntent().getStringExtra("type");
		storesId = getIntent().getStringExtra("id");
		image_top = (ImageView) findViewById(R.id.image_top);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_distance = (TextView) findViewById(R.id.txt_distance);
		txt_detail = (TextView) findViewById(R.id.txt_detail);
		txt_storesPerCapita = (TextView) findViewById(R.id.txt_storesPerCapita);
		txt_performanceStar = (TextView) findViewById(R.id.txt_performanceStar);
		txt_environmentStar = (TextView) findViewById(R.id.txt_environmentStar);
		txt_serverStar = (TextView) findViewById(R.id.txt_serverStar);
		txt_uname = (TextView) findViewById(R.id.txt_uname);
		txt_storesCommentContent = (TextView) findViewById(R.id.txt_storesCommentContent);
		txt_createTime = (TextView) findViewById(R.id.txt_createTime);
		txt_cont = (TextView) findViewById(R.id.txt_cont);
		
		image_starcount_1 = (ImageView) findViewById(R.id.image_starcount_1);
		image_starcount_2 = (ImageView) findViewById(R.id.image_starcount_2);
		image_starcount_3 = (ImageView) findViewById(R.id.image_starcount_3);
		image_starcount_4 = (ImageView) findViewById(R.id.image_starcount_4);
		image_starcount_5 = (ImageView) findViewById(R.id.image_starcount_5);
		image_userSex = (ImageView) findViewById(R.id.image_userSex);
		image_leave = (ImageView) findViewById(R.id.image_leave);
		image_star = (ImageView) findViewById(R.id.image_star);
		image_cont = (ImageView) findViewById(R.id.image_cont);
		relative_show_map = (RelativeLayout)findViewById(R.id.relative_show_map);
		
		btn_share = (ImageView)findViewById(R.id.btn_share);
		btn_comment = (ImageView)findViewById(R.id.btn_comment);
		btn_wrong = (ImageView)findViewById(R.id.btn_wrong);
		// The share, comment, error report and like views go to the listener field below;
		// relative_show_map, relative_show_comment and btn_saomiao are handled in the overridden
		// onClick instead.
		btn_share.setOnClickListener(listener);
		btn_comment.setOnClickListener(listener);
		btn_wrong.setOnClickListener(listener);
		image_cont.setOnClickListener(listener);
		relative_show_comment = (RelativeLayout) findViewById(R.id.relative_show_comment);
		
		image_imglist_1 = (ImageView) findViewById(R.id.image_imglist_1);
		image_imglist_2 = (ImageView) findViewById(R.id.image_imglist_2);
		image_imglist_3 = (ImageView) findViewById(R.id.image_imglist_3);
		image_imglist_4 = (ImageView) findViewById(R.id.image_imglist_4);
		image_imglist_5 = (ImageView) findViewById(R.id.image_imglist_5);
	}
	/**
	 * Dispatches by view id. Comment, error report and like each check login: when
	 * Constant.isLogin is "0" the user goes to LoginActivity and the action is dropped. Share
	 * opens the popup without any login check.
	 */
	View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_share) {
				showOutMenu();
			} else if (v.getId() == R.id.btn_comment) {
				if(Constant.isLogin.equals("0")){
					Intent intent = new Intent(DownShopDetailActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					// The comment form receives this store's id under the key "storesId".
					Intent intent = new Intent(DownShopDetailActivity.this,DownShopDetailAddCommentActivity.class);
					intent.putExtra("storesId", storesId);
					startActivity(intent);
				}
				
			} else if (v.getId() == R.id.btn_wrong) {
				if(Constant.isLogin.equals("0")){
					Intent intent = new Intent(DownShopDetailActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					// The error report screen is started with no extras.
					Intent intent = new Intent(DownShopDetailActivity.this,DownShopDetailWrongActivity.class);
					startActivity(intent);
				}
			}else if (v.getId() == R.id.image_cont) {
				if(Constant.isLogin.equals("0")){
					Intent intent = new Intent(DownShopDetailActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					// The like count and icon change only after the server answers, never on the
					// tap itself.
					praise();//点赞接口
				}
			}
		}
		
	};
	@Override
	public void onClick(View v) {
		// super.onClick runs first, so BaseActivity's own handling of shared ids still applies
		// before the cases here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_saomiao:
			if(Constant.isLogin.equals("0")){
				Intent intent = new Intent(DownShopDetailActivity.this,LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(DownShopDetailActivity.this,CaptureActivity.class);
				// CaptureActivity gets the same one-character type used by the detail request,
				// plus the supplier id, which stays empty if the detail never loaded.
				intent.putExtra("type", type.substring(0, 1));
				intent.putExtra("id", id);
				startActivity(intent);
			}
			
			
			break;
		case R.id.relative_show_map:
			// lat and lng are passed as the strings the detail response gave, and are null if it
			// has not loaded.
			Intent intent_map = new Intent(DownShopDetailActivity.this,DownShopDetailMapActivity.class);
			intent_map.putExtra("lat", lat);
			intent_map.putExtra("lng", lng);
			startActivity(intent_map);
			break;
		case R.id.relative_show_comment:
			Intent intent_comment = new Intent(DownShopDetailActivity.this,DownShopDetailCommentActivity.class);
			intent_comment.putExtra("storesId", storesId);
			startActivity(intent_comment);
			break;
		}
	}
	/**
	 * Id of the comment shown on this screen; getDetail sets it and praise() sends it, and it is
	 * null before the detail loads.
	 */
	String  storesCommentId;
	/**
	 * Sends the stored userId and the comment id to the like endpoint. On status 200 it toasts the
	 * server message and passes it to praise(String), which updates the count. Any other status
	 * changes nothing on screen.
	 */
	public  void praise(){
		  HashMap<String, Object> params = new HashMap<String, Object>();
		  params.put("userId", pref.getString("userId", null));
		  params.put("storesCommentId", storesCommentId);
		  System.out.println(pref.getString("userId", null)+"--"+storesCommentId);
		  Http.request(AppUrl.COMMENT_DIANZAN, params,
		      new Http.ProgressableJsonHttpEventHandler(this, R.string.req_loading,R.string.req_loading, R.string.req_error) {
		        @Override
		        public void onFail(Exception ex) {
		          super.onFail(ex);
		          // A network failure only shows a toast; the count and the icon keep their
		          // values.
		          ToastUtil.showShortToast(getApplicationContext(), "服务器连接失败");
		        }
		        
		        @Override
		        public void onSuccess(JSONObject data) {
		          super.onSuccess(data);
		          try {
		            int status = data.getInt("status");
		            if(status==200){
		            	ToastUtil.showShortToast(getApplicationContext(),data.getString("msg"));
		            	state = data.getString("msg");
		            	praise(state);
		            }
	            } catch (JSONException e) {
	            	e.printStackTrace();
	            }
		        }
		      });
	}
	/**
	 * Adjusts the shown like count from the server message. The exact like-success text fills the
	 * icon and adds one, the cancel-success text empties it and subtracts one, and any other text
	 * changes nothing. For example, a count of 7 becomes 8 after a like and returns to 7 after a
	 * cancel. txt_cont must hold an integer, as getDetail sets it from praiseNum.
	 */
	public  void praise(String state){
		int cont = Integer.parseInt(txt_cont.getText().toString());
		if(state.equals("点赞成功！")){
			image_cont.setImageResource(R.drawable.image_dianzan_yes);
			cont++;
			txt_cont.setText(cont+"");
		}else if (state.equals("取消成功！")) {
			image_cont.setImageResource(R.drawable.image_dianzan_no);
			cont--;
			txt_cont.setText(cont+"");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent onResume and onPause are paired in every visible span so the analytics
		// library can time this page.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Requests the store detail, then fills the screen and stores the values that later taps and
	 * the share text use.
	 */
	public  void getDetail(){
		  HashMap<String, Object> params = new HashMap<String, Object>();
		  params.put("storesId", storesId);
		  // Only the first character of type is sent; the rest is used for the distance label.
		  params.put("type", type.substring(0, 1));
		  
		  Http.request(AppUrl.MAP_DETAIL, params,
		      new Http.ProgressableJsonHttpEventHandler(this, R.string.req_loading,R.string.req_loading, R.string.req_error) {
		        @Override
		        public void onFail(Exception ex) {
		          super.onFail(ex);
		          ToastUtil.showShortToast(getApplicationContext(), "服务器连接失败");
		        }
		        
		        @Override
		        public void onSuccess(JSONObject data) {
		          // Any key missing from rows makes getString throw JSONException, which stops
		          // filling the rest of the screen and tells the user the request failed.
		          super.onSuccess(data);
		          try {
		            int status = data.getInt("status");
		            if(status==200){
		            	JSONObject obj = data.getJSONObject("rows");
		            	// The image path from the response is appended to AppUrl.APP_PIC_URL and
		            	// handed to imageLoader with options_new.
		            	imageLoader.displayImage(AppUrl.APP_PIC_URL+obj.getString("propagandaUrl"), image_top, options_new);
		            	txt_name.setText(obj.getString("supplierName"));
		            	txt_address.setText(obj.getString("supplierAddress"));
		            	txt_detail.setText(obj.getString("o2oPreferential"));
		            	// The distance comes from the intent, not the response: it is everything
		            	// after type's first character, so a type of "12.4" shows 2.4 km.
		            	txt_distance.setText("距离"+type.substring(1, type.length())+"千米");
		            	txt_storesPerCapita.setText(obj.getString("storesPerCapita"));
		            	txt_performanceStar.setText(obj.getString("performanceStar"));
		            	txt_environmentStar.setText(obj.getString("environmentStar"));
		            	txt_serverStar.setText(obj.getString("serverStar"));
		            	txt_uname.setText(obj.getString("uname"));
		            	txt_storesCommentContent.setText(obj.getString("storesCommentContent"));
		            	txt_createTime.setText(obj.getString("createTime"));
		            	// praiseNum seeds the count that praise(String) later parses and changes
		            	// by one.
		            	txt_cont.setText(obj.getString("praiseNum"));
		            	storesCommentId = obj.getString("storesCommentId");
		            	lat = obj.getString("supplierLat");
		            	lng = obj.getString("supplierLng");
		            	// starCount and star must be integer strings, because only JSONException
		            	// is caught below.
		            	int starcount = Integer.parseInt(obj.getString("starCount"));
	            		int userSex = 0;
	            		// An empty or null userSex stays 0, which userSex() maps to the third icon.
	            		if(!obj.isNull("userSex")&&!obj.getString("userSex").equals("")){
	            			 userSex = Integer.parseInt(obj.getString("userSex"));// 用户性别
	            		}
	            		int star = Integer.parseInt(obj.getString("star"));
	            		id = obj.getString("supplierId");
	            		// The three helpers map the parsed numbers to icons; values outside their
	            		// handled ranges leave the icons as the layout set them.
	            		starcount(starcount);
	            		userSex(userSex);
	            		star(star);
	            		//为友人展示商家信息
	            		String xingji = "";
	            		if(starcount==1){
	            			xingji = "★";
	            		}else if (starcount==2){
	            			xingji = "★★";
	            		}else if (starcount==3){
	            			xingji = "★★★";
	            		}else if (starcount==4){
	            			xingji = "★★★★";
	            		}else if (starcount==5){
	            			xingji = "★★★★★";
	            		}
	            		// Joins the name, stars, price per person and address into the text later
	            		// shared by Weibo, WeChat or SMS. For example, starCount 2 and price 50
	            		// give a second line starting "★★,￥50/人，".
	            		str = obj.getString("supplierName")+"\n"+xingji+",￥"+obj.getString("storesPerCapita")+"/人，"+obj.getString("supplierAddress")+"。http://www.store.example";
	            		
		            }else{
		            	// A non-200 status shows the server's msg and leaves the views and fields
		            	// unchanged.
		            	ToastUtil.showShortToast(getApplicationContext(),data.getString("msg"));
		            }
	            } catch (JSONException e) {
	              e.printStackTrace();
	              ToastUtil.showShortToast(getApplicationContext(), R.string.req_error);
	            }
		        }
		      });
	}
	/**
	 * Picks one of six images for values 0 to 5; any other value keeps the current image.
	 */
	private void star(int star){
		if(star==0){
    		image_star.setImageResource(R.drawable.fengxiangbiao_0);
    	}else if (star==1){
    		image_star.setImageResource(R.drawable.fengxiangbiao_1);
    	}else if (star==2){
    		image_star.setImageResource(R.drawable.fengxiangbiao_2);
    	}else if (star==3){
    		image_star.setImageResource(R.drawable.fengxiangbiao_3);
    	}else if (star==4){
    		image_star.setImageResource(R.drawable.fengxiangbiao_4);
    	}else if (star==5){
    		image_star.setImageResource(R.drawable.fengxiangbiao_5);
    	}
	}
	/**
	 * 1 selects image_sex_2 and 2 selects image_sex_1. Every other value, including the 0 default
	 * for a missing field, selects image_sex_3.
	 */
	private void userSex(int usersex){
		if(usersex==1){
			image_userSex.setImageResource(R.drawable.image_sex_2);
		}else if (usersex==2){
			image_userSex.setImageResource(R.drawable.image_sex_1);
		}else {
			image_userSex.setImageResource(R.drawable.image_sex_3);
		}
	}
	/**
	 * Fills the first starcount icons with fengxiangbiao_ok and the rest with fengxiangbiao, so 3
	 * gives three filled and two plain. Values outside 0 to 5 change nothing.
	 */
	private void starcount(int starcount){
		if(starcount==0){
    		image_starcount_1.setImageResource(R.drawable.fengxiangbiao);
    		image_starcount_2.setImageResource(R.drawable.fengxiangbiao );
    		image_starcount_3.setImageResource(R.drawable.fengxiangbiao );
    		image_starcount_4.setImageResource(R.drawable.fengxiangbiao );
    		image_starcount_5.setImageResource(R.drawable.fengxiangbiao);
    	}else if (starcount==1){
    		image_starcount_1.setImageResource(R.drawable.fengxiangbiao_ok);
    		image_starcount_2.setImageResource(R.drawable.fengxiangbiao );
    		image_starcount_3.setImageResource(R.drawable.fengxiangbiao );
    		image_starcount_4.setImageResource(R.drawable.fengxiangbiao );
    		image_starcount_5.setImageResource(R.drawable.fengxiangbiao);
    	}else if (starcount==2){
    		image_starcount_1.setImageResource(R.drawable.fengxiangbiao_ok);
    		image_starcount_2.setImageResource(R.drawable.fengxiangbiao_ok);
    		image_starcount_3.setImageResource(R.drawable.fengxiangbiao );
    		image_starcount_4.setImageResource(R.drawable.fengxiangbiao );
    		image_starcount_5.setImageResource(R.drawable.fengxiangbiao);
    	}else if (starcount==3){
    		image_starcount_1.setImageResource(R.drawable.fengxiangbiao_ok);
    		image_starcount_2.setImageResource(R.drawable.fengxiangbiao_ok);
    		image_starcount_3.setImageResource(R.drawable.fengxiangbiao_ok);
    		image_starcount_4.setImageResource(R.drawable.fengxiangbiao);
    		image_starcount_5.setImageResource(R.drawable.fengxiangbiao);
    	}else if (starcount==4){
    		image_starcount_1.setImageResource(R.drawable.fengxiangbiao_ok);
    		image_starcount_2.setImageResource(R.drawable.fengxiangbiao_ok);
    		image_starcount_3.setImageResource(R.drawable.fengxiangbiao_ok);
    		image_starcount_4.setImageResource(R.drawable.fengxiangbiao_ok);
    		image_starcount_5.setImageResource(R.drawable.fengxiangbiao);
    	}else if (starcount==5){
    		image_starcount_1.setImageResource(R.drawable.fengxiangbiao_ok);
    		image_starcount_2.setImageResource(R.drawable.fengxiangbiao_ok);
    		image_starcount_3.setImageResource(R.drawable.fengxiangbiao_ok);
    		image_starcount_4.setImageResource(R.drawable.fengxiangbiao_ok);
    		image_starcount_5.setImageResource(R.drawable.fengxiangbiao_ok);
    	}
	}
	/**
	 * The popup is created the first time showOutMenu runs and reused on later calls.
	 */
	public PopupWindow window = null;
	/**
	 * Inflates the share menu, wires each row to its share path, dismisses the popup after every
	 * choice, and shows it at the bottom of the view with id relative.
	 */
	public void showOutMenu() {
		// 一个自定义的布局，作为显示的内容
		View contentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_shared, null);
		Button btn_cancel = (Button)contentView.findViewById(R.id.btn_cancel);//取消
		LinearLayout lin_weibo = (LinearLayout)contentView.findViewById(R.id.linear_weibo);//新浪微博
		LinearLayout lin_weixin_friend=(LinearLayout)contentView.findViewById(R.id.linear_weixin_friend);//微信好友
		LinearLayout lin_weixin_circle=(LinearLayout)contentView.findViewById(R.id.linear_weixin_circle);//微信朋友圈
		LinearLayout lin_weixin_message=(LinearLayout)contentView.findViewById(R.id.linear_weixin_message);//短信
		lin_weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Platform plat = ShareSDK.getPlatform("SinaWeibo");
				// Weibo goes through ShareSDK's dialog with the platform name preset, rather than
				// through the WeChat SDK path.
				showShare(false, plat.getName(),false);
				window.dismiss();//关闭弹出框
			}
		});
		//微信好友
		lin_weixin_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// true selects the WeChat chat scene and false the timeline; weixinShare then
				// closes this screen.
				weixinShare(true);
				window.dismiss();//关闭弹出框
			}
		});
		//微信朋友圈
		lin_weixin_circle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weixinShare(false);
				window.dismiss();//关闭弹出框
			}
		});
		//短信
		lin_weixin_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An smsto URI with no number opens the SMS app with only the body filled, so the
				// user picks the recipient.
				Uri smsToUri = Uri.parse("smsto:");  
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				sendIntent.putExtra("sms_body", str);
				startActivity(sendIntent);
				window.dismiss();//关闭弹出框
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();//关闭弹出框
			}
		});
		// 创建一个PopuWidow对象
		if (window == null) {
			// Passing true makes the popup focusable so it takes key events such as Back, and the
			// background drawable lets taps outside close it.
			window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			window.setAnimationStyle(R.style.popuStyle);
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		// 这里是位置显示方式,在屏幕的底部
		window.showAtLocation((View) findViewById(R.id.relative), Gravity.BOTTOM, 0, 0);
	}
	/**
	 * 有回调监听事件
	 */
	private void showShare(boolean silent, String platform, boolean captureView) {
		// Builds a one-key share with str as the text and the named platform preset, in dialog
		// mode, with ShareContentCustomizeDemo as the per-platform content callback. silent is
		// passed through unchanged, and the only caller passes false.
		final OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// address是接收人地址，仅在信息和邮件使用，否则可以不提供
		oks.setAddress("12345678901");
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用，否则可以不提供
		oks.setTitle("分享");
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(str);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用，否则可以不提供
		oks.setComment("");
		// site是分享此内容的网站名称，仅在QQ空间使用，否则可以不提供
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
		oks.setSiteUrl("http://sharesdk.cn");
		// venueName是分享社区名称，仅在Foursquare使用，否则可以不提供
		oks.setVenueName("Demo Venue");
		// venueDescription是分享社区描述，仅在Foursquare使用，否则可以不提供
		oks.setVenueDescription("This is a beautiful place!");
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		
		oks.setDialogMode();
		
		oks.disableSSOWhenAuthorize();
		
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		
		oks.show(this);
	}
	/**
	 * 微信分享
	 * 
	 */
	private void weixinShare(boolean isFriend) {
		// Sends str as a plain-text WeChat message with the same text as its description. finish()
		// then closes this detail screen as soon as the request is handed to WeChat.
		WXTextObject textObj = new WXTextObject();
		textObj.text = str;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = textObj.text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag is "txt" plus the current milliseconds, so separate sends carry
		// different tags.
		req.transaction = buildTransaction("txt");
		req.message = msg;
		req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
		finish();
	}
	/**
	 * Returns type followed by the current time in milliseconds, or only the time when type is
	 * null; for example, "txt" at time 1000 gives "txt1000".
	 */
	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
