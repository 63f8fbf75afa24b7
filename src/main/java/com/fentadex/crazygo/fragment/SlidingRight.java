/*
 * Right-hand menu fragment that lists online sales. Each time its view is created it fetches the
 * sale list and fills two index-aligned lists: names for display and saleIds for navigation. It
 * then refreshes the adapter, and tapping row i opens the sale screen with saleIds.get(i).
 */
package com.fentadex.crazygo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.base.BaseFragment;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.ui.SaleProductActivity;
import com.fentadex.crazygo.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 右侧菜单: 在线特卖的名称列表, 点一行进入该特卖 (SaleProductActivity, "data" = saleId)
 */
public class SlidingRight extends BaseFragment {
	ListView mListView = null;
	/**
	 * The adapter holds this same list, so changing it and then notifying updates the rows.
	 */
	List<String> names = new ArrayList<String>();
	/**
	 * Kept in step with names, so entry i is the id of the sale named at i.
	 */
	List<String> saleIds = new ArrayList<String>();
	ArrayAdapter<String> adapter = null;

	/**
	 * Puts the page number under "index", the key that getShownIndex reads.
	 */
	public static SlidingRight newInstance(int index) {
		SlidingRight frag = new SlidingRight();
		Bundle args = new Bundle();
		args.putInt("index", index);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters on the layout's root are not applied from
		// a container.
		View view = inflater.inflate(R.layout.frag_sliding_right, null);
		mListView = (ListView) view.findViewById(R.id.list);
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.frag_sliding_right_item, names);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), SaleProductActivity.class);
				intent.putExtra("data", saleIds.get(position));
				startActivity(intent);
			}
		});
		// Called on every view creation, so returning to the fragment fetches the list again.
		getInfo();
		return view;
	}

	public void getInfo() {
		// Without a network a toast is shown and the current rows stay.
		if (!NetWork.isNetworkAvailable(getActivity())) {
			ToastUtil.showShortToast(getActivity(), R.string.network);
			return;
		}
		Http.request(AppUrl.SLIDING_RIGHT_LIST, new HashMap<String, Object>(),
				new Http.ProgressableJsonHttpEventHandler(getActivity().getApplicationContext(), R.string.req_loading,
						R.string.req_loading, R.string.req_error) {
					@Override
					public void onSuccess(JSONObject data) {
						super.onSuccess(data);
						try {
							// Only status 200 replaces the rows, and any other status keeps the
							// old ones.
							if (data.getInt("status") == 200) {
								// Both lists are cleared together so that their indexes keep
								// matching after a refresh.
								names.clear();
								saleIds.clear();
								JSONArray rows = data.getJSONArray("rows");
								for (int i = 0; i < rows.length(); i++) {
									names.add(rows.getJSONObject(i).getString("saleName"));
									saleIds.add(rows.getJSONObject(i).getString("saleId"));
								}
								// Needed because the adapter reads names directly and is not told
								// when the list changes.
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
