/*
 * Robolectric tests of MainActivity beyond its lists: what it starts for a logged-in user (cart
 * badge, sign-in screen, both services, the location lookup), which buttons need a login, the
 * double back press, the left menu's pages with their titles, sliding modes and bars, and the
 * right menu's sale list. Each test starts the stub server and clears user_info; TestUtil.login
 * prepares a user on that server, and the activity is built afterwards so it starts in that state.
 */
package com.fentadex.crazygo.frame;

import static com.fentadex.crazygo.TestUtil.screen;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.frame.FrameTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.fragment.SlidingAbout;
import com.fentadex.crazygo.fragment.SlidingBeauty;
import com.fentadex.crazygo.fragment.SlidingFashion;
import com.fentadex.crazygo.fragment.SlidingHome;
import com.fentadex.crazygo.fragment.SlidingMotherBady;
import com.fentadex.crazygo.fragment.SlidingMyCenter;
import com.fentadex.crazygo.fragment.SlidingMyStore;
import com.fentadex.crazygo.fragment.SlidingSet;
import com.fentadex.crazygo.fragment.SlidingWoman;
import com.fentadex.crazygo.server.AccountApi;
import com.fentadex.crazygo.server.CartApi;
import com.fentadex.crazygo.server.Catalog.Sale;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.service.NotificationService;
import com.fentadex.crazygo.service.TimeoutService;
import com.fentadex.crazygo.ui.DownShopActivity;
import com.fentadex.crazygo.ui.InsertSignActivity;
import com.fentadex.crazygo.ui.LoginActivity;
import com.fentadex.crazygo.ui.MainActivity;
import com.fentadex.crazygo.ui.MyCenterActivity;
import com.fentadex.crazygo.ui.MyStoreActivity;
import com.fentadex.crazygo.ui.SaleProductActivity;
import com.fentadex.crazygo.ui.ShopCarActivity;
import com.fentadex.crazygo.utils.Constant;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private StubServer s;

	@Before
	public void setUp() {
		s = StubServer.start();
		app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Each call consumes the next started intent, so several clicks are checked one at a time.
	 */
	private static String click(Activity a, int id) {
		a.findViewById(id).performClick();
		return screen(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void mainScreenLoggedIn() {
		User u = TestUtil.login(s);
		// A cart line of quantity 3 is stored for the user before the activity exists, so the
		// badge it loads reads "3".
		CartApi.CartItem line = new CartApi.CartItem();
		line.cartItemId = s.id();
		line.saleId = "11";
		line.productSaleId = "111";
		line.productSkuId = "1111";
		line.price = "99.00";
		line.oldPrice = "198.00";
		line.qty = 3;
		CartApi.cart(u).add(line);
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();

		// the cart badge and, with no sign-in today, the sign-in screen
		View badge = m.findViewById(R.id.shop_car_num);
		TestUtil.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("3", text(badge));
		// awaitStarted waits for the next started activity because the sign-in screen only appears
		// once the sign-in check has been answered.
		assertEquals(InsertSignActivity.class.getName(), screen(TestUtil.awaitStarted(m)));

		// both services, each resolved by its action to its class
		List<String> services = new ArrayList<String>();
		// Drains every recorded service start; the order must be TimeoutService then
		// NotificationService, each found by resolving its implicit intent through the package
		// manager.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			services.add(app.getPackageManager().resolveService(i, 0).serviceInfo.name);
		assertEquals(Arrays.asList(TimeoutService.class.getName(), NotificationService.class.getName()), services);

		// the first network fix and its street go to user_address
		Geocoder geocoder = ReflectionHelpers.getField(ReflectionHelpers.getField(m, "geocoderSearch"), "geocoder");
		Address found = new Address(Locale.CHINA);
		found.setAddressLine(0, "上海市人民路8号");
		found.setThoroughfare("人民路");
		found.setSubThoroughfare("8号");
		shadowOf(geocoder).setFromLocation(Arrays.asList(found));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.25);
		fix.setLongitude(121.5);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		SharedPreferences address = app.getSharedPreferences("user_address", Context.MODE_PRIVATE);
		TestUtil.waitFor(() -> address.contains("address"));
		// Only thoroughfare plus sub-thoroughfare is saved, not the full address line, and the
		// coordinates are stored as strings: 31.25 and 121.5.
		assertEquals("人民路8号", address.getString("address", null));
		assertEquals("31.25", address.getString("lat", null));
		assertEquals("121.5", address.getString("lng", null));

		assertEquals(MyStoreActivity.class.getName(), click(m, R.id.btn_my_heart));
		assertEquals(ShopCarActivity.class.getName(), click(m, R.id.btn_my_shop));
		assertEquals(MyCenterActivity.class.getName(), click(m, R.id.btn_my_person));
		assertEquals(DownShopActivity.class.getName(), click(m, R.id.btn_home_down));

		// signed in today: not asked again
		AccountApi.Profile p = AccountApi.profile(u);
		// The profile is locked while adding a sign-in for now, as the stub server reads it on its
		// own thread.
		synchronized (p) {
			p.signIns.add(StubServer.now());
		}
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestUtil.waitFor(() -> again.findViewById(R.id.shop_car_num).getVisibility() == View.VISIBLE);
		// Waits a full second of wall time before checking that nothing was started, because with
		// a sign-in already recorded the sign-in screen must not open.
		long end = System.currentTimeMillis() + 1000;
		TestUtil.waitFor(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void loggedOutAsksForLoginAndBackTwiceLeaves() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With user_info cleared the login flag holds "0".
		assertEquals("0", Constant.isLogin);
		assertEquals(LoginActivity.class.getName(), click(m, R.id.btn_my_heart));
		assertEquals(LoginActivity.class.getName(), click(m, R.id.btn_my_shop));
		// The personal centre opens without a login, unlike favourites and the cart.
		assertEquals(MyCenterActivity.class.getName(), click(m, R.id.btn_my_person));

		// With first set to false, the first back press returns true, shows the toast and keeps
		// the activity; the second finishes it and removes the first key from user_first.
		app.getSharedPreferences("user_first", Context.MODE_PRIVATE).edit().putBoolean("first", false).commit();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		m.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(m.isFinishing());
		assertFalse(app.getSharedPreferences("user_first", Context.MODE_PRIVATE).contains("first"));
	}

	@Test
	public void leftMenuShowsEachPage() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		SlidingMenu sm = m.getSlidingMenu();
		View title = m.findViewById(R.id.btn_top_title), right = m.findViewById(R.id.btn_sliding_right),
				bottom = m.findViewById(R.id.linear_bottom);
		assertTrue(frame(m) instanceof SlidingHome);
		// Home disables dragging the content (TOUCHMODE_NONE), while every other category page
		// allows full-screen dragging.
		assertEquals(SlidingMenu.TOUCHMODE_NONE, sm.getTouchModeAbove());

		m.findViewById(R.id.btn_sliding_left).performClick();
		assertTrue(sm.isMenuShowing());
		settle();
		ListView list = (ListView) m.findViewById(R.id.sliding_left).findViewById(R.id.list);
		Class<?>[] pages = { SlidingHome.class, SlidingMotherBady.class, SlidingWoman.class, SlidingFashion.class,
				SlidingBeauty.class };
		String[] titles = { "", "时尚服饰", "运动服饰", "快乐母婴", "健康家居" };
		// Rows 1 to 4 are visited before row 0 so the return to home is checked too; pages and
		// titles are indexed by menu row, and an empty title marks home, whose row shows its own
		// label while the title bar stays empty.
		for (int i : new int[] { 1, 2, 3, 4, 0 }) {
			assertEquals(titles[i].isEmpty() ? "首页" : titles[i], text(list.getChildAt(i).findViewById(R.id.text)));
			list.performItemClick(list.getChildAt(i), i, i);
			settle();
			assertEquals(pages[i], frame(m).getClass());
			assertEquals(titles[i], text(title));
			// Every category page keeps both menus (LEFT_RIGHT), the right menu button and the
			// bottom bar, and closes the left menu.
			assertEquals(SlidingMenu.LEFT_RIGHT, sm.getMode());
			assertEquals(i == 0 ? SlidingMenu.TOUCHMODE_NONE : SlidingMenu.TOUCHMODE_FULLSCREEN, sm.getTouchModeAbove());
			assertEquals(View.VISIBLE, right.getVisibility());
			assertEquals(View.VISIBLE, bottom.getVisibility());
			assertFalse(sm.isMenuShowing());
		}

		// favourites need a login: logged out the page stays
		m.findViewById(R.id.relative_1).performClick();
		settle();
		assertEquals(LoginActivity.class.getName(), screen(shadowOf(m).getNextStartedActivity()));
		assertTrue(frame(m) instanceof SlidingHome);

		// The fixed rows switch to left-only sliding and hide the right button and bottom bar; an
		// empty expected title means that page leaves the title bar blank.
		int[] rows = { R.id.relative_2, R.id.relative_3, R.id.relative_4 };
		Class<?>[] fixed = { SlidingMyCenter.class, SlidingSet.class, SlidingAbout.class };
		String[] fixedTitles = { "", "设置", "关于ZK.MAXX" };
		for (int i = 0; i < rows.length; i++) {
			m.findViewById(rows[i]).performClick();
			settle();
			assertEquals(fixed[i], frame(m).getClass());
			assertEquals(fixedTitles[i], text(title));
			assertEquals(SlidingMenu.LEFT, sm.getMode());
			assertEquals(View.GONE, right.getVisibility());
			assertEquals(View.GONE, bottom.getVisibility());
		}

		// After login the same row swaps in the favourites page with its title.
		TestUtil.login(s);
		m.findViewById(R.id.relative_1).performClick();
		settle();
		assertTrue(frame(m) instanceof SlidingMyStore);
		assertEquals("我的收藏", text(title));
	}

	private static Object frame(MainActivity m) {
		return m.getSupportFragmentManager().findFragmentById(R.id.frame_content);
	}

	@Test
	public void rightMenuListsSalesAndOpensOne() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.btn_sliding_right).performClick();
		assertTrue(m.getSlidingMenu().isSecondaryMenuShowing());
		// The right menu must list every online sale, one row each, sorted by a Collator for
		// Locale.CHINA rather than in seed order.
		List<Sale> online = FrameTests.online(s, null);
		ListView list = FrameTests.rows(m.findViewById(R.id.sliding_right).findViewById(R.id.list), online.size());
		settle();
		List<String> names = new ArrayList<String>(), expected = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			names.add(text(list.getChildAt(i)));
		for (Sale x : online)
			expected.add(x.saleName);
		Collections.sort(expected, Collator.getInstance(Locale.CHINA));
		assertEquals(expected, names);
		// The last sale in seed order is tapped at its sorted position; the started intent carries
		// its id as the string extra data.
		Sale tapped = online.get(online.size() - 1);
		int at = names.indexOf(tapped.saleName);
		list.performItemClick(list.getChildAt(at), at, at);
		Intent sale = shadowOf(m).getNextStartedActivity();
		assertEquals(SaleProductActivity.class.getName(), screen(sale));
		assertEquals(tapped.saleId, sale.getStringExtra("data"));
	}
}
