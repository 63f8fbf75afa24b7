/*
 * Drives the in-store purchase screens end to end against a fresh StubServer. A barcode image made
 * with ZXing is fed to the capture screen. The code then passes as an intent extra to the product
 * screen, then to the payment screen, and ends as an order the test reads back from OrderApi. Each
 * step builds the next activity from the intent the previous one started, so the order of calls
 * follows the user's path. Points, wallet balance and pay password are seeded on the stub before
 * checkout, and the test checks how much of each is used afterwards.
 */
package com.fentadex.crazygo.store;

import static com.fentadex.crazygo.TestUtil.drawable;
import static com.fentadex.crazygo.TestUtil.login;
import static com.fentadex.crazygo.TestUtil.mediaStore;
import static com.fentadex.crazygo.TestUtil.photo;
import static com.fentadex.crazygo.TestUtil.started;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.TestUtil.waitToast;
import static com.fentadex.crazygo.store.StoreTest.detail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.info.O2OInfo;
import com.fentadex.crazygo.server.AccountApi;
import com.fentadex.crazygo.server.OrderApi;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.server.WalletApi;
import com.fentadex.crazygo.ui.CaptureActivity;
import com.fentadex.crazygo.ui.DownShopDetailActivity;
import com.fentadex.crazygo.ui.DownShopSubActivity;
import com.fentadex.crazygo.ui.DownShopSubmentFirstActivity;
import com.fentadex.crazygo.ui.LoginActivity;
import com.fentadex.crazygo.ui.O2OOrderDetailActivity;
import com.fentadex.crazygo.utils.Constant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buying in a store: scan a barcode, set the quantity, pay with points, wallet or another way. */
@RunWith(RobolectricTestRunner.class)
public class StoreOrderTest {
	/**
	 * Replaced before every test, so orders, wallets and points never carry over between tests.
	 */
	StubServer s;

	@Before
	public void setUp() {
		s = StubServer.start();
		// Constant.isLogin is static and outlives a single test, so it is reset to the logged-out
		// value each time.
		Constant.isLogin = "0";
		mediaStore();
	}

	/**
	 * Renders the code as an EAN-13 symbol 400 by 160 pixels, black bars on white, for
	 * TestUtil.photo to hand to a screen as a picture. Each code passed in must be one the EAN-13
	 * writer accepts.
	 */
	static BufferedImage barcode(String code) throws Exception {
		BitMatrix m = new MultiFormatWriter().encode(code, BarcodeFormat.EAN_13, 400, 160);
		BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Every module the matrix sets becomes black (0) and every other one white, so a decoder
		// sees plain full-contrast bars.
		for (int x = 0; x < m.getWidth(); x++)
			for (int y = 0; y < m.getHeight(); y++)
				image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
		return image;
	}

	/**
	 * Pays through the password dialog. It only suits a screen where committing asks for the pay
	 * password; with no payment method chosen no dialog appears, and the isShowing assertion
	 * fails.
	 */
	static void commit(Activity a, String pwd) {
		a.findViewById(R.id.linear_commit).performClick();
		// The dialog is looked up as the latest one Robolectric recorded, so it must be the one
		// the commit click just opened.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.edt_pwd)).setText(pwd);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void scanBarcodeThenOrderWithPointsAndWallet() throws Exception {
		// Store 301 is opened first so that the scan button carries that store's type and id
		// extras, checked below.
		DownShopDetailActivity d = detail("301", "10.8");
		// Tapping scan while logged out must lead to the login screen, not to the scanner.
		d.findViewById(R.id.btn_saomiao).performClick();
		started(d, LoginActivity.class);
		User u = login(s);
		// Seeds 300 points, a bound phone and a known pay password, so that the payment screen
		// offers points and a wallet with a password to check. The starting balance is kept to
		// compare after paying.
		AccountApi.addPoints(u, 300);
		WalletApi.wallet(s, u).bindingPhone = u.userPhone;
		WalletApi.wallet(s, u).payPassword = "654321";
		BigDecimal balance = WalletApi.wallet(s, u).balance;

		// Now logged in, the same button starts the scanner; started(d) takes whatever was started
		// next.
		d.findViewById(R.id.btn_saomiao).performClick();
		Intent scan = started(d);
		assertEquals("1", scan.getStringExtra("type"));
		assertEquals("31", scan.getStringExtra("id"));
		// The scanner is built from the very intent the detail screen sent, so the type and id it
		// forwards come from the store and not from the test.
		CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		photo(c, barcode("6901234500028"));
		Intent sub = started(c);
		assertEquals("6901234500028", sub.getStringExtra("code"));
		assertEquals("1", sub.getStringExtra("type"));
		assertEquals("31", sub.getStringExtra("id"));

		DownShopSubActivity b = Robolectric.buildActivity(DownShopSubActivity.class, sub).setup().get();
		// The product name arrives from the stub server asynchronously, so the other fields are
		// read only once it has appeared.
		TestUtil.waitFor(() -> text(b, R.id.txt_pro_name).equals("运动袜"));
		assertEquals("¥25.00", text(b, R.id.txt_single_price));
		assertEquals("ZK.MAXX为您节省RMB5.00元", text(b, R.id.txt_leave_money));
		// One plus tap goes from 1 to 2 items: 2 × 25.00 gives the total shown as ¥50.0.
		b.findViewById(R.id.btn_plus).performClick();
		assertEquals("2", text(b, R.id.txt_num));
		assertEquals("¥50.0", text(b, R.id.txt_pro_all_money));
		b.findViewById(R.id.btn_pay).performClick();
		Intent pay = started(b, DownShopSubmentFirstActivity.class);

		DownShopSubmentFirstActivity f = Robolectric.buildActivity(DownShopSubmentFirstActivity.class, pay).setup()
				.get();
		// Waiting for the points to show 300 means the account data has loaded before the wallet
		// and binding texts are checked.
		TestUtil.waitFor(() -> text(f, R.id.txt_jifen).equals("300分"));
		assertEquals("¥" + WalletApi.text(balance), text(f, R.id.txt_wallet2));
		// The phone bound above makes the binding button offer a change rather than a first
		// binding.
		assertEquals("修改绑定", text(f, R.id.btn_bing_wallet));
		// Each plus tap here spends 100 points for 1 off the total: two taps give 200 points, and
		// ¥50.0 − 2 = ¥48.0.
		f.findViewById(R.id.btn_plus).performClick();
		f.findViewById(R.id.btn_plus).performClick();
		assertEquals("200", text(f, R.id.txt_jifen_num));
		assertEquals("¥48.0", text(f, R.id.txt_all_money_use));

		// A wrong password must be refused with a toast and leave the screen open, so the second
		// commit can succeed on the same screen.
		commit(f, "111111");
		waitToast("支付密码错误");
		commit(f, "654321");
		// Success closes the payment screen and opens the order detail for the new order.
		TestUtil.waitFor(f::isFinishing);
		Intent detail = started(f, O2OOrderDetailActivity.class);
		// The user's first order is the one just placed, since each test starts with an empty
		// stub.
		OrderApi.Order o = OrderApi.orders(u).get(0);
		assertEquals(o.saleOrderId, detail.getStringExtra("saleOrderId"));
		assertEquals("31", o.supplierId);
		assertEquals("6901234500028", o.barCode);
		assertEquals(2, o.items.get(0).qty);
		assertEquals(48.0, o.payMoney, 0.001);
		assertEquals(2, o.status);
		// compareTo is used instead of equals so that a scale difference, such as 48 against
		// 48.00, does not fail the check. The wallet must drop by exactly 48.
		assertEquals(0, balance.subtract(new BigDecimal("48")).compareTo(WalletApi.wallet(s, u).balance));
		// 300 seeded minus the 200 spent leaves 100 points.
		assertEquals(100, AccountApi.points(u));
	}

	@Test
	public void threeShirtsTotalExactToTheFen() {
		AccountApi.addPoints(login(s), 100);
		DownShopSubActivity b = Robolectric.buildActivity(DownShopSubActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DownShopSubActivity.class).putExtra("code", "6901234500011")
						.putExtra("type", "1").putExtra("id", "31")).setup().get();
		TestUtil.waitFor(() -> text(b, R.id.txt_pro_name).equals("纯棉衬衫"));
		// Two taps take the quantity from 1 to 3, so the unit price is 477.6 / 3 = 159.2. The
		// total must show exactly ¥477.6, with no floating-point tail.
		b.findViewById(R.id.btn_plus).performClick();
		b.findViewById(R.id.btn_plus).performClick();
		assertEquals("¥477.6", text(b, R.id.txt_pro_all_money));
		b.findViewById(R.id.btn_pay).performClick();
		DownShopSubmentFirstActivity f = Robolectric.buildActivity(DownShopSubmentFirstActivity.class,
				started(b, DownShopSubmentFirstActivity.class)).setup().get();
		TestUtil.waitFor(() -> text(f, R.id.txt_jifen).equals("100分"));
		assertEquals("¥477.6", text(f, R.id.txt_money));
		// With 100 points one tap is possible: ¥477.6 − 1 = ¥476.6.
		f.findViewById(R.id.btn_plus).performClick();
		assertEquals("¥476.6", text(f, R.id.txt_all_money_use));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scanReadsThePhotoWithNativeGraphics() throws Exception {
		login(s);
		// Built without an intent, the scanner still forwards the decoded code to the product
		// screen.
		CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		photo(c, barcode("6901234500011"));
		assertEquals("6901234500011", started(c, DownShopSubActivity.class).getStringExtra("code"));
	}

	@Test
	public void unknownBarcodeRefusedAndUnionPayClearsWeChat() {
		User u = login(s);
		// A code the stub has no product for makes the product screen close itself after a toast.
		DownShopSubActivity b = Robolectric.buildActivity(DownShopSubActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DownShopSubActivity.class).putExtra("code", "6900000000000")
						.putExtra("type", "1").putExtra("id", "31")).setup().get();
		TestUtil.waitFor(b::isFinishing);
		assertEquals("未找到该商品", ShadowToast.getTextOfLatestToast());

		// A zero balance means the wallet cannot be the default way to pay, so a method must be
		// chosen by hand.
		WalletApi.wallet(s, u).balance = BigDecimal.ZERO;
		// The payment screen is fed an O2OInfo directly, as the product screen would pass it under
		// the "data" extra, together with store id 32.
		O2OInfo info = new O2OInfo();
		info.setBarCode("6901234500035");
		info.setOrderTypeId(2);
		info.setNum(1);
		info.setO2oIhushPrice("399.00");
		info.setO2oProductSkuId("3201");
		DownShopSubmentFirstActivity f = Robolectric.buildActivity(DownShopSubmentFirstActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DownShopSubmentFirstActivity.class).putExtra("data", info)
						.putExtra("id", "32")).setup().get();
		TestUtil.waitFor(() -> text(f, R.id.txt_wallet2).equals("¥0"));
		// With nothing chosen, commit only toasts and no password dialog opens.
		f.findViewById(R.id.linear_commit).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		View weixin = f.findViewById(R.id.image_weixin);
		// Choosing UnionPay after WeChat must reset WeChat's icon to the plain one: only one
		// method is ever marked as chosen.
		f.findViewById(R.id.relative_weixin).performClick();
		f.findViewById(R.id.relative_un).performClick();
		assertEquals(R.drawable.image_pay, drawable(weixin));
		assertEquals(R.drawable.image_pay_press, drawable(f.findViewById(R.id.image_un)));
		// Choosing WeChat again takes the mark back, so the order below records WeChat.
		f.findViewById(R.id.relative_weixin).performClick();
		assertEquals(R.drawable.image_pay_press, drawable(weixin));
		f.findViewById(R.id.linear_commit).performClick();
		TestUtil.waitFor(f::isFinishing);
		OrderApi.Order o = OrderApi.orders(u).get(0);
		// The order records the last choice as payType "1" and gets status 1, unlike the 2 of the
		// wallet-paid order above.
		assertEquals("1", o.payType);
		assertEquals(1, o.status);
	}
}
