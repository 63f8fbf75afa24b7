package com.fentadex.crazygo.account;

import static com.fentadex.crazygo.TestUtil.awaitStarted;
import static com.fentadex.crazygo.TestUtil.click;
import static com.fentadex.crazygo.TestUtil.phone;
import static com.fentadex.crazygo.TestUtil.screen;
import static com.fentadex.crazygo.TestUtil.started;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.TestUtil.type;
import static com.fentadex.crazygo.TestUtil.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.EditText;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.ui.InsertSignActivity;
import com.fentadex.crazygo.ui.LoginActivity;
import com.fentadex.crazygo.ui.RegisterActivity;
import com.fentadex.crazygo.ui.XieyiActivity;
import com.fentadex.crazygo.utils.Constant;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in (phone, QQ, Weibo, WeChat) and register. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private StubServer s;

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	@Before
	public void setUp() {
		s = StubServer.start();
		Constant.isLogin = "0";
	}

	@Test
	public void phoneLoginStoresSessionAndOpensSignIn() {
		String phone = phone();
		User u = s.addUser(phone, "pw1234");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.edt_username, phone);
		type(a, R.id.edt_password, "pw1234");
		click(a, R.id.btn_login);
		TestUtil.waitFor(a::isFinishing);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Constant.isLogin);
		assertEquals(u.userId, prefs().getString("userId", null));
		assertEquals(u.randomNum, prefs().getString("randomNum", null));
		assertEquals(phone, prefs().getString("userName", null));
		assertEquals(phone, prefs().getString("userPhone", null));
		assertTrue(prefs().getBoolean("isAuto", false));
		// never signed in: the check opens the sign-in popup
		assertEquals(InsertSignActivity.class.getName(), screen(awaitStarted(a)));
	}

	@Test
	public void loginIsStoppedOnEmptyFieldsAndRefusedOnWrongPassword() {
		String phone = phone();
		s.addUser(phone, "pw1234");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(a, R.id.btn_login);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_username, phone);
		click(a, R.id.btn_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_password, "wrong1");
		click(a, R.id.btn_login);
		waitToast("密码错误");
		assertFalse(a.isFinishing());
		assertEquals("0", Constant.isLogin);
		assertEquals(null, prefs().getString("userId", null));
	}

	@Test
	public void qqAndWeiboLoginFindOrCreateTheBoundUser() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(a, R.id.relative_qq);
		TestUtil.waitFor(a::isFinishing);
		assertEquals("1", Constant.isLogin);
		String qqUser = prefs().getString("userId", null);
		Map<String, User> bound = s.state("account.thirdParty", java.util.HashMap::new);
		assertEquals(qqUser, bound.get("2:" + com.tencent.tauth.Tencent.TEST_OPENID).userId);
		assertFalse(prefs().getBoolean("isAuto", true));

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(again, R.id.relative_qq);
		TestUtil.waitFor(again::isFinishing);
		assertEquals(qqUser, prefs().getString("userId", null));

		// first Weibo authorisation: the id ShareSDK hands back is the one sent
		LoginActivity weibo = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(weibo, R.id.relative_weibo);
		TestUtil.waitFor(weibo::isFinishing);
		String weiboUser = prefs().getString("userId", null);
		assertEquals(weiboUser, bound.get("4:1000000001").userId);
		assertNotEquals(qqUser, weiboUser);
	}

	@Test
	public void weChatLoginSaysWeChatIsMissing() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(a, R.id.relative_weixin);
		assertEquals("未安装微信，请自行下载", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("0", Constant.isLogin);
	}

	@Test
	public void registerWithTermsThenPhoneIsTaken() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_register);
		Intent toRegister = started(login, RegisterActivity.class);
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		click(a, R.id.btn_tiaokuan);
		Intent terms = shadowOf(a).getNextStartedActivity();
		XieyiActivity x = Robolectric.buildActivity(XieyiActivity.class, terms).setup().get();
		assertEquals("file:///android_asset/xieyi.html", shadowOf((WebView) x.findViewById(R.id.web_content)).getLastLoadedUrl());
		assertTrue(x.getAssets().open("xieyi.html").read() > 0);

		String phone = phone();
		type(a, R.id.edt_username, phone);
		type(a, R.id.edt_password, "abc123");
		type(a, R.id.edt_pwd2, "abc123");
		click(a, R.id.image_pwd);
		click(a, R.id.btn_register);
		TestUtil.waitFor(a::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, s.login(phone, "abc123").userPhone);

		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(again, R.id.edt_username, phone);
		type(again, R.id.edt_password, "xyz789");
		type(again, R.id.edt_pwd2, "xyz789");
		click(again, R.id.image_pwd);
		click(again, R.id.btn_register);
		waitToast("该手机号已注册");
		assertFalse(again.isFinishing());
	}

	@Test
	public void registerChecksPhonePasswordsAndTerms() {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(a, R.id.btn_register);
		assertEquals("请输出您的手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_username, "12345");
		click(a, R.id.btn_register);
		assertEquals("请输出正确的手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_username, phone());
		click(a, R.id.btn_register);
		assertEquals("请输出密码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_password, "abc123");
		type(a, R.id.edt_pwd2, "abc124");
		click(a, R.id.btn_register);
		assertEquals("两次的密码不一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_pwd2, "abc123");
		click(a, R.id.btn_register);
		assertEquals("请查看协议条款", ShadowToast.getTextOfLatestToast());
		click(a, R.id.image_pwd);
		click(a, R.id.image_pwd);
		click(a, R.id.btn_register);
		assertEquals("请查看协议条款", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// shown password: still a text field, just unmasked
		click(a, R.id.btn_forget_pwd);
		assertEquals("隐藏密码", text(a, R.id.btn_forget_pwd));
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
				((EditText) a.findViewById(R.id.edt_password)).getInputType());
	}
}
