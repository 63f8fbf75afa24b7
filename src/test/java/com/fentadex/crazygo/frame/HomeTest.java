/*
 * Robolectric tests of the main screen's sale lists: each test starts the stub server, clears the
 * saved user, builds MainActivity and settles its looper, then drives the tab strip, the left menu
 * and list scrolling, and compares rows with the seeded catalog filtered by FrameTests.online. The
 * catalog belongs to the stub server, so any sale a test adds, including a broken one, is removed
 * in finally. Paging goes through toEnd and nextPage, which fake the scroll coming to rest, and
 * TestUtil.settleRequests waits for the replies.
 */
package com.fentadex.crazygo.frame;

import static android.os.Looper.getMainLooper;
import static com.fentadex.crazygo.TestUtil.screen;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.frame.FrameTests.online;
import static com.fentadex.crazygo.frame.FrameTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.fragment.Fragment1;
import com.fentadex.crazygo.info.AdvInfo;
import com.fentadex.crazygo.info.HomeSaleInfo;
import com.fentadex.crazygo.server.Catalog.Ad;
import com.fentadex.crazygo.server.Catalog.Sale;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.ui.AdvListActivity;
import com.fentadex.crazygo.ui.MainActivity;
import com.fentadex.crazygo.ui.SaleProductActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private StubServer s;
	private MainActivity m;

	@Before
	public void setUp() {
		s = StubServer.start();
		// Clearing user_info before the activity is built means every test starts with no saved
		// user.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().commit();
		m = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
	}

	private Fragment tab(int i) {
		// Tab fragments are looked up by the tag "ab_sliding_tab:" plus their index, so these
		// tests depend on that naming; index 0 is the home tab with the banner.
		return m.getSupportFragmentManager().findFragmentByTag("ab_sliding_tab:" + i);
	}

	/** Waits for the sales of the list, checks their names in order, taps the first and returns the sale it opens. */
	private String showsAndOpens(Fragment f, List<Sale> sales) {
		// Header rows come before the data rows, so adapter positions are offset by the header
		// count: with one header the first sale sits at position 1.
		ListView list = FrameTests.rows(f.getView().findViewById(R.id.listview), sales.size());
		settle();
		int first = list.getHeaderViewsCount();
		for (int i = 0; i < sales.size(); i++)
			assertEquals(sales.get(i).saleName, text(list.getAdapter().getView(first + i, null, list).findViewById(R.id.txt_name)));
		// Tapping the first data row must start SaleProductActivity with a HomeSaleInfo under
		// listData; its sale id is returned so callers can match it to the first expected sale.
		list.performItemClick(null, first, first);
		Intent sale = shadowOf(m).getNextStartedActivity();
		assertEquals(SaleProductActivity.class.getName(), screen(sale));
		return ((HomeSaleInfo) sale.getSerializableExtra("listData")).getSaleId();
	}

	@Test
	public void homeTabsShowBannerAndSales() {
		// 最新上线: the banner of adverts, then the sales online, newest first
		View head = tab(0).getView();
		ViewPager banner = (ViewPager) head.findViewById(R.id.vpAdv);
		// The banner is ready once its adapter holds one page per seeded ad; the indicator group
		// must then hold one child per ad as well.
		TestUtil.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == s.catalog.ads.size());
		assertEquals(s.catalog.ads.size(), ((ViewGroup) head.findViewById(R.id.viewGroup)).getChildCount());
		settle();
		// Clicking only after settling gives the pager time to lay out its page views.
		banner.getChildAt(0).performClick();
		Intent ad = shadowOf(m).getNextStartedActivity();
		Ad first = s.catalog.ads.get(0);
		assertEquals(AdvListActivity.class.getName(), screen(ad));
		assertEquals(first.advertisingBigImg, ((AdvInfo) ad.getSerializableExtra("data")).getAdvertisingBigImg());

		List<Sale> newest = online(s, null);
		// Home lists every online sale newest first, so the expected list is sorted by begin time
		// descending; string order equals time order for this fixed-width format.
		Collections.sort(newest, new Comparator<Sale>() {
			public int compare(Sale a, Sale b) {
				return b.saleOnlineBegintime.compareTo(a.saleOnlineBegintime);
			}
		});
		assertEquals(newest.get(0).saleId, showsAndOpens(tab(0), newest));

		// the category tabs, each its own type of sale
		String[] types = { "1", "2", "3", "4" };
		ViewGroup tabs = (ViewGroup) m.findViewById(R.id.ab_tab_layout);
		// Five tab children: index 0 is home and 1 to 4 map to sale types "1" to "4" in that
		// order.
		assertEquals(5, tabs.getChildCount());
		for (int i = 1; i <= 4; i++) {
			tabs.getChildAt(i).performClick();
			settle();
			List<Sale> sales = online(s, types[i - 1]);
			assertEquals(sales.get(0).saleId, showsAndOpens(tab(i), sales));
		}
	}

	@Test
	public void categoryPagesFromTheLeftMenu() {
		// Left-menu rows 1 to 4 open the category page of the same type into frame_content.
		ListView menu = (ListView) m.findViewById(R.id.sliding_left).findViewById(R.id.list);
		String[] types = { "1", "2", "3", "4" };
		for (int i = 1; i <= 4; i++) {
			menu.performItemClick(null, i, i);
			settle();
			Fragment page = m.getSupportFragmentManager().findFragmentById(R.id.frame_content);
			List<Sale> sales = online(s, types[i - 1]);
			assertEquals(sales.get(0).saleId, showsAndOpens(page, sales));
		}
	}

	/** Runs the pager's smooth scroll to the tapped tab to its end, as the frames drawn after it would. */
	private void scrollEnds() {
		// A second of looper time lets the scroll's posted steps run; computeScroll is then called
		// by hand because no frames are drawn under the test.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		ViewPager pager = (ViewPager) m.findViewById(R.id.ab_pager);
		pager.computeScroll(); // the frame of its last step
		pager.computeScroll(); // the next: the scroll has ended, pages out of reach are let go
	}

	/** Twelve more online sales of the type. */
	private List<Sale> addSales(String type) {
		List<Sale> added = new ArrayList<Sale>();
		// Twelve extra sales push a type past the page size of ten, so at least a second page
		// exists.
		for (int i = 0; i < 12; i++) {
			Sale x = new Sale();
			x.saleId = s.id();
			x.type = type;
			x.saleName = "特卖" + type + "-" + i;
			x.saleActivityName = "满减";
			x.saleImg = "/upload/sale31.png";
			// An online window that contains the current time, so online() and the server both
			// count these sales.
			x.saleOnlineBegintime = "2026-01-01 00:00:00";
			x.saleOnlineEndtime = "2099-01-01 00:00:00";
			x.MINdiscount = x.MAXdiscount = "5.0";
			added.add(x);
		}
		s.catalog.sales.addAll(added);
		return added;
	}

	/** The live ad rotation threads of the home tab (of every activity of this JVM). */
	private static long rotations() {
		// Recognises the banner rotation by any thread whose stack holds a nested or anonymous
		// class of Fragment1 (a name starting with Fragment1$); the count covers every activity
		// still alive in this JVM, not only m.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(e -> e.getClassName().startsWith(Fragment1.class.getName() + "$"))).count();
	}

	@Test
	public void homeTabKeepsItsRowsAcrossTabAndPageSwitches() {
		// Type "3" gets twelve more sales so the home list spans more than one page.
		List<Sale> added = addSales("3");
		try {
			TestUtil.settleRequests();
			// Baseline of rotation threads with the first home tab running; after the home
			// fragment is replaced the count must fall back to this value.
			long rotating = rotations();
			int all = online(s, null).size();
			ListView list = (ListView) tab(0).getView().findViewById(R.id.listview);
			// Pull-down reloads page 1 (10 rows); scrolling to the end and reporting the idle
			// state then loads the rest, after which every online sale shows.
			TestUtil.pullDown(list);
			FrameTests.rows(list, 10);
			list.setSelection(list.getCount() - 1);
			settle();
			((AbsListView.OnScrollListener) tab(0)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			FrameTests.rows(list, all);

			ViewGroup tabs = (ViewGroup) m.findViewById(R.id.ab_tab_layout);
			// Switching to tab 2 and back lets the pager release out-of-reach pages; the ListView
			// held from before must still show all rows rather than being reloaded back to ten.
			tabs.getChildAt(2).performClick();
			scrollEnds();
			tabs.getChildAt(0).performClick();
			scrollEnds();
			TestUtil.settleRequests();
			FrameTests.rows(list, all);

			ListView menu = (ListView) m.findViewById(R.id.sliding_left).findViewById(R.id.list);
			// Menu row 3 and then row 0 replace the home fragment with a new one, whose list
			// starts again at the first page of ten.
			menu.performItemClick(null, 3, 3);
			settle();
			menu.performItemClick(null, 0, 0);
			settle();
			TestUtil.settleRequests();
			FrameTests.rows(tab(0).getView().findViewById(R.id.listview), 10);
			// the old home tab's banner stopped rotating with its view, the new one's rotates
			TestUtil.waitFor(() -> rotations() == rotating);
		} finally {
			// The twelve added sales leave the shared catalog even when an assertion failed.
			s.catalog.sales.removeAll(added);
		}
	}

	/** Scrolls the list to its end, which asks the fragment for its next page, and waits for the reply. */
	private void nextPage(Fragment f, ListView list) {
		// Only ends once the reply to the next-page request has arrived, so the caller can change
		// the catalog straight after.
		toEnd(f, list);
		TestUtil.settleRequests();
	}

	@Test
	public void homeTabsFooterOpensNothingAndAFailedPageIsAskedAgain() {
		// Index 0 is the home tab, whose null type matches every sale; 1 to 4 are the category
		// tabs.
		String[] types = { null, "1", "2", "3", "4" };
		List<Sale> added = new ArrayList<Sale>();
		for (int i = 1; i <= 4; i++)
			added.addAll(addSales(types[i]));
		Sale broken = new Sale(); // no online times: the server fails the list requests it is in
		try {
			ViewGroup tabs = (ViewGroup) m.findViewById(R.id.ab_tab_layout);
			for (int i = 0; i <= 4; i++) {
				tabs.getChildAt(i).performClick();
				settle();
				TestUtil.settleRequests();
				ListView list = (ListView) tab(i).getView().findViewById(R.id.listview);
				TestUtil.pullDown(list);
				// The loading footer appears only while a next page remains; tapping it at the
				// last position must start no activity.
				TestUtil.waitFor(() -> list.getFooterViewsCount() == 1);
				FrameTests.rows(list, 10);
				list.performItemClick(null, list.getCount() - 1, 0);
				assertNull(shadowOf(m).getNextStartedActivity());

				// The broken sale takes the tab's type (null on home), so the next-page request
				// fails; after removing it a second scroll must ask for the same page again,
				// bringing the list to 20 rows, or to every online sale of the type when there are
				// fewer.
				broken.type = types[i];
				s.catalog.sales.add(broken);
				nextPage(tab(i), list);
				s.catalog.sales.remove(broken);
				nextPage(tab(i), list);
				FrameTests.rows(list, Math.min(20, online(s, types[i]).size()));
			}
		} finally {
			s.catalog.sales.removeAll(added);
			s.catalog.sales.remove(broken);
		}
	}

	@Test
	public void listPagesByTenAndRefreshesFromThefirstPage() {
		List<Sale> added = addSales("3");
		try {
			// With ten rows shown and more to come, exactly one footer is present.
			int all = online(s, "3").size();
			((ListView) m.findViewById(R.id.sliding_left).findViewById(R.id.list)).performItemClick(null, 3, 3);
			settle();
			Fragment page = m.getSupportFragmentManager().findFragmentById(R.id.frame_content);
			ListView list = FrameTests.rows(page.getView().findViewById(R.id.listview), 10);
			assertEquals(1, list.getFooterViewsCount());

			// scrolled to the end: the next page, the last, and the footer goes
			toEnd(page, list);
			// After the last page the adapter holds all online sales of type "3" and the footer is
			// removed.
			FrameTests.rows(list, all);
			assertEquals(0, list.getFooterViewsCount());

			// pulled down at the top: page 1 again
			TestUtil.pullDown(list);
			// Pull-down starts over at page 1, so the count drops back to ten and the footer
			// returns.
			FrameTests.rows(list, 10);
			assertEquals(1, list.getFooterViewsCount());
		} finally {
			s.catalog.sales.removeAll(added);
		}
	}

	/** Scrolls the list to its last row and lets it come to rest there. */
	private static void toEnd(Fragment page, ListView list) {
		// setSelection jumps to the last row; the idle state is then delivered by hand, since no
		// touch scroll happens, and the fragment's own scroll listener reacts to it by asking for
		// more.
		list.setSelection(list.getCount() - 1);
		settle();
		((AbsListView.OnScrollListener) page).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void menuListsIgnoreATapOnTheirFooterAndAskAgainForAFailedPage() {
		ListView menu = (ListView) m.findViewById(R.id.sliding_left).findViewById(R.id.list);
		String[] types = { "1", "2", "3", "4" };
		for (int i = 1; i <= 4; i++) {
			List<Sale> added = addSales(types[i - 1]);
			Sale broken = new Sale(); // without times: the server fails (500) on the lists of its type
			broken.type = types[i - 1];
			try {
				int all = online(s, types[i - 1]).size();
				menu.performItemClick(null, i, i);
				settle();
				Fragment page = m.getSupportFragmentManager().findFragmentById(R.id.frame_content);
				ListView list = FrameTests.rows(page.getView().findViewById(R.id.listview), 10);
				list.performItemClick(null, list.getCount() - 1, 0); // the loading footer
				assertNull(shadowOf(m).getNextStartedActivity());

				s.catalog.sales.add(broken);
				// The failed page request must surface as this toast, captured by TestUtil.toast
				// while toEnd runs.
				assertEquals("请求失败，请稍后再试", TestUtil.toast(() -> toEnd(page, list)));
				s.catalog.sales.remove(broken);
				// With the broken sale gone the same scroll asks for the page again and the list
				// reaches every online sale of the type.
				toEnd(page, list);
				FrameTests.rows(list, all);
			} finally {
				s.catalog.sales.removeAll(added);
				s.catalog.sales.remove(broken);
			}
		}
	}
}
