/*
 * Tests the order screens against the stub server for a logged-in user whose wallet pay password
 * is 123456. Covered are the order list with paging, refresh and countdowns, wallet payment,
 * receipt and deletion in the online order detail, logistics tracking, the return request with
 * photos and the in-store order detail. Each test creates orders directly on the server through
 * OrderApi, builds an activity with the order id and waits for the reply to be bound before
 * checking texts. The helpers online, received, detail, payWith, quit and choose compose these
 * steps. rows unwraps the header/footer adapter so that positions and counts refer to data rows
 * only.
 */
package com.fentadex.crazygo.order;

import static com.fentadex.crazygo.TestUtil.click;
import static com.fentadex.crazygo.TestUtil.drawable;
import static com.fentadex.crazygo.TestUtil.mediaStore;
import static com.fentadex.crazygo.TestUtil.started;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.TestUtil.toast;
import static com.fentadex.crazygo.TestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.server.OrderApi;
import com.fentadex.crazygo.server.OrderApi.Item;
import com.fentadex.crazygo.server.OrderApi.Order;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.server.WalletApi;
import com.fentadex.crazygo.ui.MyOrderActivity;
import com.fentadex.crazygo.ui.O2OOrderDetailActivity;
import com.fentadex.crazygo.ui.OrderDetailSubActivity;
import com.fentadex.crazygo.ui.OrderQuestionActivity;
import com.fentadex.crazygo.ui.QueryWuliuActivity;
import com.fentadex.crazygo.ui.QuitDetailActivity;
import com.fentadex.crazygo.ui.QuitProductActivity;
import com.fentadex.crazygo.ui.WuliuDetailActivity;
import com.fentadex.crazygo.utils.Constant;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private StubServer s;
	private User u;

	@Before
	public void login() {
		s = StubServer.start();
		u = TestUtil.login(s);
		// Every payment dialog in these tests is checked against this password.
		WalletApi.wallet(s, u).payPassword = "123456";
	}

	/** An online order of two sales' products, 2 x 99 + 1 x 80 + freight 10; wallet share as given. */
	private Order online(double wallet) {
		// Total 2 x 99 + 1 x 80 + 10 = 288. A wallet share of 288 pays it in full, 0 leaves it
		// unpaid, and the list shows 288.00.
		return OrderApi.createOrder(s, u, Arrays.asList(OrderApi.item(s, "1111", 2, 99), OrderApi.item(s, "3111", 1, 80)),
				"张三", "13800000000", "上海市黄浦区南京东路1号", 10, 0, 0, wallet, "1");
	}

	/** The merchant has shipped the paid order and the user has it (as after 确认收货). */
	private Order received() {
		// Fully paid by wallet, so the server can ship it.
		Order o = online(288);
		OrderApi.ship(s, o.saleOrderId);
		// Status 5 is set directly on the stub's objects, skipping the receipt screen.
		o.status = 5;
		for (Item i : o.items)
			i.status = 5;
		return o;
	}

	private static ListAdapter rows(ListView l) {
		ListAdapter a = l.getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once headers or footers exist; the
		// wrapped adapter gives data rows without that offset.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private OrderDetailSubActivity detail(Order o) {
		Intent in = new Intent(app, OrderDetailSubActivity.class).putExtra("saleOrderId", o.saleOrderId);
		OrderDetailSubActivity a = Robolectric.buildActivity(OrderDetailSubActivity.class, in).setup().get();
		// The flow number appearing marks the detail reply as received and bound.
		TestUtil.waitFor(() -> text(a, R.id.txt_order_num).equals(o.flowNumber));
		return a;
	}

	private void payWith(Activity a, String pwd) {
		click(a, R.id.btn_pay);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edt_pwd)).setText(pwd);
		// Clicking nifty_button1 submits the password typed into edt_pwd.
		d.findViewById(R.id.nifty_button1).performClick();
	}

	@Test
	public void orderListShowsServerOrdersAndOpensEachDetailByType() {
		Order unpaid = online(0);
		Order store = OrderApi.createOrder(s, u, "9", "ZK南京路店", "上海市南京路1号", "6901234567890",
				Arrays.asList(OrderApi.item("501", "矿泉水", "500ml", 2, 12.5)), 0, 25, "4");
		// Type 3 is the list titled 全部订单; type 1, built below, is the unpaid list.
		Intent in = new Intent(app, MyOrderActivity.class).putExtra("type", 3);
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, in).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		TestUtil.waitFor(() -> rows(list).getCount() == 2);
		assertEquals("全部订单", text(a, R.id.text_top_title));
		View first = rows(list).getView(0, null, list), second = rows(list).getView(1, null, list);
		assertEquals(store.flowNumber, text(first, R.id.txt_order_num));
		assertEquals("已付款", text(first, R.id.txt_order_status));
		assertEquals(unpaid.flowNumber, text(second, R.id.txt_order_num));
		assertEquals("待付款", text(second, R.id.txt_order_status));
		// 288.00 is online(0)'s 2 x 99 + 80 + 10.
		assertEquals("288.00", text(second, R.id.txt_order_money));
		// the unpaid order counts down to its sale's end, years away
		TestUtil.waitFor(() -> !text(second, R.id.txt_leave_time).isEmpty());
		assertTrue(text(second, R.id.txt_leave_time).startsWith("剩余 "));

		// Click positions run one past the data index (1 and 2 for rows 0 and 1), while the id
		// argument carries the data index.
		list.performItemClick(first, 1, 0);
		// A store order opens the O2O detail, and an online order opens OrderDetailSubActivity.
		assertEquals(store.saleOrderId, started(a, O2OOrderDetailActivity.class).getStringExtra("saleOrderId"));
		list.performItemClick(second, 2, 1);
		assertEquals(unpaid.saleOrderId, started(a, OrderDetailSubActivity.class).getStringExtra("saleOrderId"));

		MyOrderActivity pay = Robolectric.buildActivity(MyOrderActivity.class, in.putExtra("type", 1)).setup().get();
		ListView l1 = (ListView) pay.findViewById(R.id.listview);
		TestUtil.waitFor(() -> rows(l1).getCount() == 1);
		assertEquals("待支付", text(pay, R.id.text_top_title));
		assertEquals(unpaid.flowNumber, text(rows(l1).getView(0, null, l1), R.id.txt_order_num));
	}

	@Test
	public void orderListPagesByTenAndRefreshesFromTheFirstPage() {
		// 12 orders make one full page of 10 and a last page of 2.
		for (int i = 0; i < 12; i++)
			online(0);
		Intent in = new Intent(app, MyOrderActivity.class).putExtra("type", 3);
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class, in).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		TestUtil.waitFor(() -> rows(list).getCount() == 10);
		// One footer shows while more pages can follow.
		assertEquals(1, list.getFooterViewsCount());

		// scrolled to the end: the next page, the last, and the footer goes
		list.setSelection(list.getCount() - 1);
		shadowOf(getMainLooper()).idle();
		// Reporting an idle scroll with the last row selected triggers the next-page request.
		a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestUtil.waitFor(() -> rows(list).getCount() == 12);
		// Once all 12 rows are in, the footer is removed.
		assertEquals(0, list.getFooterViewsCount());

		// pulled down: page 1 again
		TestUtil.pullDown(list);
		// The refresh replaces the rows instead of appending, so the count falls from 12 back to
		// 10.
		TestUtil.waitFor(() -> rows(list).getCount() == 10);
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void orderListRefreshesAfterNoNetworkStopsReplacedCountdownsAndShowsRowsBeforeABadOne() {
		Order older = online(0);
		online(0);
		// no network at the start: the pull-down still loads once it is back
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The mobile info is kept so it can be restored; clearing both types leaves no connection.
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class,
				new Intent(app, MyOrderActivity.class).putExtra("type", 3)).setup().get();
		// Without a network, the list toasts instead of requesting.
		assertEquals(app.getString(R.string.network), ShadowToast.getTextOfLatestToast());
		// Restoring mobile alone is enough for the pull-down below to load.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		ListView list = (ListView) a.findViewById(R.id.listview);
		TestUtil.pullDown(list);
		// The three children are a header and the two order rows; waiting for child 1's countdown
		// text means its timer has ticked.
		TestUtil.waitFor(() -> list.getChildCount() == 3 && !text(list.getChildAt(1), R.id.txt_leave_time).isEmpty());

		// a refresh binds new rows: the old row's countdown stops
		View row = list.getChildAt(1);
		// Remembers the countdown text shown by this particular row view.
		String left = text(row, R.id.txt_leave_time);
		TestUtil.pullDown(list);
		// A different view at index 1 means the rows were rebound and the old view is no longer in
		// use.
		TestUtil.waitFor(() -> list.getChildAt(1) != row);
		// Three seconds of looper time would change a running countdown, so unchanged text shows
		// the old row's timer stopped.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(left, text(row, R.id.txt_leave_time));

		// a new order, and a row without its image: the rows before it show, and the failure is told
		older.orderImg = null;
		Order newest = online(0);
		TestUtil.pullDown(list);
		// Lets the outstanding requests finish before the looper is idled.
		TestUtil.settleRequests();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The newest order is now the first data row.
		assertEquals(newest.flowNumber, text(list.getChildAt(1), R.id.txt_order_num));
		assertEquals(app.getString(R.string.req_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailPaysWithWalletThenConfirmsReceiptAndDeletes() {
		Order o = online(0);
		Intent in = new Intent(app, OrderDetailSubActivity.class).putExtra("saleOrderId", o.saleOrderId);
		ActivityController<OrderDetailSubActivity> c = Robolectric.buildActivity(OrderDetailSubActivity.class, in).setup();
		OrderDetailSubActivity a = c.get();
		TestUtil.waitFor(() -> text(a, R.id.txt_order_status).equals("待付款"));
		assertEquals("¥288.00", text(a, R.id.txt_all_money_use));
		assertEquals("张三", text(a, R.id.txt_username));
		// Two rows: the 2 x 99 line and the 1 x 80 line.
		assertEquals(2, rows((ListView) a.findViewById(R.id.myListView)).getCount());
		// btn_query, which later confirms receipt, stays hidden while the order is unpaid.
		assertEquals(View.GONE, a.findViewById(R.id.btn_query).getVisibility());

		payWith(a, "123456");
		TestUtil.waitFor(() -> text(a, R.id.txt_order_status).equals("已付款"));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("¥288.00", text(a, R.id.txt_wallet));
		assertEquals(View.GONE, a.findViewById(R.id.btn_pay).getVisibility());
		// 500 - 288 = 212, so the wallet starts at 500, as the refused payment test also shows.
		assertEquals("212", WalletApi.balance(s, u));
		WalletApi.Deal d = WalletApi.wallet(s, u).log.get(0);
		// The wallet log's first deal records the sum, type "1" and the order's flow number.
		assertEquals(Arrays.asList("288", "1", o.flowNumber), Arrays.asList(d.dealSum, d.dealType, d.flowNumber));

		OrderApi.ship(s, o.saleOrderId);
		// Pausing and resuming makes the detail reload and pick up the shipped status.
		c.pause().resume();
		TestUtil.waitFor(() -> text(a, R.id.txt_order_status).equals("已发货"));
		click(a, R.id.btn_query);
		TestUtil.waitFor(() -> text(a, R.id.txt_order_status).equals("已完成"));
		// Confirming receipt changed the stub's order to status 5.
		assertEquals(5, o.status);

		assertEquals("删除成功", toast(() -> click(a, R.id.btn_delete)));
		assertTrue(a.isFinishing());
		// Deleting removes the order from the user's orders on the server.
		assertFalse(OrderApi.orders(u).contains(o));
	}

	@Test
	public void walletPaymentRefusesWrongPasswordAndShortBalance() {
		// 6 x 99 + 10 = 604, more than the 500 in the wallet.
		Order o = OrderApi.createOrder(s, u, Arrays.asList(OrderApi.item(s, "1111", 6, 99)), "张三", "13800000000",
				"上海市", 10, 0, 0, 0, "2");
		OrderDetailSubActivity a = detail(o);
		// The password is checked before the balance: the wrong one is refused first, then the
		// right one meets the short balance.
		assertEquals("支付密码错误", toast(() -> payWith(a, "654321")));
		assertEquals("钱包余额不足", toast(() -> payWith(a, "123456")));
		// Both refusals leave the balance, the order status and the shown status unchanged.
		assertEquals("500", WalletApi.balance(s, u));
		assertEquals(1, o.status);
		assertEquals("待付款", text(a, R.id.txt_order_status));
	}

	@Test
	public void logisticsShowsEachSaleAndOpensTheCourierPage() {
		Order o = online(288);
		OrderApi.ship(s, o.saleOrderId);
		OrderDetailSubActivity a = detail(o);
		click(a, R.id.btn_wuliu);
		QueryWuliuActivity q = Robolectric.buildActivity(QueryWuliuActivity.class, started(a, QueryWuliuActivity.class))
				.setup().get();
		ViewGroup frame = (ViewGroup) q.findViewById(R.id.linear_frame);
		// One child per sale of the order; child 1 holds the sale of the second item, whose
		// waybill the track intent carries.
		assertEquals(2, frame.getChildCount());
		View sale = frame.getChildAt(1);
		assertEquals("婴儿用品", text(sale, R.id.txt_sale_name));
		ListView pro = (ListView) sale.findViewById(R.id.myListView);
		assertEquals("婴儿连体衣", text(rows(pro).getView(0, null, pro), R.id.txt_name));

		sale.findViewById(R.id.relative_wuliu).performClick();
		Intent track = started(q, WuliuDetailActivity.class);
		assertEquals(o.items.get(1).waybillNumber, track.getStringExtra("number"));
		WuliuDetailActivity w = Robolectric.buildActivity(WuliuDetailActivity.class, track).setup().get();
		WebView web = (WebView) w.findViewById(R.id.web_content);
		TestUtil.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// The courier page loads a tracking URL built from a company code and the waybill number,
		// with an empty callback parameter.
		assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=" + o.items.get(1).waybillNumber
				+ "&callbackurl=", shadowOf(web).getLastLoadedUrl());

		// The unknown company id "99" gets a toast instead of a page load.
		Intent unknown = new Intent(track).putExtra("id", "99");
		assertEquals("物流公司不存在", toast(() -> Robolectric.buildActivity(WuliuDetailActivity.class, unknown).setup()));
	}

	/** Taps the view, answers the camera intent with a photo of that width, returns where it was asked to go. */
	private static String photo(Activity a, int id, int width) throws Exception {
		click(a, id);
		// The height is fixed at 40, so the width alone tells which photo ended up in which slot.
		return TestUtil.photo(a, new BufferedImage(width, 40, BufferedImage.TYPE_INT_RGB));
	}

	private QuitProductActivity quit(Intent in) {
		QuitProductActivity q = Robolectric.buildActivity(QuitProductActivity.class, in).setup().get();
		// Four rows mean the list of return reasons has loaded.
		TestUtil.waitFor(() -> rows((ListView) q.findViewById(R.id.myListView)).getCount() == 4);
		return q;
	}

	private void choose(Activity a, int listId, int position) {
		ListView l = (ListView) a.findViewById(listId);
		// The data index is passed as both position and id.
		l.performItemClick(rows(l).getView(position, null, l), position, position);
	}

	@Test
	public void returnRequestUploadsPhotosAndTheOrderShowsIt() throws Exception {
		mediaStore();
		// Creates the folder the captured photo files are written into.
		new File(Constant.SDCARDROOT + "crazygo/images/").mkdirs();
		Order o = received();
		Item item = o.items.get(1);
		OrderDetailSubActivity a = detail(o);
		// Row 1 selects the second item for return.
		choose(a, R.id.myListView, 1);
		click(a, R.id.btn_quit);
		Intent in = started(a, QuitProductActivity.class);
		assertEquals(o.flowNumber, in.getStringExtra("saleFlowNumber"));
		assertEquals(item.saleOrderItemId, in.getStringExtra("saleOrderItemId"));

		QuitProductActivity q = quit(in);
		assertEquals(o.flowNumber, text(q, R.id.edt_order_num));
		click(q, R.id.btn_quit_detail);
		QuitDetailActivity rules = Robolectric.buildActivity(QuitDetailActivity.class,
				started(q, QuitDetailActivity.class)).setup().get();
		WebView web = (WebView) rules.findViewById(R.id.web_content);
		// The return rules arrive as HTML data loaded with a base URL.
		TestUtil.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("签收后7天内可申请退货"));
		// the server's markup runs no script and has no file origin
		assertFalse(web.getSettings().getJavaScriptEnabled());
		assertNull(shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);

		choose(q, R.id.myListView, 1);
		type(q, R.id.edt_reason, "洗过一次就起球");
		// Four takes fill the slots one to four in order; each returns the file name the camera
		// was asked to write.
		for (String slot : new String[] { "one", "two", "three", "four" })
			assertEquals(slot + ".jpg", photo(q, R.id.btn_quit_take, 60));
		// a retake of the second photo goes to the second photo's own file
		assertEquals("two.jpg", photo(q, R.id.image2, 30));
		// a camera that answers with an empty intent (no data URI) has taken its photo too
		click(q, R.id.image3);
		// The capture request tells which output URI the activity chose.
		Intent capture = shadowOf(q).getNextStartedActivityForResult().intent;
		ImageIO.write(new BufferedImage(20, 40, BufferedImage.TYPE_INT_RGB), "png",
				new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// An empty result intent makes the activity fall back to the file it requested.
		shadowOf(q).receiveResult(capture, Activity.RESULT_OK, new Intent());
		// A width of 20 tells this photo apart from the 60 and 30 px ones.
		assertEquals(20, ((BitmapDrawable) ((ImageView) q.findViewById(R.id.image3)).getDrawable()).getBitmap().getWidth());
		assertEquals("您已提交成功，我们会尽快审核", toast(() -> click(q, R.id.btn_comite)));
		assertTrue(q.isFinishing());
		// The server now has item status 6, reason id "2" from reason row 1, the typed note and
		// four pictures.
		assertEquals(Arrays.asList(6, "2", "洗过一次就起球", 4),
				Arrays.asList(item.status, item.returnDetailedId, item.returnNote, item.pictures.size()));
		// The order's status follows its item to 6.
		assertEquals(6, o.status);

		OrderDetailSubActivity again = detail(o);
		ListView l = (ListView) again.findViewById(R.id.myListView);
		View row = rows(l).getView(1, null, l);
		assertEquals(View.VISIBLE, row.findViewById(R.id.linear_tuihuo).getVisibility());
		// The returning row shows the return block with the first status image.
		assertEquals(R.drawable.image_tuihuo_status1, drawable(row.findViewById(R.id.image_tuihuo)));
		assertEquals("退货中", text(again, R.id.txt_order_status));
	}

	@Test
	public void returnChecksItsFormAndNoChoiceCarriesToTheNextScreen() {
		Order o = received();
		OrderDetailSubActivity a = detail(o);
		// With no item chosen, the return is refused.
		assertEquals("请选择退货商品", toast(() -> click(a, R.id.btn_quit)));
		choose(a, R.id.myListView, 0);
		ListView items = (ListView) detail(o).findViewById(R.id.myListView);
		// After row 0 was chosen on the first screen, a newly built detail for the same order
		// shows row 0 with the pressed check drawable.
		assertEquals(R.drawable.image_sl_gou_press,
				drawable(rows(items).getView(0, null, items).findViewById(R.id.image_folat)));

		Intent in = new Intent(app, QuitProductActivity.class).putExtra("saleFlowNumber", o.flowNumber)
				.putExtra("saleOrderItemId", o.items.get(0).saleOrderItemId);
		QuitProductActivity q = quit(in);
		// Submitting without photos fails on the four-photo minimum before anything else.
		assertEquals("最少上传4张图片", toast(() -> click(q, R.id.btn_comite)));
		choose(q, R.id.myListView, 0);
		ListView reasons = (ListView) quit(in).findViewById(R.id.myListView);
		// The same check on the reason list: a new return screen shows reason row 0 as pressed.
		assertEquals(R.drawable.image_sl_gou_press, drawable(rows(reasons).getView(0, null, reasons).findViewById(R.id.image)));
	}

	@Test
	public void refusedReturnShowsItsNote() {
		Order o = received();
		Item item = o.items.get(0);
		// The item must be returning (6) before the server records the refusal and its note.
		item.status = 6;
		OrderApi.refuseReturn(s, item.saleOrderItemId, "照片不清晰，无法判断质量问题");
		OrderDetailSubActivity a = detail(o);
		assertEquals("退货被拒绝", text(a, R.id.txt_order_status));
		ListView l = (ListView) a.findViewById(R.id.myListView);
		View question = rows(l).getView(0, null, l).findViewById(R.id.image_question);
		// The question icon shows for the refused item and opens a screen with the refusal note.
		assertEquals(View.VISIBLE, question.getVisibility());
		question.performClick();
		OrderQuestionActivity n = Robolectric.buildActivity(OrderQuestionActivity.class,
				started(a, OrderQuestionActivity.class)).setup().get();
		assertEquals("照片不清晰，无法判断质量问题", text(n, R.id.txt_reason));
	}

	@Test
	public void storeOrderDetailShowsTheInStoreOrder() {
		Order o = OrderApi.createOrder(s, u, "9", "ZK南京路店", "上海市南京路1号", "6901234567890",
				Arrays.asList(OrderApi.item("501", "矿泉水", "500ml", 2, 12.5)), 100, 10, "5");
		Intent in = new Intent(app, O2OOrderDetailActivity.class).putExtra("saleOrderId", o.saleOrderId);
		O2OOrderDetailActivity a = Robolectric.buildActivity(O2OOrderDetailActivity.class, in).setup().get();
		TestUtil.waitFor(() -> text(a, R.id.txt_order_num).equals(o.flowNumber));
		// Goods 2 x 12.5 = 25.00. The 100 passed shows as a 1元 deduction and the 10 as the wallet
		// share, and the total due is 25 - 1 = 24.00.
		assertEquals(Arrays.asList("ZK南京路店", "矿泉水", "x2", "¥25.00", "1元", "¥10.00", "¥24.00", "待付款"),
				Arrays.asList(text(a, R.id.txt_name), text(a, R.id.txt_pro_name), text(a, R.id.txt_num),
						text(a, R.id.txt_money), text(a, R.id.txt_jifen_money), text(a, R.id.txt_wallet),
						text(a, R.id.txt_all_money_use), text(a, R.id.txt_order_status)));
		// Only the wallet share leaves the balance: 500 - 10 = 490.
		assertEquals("490", WalletApi.balance(s, u));
	}
}
