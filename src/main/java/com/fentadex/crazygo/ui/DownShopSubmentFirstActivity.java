/*
 * Shows the order confirmation screen for one O2O product and submits the order, splitting payment
 * between wallet balance, points and one other pay row. onCreate loads the product passed under
 * "data", and initView prices it and builds the one-item product list and the password dialog.
 * Each onResume reloads the user's balance, points and wallet binding from the server. The click
 * handlers update shared fields: money1 is the total, money2 the points discount, and
 * money_real_use, money_wallet, money_wallet_use and payType hold the payment state that shopCar
 * finally sends. With a wallet balance, submitting goes dialog, then getPwd, then shopCar; without
 * one, shopCar runs directly once a pay type is chosen.
 */
package com.fentadex.crazygo.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.info.JsonO2oInfo;
import com.fentadex.crazygo.info.O2OInfo;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownShopSubmentFirstActivity extends BaseActivity {
	SharedPreferences pref;
	/**
	 * Product being ordered, set from the intent in onCreate; initView and shopCar dereference it,
	 * so the "data" extra must be present.
	 */
	O2OInfo info=null;
	
	/**
	 * center sets its text to 绑定 or 修改绑定, and that text serves as the binding state: onClick reads
	 * it to block wallet payment and to choose which wallet screen to open.
	 */
	Button btn_bing_wallet;
	
	/**
	 * Selection markers: the image_pay_press background marks a chosen method and image_pay an
	 * unchosen one.
	 */
	ImageView image_zhifubao,image_un,image_wallet,image_weixin;
	//用户积分
	String userIntegralUsed="0";
	//钱包费用
	String money_wallet="0",money_jifen="0",money_wallet_use="0",money_real_use="0";
	//订单金额、积分抵扣金额
	double money1,money2=0;
	//使用积分
	int use_jifen=0;
	
	TextView txt_pro_name,txt_size,txt_corlor,txt_num,txt_money,txt_address,
					txt_wallet2,txt_jifen,txt_jifen_num,txt_jifen_money
					,txt_all_money_use;
	//付款方式
	String payType="";
	//下单json
	JsonO2oInfo json_o2o=null;
	/**
	 * Holds the single item built in initView; shopCar serializes it with Gson as productList.
	 */
	List<JsonO2oInfo> list_o2o=new ArrayList<JsonO2oInfo>();
	//钱包密码输入框
	EditText pwd;
	//弹出窗口
	Dialog alertDialog=null;
	//弹出窗口view
	View myQueryView=null;
	//各支付方式是否未选中
	boolean isClickZhifubao=true,isClickUn=true,isClickWeixin=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_shop_subment_first);
		// The userId and randomNum stored here are sent with every request below.
		pref=getSharedPreferences("user_info", Context.MODE_APPEND);
		info=(O2OInfo) getIntent().getSerializableExtra("data");
		initView();
	}
	
	/**
	 * Must run after setContentView and before any click or center callback, since those read the
	 * views, money1 and alertDialog set up here.
	 */
	public void initView(){
		//弹出窗口加载
		myQueryView = LayoutInflater.from(this).inflate(R.layout.dialog, null);
		//密码输入框
		pwd=(EditText) myQueryView.findViewById(R.id.edt_pwd);
		//订单详细信息ui
		txt_pro_name=(TextView) findViewById(R.id.txt_pro_name);
		txt_size=(TextView) findViewById(R.id.txt_size);
		txt_corlor=(TextView) findViewById(R.id.txt_corlor);
		txt_num=(TextView) findViewById(R.id.txt_num);
		txt_money=(TextView) findViewById(R.id.txt_money);
		txt_address=(TextView) findViewById(R.id.txt_address);
		btn_bing_wallet=(Button) findViewById(R.id.btn_bing_wallet);
		image_wallet=(ImageView) findViewById(R.id.image_wallet);
		image_zhifubao=(ImageView) findViewById(R.id.image_zhifubao);
		image_un=(ImageView) findViewById(R.id.image_un);
		image_weixin=(ImageView) findViewById(R.id.image_weixin);
		
		txt_wallet2=(TextView) findViewById(R.id.txt_wallet2);
		txt_jifen=(TextView) findViewById(R.id.txt_jifen);
		txt_jifen_num=(TextView) findViewById(R.id.txt_jifen_num);
		txt_jifen_money=(TextView) findViewById(R.id.txt_jifen_money);
		txt_all_money_use=(TextView) findViewById(R.id.txt_all_money_use);
		
		// Order total is quantity times unit price, to the fen, e.g. 3 × "25.3" gives 75.9. Info must
		// be non-null, and the price must parse as a number.
		money1=Math.round(info.getNum()*Double.valueOf(info.getO2oIhushPrice())*100)/100.0;
		
		// The order line sent as productList: price comes from the raw unit price string and total
		// from the rounded money1.
		json_o2o=new JsonO2oInfo();
		json_o2o.setO2oProductSkuId(info.getO2oProductSkuId());
		json_o2o.setPrice(Float.valueOf(info.getO2oIhushPrice()));
		json_o2o.setQty(info.getNum());
		json_o2o.setTotal((float) money1);
		
		txt_jifen_money.setText(money_jifen+"元");
		
		list_o2o.add(json_o2o);
		
		txt_all_money_use.setText("¥"+money1);
		
		txt_pro_name.setText(info.getO2oProductName());
	
		txt_corlor.setText("");
		
		txt_size.setText(info.getO2oProductSpecifications());
		
		txt_num.setText(info.getNum()+"");
		
		txt_money.setText("¥"+money1);
		
		txt_address.setText(info.getSupplierAddress());
	
		txt_jifen_num.setText(use_jifen+"");
		
		// With no points applied yet, the amount due equals the order total; the wallet and
		// pay-row checks in onClick compare against this string.
		money_real_use=money1+"";
		
		 // Password dialog for wallet payment; AlertDialog closes on either button, so an empty
		 // entry only shows a toast and the user must press submit again.
		 alertDialog = new AlertDialog.Builder(this).
				 setView(myQueryView).
                 setPositiveButton("确定", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         if(pwd.getText().toString().trim().equals(""))ToastUtil.showShortToast(getApplicationContext(), "请输入钱包密码");
                         else {
                        	 // The password must be verified before getPwd goes on to place the
                        	 // order.
                        	 getPwd();
						}
                     }
                 }).
                 setNeutralButton("取消", new DialogInterface.OnClickListener() {
                     @Override public void onClick(DialogInterface dialog, int which) {
         
                     }}).create();
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
	    switch (view.getId()) {
		// A positive balance routes through the password dialog; with no balance the order is
		// placed directly, but only if a pay row was chosen.
		case R.id.linear_commit:
			//如果钱包不为空
			if(Double.valueOf(money_wallet)>0){
				//判断是否绑定了钱包
				if(btn_bing_wallet.getText().toString().equals("绑定"))ToastUtil.showShortToast(getApplicationContext(), "请绑定钱包");
				else {
					//判断钱包余额是否小于支付金额
					if(Double.valueOf(money_wallet)<Double.valueOf(money_real_use)){
						//余额支付为money_wallet
						money_wallet_use=money_wallet;
						//仅用钱包支付时余额不足
						if(payType.equals("4")){
							// payType 4 is the wallet-only value set by wallet(), so a short
							// balance with no other row picked is refused, e.g. a balance of 50
							// against 72.9 due.
							ToastUtil.showShortToast(getApplicationContext(), "钱包余额不足,请选择支付方式");
							break;
						}
					}else {
						// The balance covers everything, so only the amount due is taken from it:
						// a balance of 100 with 72.9 due gives 72.9.
						money_wallet_use=money_real_use;
					}
					//输入钱包密码
					alertDialog.show();
				}
			}else {
				//钱包为空，不使用钱包
				if(payType.equals(""))ToastUtil.showShortToast(getApplicationContext(), "请选择支付方式");
				else {
					shopCar();
				}
			}
			break;
		//绑定钱包点击事件
		case R.id.btn_bing_wallet:
			//判断按钮显示文字
			if(btn_bing_wallet.getText().toString().equals("绑定")){
				// On return, onResume calls center again, which refreshes this button's text.
				Intent intent=new Intent(this, WalletAddBindActivity.class);
				startActivity(intent);
			}else if (btn_bing_wallet.getText().toString().equals("修改绑定")){
				Intent intent=new Intent(this, WalletFomitBingActivity.class);
				startActivity(intent);
			}
			break;
		//微信支付
		case R.id.relative_weixin:
			//钱包余额不足时才可选择其他支付方式
			if(Double.valueOf(money_wallet)<Double.valueOf(money_real_use)){
				// Other rows toggle only while the balance is below the amount due; the flag
				// passed in says whether this row is currently unselected.
				clickWeixin(isClickWeixin);
			}else ToastUtil.showShortToast(getApplicationContext(), "优先使用钱包中的money");

			break;
		//银联支付
		case R.id.relative_un:
			//钱包余额不足时才可选择其他支付方式
			if(Double.valueOf(money_wallet)<Double.valueOf(money_real_use)){
				clickUn(isClickUn);
			}else ToastUtil.showShortToast(getApplicationContext(), "优先使用钱包中的money");
			
			break;
		//支付宝
		case R.id.relative_zhifubao:
			//钱包余额不足时才可选择其他支付方式
			if(Double.valueOf(money_wallet)<Double.valueOf(money_real_use)){
				clickZhifubao(isClickZhifubao);
			}else ToastUtil.showShortToast(getApplicationContext(), "优先使用钱包中的money");
			
			break;
		//减少使用积分
		case R.id.btn_minus:
			//判断是有积分小于100，不可以使用积分
			if(Integer.valueOf(txt_jifen_num.getText().toString())<100)ToastUtil.showShortToast(getApplicationContext(), "积分值小于100");
			else {
				//使用积分减少100
				use_jifen=use_jifen-100;
				
				txt_jifen_num.setText(use_jifen+"");
				//积分所提供金额
				money_jifen=use_jifen/100+"";
				
				txt_jifen_money.setText(money_jifen+"元");
				//重置实付金额
				money2=Float.valueOf(money_jifen);
				
				// For example, money1 75.9 with money2 3 shows ¥72.9; money_real_use gets the same
				// rounded value, so the wallet checks use the discounted amount.
				txt_all_money_use.setText("¥"+Math.round((money1-money2)*100)/100.0);
				
				money_real_use=Math.round((money1-money2)*100)/100.0+"";
				
			}
			
			break;
		//增加使用积分
		case R.id.btn_plus:
			//使用的积分不能大于用户的积分
			if((use_jifen+100)>Integer.valueOf(userIntegralUsed))ToastUtil.showShortToast(getApplicationContext(), "积分值不能超过用户最大值");
			else {
				//当前价格减去积分抵扣剩余小于1元有误，不允许再使用积分
				if((Double.valueOf(money1)-Double.valueOf(money2))<1)ToastUtil.showShortToast(getApplicationContext(), "抵扣金额已达到最大值");
				else {
					use_jifen=use_jifen+100;
					
					txt_jifen_num.setText(use_jifen+"");
					
					money_jifen=use_jifen/100+"";
					
					txt_jifen_money.setText(money_jifen+"元");
					//积分抵扣金额
					money2=Float.valueOf(money_jifen);
					
					txt_all_money_use.setText("¥"+Math.round((money1-money2)*100)/100.0);
					
					money_real_use=Math.round((money1-money2)*100)/100.0+"";
				}
			}
			
			break;
		default:
			break;
		}
	}
	

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the balance, points and binding reflect changes made on other
        // screens.
        center();
        MobclickAgent.onResume(this);
    }
    
    //支付宝被点击
    public void clickZhifubao(boolean is){
    	//判断当前是否未选中
    	if(is){
    		//判断钱包中是否有余额
    		if(money_wallet.equals("0")||money_wallet.equals("")){
    			//钱包不使用
    			image_wallet.setBackgroundResource(R.drawable.image_pay);
    			//告诉后台支付宝支付
    			payType="2";
    			isClickZhifubao=false;
    			image_zhifubao.setBackgroundResource(R.drawable.image_pay_press);
    			//银联支付关闭
    			isClickUn=true;
    			image_un.setBackgroundResource(R.drawable.image_pay);
    			//微信支付关闭
    			isClickWeixin=true;
    			image_weixin.setBackgroundResource(R.drawable.image_pay);
    		}else{
    			//钱包使用
    			image_wallet.setBackgroundResource(R.drawable.image_pay_press);
    			isClickZhifubao=false;
    			image_zhifubao.setBackgroundResource(R.drawable.image_pay_press);
    			// With a balance, the wallet stays selected alongside this row, and payType
    			// becomes the combined code 6 instead of 2.
    			payType="6";
    			isClickUn=true;
    			image_un.setBackgroundResource(R.drawable.image_pay);
    			isClickWeixin=true;
    			image_weixin.setBackgroundResource(R.drawable.image_pay);
    		}
    	}
    	else{
    		// Deselecting returns to the state wallet() derives from the balance: payType 4 with a
    		// balance, empty without one.
    		isClickZhifubao=true;
    		image_zhifubao.setBackgroundResource(R.drawable.image_pay);
    		isClickUn=true;
			image_un.setBackgroundResource(R.drawable.image_pay);	
			isClickWeixin=true;
			image_weixin.setBackgroundResource(R.drawable.image_pay);	
			wallet();
    	}
    	
    }
    
    /**
     * Same pattern as clickZhifubao, with code 3 without a balance and 7 with one; deselecting
     * resets only the zhifubao and un markers.
     */
    public void clickUn(boolean is){
    	if(is){
    		if(money_wallet.equals("0")||money_wallet.equals("")){
    			image_wallet.setBackgroundResource(R.drawable.image_pay);
    			payType="3";
    			isClickUn=false;
    			image_un.setBackgroundResource(R.drawable.image_pay_press);
    			isClickZhifubao=true;
    			image_zhifubao.setBackgroundResource(R.drawable.image_pay);
    			isClickWeixin=true;
    			image_weixin.setBackgroundResource(R.drawable.image_pay);
    		}else{
    			image_wallet.setBackgroundResource(R.drawable.image_pay_press);
    			isClickUn=false;
    			image_un.setBackgroundResource(R.drawable.image_pay_press);
    			payType="7";
    			isClickZhifubao=true;
    			image_zhifubao.setBackgroundResource(R.drawable.image_pay);
    			isClickWeixin=true;
    			image_weixin.setBackgroundResource(R.drawable.image_pay);
    		}
    	}else{
    		isClickZhifubao=true;
    		image_zhifubao.setBackgroundResource(R.drawable.image_pay);
			isClickUn=true;
			image_un.setBackgroundResource(R.drawable.image_pay);
			wallet();
    	}
    }
    
    /**
     * Same pattern again, with code 1 without a balance and 5 with one; selecting clears the un
     * and zhifubao rows.
     */
    public void clickWeixin(boolean is){
    	if(is){
    		if(money_wallet.equals("0")||money_wallet.equals("")){
    			image_wallet.setBackgroundResource(R.drawable.image_pay);
    			payType="1";
    			isClickUn=true;
    			image_un.setBackgroundResource(R.drawable.image_pay);
    			isClickZhifubao=true;
    			image_zhifubao.setBackgroundResource(R.drawable.image_pay);
    			isClickWeixin=false;
    			image_weixin.setBackgroundResource(R.drawable.image_pay_press);
    		}else{
    			image_wallet.setBackgroundResource(R.drawable.image_pay_press);
    			isClickUn=true;
    			image_un.setBackgroundResource(R.drawable.image_pay);
    			isClickZhifubao=true;
    			image_zhifubao.setBackgroundResource(R.drawable.image_pay);
    			isClickWeixin=false;
    			image_weixin.setBackgroundResource(R.drawable.image_pay_press);
    			payType="5";
    		}
    	}else{	
    		isClickZhifubao=true;
    		image_zhifubao.setBackgroundResource(R.drawable.image_pay);
			isClickUn=true;
			image_un.setBackgroundResource(R.drawable.image_pay);
			isClickWeixin=true;
			image_weixin.setBackgroundResource(R.drawable.image_pay);
			wallet();
    	}
    }
    
    
    /**
     * Skips the request with a toast when offline; the success handler acts only on status 200 and
     * leaves the fields unchanged otherwise.
     */
    public void center(){
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
			return;
		}
		HashMap <String, Object> map = new HashMap<String, Object>();
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum",pref.getString("randomNum", null));
		Http.request(AppUrl.USER_CENTER, map, new Http.ProgressableJsonHttpEventHandler(getApplicationContext(), R.string.req_loading, R.string.req_loading, R.string.req_error) {
			@Override
			public void onFail(Exception ex) {
				super.onFail(ex);
				ToastUtil.showShortToast(DownShopSubmentFirstActivity.this, R.string.req_error);
			}
			@Override
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);
				try {
					if(data.getInt("status")==200){
						JSONObject obj=data.getJSONObject("rows");
						obj.getString("userPhone");
						//判断钱包是否为空
						if(obj.getString("userBalance").equals("null"))money_wallet="0";
						else {
							// A balance of "null" was mapped to "0" just above, so the Double
							// parsing in onClick gets a number either way.
							money_wallet=obj.getString("userBalance");
						}
						txt_wallet2.setText("¥"+obj.getString("userBalance"));
						obj.getString("bindingPhone");
						// Kept as a string; btn_plus parses it as the cap on points used.
						userIntegralUsed=obj.getString("userIntegralUsed");
						
						txt_jifen.setText(userIntegralUsed+"分");
						//绑定按钮的文字修改
						if(obj.getString("bindingPhone").equals(""))btn_bing_wallet.setText("绑定");
						else btn_bing_wallet.setText("修改绑定");
						//判断余额是否为空
						 wallet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
    
    //判断余额是否为空
    public void wallet(){
    	// Only the exact strings "0" and "" count as empty; payType 4 marks wallet-only payment,
    	// and "" means nothing is chosen yet.
    	if(money_wallet.equals("0")||money_wallet.equals("")){
			image_wallet.setBackgroundResource(R.drawable.image_pay);
			payType="";
		}else{
			image_wallet.setBackgroundResource(R.drawable.image_pay_press);
			payType="4";
		}
    }
    
    /**
     * Places the order; reached from onClick when there is no wallet balance, or from getPwd after
     * the password is accepted.
     */
    public void shopCar(){
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
			return;
		}
		HashMap <String, Object> map = new HashMap<String, Object>();
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum",pref.getString("randomNum", null));
		// orderMoney is the total before discount; payMoney is money1 minus the points yuan, the
		// same value as money_real_use.
		map.put("orderMoney", money1);
		map.put("barCode", info.getBarCode());
		map.put("orderTypeId", getIntent().getStringExtra("id"));
		map.put("orderType", info.getOrderTypeId());
		map.put("payMoney",Math.round((money1-money2)*100)/100.0);
		// Only the wallet branch of onClick assigns this, so otherwise it keeps its earlier value,
		// which is "0" at start.
		map.put("useBalance", money_wallet_use);
		map.put("payType", payType);
		// Points applied, always a multiple of 100.
		map.put("integral", use_jifen);
		map.put("productList",new Gson().toJson(list_o2o) );
		Http.request(AppUrl.O2O_COMMIT_ORDER, map, new Http.ProgressableJsonHttpEventHandler(this, R.string.req_loading, R.string.req_loading, R.string.req_error) {
			@Override
			public void onFail(Exception ex) {
				super.onFail(ex);
				ToastUtil.showShortToast(getApplicationContext(), R.string.req_error);
			}
			@Override
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);
				try {
					// On success the new order id goes to O2OOrderDetailActivity, and finish
					// removes this screen from the back stack.
					if(data.getInt("status")==200){
						JSONObject obj=data.getJSONObject("rows");
						ToastUtil.showShortToast(getApplicationContext(), data.getString("msg"));
						Intent intent=new Intent(DownShopSubmentFirstActivity.this, O2OOrderDetailActivity.class);
						intent.putExtra("saleOrderId", obj.getString("orderId"));
						startActivity(intent);
						finish();
					}else{
						ToastUtil.showShortToast(getApplicationContext(),data.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	

	/**
	 * Sends the trimmed password for checking; only a status 200 reply goes on to shopCar, and any
	 * other shows the server's msg.
	 */
	public void getPwd(){
		if (!NetWork.isNetworkAvailable(this)) {
			ToastUtil.showShortToast(this, R.string.network);
			return;
		}
		HashMap <String, Object> map = new HashMap<String, Object>();
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum",pref.getString("randomNum", null));
		map.put("balancePassword", pwd.getText().toString().trim());
		Http.request(AppUrl.WALLET_TRUE, map, new Http.ProgressableJsonHttpEventHandler(getApplicationContext(), R.string.req_loading, R.string.req_loading, R.string.req_error) {
			@Override
			public void onFail(Exception ex) {
				super.onFail(ex);
				ToastUtil.showShortToast(DownShopSubmentFirstActivity.this, R.string.req_error);
			}
			@Override
			public void onSuccess(JSONObject data) {
				super.onSuccess(data);
				try {
					if(data.getInt("status")==200){
						shopCar();
					}else{
						ToastUtil.showShortToast(getApplicationContext(),data.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
    
}
