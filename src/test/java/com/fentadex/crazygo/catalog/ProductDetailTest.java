/*
 * Tests ShopDetailActivity, the product detail page. It covers the fields the page fills, its
 * sizes grid and sold-out handling, and its picture pager leading to BigPicActivity. It also
 * checks that its countdown and picture threads stop once the page is destroyed, and that the cart
 * badge counts. open builds the page from the same three string extras the sale page passes, and
 * waits for the product name so each test starts after the detail reply. Cart contents are seeded
 * and checked through the user's CartApi.cart list, the same list the page's actions change.
 */
package com.fentadex.crazygo.catalog;

import static android.os.Looper.getMainLooper;
import static com.fentadex.crazygo.TestUtil.login;
import static com.fentadex.crazygo.TestUtil.screen;
import static com.fentadex.crazygo.TestUtil.settleRequests;
import static com.fentadex.crazygo.TestUtil.started;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.TestUtil.waitFor;
import static com.fentadex.crazygo.catalog.CatalogTestSupport.column;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.info.HomeSaleInfo;
import com.fentadex.crazygo.server.CartApi;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.ui.BigPicActivity;
import com.fentadex.crazygo.ui.SaleProductActivity;
import com.fentadex.crazygo.ui.ShopDetailActivity;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.view.MyGridView;
import com.fentadex.crazygo.view.MyViewPager;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
	private StubServer s;

	@Before
	public void setUp() {
		s = StubServer.start();
		// Resets the static login flag to the logged-out "0"; tests that need a user call login
		// afterwards.
		Constant.isLogin = "0";
	}

	/** The detail as the sale page opens it. */
	private static ActivityController<ShopDetailActivity> open(String saleId, String saleName, String productSaleId) {
		// Here "listData" is the product sale id as a string, unlike the sale page, where it is a
		// HomeSaleInfo.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("saleId", saleId)
				.putExtra("saleName", saleName).putExtra("listData", productSaleId);
		ActivityController<ShopDetailActivity> c = Robolectric.buildActivity(ShopDetailActivity.class, i).setup();
		waitFor(() -> text(c.get(), R.id.txt_pro_name).length() > 0);
		return c;
	}

	@Test
	public void detailShowsProductSizesAndPictures() {
		ShopDetailActivity d = open("11", "春装新品", "111").get();
		assertEquals("春装新品", text(d, R.id.text_top_title));
		assertEquals("纯棉T恤", text(d, R.id.txt_pro_name));
		assertEquals("¥99.00", text(d, R.id.txt_price));
		assertEquals("¥198.00", text(d, R.id.txt_old_price));
		// The discount follows from the two prices: 99.00 / 198.00 = 0.5, shown as 5.0 in tenths.
		assertEquals("5.0折", text(d, R.id.btn_discount));
		assertEquals(Arrays.asList("棉", "TS111", "圆领短袖", "5"), Arrays.asList(text(d, R.id.txt_productMaterial),
				text(d, R.id.txt_pro_code), text(d, R.id.txt_detail), text(d, R.id.txt_pro_num)));
		waitFor(() -> text(d, R.id.txt_time).startsWith("剩余"));
		// The description goes into the WebView as HTML data, and JavaScript stays off in that
		// WebView.
		assertTrue(shadowOf((WebView) d.findViewById(R.id.web_more_shop_detail)).getLastLoadDataWithBaseURL().data
				.contains("<p>纯棉T恤</p>"));
		assertFalse(((WebView) d.findViewById(R.id.web_more_shop_detail)).getSettings().getJavaScriptEnabled());
		MyGridView sizes = d.findViewById(R.id.gridview);
		assertEquals(Arrays.asList("M", "L"), column(sizes, R.id.btn_size));

		// a sold-out size says so and can't go to the cart
		User u = login(s);
		// Position 1 is size L, which has no stock: the count drops to 0 and a toast appears.
		sizes.performItemClick(null, 1, 1);
		assertEquals("0", text(d, R.id.txt_pro_num));
		assertEquals("无库存,请选择其他尺码", ShadowToast.getTextOfLatestToast());
		// The toast record is cleared so the next assertion proves the cart button raised the
		// toast again, rather than reading the old one.
		ShadowToast.reset();
		d.findViewById(R.id.btn_add_car).performClick();
		assertEquals("无库存,请选择其他尺码", ShadowToast.getTextOfLatestToast());
		assertTrue(CartApi.cart(u).isEmpty());

		// a tap on the second picture opens the big pictures there
		MyViewPager pager = d.findViewById(R.id.vpAdv);
		// The seeded product has two pictures. Clicking the second sends the full path list and
		// position 1, and the big picture page opens on item 1 of 2.
		waitFor(() -> pager.getChildCount() == 2);
		pager.getChildAt(1).performClick();
		Intent big = started(d, BigPicActivity.class);
		assertEquals(Arrays.asList("/upload/p111_1.png", "/upload/p111_2.png"), big.getSerializableExtra("data"));
		assertEquals(1, big.getIntExtra("pos", 0));
		BigPicActivity b = Robolectric.buildActivity(BigPicActivity.class, big).setup().get();
		assertEquals(1, ((MyViewPager) b.findViewById(R.id.vpAdv)).getCurrentItem());
		assertEquals(2, ((MyViewPager) b.findViewById(R.id.vpAdv)).getAdapter().getCount());
	}

	@Test
	public void leftSaleAndProductPagesStopTheirTimers() throws Exception {
		// Opens a sale page and then a detail page, destroys both, and checks that neither
		// countdown text changes over three seconds of main-looper time and that the detail's
		// picture thread ends.
		HomeSaleInfo home = new HomeSaleInfo();
		home.setSaleId("11");
		ActivityController<SaleProductActivity> sale = Robolectric.buildActivity(SaleProductActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SaleProductActivity.class).putExtra("listData", home)).setup();
		waitFor(() -> text(sale.get(), R.id.txt_time).startsWith("剩余"));
		sale.get().findViewById(R.id.lieear_small_price).performClick(); // its reply starts the countdown again
		// Lets the reply to that click land, so the restarted countdown already exists before the
		// thread snapshot.
		settleRequests();
		// Threads alive before the detail opens are recorded, so the new thread whose stack
		// mentions ShopDetailActivity can be picked out.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<ShopDetailActivity> c = open("11", "春装新品", "111");
		waitFor(() -> text(c.get(), R.id.txt_time).startsWith("剩余"));
		Thread pager = null; // the detail's picture timer
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && Arrays.toString(t.getStackTrace()).contains("ShopDetailActivity"))
				pager = t;
		c.pause().stop().destroy();
		sale.pause().stop().destroy();
		// Texts are read after destroy; the assertion needs them unchanged after the looper
		// advances three seconds.
		String[] times = { text(sale.get(), R.id.txt_time), text(c.get(), R.id.txt_time) };
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertArrayEquals(times, new String[] { text(sale.get(), R.id.txt_time), text(c.get(), R.id.txt_time) });
		// The join is bounded to two seconds, so a thread that never stops fails the assertion
		// instead of hanging the test.
		pager.join(2000);
		assertFalse(pager.isAlive());
	}

	@Test
	public void endedSaleSaysSo() {
		ShopDetailActivity d = open("13", "秋装清仓", "131").get();
		// Sale 13 has already ended, so the time field shows the ended text rather than a
		// countdown.
		assertEquals("已结束", text(d, R.id.txt_time));
	}

	@Test
	public void addToCartCountsInBadgeAndCartOpens() {
		User u = login(s);
		// Seeds two jeans in the cart so the badge starts at 2; the id embeds the user id.
		CartApi.CartItem jeans = new CartApi.CartItem();
		jeans.cartItemId = "jeans" + u.userId;
		jeans.saleId = "11";
		jeans.productSaleId = "112";
		jeans.productSkuId = "1121";
		jeans.price = "134.00";
		jeans.oldPrice = "298.00";
		jeans.qty = 2;
		CartApi.cart(u).add(jeans);
		ShopDetailActivity d = open("11", "春装新品", "111").get();
		View badge = d.findViewById(R.id.shop_car_num);
		waitFor(() -> badge.getVisibility() == View.VISIBLE && "2".equals(text(d, R.id.shop_car_num)));

		d.findViewById(R.id.btn_add_car).performClick();
		// The badge rises to 2 + 1 = 3 on the click itself, while the cart list is waited on
		// because it changes only with the server reply.
		assertEquals("3", text(d, R.id.shop_car_num));
		waitFor(() -> CartApi.cart(u).size() == 2);
		CartApi.CartItem tee = CartApi.cart(u).get(1);
		assertEquals(Arrays.asList("111", "1111", 1), Arrays.asList(tee.productSaleId, tee.productSkuId, tee.qty));
		// A new detail page for another product reads the same total of 3 from the server.
		ShopDetailActivity again = open("11", "春装新品", "112").get();
		waitFor(() -> "3".equals(text(again, R.id.shop_car_num)));

		d.findViewById(R.id.btn_shop_car).performClick();
		// The cart screen is checked by class name.
		assertEquals("com.fentadex.crazygo.ui.ShopCarActivity", screen(started(d)));
	}
}
