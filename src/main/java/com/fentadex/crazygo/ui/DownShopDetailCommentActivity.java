/*
 * Shows a store's comments in a pull-to-refresh list and loads them page by page from the
 * COMMENT_LIST endpoint. getDetail asks for page pagenow of pagesize rows for the storesId from
 * the intent plus the stored userId. It appends the returned rows to listData and refreshes the
 * adapter. The isloading flag gates paging: it starts true and becomes false only after a full
 * page arrives. onScrollStateChanged sets it back to true while it requests the next page once the
 * list stops at its last row.
 */
package com.fentadex.crazygo.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.info.CommentDetailInfo;
import com.fentadex.crazygo.utils.ToastUtil;
import com.fentadex.crazygo.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部评论
 */
public class DownShopDetailCommentActivity extends BaseActivity implements AbsListView.OnScrollListener{

	PullToRefreshListView ptrListView = null;
	int pagesize = 10;
	/**
	 * 1-based page number sent as "page"; it is only ever incremented.
	 */
	int pagenow = 1;
	/**
	 * True while a request is outstanding, or once a short page shows that no more rows remain.
	 */
	boolean isloading = true;
	View head_view = null;
	ArrayAdapter<CommentDetailInfo> adapter = null;
	/**
	 * Backing list shared with the adapter, so rows added here appear after notifyDataSetChanged.
	 */
	List<CommentDetailInfo> listData = new ArrayList<CommentDetailInfo>();
	SharedPreferences pref;
	String storesId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_shop_detail_comment);
		getLayoutInflater().inflate(R.layout.lay1, null);
		pref=getSharedPreferences("user_info",MODE_APPEND);
		storesId=getIntent().getStringExtra("storesId");
		ptrListView = (PullToRefreshListView) findViewById(R.id.listview);
		adapter = new ArrayAdapter<CommentDetailInfo>(this, R.layout.adapter_comment, listData) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled row view when one is given instead of inflating a new one.
				View view = convertView != null ? convertView : View.inflate(DownShopDetailCommentActivity.this, R.layout.adapter_comment, null);
				CommentDetailInfo info = listData.get(position);
				((TextView) view.findViewById(R.id.txt_uname)).setText(info.getUname());
				((TextView) view.findViewById(R.id.txt_starCount)).setText(info.getStarCount() + "星");
				((TextView) view.findViewById(R.id.txt_storesCommentContent)).setText(info.getStoresCommentContent());
				((TextView) view.findViewById(R.id.txt_createTime)).setText(info.getCreateTime());
				return view;
			}
		};
		ptrListView.setAdapter(adapter);
		ptrListView.setOnScrollListener(this);
		getDetail();
	}
	
	
	public void getDetail() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("size", pagesize);
		params.put("page", pagenow);
		params.put("storesId", storesId);
		params.put("userId", pref.getString("userId", null));
		Http.request(AppUrl.COMMENT_LIST, params, new Http.ProgressableJsonHttpEventHandler(getApplicationContext(), R.string.req_loading, R.string.req_loading,R.string.req_error) {
			@Override
			public void onSuccess(JSONObject jobj) {
				super.onSuccess(jobj);
				try {
					int status = jobj.getInt("status");
					if (status != 200) {
						ToastUtil.showShortToast(getApplicationContext(), jobj.getString("msg"));
					} else {
						// Gson maps each element of the "rows" array onto a CommentDetailInfo.
						List<CommentDetailInfo> rows = new Gson().fromJson(jobj.getJSONArray("rows").toString(), new TypeToken<List<CommentDetailInfo>>() {}.getType());
						listData.addAll(rows);
						adapter.notifyDataSetChanged();
						// Only a full page can have another one after it.
						isloading = rows.size() < pagesize;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Exception e) {
				super.onFail(e);
				ToastUtil.showShortToast(DownShopDetailCommentActivity.this, R.string.req_error);
				// isloading keeps its value after a failure, so scrolling to the bottom does not
				// send the failed page again.
				if (ptrListView != null) {
					ptrListView.onRefreshComplete();
				}
			}
		});
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a scroll that comes to rest with the final row visible triggers loading.
		if (scrollState == SCROLL_STATE_IDLE) {
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// With pagesize 10, a first page of 10 rows leaves isloading false, so reaching
				// the bottom asks for page 2. If that page returns 4 rows, isloading becomes true
				// and no further page is requested.
				if (!isloading) {
					isloading = true;
					pagenow += 1;
					getDetail();
				}
			}
		}
	}

}
