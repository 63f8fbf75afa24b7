/*
 * Tests the personal centre, both as MyCenterActivity and as the fragment MainActivity shows,
 * logged in and logged out. Before each test the user_info preferences are cleared and the static
 * login flag is reset; TestUtil.login supplies a user where one is needed. click presses a view
 * and returns the intent that press started. shows checks the three panels that switch with the
 * login state. Logging out is checked by both Constant.isLogin returning to "0" and user_info
 * ending empty.
 */
package com.fentadex.crazygo.frame;

import static com.fentadex.crazygo.TestUtil.drawable;
import static com.fentadex.crazygo.TestUtil.screen;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.frame.FrameTests.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.server.AccountApi;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.server.WalletApi;
import com.fentadex.crazygo.ui.AddressManagerActivity;
import com.fentadex.crazygo.ui.CommitPersonalInfoActivity;
import com.fentadex.crazygo.ui.JifenOneActivity;
import com.fentadex.crazygo.ui.LoginActivity;
import com.fentadex.crazygo.ui.MainActivity;
import com.fentadex.crazygo.ui.MyCenterActivity;
import com.fentadex.crazygo.ui.MyOrderActivity;
import com.fentadex.crazygo.ui.RegisterActivity;
import com.fentadex.crazygo.ui.ServiceActivity;
import com.fentadex.crazygo.ui.VipActivity;
import com.fentadex.crazygo.ui.WalletActivity;
import com.fentadex.crazygo.ui.YouhuiActivity;
import com.fentadex.crazygo.utils.Constant;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CenterTest {
	/**
	 * This preferences file is cleared before each test and must be empty again after each logout.
	 */
	private final SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("user_info",
			Context.MODE_PRIVATE);
	private StubServer s;

	@Before
	public void setUp() {
		s = StubServer.start();
		info.edit().clear().commit();
		Constant.isLogin = "0";
	}

	private static Intent click(Activity a, View root, int id) {
		root.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each click is checked only
		// against its own intent.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void shows(View root, boolean loggedIn) {
		// Logged out shows relative_top; logged in shows relative_top2 and the quit row instead.
		assertEquals(loggedIn ? View.GONE : View.VISIBLE, root.findViewById(R.id.relative_top).getVisibility());
		assertEquals(loggedIn ? View.VISIBLE : View.GONE, root.findViewById(R.id.relative_top2).getVisibility());
		assertEquals(loggedIn ? View.VISIBLE : View.GONE, root.findViewById(R.id.linear_quit).getVisibility());
	}

	@Test
	public void personalCentreLoggedInLeadsToEachScreen() {
		User u = TestUtil.login(s);
		AccountApi.addPoints(u, 1600);
		MyCenterActivity c = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
		View root = c.getWindow().getDecorView();
		shows(root, true);
		TestUtil.waitFor(() -> text(root.findViewById(R.id.txt_num)).equals("1600"));
		assertEquals(u.userName, text(root.findViewById(R.id.txt_name)));
		// With 1600 points the level image is image_leave3.
		assertEquals(R.drawable.image_leave3, drawable(root.findViewById(R.id.image_leave)));

		// Entries 0, 1 and 2 of the seeded texts are the instruction texts passed to the wallet,
		// VIP and points screens.
		List<Map<String, String>> texts = s.seed("personalCentreTexts", List.class);
		Intent i = click(c, root, R.id.relative_wallet);
		assertEquals(WalletActivity.class.getName(), screen(i));
		assertEquals(WalletApi.balance(s, u), i.getStringExtra("userBalance"));
		assertEquals(WalletApi.bindingPhone(s, u), i.getStringExtra("bindingPhone"));
		assertEquals(texts.get(0).get("instrContent"), i.getStringExtra("wallet"));
		i = click(c, root, R.id.num_2);
		assertEquals(VipActivity.class.getName(), screen(i));
		assertEquals(texts.get(1).get("instrContent"), i.getStringExtra("vip"));
		i = click(c, root, R.id.num_1);
		assertEquals(JifenOneActivity.class.getName(), screen(i));
		assertEquals(texts.get(2).get("instrContent"), i.getStringExtra("jifen"));
		int[] orders = { R.id.relative_pay, R.id.relative_send, R.id.relative_all_order };
		for (int k = 0; k < orders.length; k++) {
			i = click(c, root, orders[k]);
			assertEquals(MyOrderActivity.class.getName(), screen(i));
			// The three order rows open MyOrderActivity with types 1, 2 and 3, in that order.
			assertEquals(k + 1, i.getIntExtra("type", 0));
		}
		i = click(c, root, R.id.relative_quan);
		assertEquals(YouhuiActivity.class.getName(), screen(i));
		// The two coupon rows pass their type as the strings "2" and "1".
		assertEquals("2", i.getStringExtra("type"));
		assertEquals("1", click(c, root, R.id.relative_daijin).getStringExtra("type"));
		assertEquals(AddressManagerActivity.class.getName(), screen(click(c, root, R.id.relative_address)));
		assertEquals(ServiceActivity.class.getName(), screen(click(c, root, R.id.relative_persons)));
		assertEquals(CommitPersonalInfoActivity.class.getName(), screen(click(c, root, R.id.relative_commit)));

		root.findViewById(R.id.linear_quit).performClick();
		shows(root, false);
		assertEquals("0", Constant.isLogin);
		assertTrue(info.getAll().isEmpty());
	}

	@Test
	public void loggedOutCentresAskForLogin() {
		MyCenterActivity c = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
		View root = c.getWindow().getDecorView();
		shows(root, false);
		assertEquals(LoginActivity.class.getName(), screen(click(c, root, R.id.btn_login)));
		assertEquals(RegisterActivity.class.getName(), screen(click(c, root, R.id.btn_register)));
		// Each of these rows opens the login screen while logged out.
		for (int id : new int[] { R.id.relative_address, R.id.relative_wallet, R.id.relative_quan, R.id.relative_daijin,
				R.id.relative_pay, R.id.relative_send, R.id.relative_all_order })
			assertEquals(LoginActivity.class.getName(), screen(click(c, root, id)));

		// the same centre in the main screen's frame, where the personal details need a login too
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// settle is called after starting the activity and after each tab click, before the
		// fragment's view is read.
		settle();
		m.findViewById(R.id.relative_2).performClick();
		settle();
		View page = m.getSupportFragmentManager().findFragmentById(R.id.frame_content).getView();
		shows(page, false);
		assertEquals(LoginActivity.class.getName(), screen(click(m, page, R.id.relative_commit)));
		assertEquals(LoginActivity.class.getName(), screen(click(m, page, R.id.relative_wallet)));
		assertEquals(LoginActivity.class.getName(), screen(click(m, page, R.id.relative_all_order)));

		// Logging in after the logged-out centre was shown, then leaving for tab 3 and coming
		// back, makes the new centre view show the logged-in panels.
		User u = TestUtil.login(s);
		m.findViewById(R.id.relative_3).performClick();
		settle();
		// the settings page's banner reply lands before the centre replaces it
		View set = m.getSupportFragmentManager().findFragmentById(R.id.frame_content).getView();
		TestUtil.waitFor(() -> ((ViewGroup) set.findViewById(R.id.viewGroup)).getChildCount() > 0);
		m.findViewById(R.id.relative_2).performClick();
		settle();
		View again = m.getSupportFragmentManager().findFragmentById(R.id.frame_content).getView();
		shows(again, true);
		// The user name fills in from a server reply, so it is waited on.
		TestUtil.waitFor(() -> text(again.findViewById(R.id.txt_name)).equals(u.userName));
		assertEquals(CommitPersonalInfoActivity.class.getName(), screen(click(m, again, R.id.relative_commit)));
		again.findViewById(R.id.linear_quit).performClick();
		shows(again, false);
		// Quitting from the fragment empties user_info as well.
		assertTrue(info.getAll().isEmpty());
	}
}
