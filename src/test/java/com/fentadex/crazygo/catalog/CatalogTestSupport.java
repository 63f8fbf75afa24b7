package com.fentadex.crazygo.catalog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.utils.Constant;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Shared by the catalog tests. */
final class CatalogTestSupport {
	private static int phones = (int) (System.currentTimeMillis() % 1000000);

	private CatalogTestSupport() {
	}

	/**
	 * The stub server, once this JVM serves its port: while another test JVM on the machine holds
	 * it, the app would talk to that one's server.
	 */
	static StubServer server() {
		for (int i = 0; i < 300 && System.getProperties().get("stubServer.http") == null; i++) {
			StubServer.start();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return StubServer.start();
	}

	/** A new user, logged in on the server and in the app (user_info + Constant.isLogin). */
	static User login() {
		StubServer s = server();
		String phone = String.format("136%08d", ++phones);
		s.addUser(phone, "123456");
		User u = s.login(phone, "123456");
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("userId", u.userId).putString("randomNum", u.randomNum).commit();
		Constant.isLogin = "1";
		return u;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text of view id in every row the list's adapter makes. */
	static List<String> column(AdapterView<?> list, int id) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(id) != null)
				l.add(text(row, id));
		}
		return l;
	}

	/** The row at position as the list's adapter makes it (with its buttons' listeners). */
	static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Clicks the view id in the latest popup window. */
	static void clickInPopup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	static String nextStarted(Activity a) {
		android.content.Intent i = shadowOf(a).peekNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}
}
