/*
 * Drives the launch flow under Robolectric against a stub server that is started before each test.
 * The splash screen picks the guide, the welcome-banner slideshow or the main screen, based on the
 * "first_info" preferences, the outcome of the banner request and the network state. The helpers
 * next and frames advance the main looper so the splash's timed steps and the pager's scroll
 * really run. Each test builds activities in order and hands each started intent to the next
 * build. The tests change preferences and the catalog and restore the catalog where a later step
 * reads it.
 */
package com.fentadex.crazygo.frame;

import static android.os.Looper.getMainLooper;
import static com.fentadex.crazygo.TestUtil.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.server.Catalog.Banner;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.ui.AdvActivity;
import com.fentadex.crazygo.ui.GuideActivity;
import com.fentadex.crazygo.ui.MainActivity;
import com.fentadex.crazygo.ui.StartActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The application context reaches the same SharedPreferences and ConnectivityManager the
	 * activities read, so tests can prepare them before building an activity.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Assigned in setUp; tests read its catalog to compute the expected banner list and change it
	 * to force empty and failing replies.
	 */
	private StubServer s;

	@Before
	public void setUp() {
		s = StubServer.start();
	}

	/** Runs the splash (fade, pause, banner request) until it opens the next screen, or 10 s. */
	static Intent next(Activity a) {
		// At most 100 rounds of 100 ms of looper time, so 10 s of scheduled splash work; it
		// returns on the first recorded activity start.
		for (int i = 0; i < 100; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			// getNextStartedActivity consumes the recorded intent, so a caller must keep the
			// returned value to inspect it.
			Intent next = shadowOf(a).getNextStartedActivity();
			if (next != null)
				return next;
			// The real sleep gives the request's reply time to arrive, which idling the main
			// looper alone does not do.
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of ending the wait early.
				throw new AssertionError(e);
			}
		}
		// Null means nothing started within the budget; screen(null) then makes the caller's
		// assertion fail.
		return null;
	}

	/** Lets one second of frames pass, each drawn, so the pager's scroll moves on. */
	static void frames(Activity a) {
		// A 10x10 bitmap is enough because only the draw pass matters, not the pixels.
		Canvas c = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// 20 steps of 50 ms make the second; drawing the decor view each step is what makes
		// ViewPager advance its scroller in computeScroll.
		for (int i = 0; i < 20; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			a.getWindow().getDecorView().draw(c);
		}
	}

	@Test
	public void firstRunGuideThenBannersThenMain() throws InterruptedException {
		// Clearing the preferences makes this a first run, so the splash must open the guide.
		app.getSharedPreferences("first_info", Context.MODE_PRIVATE).edit().clear().commit();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent guide = next(start);
		assertEquals(GuideActivity.class.getName(), screen(guide));
		assertTrue(start.isFinishing());

		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		View go = g.findViewById(R.id.btn_start);
		// The start button stays hidden until page index 2 is shown.
		assertEquals(View.GONE, go.getVisibility());
		((ViewPager) g.findViewById(R.id.vpGuide)).setCurrentItem(2);
		assertEquals(View.VISIBLE, go.getVisibility());
		go.performClick();
		// getBoolean defaults to true here, so a missing key fails the check as surely as a stored
		// true.
		assertFalse(app.getSharedPreferences("first_info", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
		assertEquals(MainActivity.class.getName(), screen(shadowOf(g).getNextStartedActivity()));

		// the next start has seen the guide: the welcome banners, then the main screen once
		start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// With isFirstIn now false, the splash goes to the banner slideshow instead of the guide.
		Intent adv = next(start);
		assertEquals(AdvActivity.class.getName(), screen(adv));
		// Mirrors the server's filter: banners typed "4", in catalog order. For example, types
		// "4","1","4" give the first and third URLs.
		List<String> urls = new ArrayList<String>();
		for (Banner b : s.catalog.banners)
			if (b.imgType.equals("4"))
				urls.add(b.bannerUrl);
		// The URLs travel as the serializable extra "list", and list equality also checks their
		// order.
		assertEquals(urls, adv.getSerializableExtra("list"));

		AdvActivity a = Robolectric.buildActivity(AdvActivity.class, adv).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.vpAdv);
		assertEquals(urls.size(), pager.getAdapter().getCount());
		// One indicator child per page in viewGroup.
		assertEquals(urls.size(), ((ViewGroup) a.findViewById(R.id.viewGroup)).getChildCount());
		// Opening the slideshow must not start any activity on its own.
		assertNull(shadowOf(a).getNextStartedActivity());
		// Runs pending main-thread work before jumping to the last page.
		shadowOf(getMainLooper()).idle();
		pager.setCurrentItem(urls.size() - 1);
		frames(a);
		// still dragging on the last page
		pager.beginFakeDrag();
		// Two drags of -20 px pull past the last page; endFakeDrag settles the drag, and the
		// slideshow answers by opening the main screen.
		pager.fakeDragBy(-20);
		pager.fakeDragBy(-20);
		pager.endFakeDrag();
		assertEquals(MainActivity.class.getName(), screen(shadowOf(a).getNextStartedActivity()));
		// A second queued intent would mean the main screen was opened twice.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());

		// back on the slideshow stops it: no page turns after the user has left
		ActivityController<AdvActivity> left = Robolectric.buildActivity(AdvActivity.class, adv).setup();
		// The pager is kept so its page can still be read after the activity is destroyed.
		ViewPager stays = (ViewPager) left.get().findViewById(R.id.vpAdv);
		left.get().onBackPressed();
		left.pause().stop().destroy();
		// 3.5 s of real time plus an idle lets any pending page-advance work run; page 0
		// afterwards shows that none ran.
		Thread.sleep(3500);
		shadowOf(getMainLooper()).idle();
		assertEquals(0, stays.getCurrentItem());
	}

	@Test
	public void noBannersFailedRequestOrNoNetworkGoStraightToMain() {
		// isFirstIn false skips the guide, so each start below goes straight to the banner
		// request.
		app.getSharedPreferences("first_info", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		List<Banner> saved = new ArrayList<Banner>(s.catalog.banners);
		// Saved and cleared in a try block so the finally restores the catalog even if the
		// assertion fails.
		s.catalog.banners.clear();
		try {
			StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			assertEquals(MainActivity.class.getName(), screen(next(start)));
		} finally {
			s.catalog.banners.addAll(saved);
		}
		// a failed request (the server answers 500)
		s.catalog.banners = null;
		try {
			StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			assertEquals(MainActivity.class.getName(), screen(next(start)));
			// The failure is reported with the req_error toast, and the splash still moves on to
			// the main screen.
			assertEquals(app.getString(R.string.req_error), ShadowToast.getTextOfLatestToast());
		} finally {
			s.catalog.banners = saved;
		}

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing both mobile and wifi info leaves the app with no connection at all.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), screen(next(start)));
		// Without a network the splash shows the network toast, opens the main screen and finishes
		// itself.
		assertEquals(app.getString(R.string.network), ShadowToast.getTextOfLatestToast());
		assertTrue(start.isFinishing());
	}
}
