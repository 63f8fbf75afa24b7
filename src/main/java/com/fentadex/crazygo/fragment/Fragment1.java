/*
 * Shows a paged list of sale activities under a rotating ad banner, inside a pull-to-refresh list.
 * onCreateView adds the banner as a list header, then starts getInfo for page 1 and initAdvInfo
 * for the ads. A successful ad reply fills imgList and my_list and calls initView, which builds
 * one banner page and one indicator dot per ad and starts a thread that advances the banner every
 * five seconds. Paging state lives in pagenow and isloading: pull-to-refresh resets to page 1,
 * scrolling to the end asks for the next page, and getInfo's callbacks decide whether more pages
 * may follow.
 */
package com.fentadex.crazygo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.AdvClickAdapter;
import com.fentadex.crazygo.adapter.HomeSaleAdapter;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.base.BaseFragment;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.info.AdvInfo;
import com.fentadex.crazygo.info.HomeSaleInfo;
import com.fentadex.crazygo.ui.SaleProductActivity;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.ToastUtil;
import com.fentadex.crazygo.view.MyViewPager;
import com.fentadex.crazygo.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment1 extends BaseFragment implements AbsListView.OnScrollListener{

	PullToRefreshListView ptrListView = null;
	View head_view = null;
	HomeSaleAdapter adapter = null;
	List<HomeSaleInfo> listData = new ArrayList<HomeSaleInfo>();
	List<String> imgList = new ArrayList<String>();
	AdvClickAdapter adapter_adv = null;
	/**
	 * Banner pages, one ImageView per entry of imgList; filled by initView and emptied by
	 * initAdvInfo before each ad request.
	 */
	List<View> advs = new ArrayList<View>();
	MyViewPager my_view_pager = null;
	private ViewGroup vg = null;
	String imgString = "";
	/**
	 * Index of the banner page shown; set by page selection and banner touches, advanced by the
	 * rotation handler.
	 */
	private int currentPage = 0;
	private ImageView[] imageViews = null;
	SharedPreferences pref;
	public static float onclick;

	/**
	 * A reply with exactly this many rows means another page may exist.
	 */
	int pagesize = 10;
	/**
	 * 1-based page number sent to the server; page 1 replaces listData, later pages append to it.
	 */
	int pagenow = 1;
	/**
	 * While true, scrolling to the end never requests another page. It is false only after a full
	 * page arrives, which means more rows may exist, or after a next page failed.
	 */
	boolean isloading = true;
	View moreView;
	List<AdvInfo> my_list = new ArrayList<AdvInfo>();
	/** The ad rotation thread, interrupted when the view is destroyed. */
	Thread advThread;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.lay1, null);
		head_view = getActivity().getLayoutInflater().inflate(
				R.layout.adv_list_head, null);
		pref = getActivity().getSharedPreferences("user_info", Context.MODE_APPEND);  
		
		my_view_pager = (MyViewPager) head_view.findViewById(R.id.vpAdv);
		my_view_pager.setFocusable(true);
		vg = (ViewGroup) head_view.findViewById(R.id.viewGroup);
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		// Footer shown while more pages may exist; only the paging code attaches or removes it, so
		// the list holds at most this one footer.
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.loading,
				null);
		adapter = new HomeSaleAdapter(getActivity(), listData);
		ptrListView.addHeaderView(head_view);
		ptrListView.setAdapter(adapter);
		ptrListView.setOnScrollListener(this);
		ptrListView.refreshing();
		ptrListView
				.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						// The only footer ever added is moreView, so a count of 1 means it is
						// attached.
						if (ptrListView.getFooterViewsCount() == 1) {
							ptrListView.removeFooterView(moreView);
						}
						// Blocks scroll paging until the reloaded first page reports whether more
						// rows exist; pagenow 1 makes that reply replace the list.
						isloading = true;
						pagenow = 1;
						getInfo();
					}
				});
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The first two positions are headers, so the data index is position - 2. For example,
				// position 3 opens listData.get(1). The loading footer after the rows opens nothing.
				if (position > 1 && position - 2 < listData.size()) {
					Intent intent = new Intent(getActivity(), SaleProductActivity.class);
					intent.putExtra("listData", listData.get(position-2));
					startActivity(intent);
				}
			}
		});
		ptrListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Records the x position where the press started and resets Constant.FOLAT and
					// Constant.SELECT; returning false leaves the list's own scrolling and clicks
					// working.
					Constant.CLICK = event.getX();
					Constant.FOLAT = 0;
					Constant.SELECT = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					break;
				}
				return false;
			}
		});
		// Both requests start at once, so the sale list and the banner fill in independently as
		// each reply arrives.
		getInfo();
		initAdvInfo();
		return view;
	}

	/**
	 * Called from the ad request's success; each call starts a new rotation thread and stores it
	 * in advThread.
	 */
	public void initView() {
		adapter_adv = new AdvClickAdapter(getActivity(), advs, my_list);
		for (int i = 0; i < imgList.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			BaseActivity.imageLoader.displayImage(AppUrl.APP_PIC_URL + imgList.get(i),
					iv, BaseActivity.options_new);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			advs.add(iv);
		}
		my_view_pager.setAdapter(adapter_adv);
		my_view_pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the banner, not only a press, resets the page index from
				// Constant.SELECT_PIC; returning false lets the pager still handle the swipe.
				currentPage = Constant.SELECT_PIC;

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				default:
					break;
				}

				return false;
			}
		});
		my_view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the rotation in step with manual swipes and lights only the selected dot;
				// imageViews has one entry per page because both are sized from advs in initView.
				currentPage = position;
				for (int i = 0; i < advs.size(); i++) {
					if (i == position) {
						imageViews[i]
								.setBackgroundResource(R.drawable.image_dian1);
					} else {
						imageViews[i]
								.setBackgroundResource(R.drawable.image_dian2);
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

		// Drops dots left from an earlier call so the dot count matches the current pages.
		vg.removeAllViewsInLayout();
		imageViews = new ImageView[advs.size()];
		for (int i = 0; i < advs.size(); i++) {
			ImageView selectIndexImg = new ImageView(getActivity());
			// Each dot is 14 by 14 pixels with a 20 pixel gap on its left; the first dot starts
			// lit because the pager opens on page 0.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					14, 14);
			layoutParams.leftMargin = 20;
			imageViews[i] = selectIndexImg;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.image_dian1);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.image_dian2);
			}

			vg.addView(imageViews[i], layoutParams);
		}

		// This Handler binds to the looper of the thread that calls initView. The background loop
		// only ticks; the page index is advanced here, on the thread that also sets it and clears
		// advs.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				currentPage++;

				// The page index wraps around: with 3 ads, page 2 is followed by page 0.
				// With no ads, the bound is -1, so 0 is always set.
				if (currentPage > advs.size() - 1) {
					currentPage = 0;
				}
				my_view_pager.setCurrentItem(currentPage);
				super.handleMessage(msg);
			}
		};
		// 每5秒自动切换到下一张广告图，直到视图销毁时被中断
		advThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						// The sleep comes before each tick, so the first switch happens one full
						// interval after the thread starts.
						Thread.sleep(5000);
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		advThread.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Null when the ad request never succeeded, as then no rotation thread was started.
		if (advThread != null) {
			advThread.interrupt();
		}
	}

	public void initAdvInfo() {
		// Without a network no request is sent, and the refresh indicator is stopped so the list
		// is not left refreshing.
		if (!NetWork.isNetworkAvailable(getActivity())) {
			ToastUtil.showShortToast(getActivity(), R.string.network);
			ptrListView.onRefreshComplete();
		} else {
			// Both banner lists are emptied before the request, so the pages built by initView
			// come only from this reply.
			if (advs.size() > 0) {
				advs.removeAll(advs);
			}
			if (imgList.size() > 0) {
				imgList.clear();
			}
			Map<String, Object> map = new HashMap<String, Object>();
			Http.request(AppUrl.HOME_ADV_PIC, map,
					new Http.ProgressableJsonHttpEventHandler(getActivity()
							.getApplicationContext(), R.string.req_loading,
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
									// my_list is cleared only on a 200 reply, so any other reply
									// keeps the previous ad details.
									if(my_list.size()>0){
										my_list.clear();
									}
									JSONArray rtArray = data
											.getJSONArray("rows");
									if (rtArray.length() > 0) {
										for (int i = 0; i < rtArray.length(); i++) {
											JSONObject rt = rtArray
													.getJSONObject(i);
											// imgList and my_list grow in step, so index i of each
											// describes the same ad.
											imgList.add(rt
													.getString("advertisingImg"));
											AdvInfo info = new AdvInfo();
											info.setAdvertisingContent(rt.getString("advertisingContent"));
											info.setAdvertisingTitle(rt.getString("advertisingTitle"));
											info.setAdvertisingType(rt.getString("advertisingType"));
											info.setAdvertisingBigImg(rt.getString("advertisingBigImg"));
											my_list.add(info);
										}
									}
									// Runs even when rows is empty, giving a banner with no pages.
									initView();
								} else if (data.getInt("status") == 400) {
									Toast.makeText(getActivity(),
											data.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * 分页加载特卖列表
	 */
	public void getInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("type", "1");
		map.put("page", pagenow);
		map.put("size", pagesize);
		
		System.out.println("最新上线--" + map.get("type"));
		System.out.println("======================Fragment1");
		Http.request(AppUrl.HOME_SALE_LIST, map,
				new Http.ProgressableJsonHttpEventHandler(getActivity()
						.getApplicationContext(), R.string.req_loading,
						R.string.req_loading, R.string.req_error) {
					@Override
					public void onFail(Exception ex) {
						super.onFail(ex);
						ToastUtil.showShortToast(getActivity(),
								R.string.req_error);
						// Stops the pull indicator whatever page failed. A failed first page
						// leaves isloading true, so scroll paging stays off until a later success.
						ptrListView.onRefreshComplete();
						// A failed next page is asked for again at the next scroll to the end.
						if (pagenow > 1) {
							pagenow--;
							isloading = false;
							ptrListView.removeFooterView(moreView);
						}
					}

					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);

						// Page 1 clears the old rows as soon as any reply arrives, before its
						// status is checked.
						if (pagenow == 1) {
							listData.clear();
							adapter.notifyDataSetChanged();
						}

						try {
							ptrListView.onRefreshComplete();
							if (data.getInt("status") == 200) {
								JSONArray rtArray = data.getJSONArray("rows");
								if (rtArray.length() > 0) {
									for (int i = 0; i < rtArray.length(); i++) {
										JSONObject rt = rtArray
												.getJSONObject(i);
										HomeSaleInfo info = new HomeSaleInfo();
										// The discount fields are optional and default to an empty
										// string; every other key is required, and a missing one
										// throws JSONException, which ends the loop with earlier
										// rows already added and skips the notify and paging
										// updates below.
										if(rt.has("MAXdiscount")){
											info.setMAXdiscount(rt.getString("MAXdiscount"));
										}else{
											info.setMAXdiscount("");
										}
										if(rt.has("MINdiscount")){
											info.setMINdiscount(rt.getString("MINdiscount"));
										}else{
											info.setMINdiscount("");
										}
										
										info.setSaleActivityName(rt
												.getString("saleActivityName"));
										info.setSaleId(rt.getString("saleId"));
										info.setSaleName(rt
												.getString("saleName"));
										info.setSaleOnlineEndtime(rt
												.getString("saleOnlineEndtime"));
										info.setSupplierImg(rt
												.getString("saleImg"));
										listData.add(info);
									}
								}
								adapter.notifyDataSetChanged();
								// Example with pagesize 10: a 10-row page re-enables scroll paging
								// and attaches the loading footer; a 7-row page marks the end and
								// removes it.
								if (rtArray.length() == pagesize) {
									isloading = false;
									if (ptrListView.getFooterViewsCount() == 0) {
										ptrListView.addFooterView(moreView);
									}
								} else {
									isloading = true;
									if (ptrListView.getFooterViewsCount() == 1) {
										ptrListView.removeFooterView(moreView);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Left empty; paging is started when scrolling stops, in onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the headers and the footer, so this fires when the last item, the
		// footer while attached, is visible once scrolling stops. Example: two headers, 10 rows
		// and the footer give 13 items, so position 12 must be visible. Setting isloading first
		// stops a second request before this one answers.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1
				&& !isloading) {
			isloading = true;
			pagenow++;
			getInfo();
		}
	}
}
