/*
 * Builds a settings screen with two on/off toggles, a reminder-time slider, cache clearing, a
 * version check and an auto-advancing banner pager, all inside one scroll view. Settings live in
 * the "user_arrive" SharedPreferences. onCreateView restores the toggles and the slider from it,
 * and the click and slider handlers write back through one shared editor. Banner data goes from
 * initAdvInfo's request into imgList and my_list, and initView then builds the pager pages, the
 * indicator dots and a background thread that posts page changes to a Handler until onDestroyView
 * interrupts it.
 */
package com.fentadex.crazygo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.AdvClickAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.base.BaseFragment;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.info.AdvInfo;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.GetTime;
import com.fentadex.crazygo.utils.ToastUtil;
import com.fentadex.crazygo.view.MyViewPager;
import com.fentadex.crazygo.view.NiftyDialogBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：设置
 */
public class SlidingSet extends BaseFragment implements View.OnClickListener,SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Static, so every instance shares the loader assigned in onCreateView; here it is used only
	 * to clear the memory and disk caches.
	 */
	public  static  ImageLoader imageLoader = null;

	TextView txt_time,txt_version = null;
	Button btn_info = null;
	Button btn_arrve = null;
	/**
	 * Both flags hold the inverse of their toggle: true means the toggle is shown off, so the next
	 * click turns it on.
	 */
	boolean isClickInfo=true;
	boolean isClickArrve=true;
	View view_head = null;
	RelativeLayout relative_give;
	RelativeLayout relative_huancun,relative_version,relative_time;
	ImageView image = null;
	ScrollView scroll = null;
	/**
	 * Image paths that are appended to AppUrl.APP_PIC_URL; entry i matches my_list entry i and
	 * pager view i, because all three are filled in the same order.
	 */
	List<String> imgList = new ArrayList<String>();
	AdvClickAdapter adapter_adv = null;
	List<View> advs = new ArrayList<View>();
	MyViewPager my_view_pager = null;
	private ViewGroup vg = null;
	String imgString = "";
	/**
	 * Written by the page listener and the touch listener on the UI thread and by advThread, which
	 * advances it every cycle.
	 */
	private int currentPage = 0;
	private ImageView[] imageViews = null;
	SeekBar seekBar = null;
	String getVersion = "";
	/**
	 * The single editor for every write; each commit() also saves any earlier put that was not
	 * committed, such as the "arrive" put in onCreateView.
	 */
	SharedPreferences.Editor editor_arrive = null;
	SharedPreferences pref_arrive;
	Button btn_commit = null;
	Button btn_cancle = null;
	String url = "";
	List<AdvInfo> my_list = new ArrayList();
	int press_arrive;
	
	/**
	 * The " HH:MM" part saved after the date under "data"; it starts at " 21:00", which matches
	 * slider position 0.
	 */
	String timeSuffix = "";
	Thread advThread = null;

	
	public static SlidingSet newInstance(int index) {
		SlidingSet content = new SlidingSet();
		Bundle args = new Bundle();
		args.putInt("index", index);
		content.setArguments(args);
		return content;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageLoader = ImageLoader.getInstance();
		pref_arrive = getActivity().getSharedPreferences("user_arrive", Context.MODE_APPEND);
		editor_arrive = pref_arrive.edit();
		View view = inflater.inflate(R.layout.sliding_set_all, null);
		scroll = (ScrollView) view.findViewById(R.id.scroll);
		//头部信息
		view_head = getActivity().getLayoutInflater().inflate(R.layout.slding_set, null);
		seekBar = (SeekBar)view_head.findViewById(R.id.seekBar);
		
		adapter_adv = new AdvClickAdapter(getActivity(), advs,my_list);
		my_view_pager = (MyViewPager) view_head.findViewById(R.id.vpAdv);
		my_view_pager.setFocusable(true);
		vg = (ViewGroup) view_head.findViewById(R.id.viewGroup);
		txt_time = (TextView)view_head.findViewById(R.id.txt_time);
		txt_time.setText("晚上9:00");
		
		timeSuffix = " 21:00";
		
		image = (ImageView)view_head.findViewById(R.id.image_time);
		relative_time = (RelativeLayout)view_head.findViewById(R.id.relative_time);
		txt_version = (TextView)view_head.findViewById(R.id.txt_version);

		// getVersion is the string that version() compares with the server's versionNum; if
		// reading it throws, both it and the label keep their previous values.
		try {
			txt_version.setText(Constant.getVersionName(getActivity()));
			getVersion = Constant.getVersionName(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		btn_info = (Button)view_head.findViewById(R.id.btn_info);
		btn_arrve = (Button)view_head.findViewById(R.id.btn_arrve);
		relative_huancun = (RelativeLayout)view_head.findViewById(R.id.relative_huancun);
		relative_version = (RelativeLayout)view_head.findViewById(R.id.relative_version);
		
		btn_info.setOnClickListener(this);
		btn_arrve.setOnClickListener(this);
		relative_huancun.setOnClickListener(this);
		relative_version.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(this);
		
		scroll.addView(view_head);
		
		//获取Banner信息
		initAdvInfo();
		
		// A missing "arrive" key counts as on, so a first run shows the toggle on and the time row
		// visible. setProgress can fire onProgressChanged, which recomputes and commits the label,
		// so the stored label is applied after it.
		if (pref_arrive.getBoolean("arrive", true)) {
			isClickArrve=false;
			btn_arrve.setBackgroundResource(R.drawable.toggle_on);
			image.setVisibility(View.VISIBLE);
        	relative_time.setVisibility(View.VISIBLE);
        	
        	editor_arrive.putBoolean("arrive", true);
			seekBar.setProgress(pref_arrive.getInt("progress", 0));
			txt_time.setText(pref_arrive.getString("time", "晚上9:00"));
		}else {
			isClickArrve=true;
			btn_arrve.setBackgroundResource(R.drawable.toggle_off);
        	image.setVisibility(View.GONE);
        	relative_time.setVisibility(View.GONE);
        	
        	editor_arrive.putBoolean("arrive", false);
		}
		
		// A missing "info" key also counts as on.
		if (pref_arrive.getBoolean("info", true)) {
			isClickInfo=false;
			btn_info.setBackgroundResource(R.drawable.toggle_on);
		}else {
			isClickInfo=true;
			btn_info.setBackgroundResource(R.drawable.toggle_off);
		}
        
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Interrupting the banner thread makes its sleep throw, and the run loop returns.
		if (advThread != null)
			advThread.interrupt();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_huancun:
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
			ToastUtil.showShortToast(getActivity(), "清除缓存成功");
			break;
		case R.id.btn_info:
                clickInfo(isClickInfo);
                break;
		case R.id.btn_arrve:
                clickArrve(isClickArrve);
                break;
		case R.id.relative_version:
			version();
			break;
		}
	}
	
    /**
     * Takes the inverse flag: true switches the setting on. The new value is committed at once and
     * the flag is flipped for the next click.
     */
    public void clickInfo(boolean is) {
    	if (is) {
			isClickInfo=false;
			btn_info.setBackgroundResource(R.drawable.toggle_on);
			editor_arrive.putBoolean("info", true);
			editor_arrive.commit();
		}else {
			isClickInfo=true;
			btn_info.setBackgroundResource(R.drawable.toggle_off);
			editor_arrive.putBoolean("info", false);
			editor_arrive.commit();
		}
    }
	
    /**
     * Besides saving the setting and showing or hiding the time row, this starts the
     * "timeout_service" service when the setting turns on and stops it when it turns off. The
     * intent is limited to this app's package.
     */
    public void clickArrve(boolean is) {
    	if (is) {
			isClickArrve=false;
			btn_arrve.setBackgroundResource(R.drawable.toggle_on);
			image.setVisibility(View.VISIBLE);
        	relative_time.setVisibility(View.VISIBLE);
        	editor_arrive.putBoolean("arrive", true);
        	editor_arrive.commit();
    		
    		Intent intent = new Intent();
            intent.setAction("timeout_service");  
            intent.setPackage(getActivity().getPackageName());
            //启动服务  
            getActivity().startService(intent);
		}else {
			isClickArrve=true;
			btn_arrve.setBackgroundResource(R.drawable.toggle_off);
        	image.setVisibility(View.GONE);
        	relative_time.setVisibility(View.GONE);
        	editor_arrive.putBoolean("arrive", false);
			editor_arrive.commit();
			
			Intent intent = new Intent();
            intent.setAction("timeout_service");  
            intent.setPackage(getActivity().getPackageName());
            //停止服务  
            getActivity().stopService(intent);
		}
    }
    
    /**
     * Expects imgList to be filled already. It adds one ImageView per path to advs, attaches the
     * adapter, then builds as many dots as advs has entries, so imageViews and advs have the same
     * length when onPageSelected indexes both.
     */
    public void initView(){
		for (int i = 0; i < imgList.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			BaseActivity.imageLoader.displayImage(AppUrl.APP_PIC_URL + imgList.get(i), iv, BaseActivity.options_new);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			advs.add(iv);
		}
		my_view_pager.setAdapter(adapter_adv);
		my_view_pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Any touch sets the auto-advance position to Constant.SELECT_PIC. Returning false
				// lets the pager still handle the swipe.
				currentPage = Constant.SELECT_PIC;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				}
				return false;
			}
		});

		my_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				for (int i = 0; i < advs.size(); i++) {
					if (i == position) {
						imageViews[i].setBackgroundResource(R.drawable.image_dian1);
					} else {
						imageViews[i].setBackgroundResource(R.drawable.image_dian2);
					}
				}
			}
		});
		// Removes the dots left from an earlier build before new ones are added.
		vg.removeAllViewsInLayout();
		imageViews = new ImageView[advs.size()];
		for (int i = 0; i < advs.size(); i++) {
			ImageView selectIndexImg = new ImageView(getActivity());
			// Each dot is 14 by 14 pixels with a 20-pixel left gap; dot 0 starts as the selected
			// one, which matches the pager's first page.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(14, 14);
			lp.leftMargin = 20;
			imageViews[i] = selectIndexImg;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.image_dian1);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.image_dian2);
			}
			vg.addView(imageViews[i], lp);
		}
		// Created on the UI thread, so handleMessage runs there and can move the pager; msg.what
		// carries the target page index.
		@SuppressLint("HandlerLeak")
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				my_view_pager.setCurrentItem(msg.what);
				super.handleMessage(msg);
			}
		};
		// 自动切换, until the view is destroyed
		advThread = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						// Every 5000 ms the page advances by one and wraps: with 3 pages,
						// currentPage 2 becomes 3, which is greater than 2, so page 0 is shown
						// next.
						Thread.sleep(5000);
						currentPage = currentPage + 1;
						if (currentPage > (advs.size() - 1)) {
							currentPage = 0;
						}
						handler.sendEmptyMessage(currentPage);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		});
		advThread.start();
    }
    
	/**
	 * Clears advs, imgList and my_list before a reload. Nothing is requested when the network is down.
	 */
	public void initAdvInfo() {
		if (!NetWork.isNetworkAvailable(getActivity())) {
			ToastUtil.showShortToast(getActivity(), R.string.network);
		} else {
			if (advs.size() > 0)
				advs.removeAll(advs);
			if (imgList.size() > 0)
				imgList.clear();
			my_list.clear();
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The handler gets the application context, while the other requests here pass the
			// activity.
			Http.request(AppUrl.HOME_ADV_PIC, map, new Http.ProgressableJsonHttpEventHandler(getActivity().getApplicationContext(), R.string.req_loading, R.string.req_loading, R.string.req_error) {
				@Override
				public void onFail(Exception ex) {
					super.onFail(ex);
				}

				@Override
				public void onSuccess(JSONObject data) {
					super.onSuccess(data);
					try {
						// Rows add the image path and the AdvInfo in the same order. If any key is
						// missing, the JSONException skips the remaining rows and initView.
						if (data.getInt("status") == 200) {
							JSONArray rtArray = data.getJSONArray("rows");
							if (rtArray.length() > 0) {
								for (int i = 0; i < rtArray.length(); i++) {
									JSONObject rt = rtArray.getJSONObject(i);
									imgList.add(rt.getString("advertisingImg"));

									AdvInfo info = new AdvInfo();
									info.setAdvertisingContent(rt.getString("advertisingContent"));
									info.setAdvertisingTitle(rt.getString("advertisingTitle"));
									info.setAdvertisingType(rt.getString("advertisingType"));
									info.setAdvertisingBigImg(rt.getString("advertisingBigImg"));
									my_list.add(info);
								}
							}
							// Runs even when rows is empty, which leaves a pager with no pages and
							// no dots.
							initView();
						} else if (data.getInt("status") == 400) {
							Toast.makeText(getActivity(), data.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}
	}
	
	public void version() {
		if (!NetWork.isNetworkAvailable(getActivity())) {
			ToastUtil.showShortToast(getActivity(), R.string.network);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Sends phoneType 2 with the version request.
			map.put("phoneType", 2);
			Http.request(AppUrl.VERSION, map, new Http.ProgressableJsonHttpEventHandler(getActivity(), R.string.req_loading, R.string.req_loading, R.string.req_error) {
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
							// Exact string comparison: any difference from the local version name,
							// not only a newer one, counts as an update, stores url and opens the
							// dialog.
							if (obj.getString("versionNum").equals(getVersion)) {
								Toast.makeText(getActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show();
							}else {
								url = obj.getString("url");
								dialogShow();
							}
						} else if (data.getInt("status") == 400) {
							Toast.makeText(getActivity(), data.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		if (progress<50) {
			String minuteText = (progress*60/50)+""; 
        	// A one-digit minute count gets a leading zero so the label and the suffix keep
        	// two-digit minutes.
        	if (minuteText.length() == 1) { 
        		txt_time.setText("晚上9:0"+progress*60/50);
        		
        		timeSuffix = " 21:0"+progress*60/50;
        	}else {
        		txt_time.setText("晚上9:"+progress*60/50);
        		
        		timeSuffix = " 21:"+progress*60/50;
        	} 
		}else if (progress==50) {
			txt_time.setText("晚上10:00");
			
			timeSuffix = " 22:00";
		}else if (progress==0) {
			txt_time.setText("晚上9:0");
			
			timeSuffix = " 21:00";
		}else if (progress==100) {
			txt_time.setText("晚上11:00");
			
			timeSuffix = " 23:00";
		}else {
			String minuteText = ((progress-50)*60/50)+""; 
	        if (minuteText.length() == 1) { 
	        	txt_time.setText("晚上10:0"+(progress-50)*60/50);
	        	
	        	timeSuffix = " 22:0"+(progress-50)*60/50;
	        }else {
	        	txt_time.setText("晚上10:"+(progress-50)*60/50);
	        	
	        	timeSuffix = " 22:"+(progress-50)*60/50;
	        } 
		}
		// "time" holds the label that is shown. "data" holds today's date from
		// GetTime.currentDate() plus the " HH:MM" suffix. "progress" holds the slider position
		// for restoring it.
		editor_arrive.putString("time", txt_time.getText().toString());
		
		editor_arrive.putString("data", GetTime.currentDate()+timeSuffix);
		editor_arrive.putInt("progress", seekBar.getProgress());
		editor_arrive.commit();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		
	}
    
	/**
	 * url must be set before this is called; version() assigns it just before. The first button
	 * opens it with ACTION_VIEW, and the second only closes the dialog.
	 */
	public void dialogShow() {
		final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(getActivity());
		
		dialogBuilder   
		 	.withTitle("版本检测")                             
		    .withTitleColor("#000000")                                  
		    .withDividerColor("#11000000")                              
		    .withMessage("有新版本是否更新")                          
		    .withMessageColor("#000000")
		    .isCancelableOnTouchOutside(true)                           
		    .withDuration(700)                                          
		    .withButton1Text("确定")                                      
		    .withButton2Text("取消")                                  
		    .setButton1Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogBuilder.dismiss();
					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
			})
			   .setButton2Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogBuilder.dismiss();
				}
			})
			   .show();
	}
}
