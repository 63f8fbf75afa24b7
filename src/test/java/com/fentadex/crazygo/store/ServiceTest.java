/*
 * Runs the customer service screen against the stub server, first logged out and then logged in.
 * The test checks that the three FAQ lists load, that tapping a group header expands its list, and
 * that a question opens its page with script disabled. It also checks that the phone row starts a
 * call and that leaving a message first demands a login, then refuses empty text and stores the
 * trimmed text under the user's id.
 */
package com.fentadex.crazygo.store;

import static com.fentadex.crazygo.TestUtil.login;
import static com.fentadex.crazygo.TestUtil.row;
import static com.fentadex.crazygo.TestUtil.started;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.TestUtil.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.server.StoreApi;
import com.fentadex.crazygo.server.StoreApi.Message;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.ui.LeaveMessageActivity;
import com.fentadex.crazygo.ui.LoginActivity;
import com.fentadex.crazygo.ui.QuestionDatailActivity;
import com.fentadex.crazygo.ui.ServiceActivity;
import com.fentadex.crazygo.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Customer service: the FAQ groups, a question's page, the phone row and a leave-message. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@Test
	public void faqQuestionPhoneAndLeaveMessage() {
		StubServer s = StubServer.start();
		// With isLogin "0", the leave-message row opens the login screen instead of the form, as
		// checked below.
		Constant.isLogin = "0";
		ServiceActivity a = Robolectric.buildActivity(ServiceActivity.class).setup().get();
		ListView l1 = (ListView) a.findViewById(R.id.listview1);
		// The first list's two rows show that the FAQ reply was bound; the other lists are read
		// right after (2 and 1 rows).
		TestUtil.waitFor(() -> l1.getAdapter().getCount() == 2);
		assertEquals(2, ((ListView) a.findViewById(R.id.listview2)).getAdapter().getCount());
		assertEquals(1, ((ListView) a.findViewById(R.id.listview3)).getAdapter().getCount());
		// Groups start collapsed, and tapping the order group's header shows its list.
		assertEquals(View.GONE, l1.getVisibility());
		a.findViewById(R.id.relative_quest_order).performClick();
		assertEquals(View.VISIBLE, l1.getVisibility());
		View row = row(l1, 0);
		assertEquals("如何查看我的订单？", text(row, R.id.txt_name));
		l1.performItemClick(row, 0, 0);
		Intent q = started(a, QuestionDatailActivity.class);
		Activity page = Robolectric.buildActivity(QuestionDatailActivity.class, q).setup().get();
		assertTrue(shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data
				.contains("<p>登录后进入<b>个人中心 - 我的订单</b>即可查看全部订单。</p>"));
		assertFalse(((WebView) page.findViewById(R.id.web_content)).getSettings().getJavaScriptEnabled());

		a.findViewById(R.id.relative_quest_person).performClick();
		a.findViewById(R.id.relative_quest_tel).performClick();
		// The next started intent must be a call to the service number.
		Intent call = started(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:4008001234"), call.getData());

		a.findViewById(R.id.relative_quest_leave).performClick();
		started(a, LoginActivity.class);
		User u = login(s);
		// After login, the same row opens the message form.
		a.findViewById(R.id.relative_quest_leave).performClick();
		Intent leave = started(a, LeaveMessageActivity.class);
		LeaveMessageActivity m = Robolectric.buildActivity(LeaveMessageActivity.class, leave).setup().get();
		m.findViewById(R.id.btn_login).performClick();
		assertEquals("留言内容不能为空", ShadowToast.getTextOfLatestToast());
		// The empty submit stored nothing for this user.
		assertTrue(StoreApi.messages(s).stream().noneMatch(x -> x.userId.equals(u.userId)));
		// The padding spaces check that the stored content is trimmed.
		type(m, R.id.edt_message, " 门店营业时间是几点？ ");
		m.findViewById(R.id.btn_login).performClick();
		// Submitting is asynchronous, so the test waits until the form finishes itself.
		TestUtil.waitFor(m::isFinishing);
		assertEquals("提交成功，ACME会及时处理", ShadowToast.getTextOfLatestToast());
		// The newest message is the last in the stub's list.
		Message msg = StoreApi.messages(s).get(StoreApi.messages(s).size() - 1);
		assertEquals(u.userId, msg.userId);
		assertEquals("门店营业时间是几点？", msg.complaintsContent);
	}
}
