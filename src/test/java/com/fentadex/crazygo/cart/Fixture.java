package com.fentadex.crazygo.cart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.utils.Constant;

import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the cart and address tests. */
final class Fixture {
	private static int next = (int) (System.nanoTime() % 10000000);

	private Fixture() {
	}

	/** A fresh user, logged in as LoginActivity leaves it. */
	static User login(StubServer s) {
		String phone = "1597" + String.format("%07d", next++);
		s.addUser(phone, "123456");
		User u = s.login(phone, "123456");
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("userId", u.userId).putString("randomNum", u.randomNum).commit();
		Constant.isLogin = "1";
		return u;
	}

	/** What the product page's add button sends: one unit of the SKU. */
	static void addToCart(User u, String price, String saleId, String productSaleId, String productSkuId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("price", price);
		map.put("qty", 1);
		map.put("saleId", saleId);
		map.put("productSaleId", productSaleId);
		map.put("productSkuId", productSkuId);
		map.put("oldPrice", "0");
		map.put("userId", u.userId);
		map.put("randomNum", u.randomNum);
		JSONObject[] reply = { null };
		Http.request(AppUrl.ADD_CAR, map, new Http.JsonHttpEventHandler() {
			public void onSuccess(JSONObject result) {
				reply[0] = result;
			}
		});
		TestUtil.waitFor(() -> reply[0] != null);
	}

	/** Idles until no request is running and every reply has been handled. */
	static void settle() {
		ThreadPoolExecutor ex = ReflectionHelpers.getStaticField(Http.class, "executor");
		int[] quiet = { 0 };
		TestUtil.waitFor(() -> ex.getTaskCount() == ex.getCompletedTaskCount() ? ++quiet[0] >= 5 : (quiet[0] = 0) > 0);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Row position of a list, built by its own adapter. */
	static View row(View parent, int listId, int position) {
		ListView list = (ListView) parent.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the view and then the row of the list popup it opens (waiting for the list to load). */
	static void pick(Activity a, int id, int row) {
		a.findViewById(id).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.listview);
		TestUtil.waitFor(() -> list.getAdapter().getCount() > row);
		list.performItemClick(null, row, row);
	}
}
