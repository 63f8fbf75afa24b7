/*
 * Robolectric tests of the settings and about pages and of the two background services. page()
 * builds MainActivity and taps a left-menu row; the settings test walks the banner, the reminder
 * switch and time, cache clearing and the version check, then confirms the banner thread ends when
 * the page is left. The service tests start NotificationService and TimeoutService directly,
 * advance the main looper's clock to reach their timed work, and read what they post through the
 * shadow NotificationManager. user_arrive holds the switches and the reminder time, and setUp
 * clears it with user_info.
 */
package com.fentadex.crazygo.frame;

import static android.os.Looper.getMainLooper;
import static com.fentadex.crazygo.TestUtil.screen;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.TestUtil.waitToast;
import static com.fentadex.crazygo.frame.FrameTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.fragment.SlidingSet;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.info.AdvInfo;
import com.fentadex.crazygo.server.Catalog.Sale;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.service.NotificationService;
import com.fentadex.crazygo.service.TimeoutService;
import com.fentadex.crazygo.ui.AdvListActivity;
import com.fentadex.crazygo.ui.MainActivity;
import com.fentadex.crazygo.ui.SaleProductActivity;
import com.fentadex.crazygo.utils.GetTime;
import com.fentadex.crazygo.view.NiftyDialogBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private SharedPreferences arrive;
	private StubServer s;

	@Before
	public void setUp() {
		s = StubServer.start();
		app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().commit();
		arrive = app.getSharedPreferences("user_arrive", Context.MODE_PRIVATE);
		arrive.edit().clear().commit();
	}

	/**
	 * Settles twice: once so the new activity has laid out its menu, once so the page switch
	 * started by the click has run.
	 */
	private MainActivity page(int row) {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		m.findViewById(row).performClick();
		settle();
		return m;
	}

	@Test
	public void aboutShowsItsPicture() {
		MainActivity m = page(R.id.relative_4);
		ImageView picture = (ImageView) ((LinearLayout) m.findViewById(R.id.linear)).getChildAt(0);
		TestUtil.waitFor(() -> picture.getDrawable() != null);
		Map<String, String> about = s.seed("about", Map.class);
		// The picture's URL is the image prefix plus the seeded aboutUrl; a memory-cache key
		// starting with that URL and an underscore shows the image went through the shared image
		// loader.
		String url = AppUrl.APP_PIC_URL + about.get("aboutUrl");
		boolean cached = false;
		for (String key : BaseActivity.imageLoader.getMemoryCache().keys())
			cached |= key.startsWith(url + "_");
		assertTrue(cached);
	}

	/** Whether a thread not among those before runs code of the settings page (its banner's rotation). */
	private static boolean rotating(Set<Thread> before) {
		// Threads that already existed before the page opened are skipped, so only a thread it
		// started counts; any stack frame whose class starts with the SlidingSet name, nested
		// classes included, is a match.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement e : t.getValue())
				if (!before.contains(t.getKey()) && e.getClassName().startsWith(SlidingSet.class.getName()))
					return true;
		return false;
	}

	@Test
	public void settingsBannerCacheRemindersAndVersion() {
		// Snapshot of live threads before the settings page exists, used by rotating to tell its
		// banner thread apart.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		MainActivity m = page(R.id.relative_3);
		ViewPager banner = (ViewPager) m.findViewById(R.id.vpAdv);
		TestUtil.waitFor(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == s.catalog.ads.size());
		settle();
		banner.getChildAt(0).performClick();
		Intent ad = shadowOf(m).getNextStartedActivity();
		assertEquals(AdvListActivity.class.getName(), screen(ad));
		assertEquals(s.catalog.ads.get(0).advertisingBigImg, ((AdvInfo) ad.getSerializableExtra("data")).getAdvertisingBigImg());

		// the reminder: on at first, at its default time, then set later
		View time = m.findViewById(R.id.relative_time);
		// The reminder starts switched on with its time row shown; seek-bar progress 75 must read
		// as the later time on screen and be saved as today's date plus 22:30.
		assertEquals("晚上9:00", text(m.findViewById(R.id.txt_time)));
		assertEquals(View.VISIBLE, time.getVisibility());
		((SeekBar) m.findViewById(R.id.seekBar)).setProgress(75);
		assertEquals("晚上10:30", text(m.findViewById(R.id.txt_time)));
		assertEquals(GetTime.currentDate() + " 22:30", arrive.getString("data", null));
		// Switching off hides the time row, writes arrive=false and stops the service whose intent
		// action is timeout_service.
		m.findViewById(R.id.btn_arrve).performClick();
		assertEquals(View.GONE, time.getVisibility());
		assertFalse(arrive.getBoolean("arrive", true));
		assertEquals("timeout_service", shadowOf(app).getNextStoppedService().getAction());
		m.findViewById(R.id.btn_arrve).performClick();
		assertTrue(arrive.getBoolean("arrive", false));
		Intent started;
		// Skips other recorded starts (the activity starts services of its own) until one with
		// action timeout_service, which must resolve to TimeoutService; if none is left the loop
		// ends in a NullPointerException.
		while (!"timeout_service".equals((started = shadowOf(app).getNextStartedService()).getAction()))
			;
		assertEquals(TimeoutService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
		// The info switch writes info=false, the flag NotificationService checks before stopping
		// itself.
		m.findViewById(R.id.btn_info).performClick();
		assertFalse(arrive.getBoolean("info", true));

		// Tapping the cache row must report success right away through a toast.
		m.findViewById(R.id.relative_huancun).performClick();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());

		// the version check: the same version, then a newer one offered for download
		m.findViewById(R.id.relative_version).performClick();
		waitToast("已经是最新版本");
		// The versions entry with phoneType "2" is raised to 9.9 so the second check offers an
		// update; its old number is put back in finally, even if the dialog never shows.
		Map<String, String> android = null;
		for (Map<String, String> v : s.<List<Map<String, String>>> seed("versions", List.class))
			if ("2".equals(v.get("phoneType")))
				android = v;
		String was = android.get("versionNum");
		android.put("versionNum", "9.9");
		try {
			m.findViewById(R.id.relative_version).performClick();
			TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NiftyDialogBuilder
					&& ShadowDialog.getLatestDialog().isShowing());
		} finally {
			android.put("versionNum", was);
		}
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("有新版本是否更新", text(d.findViewById(R.id.nifty_message)));
		// The dialog's first button opens that entry's url with ACTION_VIEW.
		d.findViewById(R.id.nifty_button1).performClick();
		Intent view = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(android.get("url"), view.getDataString());

		// leaving the page ends its banner's rotation
		assertTrue(rotating(before));
		m.findViewById(R.id.relative_4).performClick();
		settle();
		TestUtil.waitFor(() -> !rotating(before));
	}

	@Test
	public void notificationServicePostsEachNewSaleOnceWhileOn() {
		TestUtil.login(s);
		// Started directly with start id 1, the service posts one notification per online sale,
		// each under the sale id parsed as an int.
		Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
		List<Sale> online = FrameTests.online(s, null);
		TestUtil.waitFor(() -> shadowOf(notes).size() == online.size());
		List<String> titles = new ArrayList<String>();
		for (Notification n : shadowOf(notes).getAllNotifications())
			titles.add(n.extras.getString(Notification.EXTRA_TITLE));
		for (Sale x : online)
			assertTrue(titles.contains(x.saleName));
		// The content intent is a PendingIntent whose saved intent opens SaleProductActivity with
		// the sale id as data.
		Intent open = shadowOf(shadowOf(notes).getNotification(Integer.parseInt(online.get(0).saleId)).contentIntent)
				.getSavedIntent();
		assertEquals(SaleProductActivity.class.getName(), screen(open));
		assertEquals(online.get(0).saleId, open.getStringExtra("data"));

		// asked again 30 minutes on: only the sale that has come online since
		notes.cancelAll();
		Sale fresh = new Sale();
		fresh.saleId = s.id();
		fresh.type = "2";
		fresh.saleName = "冬季滑雪";
		fresh.saleActivityName = "新品上线";
		fresh.saleOnlineBegintime = "2026-01-01 00:00:00";
		fresh.saleOnlineEndtime = "2099-01-01 00:00:00";
		s.catalog.sales.add(fresh);
		try {
			shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(31));
			TestUtil.waitFor(() -> shadowOf(notes).size() > 0);
			settle();
		} finally {
			// The fresh sale leaves the catalog only after it has been posted, or when waiting for
			// it failed.
			s.catalog.sales.remove(fresh);
		}
		assertEquals(1, shadowOf(notes).size());
		assertEquals(fresh.saleName, shadowOf(notes).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

		// with the push switched off the service stops
		arrive.edit().putBoolean("info", false).commit();
		// With info false, a second start command makes the service stop itself.
		NotificationService off = Robolectric.buildService(NotificationService.class).create().startCommand(0, 2).get();
		assertTrue(shadowOf(off).isStoppedBySelf());
	}

	@Test
	public void timeoutServiceRemindsAtTheSavedTimeWhileOn() {
		// The reminder is saved two minutes ahead with seconds dropped, so it falls 60 to 120
		// seconds from now: at 10:00:40 it becomes 10:02, 80 seconds away, after the first 50
		// seconds and within the next two minutes.
		Calendar at = Calendar.getInstance();
		at.add(Calendar.MINUTE, 2);
		arrive.edit().putString("data", String.format("%s %02d:%02d", GetTime.currentDate(), at.get(Calendar.HOUR_OF_DAY),
				at.get(Calendar.MINUTE))).commit();
		Robolectric.buildService(TimeoutService.class).create().startCommand(0, 1);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertEquals(0, shadowOf(notes).size());
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(1, shadowOf(notes).size());
		// The reminder's title is the app name resource.
		assertEquals(app.getString(R.string.app_name),
				shadowOf(notes).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

		// With arrive false, a second start command makes the service stop itself.
		arrive.edit().putBoolean("arrive", false).commit();
		TimeoutService off = Robolectric.buildService(TimeoutService.class).create().startCommand(0, 2).get();
		assertTrue(shadowOf(off).isStoppedBySelf());
	}
}
