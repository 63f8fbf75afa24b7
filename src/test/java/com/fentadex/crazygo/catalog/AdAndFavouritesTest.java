/*
 * Checks the advert banner, the advert sale-list and picture pages, and the favourites screens
 * against a StubServer started before each test. Each test builds real activities with Robolectric
 * and drives them with clicks. It then feeds the intent each click started into the next
 * buildActivity, so screens open with the extras the app itself passed. The seeded catalog
 * supplies the ad, sale and product data the assertions name. Favourites are seeded and checked
 * through the list CatalogApi.favourites returns for the logged-in user, so the screens and the
 * test share that state.
 */
package com.fentadex.crazygo.catalog;

import static com.fentadex.crazygo.TestUtil.login;
import static com.fentadex.crazygo.TestUtil.row;
import static com.fentadex.crazygo.TestUtil.started;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.TestUtil.waitFor;
import static com.fentadex.crazygo.TestUtil.waitToast;
import static com.fentadex.crazygo.catalog.CatalogTestSupport.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.AdvClickAdapter;
import com.fentadex.crazygo.fragment.SlidingMyStore;
import com.fentadex.crazygo.info.AdvInfo;
import com.fentadex.crazygo.info.HomeSaleInfo;
import com.fentadex.crazygo.server.CartApi;
import com.fentadex.crazygo.server.Catalog;
import com.fentadex.crazygo.server.CatalogApi;
import com.fentadex.crazygo.server.CatalogApi.Favourite;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.ui.AdvListActivity;
import com.fentadex.crazygo.ui.AdvPicActivity;
import com.fentadex.crazygo.ui.MyStoreActivity;
import com.fentadex.crazygo.ui.SaleProductActivity;
import com.fentadex.crazygo.ui.ShopDetailActivity;
import com.fentadex.crazygo.utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdAndFavouritesTest {
	/**
	 * Assigned anew in setUp, so each test starts from its own server and seeded catalog.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		// "0" is the logged-out value, as CenterTest asserts after a logout; the flag is static,
		// so a login in an earlier test would otherwise carry over.
		Constant.isLogin = "0";
	}

	@Test
	public void bannerOpensAdPages() {
		// the home banner as the main screen builds it from HOME_ADV_PIC
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// Ads and pages are kept index-aligned, one ImageView per seeded ad, because the clicks
		// below expect page 0 and page 1 to open the first and second ad.
		List<AdvInfo> ads = new ArrayList<AdvInfo>();
		List<View> pages = new ArrayList<View>();
		for (Catalog.Ad ad : server.catalog.ads) {
			AdvInfo info = new AdvInfo();
			info.setAdvertisingContent(ad.advertisingContent);
			info.setAdvertisingTitle(ad.advertisingTitle);
			info.setAdvertisingType(ad.advertisingType);
			info.setAdvertisingBigImg(ad.advertisingBigImg);
			ads.add(info);
			pages.add(new ImageView(home));
		}
		ViewPager pager = new ViewPager(home);
		pager.setAdapter(new AdvClickAdapter(home, pages, ads));
		home.setContentView(pager);
		// The two seeded ads make two pages; the clicks below need them attached to the pager.
		waitFor(() -> pager.getChildCount() == 2);
		pages.get(0).performClick();
		// The first ad leads to the sale list and the second to the picture page; both intents are
		// kept and opened further down.
		Intent list = started(home, AdvListActivity.class);
		pages.get(1).performClick();
		Intent pic = started(home, AdvPicActivity.class);

		// the ad's sales; only an open one opens
		AdvListActivity l = Robolectric.buildActivity(AdvListActivity.class, list).setup().get();
		assertEquals("冬季特卖", text(l, R.id.text_top_title));
		ListView sales = l.findViewById(R.id.listview);
		waitFor(() -> column(sales, R.id.txt_name).equals(Arrays.asList("春装新品", "羊毛大衣", "秋装清仓")));
		sales.performItemClick(null, 3, 3);
		assertNull(shadowOf(l).getNextStartedActivity());
		// Position 1 is the open sale; its HomeSaleInfo extra carries sale id 11.
		sales.performItemClick(null, 1, 1);
		Intent sale = started(l, SaleProductActivity.class);
		assertEquals("11", ((HomeSaleInfo) sale.getSerializableExtra("listData")).getSaleId());

		AdvPicActivity p = Robolectric.buildActivity(AdvPicActivity.class, pic).setup().get();
		assertEquals("新品推荐", text(p, R.id.text_top_title));
		ImageView image = p.findViewById(R.id.image_top);
		// The top image arrives after the page opens, so the test waits for a drawable instead of
		// asserting at once.
		waitFor(() -> image.getDrawable() != null);

		// a type-3 advert lists its sales too
		AdvInfo temai = new AdvInfo();
		// The content field holds the sale id, so this type-3 ad lists only sale 11, which is why
		// just one name is expected below.
		temai.setAdvertisingTitle("今日特卖");
		temai.setAdvertisingContent("11");
		temai.setAdvertisingType("3");
		ads.add(temai);
		pages.add(new ImageView(home));
		// notifyDataSetChanged lets the pager see the third item. Moving to item 1 makes the pager
		// attach the page beside it, which is the new third page.
		pager.getAdapter().notifyDataSetChanged();
		pager.setCurrentItem(1);
		waitFor(() -> pager.getChildCount() == 3);
		pages.get(2).performClick();
		// started picks up the intent raised by the click on the third page.
		AdvListActivity l3 = Robolectric.buildActivity(AdvListActivity.class, started(home, AdvListActivity.class)).setup().get();
		assertEquals("今日特卖", text(l3, R.id.text_top_title));
		ListView sales3 = l3.findViewById(R.id.listview);
		waitFor(() -> column(sales3, R.id.txt_name).equals(Arrays.asList("春装新品")));
	}

	@Test
	public void favouritesListGoToCartAndDelete() {
		User u = login(server);
		List<Favourite> favourites = CatalogApi.favourites(u);
		// Type 2 entries are product sizes (product sale id and sku) and the type 1 entry is a
		// sale. The grid shows only the type 2 entries in insertion order: jeans first, then the
		// tee.
		favourites.add(new Favourite(2, "112", "1121"));
		favourites.add(new Favourite(2, "111", "1111"));
		favourites.add(new Favourite(1, "11", null));
		MyStoreActivity m = Robolectric.buildActivity(MyStoreActivity.class).setup().get();
		GridView grid = m.findViewById(R.id.gridview);
		waitFor(() -> column(grid, R.id.txt_pro_name).equals(Arrays.asList("牛仔裤", "纯棉T恤")));
		assertEquals(Arrays.asList("29", "M"), column(grid, R.id.txt_size));
		assertEquals(Arrays.asList("春装新品", "春装新品"), column(grid, R.id.txt_name));

		// Row 1 is the tee, so its sku 1111 becomes the first cart item.
		row(grid, 1).findViewById(R.id.btn_add_car).performClick();
		waitToast("加入购物车成功");
		assertEquals("1111", CartApi.cart(u).get(0).productSkuId);
		// The detail page gets the product sale id, the sale id and the sale name as plain string
		// extras.
		grid.performItemClick(null, 1, 1);
		Intent detail = started(m, ShopDetailActivity.class);
		assertEquals(Arrays.asList("111", "11", "春装新品"), Arrays.asList(detail.getStringExtra("listData"),
				detail.getStringExtra("saleId"), detail.getStringExtra("saleName")));

		// The delete button removes the jeans row with no dialog. The long press on the remaining
		// row raises an AlertDialog, and here its negative button is the one that deletes.
		row(grid, 0).findViewById(R.id.btn_delete).performClick();
		waitFor(() -> column(grid, R.id.txt_pro_name).equals(Arrays.asList("纯棉T恤")));
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 0);
		// Only the sale favourite is left, so both deletions reached the user's list and not just
		// the adapter.
		assertEquals(1, favourites.size());

		// The sale tab lists the remaining type 1 favourite; tapping it opens the sale page for
		// sale 11.
		m.findViewById(R.id.btn_store_temai).performClick();
		ListView sales = m.findViewById(R.id.myListView);
		waitFor(() -> column(sales, R.id.txt_name).equals(Arrays.asList("春装新品")));
		sales.performItemClick(null, 0, 0);
		Intent sale = started(m, SaleProductActivity.class);
		assertEquals("11", ((HomeSaleInfo) sale.getSerializableExtra("listData")).getSaleId());
	}

	@Test
	public void mainScreenFavouritesDeleteButton() {
		User u = login(server);
		CatalogApi.favourites(u).add(new Favourite(2, "111", "1111"));
		FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The 7 is passed through to newInstance as it stands. executePendingTransactions runs the
		// commit at once, so the fragment's grid exists before findViewById.
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SlidingMyStore.newInstance(7)).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		GridView grid = main.findViewById(R.id.gridview);
		waitFor(() -> column(grid, R.id.txt_pro_name).equals(Arrays.asList("纯棉T恤")));
		row(grid, 0).findViewById(R.id.btn_delete).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 0);
		// Deleting from the fragment's grid empties the user's favourites as well.
		assertTrue(CatalogApi.favourites(u).isEmpty());
	}
}
