/*
 * Helpers the frame tests share: settle advances the Robolectric main looper's clock so posted
 * delays run, online filters the stub server's seeded sales down to those live at the server's
 * current time, and rows blocks until a list's adapter holds an expected count of data rows.
 */
package com.fentadex.crazygo.frame;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.server.Catalog.Sale;
import com.fentadex.crazygo.server.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared by the frame tests. */
final class FrameTests {
	private FrameTests() {
	}

	/** Lets 100 ms pass (the menu closes 50 ms after a pick). */
	static void settle() {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The seeded sales online now, of one type or of all (null), in seed order. */
	static List<Sale> online(StubServer s, String type) {
		// Times are compared as strings, so begin <= now < end holds only while every time uses
		// one fixed-width, zero-padded format; the end time itself counts as offline.
		String now = StubServer.now();
		List<Sale> l = new ArrayList<Sale>();
		for (Sale x : s.catalog.sales)
			if ((type == null || type.equals(x.type)) && x.saleOnlineBegintime.compareTo(now) <= 0
					&& now.compareTo(x.saleOnlineEndtime) < 0)
				l.add(x);
		return l;
	}

	/** Waits until the list shows n rows of its adapter (headers and footers aside) and returns it. */
	static ListView rows(View list, int n) {
		ListView l = (ListView) list;
		TestUtil.waitFor(() -> l.getAdapter() != null
				&& l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == n);
		return l;
	}
}
