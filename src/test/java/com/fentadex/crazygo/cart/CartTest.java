/*
 * Exercises the shopping cart and checkout screens against a StubServer with a logged-in user.
 * Items go into the cart through Fixture.addToCart, the same request the product page sends.
 * ShopCarActivity shows them as one group per saleId, with group and overall totals that coupons
 * and activities lower. Checkout moves on to ShopSubmentActivity, where points, freight and the
 * wallet combine into the amount paid. Screen text is compared with what CartApi, WalletApi,
 * AccountApi and OrderApi hold afterwards, waiting after each step that calls the server.
 */
package com.fentadex.crazygo.cart;

import static com.fentadex.crazygo.TestUtil.login;
import static com.fentadex.crazygo.TestUtil.settleRequests;
import static com.fentadex.crazygo.TestUtil.started;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.cart.Fixture.addToCart;
import static com.fentadex.crazygo.cart.Fixture.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.server.AccountApi;
import com.fentadex.crazygo.server.CartApi;
import com.fentadex.crazygo.server.OrderApi;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.server.WalletApi;
import com.fentadex.crazygo.server.WalletApi.Coupon;
import com.fentadex.crazygo.ui.CarUseLiquanActivity;
import com.fentadex.crazygo.ui.OrderDetailSubActivity;
import com.fentadex.crazygo.ui.ShopCarActivity;
import com.fentadex.crazygo.ui.ShopSubmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
	private StubServer s;
	private User u;

	@Before
	public void setUp() {
		s = StubServer.start();
		u = login(s);
	}

	/**
	 * Waits until the cart has built the given number of group views, then lets the remaining
	 * requests settle so the totals are final before they are read.
	 */
	private ShopCarActivity openCart(int groups) {
		ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
		LinearLayout frame = (LinearLayout) cart.findViewById(R.id.linear_frame);
		TestUtil.waitFor(() -> frame.getChildCount() == groups);
		settleRequests();
		return cart;
	}

	/**
	 * Group view at index i, or null once i is past the last group, which the delete check waits
	 * for.
	 */
	private static View group(ShopCarActivity cart, int i) {
		return ((LinearLayout) cart.findViewById(R.id.linear_frame)).getChildAt(i);
	}

	@Test
	public void cartShowsGroupsTotalsLocalQuantityAndDeletes() {
		// Adding the same SKU twice makes one row of quantity 2, so group 0 totals 2 × 99 = 198
		// and the cart 198 + 279 = 477.
		addToCart(u, "99.00", "11", "111", "1111");
		addToCart(u, "279.00", "21", "211", "2111");
		addToCart(u, "99.00", "11", "111", "1111");
		ShopCarActivity cart = openCart(2);
		assertEquals("¥198.0", text(group(cart, 0), R.id.txt_item_all_money));
		assertEquals("2", text(row(group(cart, 0), R.id.myListView, 0), R.id.txt_num));
		assertEquals("¥279.0", text(group(cart, 1), R.id.txt_item_all_money));
		assertEquals("¥477.0", text(cart, R.id.txt_all_money));

		// Plus raises the row to 3 on screen only: 297 for the group and 576 overall, while the
		// server quantity stays 2.
		row(group(cart, 0), R.id.myListView, 0).findViewById(R.id.btn_plus).performClick();
		assertEquals("¥297.0", text(group(cart, 0), R.id.txt_item_all_money));
		assertEquals("¥576.0", text(cart, R.id.txt_all_money));
		assertEquals(2, CartApi.cart(u).get(0).qty);

		row(group(cart, 1), R.id.myListView, 0).findViewById(R.id.btn_delete).performClick();
		// Deleting group 1's only row removes the whole group and its 279 from the total.
		TestUtil.waitFor(() -> group(cart, 1) == null);
		assertEquals("¥198.0", text(cart, R.id.txt_all_money));
		assertEquals(1, CartApi.cart(u).size());
		row(group(cart, 0), R.id.myListView, 0).findViewById(R.id.btn_delete).performClick();
		// With the cart empty, the empty-cart view shows and the scroll view is hidden.
		TestUtil.waitFor(() -> cart.findViewById(R.id.linear_null).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cart.findViewById(R.id.scroll).getVisibility());
		assertTrue(CartApi.cart(u).isEmpty());
	}

	@Test
	public void couponLowersTheTotalsAndIsHeldUntilRemoved() {
		addToCart(u, "99.00", "11", "111", "1111");
		addToCart(u, "99.00", "11", "111", "1111");
		ShopCarActivity cart = openCart(1);
		// The coupon picker is started for a result; its Intent is kept so the result can be
		// handed back later.
		group(cart, 0).findViewById(R.id.btn_use_liquan).performClick();
		Intent pick = shadowOf(cart).getNextStartedActivity();
		CarUseLiquanActivity liquan = Robolectric.buildActivity(CarUseLiquanActivity.class, pick).setup().get();
		liquan.findViewById(R.id.btn_daijin).performClick();
		ListView daijin = (ListView) liquan.findViewById(R.id.myListView_daijin);
		TestUtil.waitFor(() -> daijin.getAdapter().getCount() == 1);
		assertEquals("¥20", text(row(liquan.findViewById(android.R.id.content), R.id.myListView_daijin, 0), R.id.txt_money));
		// Picking a coupon finishes the picker at once and marks the coupon on the server, its
		// preferentialState becoming 2.
		daijin.performItemClick(null, 0, 0);
		assertTrue(liquan.isFinishing());
		Coupon c = WalletApi.coupons(s, u).get(0);
		TestUtil.waitFor(() -> c.preferentialState.equals("2"));

		// Handed back by hand because the screens were built separately; 198 − 20 leaves 178
		// overall, with 20 shown as saved.
		shadowOf(cart).receiveResult(pick, shadowOf(liquan).getResultCode(), shadowOf(liquan).getResultIntent());
		assertEquals("-20元", text(group(cart, 0), R.id.txt_liquan_money));
		assertEquals("¥20.0", text(cart, R.id.txt_leave_money));
		assertEquals("¥178.0", text(cart, R.id.txt_all_money));

		// Removing the coupon restores 198 and releases the coupon on the server, its state
		// returning to 1.
		group(cart, 0).findViewById(R.id.btn_liquan_dismiss).performClick();
		assertEquals("¥0.0", text(cart, R.id.txt_leave_money));
		assertEquals("¥198.0", text(cart, R.id.txt_all_money));
		TestUtil.waitFor(() -> c.preferentialState.equals("1"));
	}

	@Test
	public void removingAnActivityKeepsTheCouponSlotTaken() {
		// Three units at 99 make group 0 worth 297, enough for the activity.
		for (int i = 0; i < 3; i++)
			addToCart(u, "99.00", "11", "111", "1111");
		addToCart(u, "279.00", "21", "211", "2111");
		ShopCarActivity cart = openCart(2);
		// the activity 满200减20 in the first group, a coupon in the second; then the activity is removed
		group(cart, 0).findViewById(R.id.linear_act).performClick();
		assertEquals("-20元", text(group(cart, 0), R.id.txt_liquan_money));
		group(cart, 1).findViewById(R.id.btn_use_liquan).performClick();
		Intent pick = shadowOf(cart).getNextStartedActivity();
		CarUseLiquanActivity liquan = Robolectric.buildActivity(CarUseLiquanActivity.class, pick).setup().get();
		liquan.findViewById(R.id.btn_daijin).performClick();
		ListView daijin = (ListView) liquan.findViewById(R.id.myListView_daijin);
		TestUtil.waitFor(() -> daijin.getAdapter().getCount() > 0);
		daijin.performItemClick(null, 0, 0);
		// Delivering the picker's result puts the coupon on group 1.
		shadowOf(cart).receiveResult(pick, shadowOf(liquan).getResultCode(), shadowOf(liquan).getResultIntent());
		settleRequests();

		// With the activity removed, group 0 has no discount, yet asking for a coupon is refused
		// with the one-coupon toast and no picker opens, because group 1's coupon still takes the
		// slot.
		group(cart, 0).findViewById(R.id.btn_liquan_dismiss).performClick();
		group(cart, 0).findViewById(R.id.btn_use_liquan).performClick();
		assertEquals("只能使用一张优惠券！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
	}

	/** A logged-in user with a bound wallet (pay password 654321), 300 points, one address and a T-shirt in the cart. */
	private ShopSubmentActivity checkout() {
		// Sets up a bound wallet with a known pay password before checkout, so the wallet payment
		// can go through.
		WalletApi.wallet(s, u).bindingPhone = u.userPhone;
		WalletApi.wallet(s, u).payPassword = "654321";
		AccountApi.addPoints(u, 300);
		Fixture.address(u, s.id());
		addToCart(u, "99.00", "11", "111", "1111");
		ShopCarActivity cart = openCart(1);
		// Commit starts the submit screen for the cart's items; settling then lets its address,
		// freight and wallet requests finish.
		cart.findViewById(R.id.linear_commit).performClick();
		Intent next = shadowOf(cart).getNextStartedActivity();
		ShopSubmentActivity sub = Robolectric.buildActivity(ShopSubmentActivity.class, next).setup().get();
		settleRequests();
		return sub;
	}

	/**
	 * Commit opens a dialog for the pay password; its first button sends the payment, and settling
	 * lets the order reply arrive before the caller checks.
	 */
	private static void payWithWallet(ShopSubmentActivity sub, String password) {
		sub.findViewById(R.id.linear_commit).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edt_pwd)).setText(password);
		d.findViewById(R.id.nifty_button1).performClick();
		settleRequests();
	}

	@Test
	public void walletCheckoutMakesTheOrderAndEmptiesTheCart() {
		ShopSubmentActivity sub = checkout();
		assertEquals("北京市北京市朝阳区建国路1号", text(sub, R.id.txt_address));
		assertEquals("¥8", text(sub, R.id.txt_freight));
		assertEquals("¥500", text(sub, R.id.txt_wallet2));
		// Starting from 99 + 8 freight = 107, one plus applies 100 points and shows 106, so 100
		// points take 1 off.
		sub.findViewById(R.id.btn_plus).performClick();
		assertEquals("¥106.0", text(sub, R.id.txt_all_money_use));
		sub.findViewById(R.id.btn_address).performClick();
		assertEquals("北京市北京市朝阳区建国路1号", text(row(sub.findViewById(android.R.id.content), R.id.myListView, 0),
				R.id.txt_address));

		payWithWallet(sub, "654321");
		// After the payment, the detail screen gets the new order's id. The order records 100
		// points and 106 from the wallet, so the balance falls 500 − 106 = 394 and the points fall
		// 300 − 100 = 200.
		Intent detail = started(sub, OrderDetailSubActivity.class);
		OrderApi.Order o = OrderApi.orders(u).get(0);
		assertEquals(o.saleOrderId, detail.getStringExtra("saleOrderId"));
		assertEquals("1111x1", o.items.get(0).productSkuId + "x" + o.items.get(0).qty);
		assertEquals("北京市北京市朝阳区建国路1号/张三", o.address + "/" + o.addressName);
		assertEquals("freight 8.0 points 100 wallet 106.0 status 2",
				"freight " + o.freight + " points " + o.points + " wallet " + o.useBalance + " status " + o.status);
		assertEquals("394", WalletApi.balance(s, u));
		assertEquals(200, AccountApi.points(u));
		assertTrue(CartApi.cart(u).isEmpty());
	}

	@Test
	public void freightOnGoodsLessPointsIsWhatTheServerCharges() {
		// With checkout's own item the cart holds 134 + 99 = 233 in one group and 3200 + 300 =
		// 3500 points; at 233 the freight shows 0.
		addToCart(u, "134.00", "11", "112", "1121");
		AccountApi.addPoints(u, 3200);
		ShopSubmentActivity sub = checkout();
		assertEquals("¥0", text(sub, R.id.txt_freight));
		// 35 taps apply all 3500 points, 35 off, leaving 233 − 35 = 198 in goods.
		for (int i = 0; i < 35; i++)
			sub.findViewById(R.id.btn_plus).performClick();
		// Picking the address again and settling makes the freight show 8, worked out on the goods
		// less points, so 198 + 8 = 206 is paid.
		sub.findViewById(R.id.btn_address).performClick();
		ListView addresses = (ListView) sub.findViewById(R.id.myListView);
		addresses.performItemClick(TestUtil.row(addresses, 0), 0, 0);
		settleRequests();
		assertEquals("¥8", text(sub, R.id.txt_freight));
		assertEquals("¥206.0", text(sub, R.id.txt_all_money_use));
		payWithWallet(sub, "654321");
		started(sub, OrderDetailSubActivity.class);
		// The order's payMoney matches the 206 shown before paying.
		assertEquals(206.0, OrderApi.orders(u).get(0).payMoney, 0.001);
	}

	@Test
	public void wrongPayPasswordIsRefused() {
		ShopSubmentActivity sub = checkout();
		// A wrong pay password is refused: no order and no detail screen, the balance still 500
		// and the item still in the cart.
		payWithWallet(sub, "111111");
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(sub).getNextStartedActivity());
		assertTrue(OrderApi.orders(u).isEmpty());
		assertEquals("500", WalletApi.balance(s, u));
		assertEquals(1, CartApi.cart(u).size());
	}
}
