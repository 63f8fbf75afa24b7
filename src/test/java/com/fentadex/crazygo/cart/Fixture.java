/*
 * Helpers the cart and address tests share for setting up server state and driving the app's list
 * widgets. Cart items go in through the app's own Http request, and the caller blocks until the
 * reply arrives. Addresses are written straight into CartApi's records. The list helpers reach
 * rows through their ListView and drive popup lists only once they have loaded.
 */
package com.fentadex.crazygo.cart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.server.CartApi;
import com.fentadex.crazygo.server.CartApi.Address;
import com.fentadex.crazygo.server.StubServer.User;

import java.util.HashMap;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the cart and address tests. */
final class Fixture {
	private Fixture() {
	}

	/** What the product page's add button sends: one unit of the SKU. */
	static void addToCart(User u, String price, String saleId, String productSaleId, String productSkuId) {
		// The map holds the add-to-cart request fields, including the user's userId and randomNum.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("price", price);
		map.put("qty", 1);
		map.put("saleId", saleId);
		map.put("productSaleId", productSaleId);
		map.put("productSkuId", productSkuId);
		map.put("oldPrice", "0");
		map.put("userId", u.userId);
		map.put("randomNum", u.randomNum);
		// A one-element array lets the anonymous handler hand its reply back to this method.
		JSONObject[] reply = { null };
		Http.request(AppUrl.ADD_CAR, map, new Http.JsonHttpEventHandler() {
			public void onSuccess(JSONObject result) {
				reply[0] = result;
			}
		});
		// Blocks until onSuccess runs, so the item is in the server cart when addToCart returns.
		TestUtil.waitFor(() -> reply[0] != null);
	}

	/** Row position of a list, built by its own adapter. */
	static View row(View parent, int listId, int position) {
		return TestUtil.row((ListView) parent.findViewById(listId), position);
	}

	/** Taps the view and then the row of the list popup it opens (waiting for the list to load). */
	static void pick(Activity a, int id, int row) {
		a.findViewById(id).performClick();
		// The popup the tap opened is the application's latest one.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView().findViewById(R.id.listview);
		// Popup lists load asynchronously; waiting for more than row entries keeps the click in
		// range.
		TestUtil.waitFor(() -> list.getAdapter().getCount() > row);
		// Clicks by position with a null view.
		list.performItemClick(null, row, row);
	}

	/** Gives the user a saved address in 北京市 朝阳区 (建国路1号), as the address screens save one. */
	static Address address(User u, String addressId) {
		Address a = new Address();
		a.addressId = addressId;
		a.userId = u.userId;
		a.addressName = "张三";
		a.addressPhone = "13912345678";
		a.proviceId = "110000";
		a.proviceName = a.cityName = "北京市";
		a.cityId = "110100";
		a.streetId = "110105";
		a.streetName = "朝阳区";
		a.detaileAddress = "建国路1号";
		a.zipCode = "100020";
		a.receivingDingesteds = "收货时间不限";
		// Added to the user's list directly, so the returned object is the record that the screens
		// later read and edit.
		CartApi.addresses(u).add(a);
		return a;
	}
}
