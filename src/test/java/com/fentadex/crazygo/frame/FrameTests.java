package com.fentadex.crazygo.frame;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.server.Catalog.Sale;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.utils.Constant;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Shared by the frame tests. */
final class FrameTests {
	private static int next = (int) (System.nanoTime() % 40000000);

	private FrameTests() {
	}

	/** A new user, logged in as the app keeps it (user_info with isAuto, which MainActivity reads). */
	static User login(StubServer s) {
		String phone = "136" + String.format("%08d", next++);
		s.addUser(phone, "123456");
		User u = s.login(phone, "123456");
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("userId", u.userId).putString("randomNum", u.randomNum).putBoolean("isAuto", true).commit();
		Constant.isLogin = "1";
		return u;
	}

	static String screen(Intent i) {
		return i == null ? null : i.getComponent().getClassName();
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Lets 100 ms pass (the menu closes 50 ms after a pick). */
	static void settle() {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The seeded sales online now, of one type or of all (null), in seed order. */
	static List<Sale> online(StubServer s, String type) {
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
