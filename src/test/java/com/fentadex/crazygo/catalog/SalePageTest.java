/*
 * Tests SaleProductActivity, the page listing one sale's products, together with the collect,
 * login-redirect and share flows it has in common with ShopDetailActivity. open passes a
 * HomeSaleInfo holding only the sale id and waits for both the title and a first page of product
 * names. Sort, in-stock and filter controls each bring a new server reply, so the test waits for
 * the expected name order instead of asserting it at once. Shares are checked through
 * OnekeyShare.SHARED, whose list holds one map per share; last reads the newest map.
 */
package com.fentadex.crazygo.catalog;

import static android.os.Looper.getMainLooper;
import static com.fentadex.crazygo.TestUtil.drawable;
import static com.fentadex.crazygo.TestUtil.login;
import static com.fentadex.crazygo.TestUtil.row;
import static com.fentadex.crazygo.TestUtil.screen;
import static com.fentadex.crazygo.TestUtil.settleRequests;
import static com.fentadex.crazygo.TestUtil.started;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.TestUtil.waitFor;
import static com.fentadex.crazygo.TestUtil.waitToast;
import static com.fentadex.crazygo.catalog.CatalogTestSupport.clickInPopup;
import static com.fentadex.crazygo.catalog.CatalogTestSupport.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.info.HomeSaleInfo;
import com.fentadex.crazygo.server.CartApi;
import com.fentadex.crazygo.server.CatalogApi;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.ui.MyStoreActivity;
import com.fentadex.crazygo.ui.SaleProductActivity;
import com.fentadex.crazygo.ui.ShopDetailActivity;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.view.MyGridView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SalePageTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		// Resets the static login flag to the logged-out "0", so only tests that call login have a
		// user.
		Constant.isLogin = "0";
	}

	/** The sale page as a sale list row opens it: "listData" = the row's HomeSaleInfo. */
	private SaleProductActivity open(String saleId) {
		HomeSaleInfo home = new HomeSaleInfo();
		home.setSaleId(saleId);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SaleProductActivity.class).putExtra("listData", home);
		SaleProductActivity a = Robolectric.buildActivity(SaleProductActivity.class, i).setup().get();
		// Both the title and the grid fill from server replies, so the page counts as open only
		// once both are present.
		waitFor(() -> text(a, R.id.text_top_title).length() > 0 && names(a).size() > 0);
		return a;
	}

	private static List<String> names(SaleProductActivity a) {
		// Product names are read from the grid's rows through column.
		return column((MyGridView) a.findViewById(R.id.gridview), R.id.txt_pro_name);
	}

	private static void waitForNames(SaleProductActivity a, String... names) {
		waitFor(() -> names(a).equals(Arrays.asList(names)));
	}

	@Test
	public void salePageSortsFiltersAndOpensBanner() throws Exception {
		SaleProductActivity a = open("11");
		assertEquals("春装新品", text(a, R.id.text_top_title));
		assertEquals(Arrays.asList("纯棉T恤", "牛仔裤", "连帽卫衣"), names(a));
		// Days left = (end time - now) in ms / 86,400,000, with integer division dropping the part
		// day; an end 3.5 days away gives 3, so the countdown must begin with that many days.
		long days = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(server.catalog.sale("11").saleOnlineEndtime).getTime()
				- new Date().getTime()) / 86400000;
		waitFor(() -> text(a, R.id.txt_time).startsWith("剩余" + days + "天"));

		// load more (page 2 is empty), then sorting starts again at page 1
		ViewGroup box = (ViewGroup) ((ViewGroup) a.findViewById(R.id.myscrollview)).getChildAt(0);
		// The load-more control is the last child of the scroll view's inner layout. The looper is
		// then advanced 2.6 seconds so that load completes before sorting.
		box.getChildAt(box.getChildCount() - 1).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2600));
		a.findViewById(R.id.lieear_small_price).performClick();
		// Each price tap flips the order, so the second tap gives the reverse of the first.
		waitForNames(a, "连帽卫衣", "牛仔裤", "纯棉T恤");
		a.findViewById(R.id.lieear_small_price).performClick();
		waitForNames(a, "纯棉T恤", "牛仔裤", "连帽卫衣");
		a.findViewById(R.id.lieear_small_disConut).performClick();
		waitForNames(a, "连帽卫衣", "纯棉T恤", "牛仔裤");
		a.findViewById(R.id.lieear_has_pro).performClick();
		// The in-stock toggle drops the sold-out hoodie and keeps the other two in the order they
		// had.
		waitForNames(a, "纯棉T恤", "牛仔裤");

		// filter after another load more: category 上衣, size S (only the sold-out hoodie has it) with and without the in-stock toggle
		box.getChildAt(box.getChildCount() - 1).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2600));
		a.findViewById(R.id.lieear_select).performClick();
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The popup holds two lists: two parent categories, and the sizes M, L and S for the
		// chosen category.
		ListView parents = (ListView) menu.getChildAt(0), children = (ListView) menu.getChildAt(1);
		assertEquals(2, parents.getAdapter().getCount());
		List<String> sizes = Arrays.asList("M", "L", "S");
		for (int i = 0; i < 3; i++)
			assertTrue(text(row(children, i)).startsWith(sizes.get(i)));
		children.performItemClick(null, 2, 2);
		// With in-stock still on, size S gives no products, since only the sold-out hoodie has it;
		// turning in-stock off brings the hoodie back.
		waitFor(() -> names(a).isEmpty());
		a.findViewById(R.id.lieear_has_pro).performClick();
		waitForNames(a, "连帽卫衣");

		a.findViewById(R.id.image_top).performClick();
		Intent pic = shadowOf(a).getNextStartedActivity();
		assertEquals("com.fentadex.crazygo.ui.PicOnclickActivity", pic.getComponent().getClassName());
		// The top image opens the picture screen with the sale's big image path.
		assertEquals("/upload/sale11_big.png", pic.getStringExtra("pic_url"));
	}

	@Test
	public void collectedSaleAndSizeShowInFavourites() {
		// Collecting needs a login, so the user is logged in before the page opens.
		User u = login(server);
		SaleProductActivity a = open("11");
		a.findViewById(R.id.btn_store).performClick();
		waitToast("收藏成功");
		assertEquals(R.drawable.btn_store_delete, drawable(a.findViewById(R.id.btn_store)));

		Intent i = new Intent(a, ShopDetailActivity.class).putExtra("saleId", "11").putExtra("saleName", "春装新品")
				.putExtra("listData", "111");
		ShopDetailActivity d = Robolectric.buildActivity(ShopDetailActivity.class, i).setup().get();
		waitFor(() -> text(d, R.id.txt_pro_name).length() > 0);
		((MyGridView) d.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		d.findViewById(R.id.btn_store).performClick();
		waitFor(() -> CatalogApi.favourites(u).size() == 2);
		// Index 0 holds the size favourite, although it was collected after the sale.
		CatalogApi.Favourite size = CatalogApi.favourites(u).get(0);
		assertEquals(Arrays.asList(2, "111", "1112"), Arrays.asList(size.type, size.objectId, size.productSkuId));

		MyStoreActivity m = Robolectric.buildActivity(MyStoreActivity.class).setup().get();
		// The favourites screen lists the size, and its sale tab lists the collected sale.
		waitFor(() -> column(m.findViewById(R.id.gridview), R.id.txt_size).equals(Arrays.asList("L")));
		m.findViewById(R.id.btn_store_temai).performClick();
		waitFor(() -> column(m.findViewById(R.id.myListView), R.id.txt_name).equals(Arrays.asList("春装新品")));

		// A second tap on the sale page's collect button undoes the collect, restoring the plain
		// drawable and leaving only the size favourite.
		a.findViewById(R.id.btn_store).performClick();
		waitToast("已取消收藏");
		assertEquals(R.drawable.btn_store, drawable(a.findViewById(R.id.btn_store)));
		assertEquals(1, CatalogApi.favourites(u).size());
	}

	@Test
	public void loggedOutCollectOrCartOpensLogin() {
		SaleProductActivity a = open("11");
		a.findViewById(R.id.btn_store).performClick();
		// peekNextStartedActivity reads the intent without removing it.
		assertEquals("com.fentadex.crazygo.ui.LoginActivity", screen(shadowOf(a).peekNextStartedActivity()));
		Intent i = new Intent(a, ShopDetailActivity.class).putExtra("saleId", "11").putExtra("saleName", "春装新品")
				.putExtra("listData", "111");
		ShopDetailActivity d = Robolectric.buildActivity(ShopDetailActivity.class, i).setup().get();
		waitFor(() -> text(d, R.id.txt_pro_name).length() > 0);
		for (int id : new int[] { R.id.btn_store, R.id.btn_add_car, R.id.btn_shop_car }) {
			d.findViewById(id).performClick();
			// Each of the three buttons starts the login screen on its own click.
			assertEquals("com.fentadex.crazygo.ui.LoginActivity", screen(started(d)));
		}
	}

	@Test
	public void collectOrCartOnAPageThatDidNotLoadDoesNothing() {
		User u = login(server);
		HomeSaleInfo home = new HomeSaleInfo();
		home.setSaleId("99"); // a sale and a product the server no longer has: both replies are refused
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SaleProductActivity.class).putExtra("listData", home);
		SaleProductActivity a = Robolectric.buildActivity(SaleProductActivity.class, i).setup().get();
		// Lets the refused replies complete, so the clicks below reach a page that never loaded
		// data; the assertions at the end show nothing was written.
		settleRequests();
		a.findViewById(R.id.btn_store).performClick();
		i = new Intent(a, ShopDetailActivity.class).putExtra("saleId", "99").putExtra("saleName", "").putExtra("listData", "999");
		ShopDetailActivity d = Robolectric.buildActivity(ShopDetailActivity.class, i).setup().get();
		settleRequests();
		d.findViewById(R.id.btn_store).performClick();
		d.findViewById(R.id.btn_add_car).performClick();
		settleRequests();
		assertTrue(CatalogApi.favourites(u).isEmpty());
		assertTrue(CartApi.cart(u).isEmpty());
	}

	@Test
	public void shareSaleAndProduct() {
		String sale = "衣尚【春装新品4.5-5.0折】";
		SaleProductActivity a = open("11");
		a.findViewById(R.id.btn_share).performClick();
		clickInPopup(R.id.linear_weibo);
		// The Weibo share records the platform and a text made of the sale title followed by the
		// sale's page address; the popup is then dismissed.
		assertEquals("SinaWeibo", last().get("platform"));
		assertEquals(sale + "http://www.shop.example:8091/shopInterface/pages/productList.jsp?sale=11", last().get("text"));
		assertFalse(a.window.isShowing());

		// WeChat is not installed: nothing opens
		for (int id : new int[] { R.id.linear_weixin_friend, R.id.linear_weixin_circle }) {
			a.findViewById(R.id.btn_share).performClick();
			clickInPopup(id);
			// Both WeChat choices start nothing yet still close the popup.
			assertNull(shadowOf(a).getNextStartedActivity());
			assertFalse(a.window.isShowing());
		}

		a.findViewById(R.id.btn_share).performClick();
		clickInPopup(R.id.linear_weixin_message);
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS choice opens a SENDTO intent with an empty smsto: address and the same text as
		// the Weibo share in sms_body.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(sale + "http://www.shop.example:8091/shopInterface/pages/productList.jsp?sale=11", sms.getStringExtra("sms_body"));

		Intent i = new Intent(a, ShopDetailActivity.class).putExtra("saleId", "11").putExtra("saleName", "春装新品")
				.putExtra("listData", "111");
		ShopDetailActivity d = Robolectric.buildActivity(ShopDetailActivity.class, i).setup().get();
		waitFor(() -> text(d, R.id.txt_pro_name).length() > 0);
		d.findViewById(R.id.btn_share).performClick();
		clickInPopup(R.id.linear_weibo);
		// The product share adds the product name and its discount between the sale title and the
		// product page address.
		assertEquals(sale + "纯棉T恤5.0折http://www.shop.example:8091/shopInterface/pages/productInfo.jsp?productSaleId=111",
				last().get("text"));
	}

	private static java.util.Map<String, Object> last() {
		// The list holds one map per share, so the last entry belongs to the most recent share.
		return OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
	}
}
