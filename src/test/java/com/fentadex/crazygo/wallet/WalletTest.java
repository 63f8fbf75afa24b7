/*
 * Tests the wallet screens and the wallet endpoints against a fresh StubServer with a logged-in
 * user. Screens are driven by typing and clicking, and each result is confirmed in two places: the
 * toast and the stub's stored wallet state, read through WalletApi and AccountApi. Where the UI
 * cannot show what the server enforces, the tests call endpoints directly with post. That request
 * carries the session saved at login, as the app does. SMS codes are read back from the stub,
 * since replies never contain them.
 */
package com.fentadex.crazygo.wallet;

import static com.fentadex.crazygo.TestUtil.click;
import static com.fentadex.crazygo.TestUtil.phone;
import static com.fentadex.crazygo.TestUtil.row;
import static com.fentadex.crazygo.TestUtil.started;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.TestUtil.toast;
import static com.fentadex.crazygo.TestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.server.AccountApi;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.server.WalletApi;
import com.fentadex.crazygo.ui.JifenOneActivity;
import com.fentadex.crazygo.ui.VipActivity;
import com.fentadex.crazygo.ui.WalletActivity;
import com.fentadex.crazygo.ui.WalletAddBindActivity;
import com.fentadex.crazygo.ui.WalletFomitBingActivity;
import com.fentadex.crazygo.ui.WalletFomitPwdActivity;
import com.fentadex.crazygo.ui.WalletIntroduceActivity;
import com.fentadex.crazygo.ui.WalletQueryDetailActivity;
import com.fentadex.crazygo.ui.WalletSetPwdActivity;
import com.fentadex.crazygo.ui.YouhuiActivity;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * All tests start logged in. The stub wallet holds 500 before anything is paid, which the balance
 * checks below rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private StubServer s;
	private User u;

	@Before
	public void login() {
		// A new stub and login per test, so bindings, passwords, coupons and the wallet log never
		// leak between tests.
		s = StubServer.start();
		u = TestUtil.login(s);
	}

	/** Taps the screen's code button and returns the code sent to the typed phone (what the user reads in the SMS). */
	private String code(Activity a, int type) {
		// The countdown text on the button shows the code request was accepted. Only then has the
		// stub recorded a code for that phone. The tests use type 1 when binding and type 2 when
		// resetting the password.
		click(a, R.id.btn_request);
		TestUtil.waitFor(() -> text(a, R.id.btn_request).endsWith("秒"));
		String code = AccountApi.sentCode(s, type, text(a, R.id.edt_phone_num));
		assertNotNull(code);
		return code;
	}

	/** Submits with linear_quit and waits for the server's toast. */
	private static String submit(Activity a) {
		return toast(() -> click(a, R.id.linear_quit));
	}

	/** WALLET_TRUE as checkout sends it. */
	private static JSONObject walletTrue(String pwd) {
		return post(AppUrl.WALLET_TRUE, "balancePassword", pwd);
	}

	/** A request with the session and the given name, value pairs, as the app sends it; returns the reply. */
	private static JSONObject post(String url, Object... pairs) {
		HashMap<String, Object> p = new HashMap<String, Object>();
		Context c = RuntimeEnvironment.getApplication();
		// The session values are read from the user_info preferences written at login. A value
		// that is missing goes out as null.
		p.put("userId", c.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userId", null));
		p.put("randomNum", c.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("randomNum", null));
		// pairs alternates name and value, so it must have an even length. An odd count reads past
		// the end of the array.
		for (int i = 0; i < pairs.length; i += 2)
			p.put((String) pairs[i], pairs[i + 1]);
		// A one-element array lets the callback, which runs later, hand the reply back to this
		// method. The method waits until it is set.
		JSONObject[] reply = new JSONObject[1];
		Http.request(url, p, new Http.JsonHttpEventHandler() {
			public void onSuccess(JSONObject result) {
				reply[0] = result;
			}
		});
		TestUtil.waitFor(() -> reply[0] != null);
		return reply[0];
	}

	@Test
	public void walletShowsServerBalanceAndLeadsToItsScreens() throws Exception {
		// Paying 120.50 from 500 leaves 379.5. The screen must show that server value, not the 500
		// passed in the intent.
		WalletApi.pay(s, u, new BigDecimal("120.50"), "F1", "1");
		Intent in = new Intent(app, WalletActivity.class).putExtra("userBalance", "500").putExtra("bindingPhone", "")
				.putExtra("wallet", "<p>钱包说明</p>");
		ActivityController<WalletActivity> c = Robolectric.buildActivity(WalletActivity.class, in).setup();
		WalletActivity a = c.get();
		TestUtil.waitFor(() -> text(a, R.id.txt_balance).equals("¥379.5"));
		assertEquals("未绑定", text(a, R.id.txt_phone));

		click(a, R.id.relative_introduce);
		Intent intro = shadowOf(a).getNextStartedActivity();
		WalletIntroduceActivity i = Robolectric.buildActivity(WalletIntroduceActivity.class, intro).setup().get();
		// The introduction page loads the HTML it was given, with JavaScript left off.
		assertTrue(shadowOf((WebView) i.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data
				.contains("<p>钱包说明</p>"));
		assertFalse(((WebView) i.findViewById(R.id.web_content)).getSettings().getJavaScriptEnabled());
		click(a, R.id.relative_detail);
		started(a, WalletQueryDetailActivity.class);
		// Without a bound phone, the bind row opens the screen for a first binding.
		click(a, R.id.relative_bind);
		started(a, WalletAddBindActivity.class);
		click(a, R.id.relative_fomit_pwd);
		started(a, WalletFomitPwdActivity.class);

		// bound meanwhile (e.g. from checkout): back on the wallet it shows and offers the change
		WalletApi.wallet(s, u).bindingPhone = u.userPhone;
		// Pausing and resuming makes the screen reload the wallet. The newly bound phone then
		// appears, and the bind row switches to the change screen.
		c.pause().resume();
		TestUtil.waitFor(() -> text(a, R.id.txt_phone).equals(u.userPhone));
		click(a, R.id.relative_bind);
		started(a, WalletFomitBingActivity.class);
	}

	@Test
	public void bindThenChangeBoundPhone() {
		String p1 = phone(), p2 = phone();
		// the code comes by SMS only, not in the reply
		assertTrue(post(AppUrl.GET_NUM, "phone", p1, "type", 1).isNull("rows"));
		WalletAddBindActivity a = Robolectric.buildActivity(WalletAddBindActivity.class).setup().get();
		type(a, R.id.edt_phone_num, p1);
		String code = code(a, 1);
		// A wrong code is refused and leaves the binding empty.
		type(a, R.id.edt_num, code + "1");
		assertEquals("验证码有误,请重新输入", submit(a));
		assertEquals("", WalletApi.bindingPhone(s, u));
		type(a, R.id.edt_num, code);
		assertEquals("绑定成功", submit(a));
		assertTrue(a.isFinishing());
		// A successful binding closes the screen and opens the pay password setup.
		started(a, WalletSetPwdActivity.class);
		assertEquals(p1, WalletApi.bindingPhone(s, u));

		// a number edited after the code was sent is not bound with that code
		WalletFomitBingActivity b = Robolectric.buildActivity(WalletFomitBingActivity.class).setup().get();
		type(b, R.id.edt_phone_num, p2);
		type(b, R.id.edt_num, code(b, 1));
		// The code was sent for p2. Swapping in another number before submitting is refused, and
		// the old binding stays. Restoring p2 then succeeds with the same code.
		type(b, R.id.edt_phone_num, phone());
		assertEquals("验证码有误,请重新输入", submit(b));
		assertEquals(p1, WalletApi.bindingPhone(s, u));
		type(b, R.id.edt_phone_num, p2);
		assertEquals("绑定成功", submit(b));
		assertTrue(b.isFinishing());
		assertEquals(p2, WalletApi.bindingPhone(s, u));
	}

	@Test
	public void bindRefusesMissingOrMalformedInput() {
		WalletAddBindActivity a = Robolectric.buildActivity(WalletAddBindActivity.class).setup().get();
		// Checks run in this order: empty phone, malformed phone, missing code. Each stops with
		// its own toast before anything is sent, so nothing is bound.
		click(a, R.id.linear_quit);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_phone_num, "12345");
		click(a, R.id.linear_quit);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_phone_num, phone());
		click(a, R.id.linear_quit);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("", WalletApi.bindingPhone(s, u));
	}

	@Test
	public void setThenResetPayPasswordThatCheckoutChecks() throws Exception {
		WalletSetPwdActivity a = Robolectric.buildActivity(WalletSetPwdActivity.class).setup().get();
		// Two different entries are refused before anything is sent.
		type(a, R.id.edt_pwd1, "123456");
		type(a, R.id.edt_pwd2, "123457");
		click(a, R.id.linear_quit);
		assertEquals("两次的密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_pwd2, "123456");
		assertEquals("支付密码设置成功", submit(a));
		assertTrue(a.isFinishing());
		assertEquals("123456", WalletApi.wallet(s, u).payPassword);
		// The pay password check used at checkout accepts the new password with status 200 and
		// refuses another with a message.
		assertEquals(200, walletTrue("123456").getInt("status"));
		assertEquals("支付密码错误", walletTrue("654321").getString("msg"));

		// forgotten: a code to the bound phone goes with the new password; the server refuses a wrong one
		WalletApi.wallet(s, u).bindingPhone = u.userPhone;
		assertTrue(post(AppUrl.GET_NUM, "phone", u.userPhone, "type", 2).isNull("rows"));
		WalletFomitPwdActivity f = Robolectric.buildActivity(WalletFomitPwdActivity.class).setup().get();
		type(f, R.id.edt_phone_num, u.userPhone);
		String code = code(f, 2);
		type(f, R.id.edt_num, code + "1");
		// On the forgot screen a wrong code still moves on to the set-password screen. The server
		// checks the code only when the new password is submitted there, refuses it, and the old
		// password keeps working.
		click(f, R.id.linear_quit);
		WalletSetPwdActivity w = Robolectric.buildActivity(WalletSetPwdActivity.class, started(f, WalletSetPwdActivity.class)).setup().get();
		type(w, R.id.edt_pwd1, "777777");
		type(w, R.id.edt_pwd2, "777777");
		assertEquals("验证码有误,请重新输入", submit(w));
		assertFalse(w.isFinishing());
		assertEquals(200, walletTrue("123456").getInt("status"));

		// The same code, still valid after the refused attempt, now lets 888888 replace 123456,
		// which is then refused with status 400.
		WalletFomitPwdActivity g = Robolectric.buildActivity(WalletFomitPwdActivity.class).setup().get();
		type(g, R.id.edt_phone_num, u.userPhone);
		type(g, R.id.edt_num, code);
		click(g, R.id.linear_quit);
		Intent set = started(g, WalletSetPwdActivity.class);
		assertTrue(g.isFinishing());
		WalletSetPwdActivity r = Robolectric.buildActivity(WalletSetPwdActivity.class, set).setup().get();
		type(r, R.id.edt_pwd1, "888888");
		type(r, R.id.edt_pwd2, "888888");
		assertEquals("支付密码设置成功", submit(r));
		assertEquals(200, walletTrue("888888").getInt("status"));
		assertEquals(400, walletTrue("123456").getInt("status"));
	}

	@Test
	public void payPasswordRefusedWhenEmptyOrNeverSet() throws Exception {
		WalletSetPwdActivity a = Robolectric.buildActivity(WalletSetPwdActivity.class).setup().get();
		// An empty password is refused on screen, and the check endpoint refuses any password
		// while none has ever been set.
		click(a, R.id.linear_quit);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("请先设置支付密码", walletTrue("").getString("msg"));
	}

	@Test
	public void historyListsTheWalletLog() {
		// Log entries: 500 − 99.50 + 20.00 = 420.5. The newest, the refund, is listed first.
		WalletApi.pay(s, u, new BigDecimal("99.50"), "F100", "100");
		WalletApi.refund(s, u, new BigDecimal("20.00"), "F101", "101");
		WalletQueryDetailActivity a = Robolectric.buildActivity(WalletQueryDetailActivity.class).setup().get();
		ListView l = (ListView) a.findViewById(R.id.myListView);
		TestUtil.waitFor(() -> l.getAdapter().getCount() == 2);
		View newest = row(l, 0), older = row(l, 1);
		assertEquals("收入", text(newest, R.id.txt_type));
		// Amounts drop trailing zeros: 20.00 shows as ¥20 and 99.50 as ¥99.5.
		assertEquals("¥20", text(newest, R.id.txt_money));
		assertEquals("订单号:  F101", text(newest, R.id.txt_order));
		assertEquals("支出", text(older, R.id.txt_type));
		assertEquals("¥99.5", text(older, R.id.txt_money));
		assertTrue(text(older, R.id.txt_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("420.5", WalletApi.balance(s, u));
	}

	@Test
	public void historyRefusedWithoutSession() {
		// Overwriting randomNum breaks the session while keeping the user id. The history request
		// must then be refused.
		app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("randomNum", "x").commit();
		// The toast count is taken first so the wait below ends only on a toast shown by this
		// screen.
		int n = ShadowToast.shownToastCount();
		WalletQueryDetailActivity a = Robolectric.buildActivity(WalletQueryDetailActivity.class).setup().get();
		TestUtil.waitFor(() -> ShadowToast.shownToastCount() > n);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) a.findViewById(R.id.myListView)).getAdapter().getCount());
	}

	@Test
	public void vouchersListUnusedThenUsedThenExpired() {
		// Type "1" lists vouchers. The default tab shows the one unused voucher, while the stub
		// user holds four coupons in all.
		Intent in = new Intent(app, YouhuiActivity.class).putExtra("type", "1");
		YouhuiActivity a = Robolectric.buildActivity(YouhuiActivity.class, in).setup().get();
		ListView l = (ListView) a.findViewById(R.id.myListView);
		TestUtil.waitFor(() -> l.getAdapter().getCount() == 1);
		assertEquals("代金券", text(a, R.id.text_top_title));
		View r = row(l, 0);
		assertEquals("¥20", text(r, R.id.txt_money));
		assertEquals("代金券", text(r, R.id.txt_type));
		assertEquals("ExampleShop赠", text(r, R.id.txt_content));
		assertEquals("2026-01-01 00:00:00  至  2030-12-31 23:59:59", text(r, R.id.txt_time));
		assertEquals("点击使用", text(r, R.id.txt_status));
		assertEquals(4, WalletApi.coupons(s, u).size());

		// spent by an order: still listed, as used
		WalletApi.use(s, u, WalletApi.coupons(s, u).get(0).preferentialId);
		click(a, R.id.btn_use);
		TestUtil.waitFor(() -> text(row(l, 0), R.id.txt_status).equals("已使用"));

		// The expired tab lists a single ¥5 entry.
		click(a, R.id.btn_old);
		TestUtil.waitFor(() -> text(row(l, 0), R.id.txt_money).equals("¥5"));
		assertEquals(1, l.getAdapter().getCount());
		assertEquals("已过期", text(row(l, 0), R.id.txt_status));
	}

	@Test
	public void couponsShowSaleHeldStateAndEmptyPlaceholder() {
		// Holding coupon 3 on the server gives it a held status in the type "2" list, next to an
		// unused one.
		WalletApi.lock(s, u, WalletApi.coupons(s, u).get(3).preferentialId);
		Intent in = new Intent(app, YouhuiActivity.class).putExtra("type", "2");
		YouhuiActivity a = Robolectric.buildActivity(YouhuiActivity.class, in).setup().get();
		ListView l = (ListView) a.findViewById(R.id.myListView);
		TestUtil.waitFor(() -> l.getAdapter().getCount() == 2);
		assertEquals("优惠券", text(a, R.id.text_top_title));
		assertEquals("春装新品", text(row(l, 0), R.id.txt_content));
		assertEquals("点击使用", text(row(l, 0), R.id.txt_status));
		assertEquals("已分配", text(row(l, 1), R.id.txt_status));

		// No expired coupons of this type: the placeholder shows and the list is hidden.
		click(a, R.id.btn_old);
		TestUtil.waitFor(() -> l.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.relative).getVisibility());
		assertEquals(View.GONE, l.getVisibility());
	}

	@Test
	public void pointsAndVipPagesShowTheirHtml() {
		// Both pages wrap the given HTML in a body element before loading it into the WebView.
		Intent j = new Intent(app, JifenOneActivity.class).putExtra("jifen", "<p>积分规则</p>");
		Activity points = Robolectric.buildActivity(JifenOneActivity.class, j).setup().get();
		assertTrue(shadowOf((WebView) points.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data
				.contains("<body><p>积分规则</p></body>"));
		// Only the points page's WebView is checked for JavaScript being disabled.
		assertFalse(((WebView) points.findViewById(R.id.web_content)).getSettings().getJavaScriptEnabled());
		Intent v = new Intent(app, VipActivity.class).putExtra("vip", "<p>会员等级</p>");
		Activity vip = Robolectric.buildActivity(VipActivity.class, v).setup().get();
		assertTrue(shadowOf((WebView) vip.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data
				.contains("<body><p>会员等级</p></body>"));
	}
}
