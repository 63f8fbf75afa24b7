/*
 * Drives the account screens under Robolectric against a StubServer started for each test,
 * checking both what the screens show and what the server holds afterwards. Each test builds its
 * activities one at a time. It takes the Intent one screen started, via started, and uses it to
 * build the next screen, so a flow across screens is followed without a real activity stack.
 * Server replies arrive asynchronously, so checks after a network step wait with waitFor,
 * waitToast or settleRequests. Checks that read the latest toast straight after a click rely on
 * that toast being shown synchronously by the click.
 */
package com.fentadex.crazygo.account;

import static com.fentadex.crazygo.TestUtil.click;
import static com.fentadex.crazygo.TestUtil.phone;
import static com.fentadex.crazygo.TestUtil.started;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.TestUtil.type;
import static com.fentadex.crazygo.TestUtil.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.info.O2OInfo;
import com.fentadex.crazygo.server.AccountApi;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.server.WalletApi;
import com.fentadex.crazygo.ui.CommitPersonalInfoActivity;
import com.fentadex.crazygo.ui.DownShopSubmentFirstActivity;
import com.fentadex.crazygo.ui.ForgetPwdActivity;
import com.fentadex.crazygo.ui.InsertSignActivity;
import com.fentadex.crazygo.ui.InsertSignIsokActivity;
import com.fentadex.crazygo.ui.LoginActivity;
import com.fentadex.crazygo.ui.TimeActivity;
import com.fentadex.crazygo.ui.UsePwdActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password, daily sign-in and personal info. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private StubServer s;
	private String phone;
	private User u;

	@Before
	public void setUp() {
		// Runs before every test: each test starts the stub server and registers a new phone with
		// password old111, and the user stays logged out until logIn is called.
		s = StubServer.start();
		phone = phone();
		s.addUser(phone, "old111");
	}

	/**
	 * Logs the registered user in and keeps the session user in u, which the AccountApi checks
	 * read; tests that need a session call it before opening any screen.
	 */
	private void logIn() {
		u = TestUtil.login(s, phone, "old111");
	}

	@Test
	public void forgottenPasswordIsReplacedAfterTheCode() {
		ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		click(a, R.id.btn_request);
		// Requesting a code with the phone field empty is refused at once.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_phone_num, phone);
		click(a, R.id.btn_request);
		// The button switching to a seconds countdown marks that the code request went through;
		// only after that is the sent code read from the server.
		TestUtil.waitFor(() -> text(a, R.id.btn_request).endsWith("秒"));
		String code = AccountApi.sentCode(s, 2, phone);
		click(a, R.id.linear_quit);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// the code goes with the new password, and the server refuses a wrong one
		type(a, R.id.edt_num, code.equals("123456") ? "654321" : "123456");
		click(a, R.id.linear_quit);
		// The wrong code still leads on to the password screen, so the code is only checked when
		// the new password is committed.
		UsePwdActivity w = Robolectric.buildActivity(UsePwdActivity.class, started(a, UsePwdActivity.class)).setup().get();
		type(w, R.id.edt_password, "bad333");
		type(w, R.id.edt_pwd2, "bad333");
		click(w, R.id.btn_commit);
		waitToast("验证码有误,请重新输入");
		// The refused commit leaves the screen open and the old password still working.
		assertFalse(w.isFinishing());
		assertEquals(phone, s.login(phone, "old111").userPhone);

		// A second screen uses the code from the first request without asking for a new one, and
		// the later successful change shows that code is still accepted.
		ForgetPwdActivity b = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
		type(b, R.id.edt_phone_num, phone);
		type(b, R.id.edt_num, code);
		click(b, R.id.linear_quit);
		Intent i = started(b, UsePwdActivity.class);
		// The phone is handed on to the password screen as the userPhone extra.
		assertEquals(phone, i.getStringExtra("userPhone"));

		UsePwdActivity p = Robolectric.buildActivity(UsePwdActivity.class, i).setup().get();
		type(p, R.id.edt_password, "new222");
		type(p, R.id.edt_pwd2, "new223");
		click(p, R.id.btn_commit);
		// Mismatched passwords are refused straight from the click, before any server reply is
		// waited for.
		assertEquals("两次的密码不一致", ShadowToast.getTextOfLatestToast());
		type(p, R.id.edt_pwd2, "new222");
		click(p, R.id.btn_commit);
		// The screen finishing marks that the server accepted the change.
		TestUtil.waitFor(p::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The old password must now be refused with the wrong-password message; a successful login
		// fails the test.
		try {
			s.login(phone, "old111");
			fail("old password still works");
		} catch (StubServer.Refused e) {
			assertEquals("密码错误", e.getMessage());
		}
		assertEquals(phone, s.login(phone, "new222").userPhone);
	}

	@Test
	public void dailySignInOpensOnceADay() {
		logIn();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// insertSign checks today's sign-in; with none yet it starts InsertSignActivity, which the
		// wait detects.
		login.insertSign();
		TestUtil.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		InsertSignActivity a = Robolectric.buildActivity(InsertSignActivity.class, started(login, InsertSignActivity.class))
				.setup().get();
		click(a, R.id.insertsign);
		// Signing in finishes this screen and starts the confirmation screen built next.
		TestUtil.waitFor(a::isFinishing);
		InsertSignIsokActivity ok = Robolectric.buildActivity(InsertSignIsokActivity.class, started(a, InsertSignIsokActivity.class))
				.setup().get();
		waitToast("签到成功，获得10积分");
		// Sign-in entries begin with the date in yyyy-MM-dd form, so a sign-in made today starts
		// with today's formatted date.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(1, AccountApi.profile(u).signIns.size());
		assertTrue(AccountApi.profile(u).signIns.get(0).startsWith(today));
		// One sign-in is worth 10 points, matching the toast.
		assertEquals(10, AccountApi.points(u));
		click(ok, R.id.btn_commit);
		assertTrue(ok.isFinishing());

		// the next check finds today: nothing opens; signing in again is refused
		LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
		later.insertSign();
		// Letting the check's reply arrive first matters: without it the null assertion could pass
		// before anything had a chance to start.
		TestUtil.settleRequests();
		assertNull(shadowOf(later).getNextStartedActivity());
		// Opening the sign-in screen directly skips the check, so the server itself must refuse a
		// second sign-in and leave the points at 10.
		InsertSignActivity twice = Robolectric.buildActivity(InsertSignActivity.class).setup().get();
		click(twice, R.id.insertsign);
		waitToast("今天已经签到过了");
		assertEquals(10, AccountApi.points(u));
	}

	@Test
	public void personalInfoIsEditedAndSaved() {
		logIn();
		CommitPersonalInfoActivity a = Robolectric.buildActivity(CommitPersonalInfoActivity.class).setup().get();
		// The profile loads asynchronously; the user number showing the phone marks that it has
		// arrived.
		TestUtil.waitFor(() -> text(a, R.id.txt_user_num).equals(phone));
		// With nothing saved yet, the name shows the phone number and the email is empty.
		assertEquals(phone, text(a, R.id.edt__name));
		assertEquals("", text(a, R.id.edt__email));
		type(a, R.id.edt__name, "张三");
		click(a, R.id.btn_login);
		// Email is checked on save, first for being empty and then for its format, each refused
		// with its own toast.
		assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt__email, "zhangsan@");
		click(a, R.id.btn_login);
		assertEquals("请输入正确邮箱", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt__email, "zhangsan@example.com");

		click(a, R.id.relative_sex);
		// The sex chooser is the activity's window field; tapping its first option and then commit
		// sets the value.
		a.window.getContentView().findViewById(R.id.txt1).performClick();
		a.window.getContentView().findViewById(R.id.btn_commit).performClick();
		assertEquals("男", text(a, R.id.txt_sex));

		click(a, R.id.relative_birtherday);
		Intent pick = started(a, TimeActivity.class);
		// DatePicker months count from zero, so updateDate(1990, 4, 6) means May and the screen
		// shows 1990-05-06.
		TimeActivity t = Robolectric.buildActivity(TimeActivity.class, pick).setup().get();
		((DatePicker) t.findViewById(R.id.datePicker)).updateDate(1990, 4, 6);
		click(t, R.id.btn_commit);
		assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
		// The picked date is the picker's result, delivered back by hand with receiveResult
		// because the two activities were built separately.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(t).getResultIntent());
		assertEquals("1990-05-06", text(a, R.id.txt_time));

		click(a, R.id.btn_login);
		TestUtil.waitFor(a::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Only the email is checked on the server directly; the other fields are checked by
		// reopening the screen and reading what it loads.
		assertEquals("zhangsan@example.com", AccountApi.profile(u).userEmail);

		CommitPersonalInfoActivity again = Robolectric.buildActivity(CommitPersonalInfoActivity.class).setup().get();
		TestUtil.waitFor(() -> text(again, R.id.txt_user_num).equals(phone));
		assertEquals("张三", text(again, R.id.edt__name));
		assertEquals("zhangsan@example.com", text(again, R.id.edt__email));
		assertEquals("男", text(again, R.id.txt_sex));
		assertEquals("1990-05-06", text(again, R.id.txt_time));
		// a birthday already set keeps the picker closed
		click(again, R.id.relative_birtherday);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void userCentreShowsPointsBalanceAndBinding() {
		logIn();
		// 300 added less 100 spent leaves 200, shown as 200分.
		AccountApi.addPoints(u, 300);
		AccountApi.spendPoints(u, 100);
		// The screen is opened with an O2OInfo in the data extra and an id extra, here one unit
		// priced 20.
		O2OInfo info = new O2OInfo();
		info.setNum(1);
		info.setO2oIhushPrice("20");
		info.setO2oProductSkuId("1");
		Intent i = new Intent().putExtra("data", info).putExtra("id", "1");
		DownShopSubmentFirstActivity a = Robolectric.buildActivity(DownShopSubmentFirstActivity.class, i).setup().get();
		TestUtil.waitFor(() -> text(a, R.id.txt_jifen).equals("200分"));
		assertEquals("¥" + WalletApi.balance(s, u), text(a, R.id.txt_wallet2));
		assertEquals("绑定", text(a, R.id.btn_bing_wallet));
		// The binding label is checked on a newly built screen after the wallet's binding phone is
		// set, changing from 绑定 to 修改绑定.
		WalletApi.wallet(s, u).bindingPhone = phone;
		DownShopSubmentFirstActivity b = Robolectric.buildActivity(DownShopSubmentFirstActivity.class, i).setup().get();
		TestUtil.waitFor(() -> text(b, R.id.btn_bing_wallet).equals("修改绑定"));
	}
}
