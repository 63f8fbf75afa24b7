/*
 * Shows a paged, pull-to-refresh list of sales fetched from AppUrl.SHOP_LIST with a fixed type,
 * and opens SaleProductActivity for a tapped sale. getInfo requests page pagenow of pagesize rows
 * and appends the results to listData, clearing it first when the page is 1. Pull-to-refresh
 * restarts from page 1, and an idle scroll that shows the last view asks for the next page. The
 * response keeps isloading and the loading footer in step: a full page adds the footer and allows
 * more loading, while a shorter page removes it and stops.
 */
package com.fentadex.crazygo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.HomeSaleAdapter;
import com.fentadex.crazygo.base.BaseFragment;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.info.HomeSaleInfo;
import com.fentadex.crazygo.ui.SaleProductActivity;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.ToastUtil;
import com.fentadex.crazygo.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家居的页面
 * */
public class SlidingLivingHome extends BaseFragment implements AbsListView.OnScrollListener{

    PullToRefreshListView ptrListView = null;

    HomeSaleAdapter adapter = null;

    /**
     * Shared with HomeSaleAdapter, which reads it directly, so rows appear only after
     * notifyDataSetChanged.
     */
    List<HomeSaleInfo> listData = new ArrayList<HomeSaleInfo>();

    /**
     * A response with exactly this many rows is taken to mean another page may follow.
     */
    int pagesize = 10;

    /**
     * Page number sent to the server, starting at 1. It is raised before each next-page request
     * and lowered again if that request fails.
     */
    int pagenow = 1;

    /**
     * While true, scrolling to the bottom loads nothing. It becomes false only after a full page
     * arrives, or when the request for a next page fails.
     */
    boolean isloading = true;

    /**
     * Loading footer, attached only while the last page received was full.
     */
    View moreView = null;

    public static SlidingLivingHome newInstance(int index) {
        SlidingLivingHome content = new SlidingLivingHome();
        Bundle args = new Bundle();
        args.putInt("index", index);
        content.setArguments(args);
        return content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lay1, null);

        ptrListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        moreView = LayoutInflater.from(getActivity()).inflate(R.layout.loading, null);
        ptrListView.setOnScrollListener(this);

        adapter = new HomeSaleAdapter(getActivity(), listData);
        ptrListView.setAdapter(adapter);

        // Puts the list in its refreshing state for the first load; both response callbacks end
        // that state with onRefreshComplete.
        ptrListView.refreshing();

        ptrListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Dropping the footer and blocking scroll loads first stops a next-page request
                // from starting while the list reloads from page 1.
                if (ptrListView.getFooterViewsCount() == 1) {
                    ptrListView.removeFooterView(moreView);
                }
                isloading = true;
                pagenow = 1;
                getInfo();
            }
        });

        ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > listData.size()) return; // the loading footer: no sale behind it
                Intent intent = new Intent(getActivity(), SaleProductActivity.class);
                // List positions are offset by one from listData: position 1 opens the first sale,
                // and with 10 sales loaded, position 11 is the footer skipped above.
                intent.putExtra("listData", listData.get(position - 1));
                startActivity(intent);
            }
        });
        ptrListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stores the x of each touch-down in Constant.CLICK and sets Constant.SELECT to 1.
                // Returning false leaves scrolling and item clicks to the list.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Constant.CLICK = event.getX();
                        Constant.SELECT = 1;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        getInfo();
        return view;
    }

    public void getInfo() {
        // Clearing before the request makes the old rows vanish at once on a reload; later pages
        // keep the current rows and append.
        if (pagenow == 1) {
            listData.clear();
            adapter.notifyDataSetChanged();
        }

        // Request parameters are a fixed type plus page and size. The handler also receives the
        // resource ids of the loading and error strings.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("type", "4");
        map.put("page", pagenow);
        map.put("size", pagesize);

        System.out.println("家居===" + map.get("type"));

        Http.request(AppUrl.SHOP_LIST, map, new Http.ProgressableJsonHttpEventHandler(getActivity()
                .getApplicationContext(), R.string.req_loading, R.string.req_loading, R.string.req_error) {
            @Override
            public void onFail(Exception ex) {
                super.onFail(ex);
                ToastUtil.showShortToast(getActivity(), R.string.req_error);
                if (pagenow > 1) { // a failed next page is asked again at the next scroll to the end
                    pagenow--;
                    isloading = false;
                }
                ptrListView.onRefreshComplete();
            };

            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                try {
                    ptrListView.onRefreshComplete();
                    // Any status other than 200 changes neither the list nor the paging state.
                    if (data.getInt("status") == 200) {
                        JSONArray rtArray = data.getJSONArray("rows");
                        if (rtArray.length() > 0) {
                            for (int i = 0; i < rtArray.length(); i++) {
                                JSONObject rt = rtArray.getJSONObject(i);
                                HomeSaleInfo info = new HomeSaleInfo();

                                // The two discount keys may be absent and default to empty
                                // strings. The other five keys are required: a missing one throws
                                // JSONException, which stops parsing and leaves the rows read so
                                // far in listData without a redraw.
                                if (rt.has("MAXdiscount")) {
                                    info.setMAXdiscount(rt.getString("MAXdiscount"));
                                } else {
                                    info.setMAXdiscount("");
                                }

                                if (rt.has("MINdiscount")) {
                                    info.setMINdiscount(rt.getString("MINdiscount"));
                                } else {
                                    info.setMINdiscount("");
                                }

                                info.setSaleActivityName(rt.getString("saleActivityId"));
                                info.setSaleId(rt.getString("saleId"));
                                info.setSaleName(rt.getString("saleName"));
                                info.setSaleOnlineEndtime(rt.getString("saleOnlineEndtime"));
                                info.setSupplierImg(rt.getString("supplierImg"));

                                listData.add(info);
                            }
                        }

                        adapter.notifyDataSetChanged();

                        // Example with pagesize 10: 10 rows enable loading and make sure one
                        // footer is attached; 7 rows mean the last page, so loading stays blocked
                        // and the footer is removed.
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
            };
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The count includes header and footer views, so this fires when
        // the last view of any kind is visible.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                if (!isloading) {
                    // The flag is set before the request, so further idle events at the bottom do
                    // nothing until a full page clears it or the request fails.
                    isloading = true;
                    pagenow++;
                    getInfo();
                }
            }
        }
    }

}
