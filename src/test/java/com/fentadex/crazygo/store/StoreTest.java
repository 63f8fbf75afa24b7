/*
 * Exercises the store screens against a fresh StubServer and checks the texts against the stub's
 * seeded stores and comments. Screens are built from intents carrying the store id and type, and
 * each test waits for asynchronous loads with TestUtil.waitFor before reading views. Likes and
 * reviews are checked both on screen and in StoreApi's stored comments, which the tests also seed
 * directly. The detail helper is shared with StoreOrderTest.
 */
package com.fentadex.crazygo.store;

import static com.fentadex.crazygo.TestUtil.login;
import static com.fentadex.crazygo.TestUtil.mediaStore;
import static com.fentadex.crazygo.TestUtil.photo;
import static com.fentadex.crazygo.TestUtil.row;
import static com.fentadex.crazygo.TestUtil.started;
import static com.fentadex.crazygo.TestUtil.text;
import static com.fentadex.crazygo.TestUtil.type;
import static com.fentadex.crazygo.TestUtil.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.server.StoreApi;
import com.fentadex.crazygo.server.StoreApi.Comment;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.ui.DownShopActivity;
import com.fentadex.crazygo.ui.DownShopDetailActivity;
import com.fentadex.crazygo.ui.DownShopDetailAddCommentActivity;
import com.fentadex.crazygo.ui.DownShopDetailCommentActivity;
import com.fentadex.crazygo.ui.DownShopDetailMapActivity;
import com.fentadex.crazygo.ui.DownShopDetailWrongActivity;
import com.fentadex.crazygo.ui.LoginActivity;
import com.fentadex.crazygo.utils.Constant;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** Stores: the list, the detail with like/share/map/report, all comments, writing a review. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * The application context, used for shared preferences and strings.
	 */
	final Context app = RuntimeEnvironment.getApplication();
	StubServer s;

	@Before
	public void setUp() {
		// Each test gets its own stub server and a logged-out flag, so likes, comments and
		// sessions start empty.
		s = StubServer.start();
		Constant.isLogin = "0";
		mediaStore();
	}

	/**
	 * Opens a store detail with the given id and type extras and returns only after the store name
	 * has loaded, so callers can read every field at once.
	 */
	static DownShopDetailActivity detail(String id, String type) {
		DownShopDetailActivity a = Robolectric.buildActivity(DownShopDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DownShopDetailActivity.class).putExtra("id", id).putExtra("type", type)).setup().get();
		TestUtil.waitFor(() -> text(a, R.id.txt_name).length() > 0);
		return a;
	}

	@Test
	public void storeListNearestFirstFilteredByBrandOpensDetail() {
		// With no saved location the list cannot sort by distance and must toast instead of
		// loading.
		app.getSharedPreferences("user_address", Context.MODE_PRIVATE).edit().clear().commit();
		Robolectric.buildActivity(DownShopActivity.class).setup();
		waitToast("未获取到您的位置");

		// A saved location gives three stores with the nearest first, at 0.2 km, plus four brand
		// entries.
		app.getSharedPreferences("user_address", Context.MODE_PRIVATE).edit().putString("lat", "31.2304")
				.putString("lng", "121.4737").commit();
		DownShopActivity a = Robolectric.buildActivity(DownShopActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview), brands = (ListView) a.findViewById(R.id.list_brand);
		TestUtil.waitFor(() -> list.getAdapter().getCount() == 3 && brands.getAdapter().getCount() == 4);
		View first = row(list, 0);
		assertEquals("悦动运动(人民广场店)", text(first, R.id.txt_name));
		assertEquals("0.2千米", text(first, R.id.txt_distance));
		assertEquals("￥200/人", text(first, R.id.txt_storesPerCapita));

		// The brand button toggles the brand list. Picking entry 3 filters the stores down to one,
		// puts the brand name on the button and hides the list again.
		a.findViewById(R.id.btn_brand).performClick();
		assertEquals(View.VISIBLE, brands.getVisibility());
		brands.performItemClick(null, 3, 3);
		TestUtil.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("童趣", text(a, R.id.btn_brand));
		assertEquals(View.GONE, brands.getVisibility());

		// Opening the remaining store passes its id and its type value as strings.
		list.performItemClick(null, 0, 0);
		Intent i = started(a, DownShopDetailActivity.class);
		assertEquals("303", i.getStringExtra("id"));
		assertEquals("35.3", i.getStringExtra("type"));
	}

	@Test
	public void storeDetailLikeShareMapAndReport() {
		DownShopDetailActivity a = detail("301", "10.8");
		assertEquals("优衣门店(南京路店)", text(a, R.id.txt_name));
		assertEquals("南京东路100号", text(a, R.id.txt_address));
		assertEquals("距离0.8千米", text(a, R.id.txt_distance));
		assertEquals("120", text(a, R.id.txt_storesPerCapita));
		assertEquals("3.5", text(a, R.id.txt_performanceStar));
		assertEquals("4.5", text(a, R.id.txt_environmentStar));
		assertEquals("衣服质量不错，店员很热情", text(a, R.id.txt_storesCommentContent));
		// The like count starts at 0 for the seeded comment.
		assertEquals("0", text(a, R.id.txt_cont));

		// Liking while logged out goes to the login screen, and the count stays unchanged.
		a.findViewById(R.id.image_cont).performClick();
		started(a, LoginActivity.class);
		User u = login(s);
		a.findViewById(R.id.image_cont).performClick();
		TestUtil.waitFor(() -> "1".equals(text(a, R.id.txt_cont)));
		assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
		// The comment object is read once. Its praise set is checked again after unliking, which
		// works because the stub changes that same object.
		Comment c = StoreApi.comments(s, "301").get(0);
		assertTrue(c.praise.contains(u.userId));
		// A second tap by the same user unlikes and brings the count back to 0.
		a.findViewById(R.id.image_cont).performClick();
		TestUtil.waitFor(() -> "0".equals(text(a, R.id.txt_cont)));
		assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(c.praise.isEmpty());

		// window is the activity's share popup. The last entry OnekeyShare recorded holds the text
		// sent for the chosen platform.
		a.findViewById(R.id.btn_share).performClick();
		assertTrue(a.window.isShowing());
		a.window.getContentView().findViewById(R.id.linear_weibo).performClick();
		assertEquals("优衣门店(南京路店)\n★★★★,￥120/人，南京东路100号。http://www.store.example",
				OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1).get("text"));

		// The map screen only hands a geo URI with the store's coordinates to another app and then
		// finishes.
		a.findViewById(R.id.relative_show_map).performClick();
		Intent map = started(a, DownShopDetailMapActivity.class);
		Activity m = Robolectric.buildActivity(DownShopDetailMapActivity.class, map).setup().get();
		assertEquals(Uri.parse("geo:31.2350,121.4800?q=31.2350,121.4800"), started(m).getData());
		assertTrue(m.isFinishing());

		a.findViewById(R.id.btn_wrong).performClick();
		Intent wrong = started(a, DownShopDetailWrongActivity.class);
		Activity w = Robolectric.buildActivity(DownShopDetailWrongActivity.class, wrong).setup().get();
		// Picking a report reason toasts the wrong_context string and closes the report screen
		// without further input.
		w.findViewById(R.id.wrong_txt_2).performClick();
		assertEquals(app.getString(R.string.wrong_context), ShadowToast.getTextOfLatestToast());
		assertTrue(w.isFinishing());
	}

	@Test
	public void allCommentsTenAPageAndTheNextOnScrollingDown() {
		// Each comment is inserted at the front, so comment 12 is newest and first, and comment 1
		// ends up last.
		for (int i = 1; i <= 12; i++) {
			Comment c = new Comment();
			c.storesCommentId = s.id();
			c.storesId = "303";
			c.uname = "顾客" + i;
			c.starCount = 5;
			c.storesCommentContent = "第" + i + "条";
			c.createTime = StubServer.now();
			StoreApi.comments(s).add(0, c);
		}
		DownShopDetailActivity d = detail("303", "35.3");
		d.findViewById(R.id.relative_show_comment).performClick();
		Intent i = started(d);
		assertEquals("303", i.getStringExtra("storesId"));
		DownShopDetailCommentActivity a = Robolectric.buildActivity(DownShopDetailCommentActivity.class, i).setup()
				.get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The first page holds ten comments plus one extra row at index 0, giving a count of 11,
		// so the newest comment sits at row 1.
		TestUtil.waitFor(() -> list.getCount() == 11);
		View row = row(list, 1);
		assertEquals("顾客12", text(row, R.id.txt_uname));
		assertEquals("第12条", text(row, R.id.txt_storesCommentContent));

		// Scrolling to the last row and reporting the scroll as idle triggers the next page. The
		// remaining two comments make 13 rows, with the oldest at 12.
		list.setSelection(10);
		TestUtil.waitFor(() -> list.getLastVisiblePosition() == 10);
		a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestUtil.waitFor(() -> list.getCount() == 13);
		row = row(list, 12);
		assertEquals("顾客1", text(row, R.id.txt_uname));

		// no refresh here: a released pull goes back to rest
		TestUtil.pullDown(list);
		assertEquals("下拉刷新", text(list, R.id.ptr_state));
	}

	@Test
	public void reviewWithPhotoIsSentOnceAndShowsAsLatestComment() throws Exception {
		User u = login(s);
		DownShopDetailAddCommentActivity a = Robolectric.buildActivity(DownShopDetailAddCommentActivity.class,
				new Intent(app, DownShopDetailAddCommentActivity.class).putExtra("storesId", "302")).setup().get();
		// The camera button is tapped first so that the photo arrives as the result of that
		// request.
		a.findViewById(R.id.open_xiangji).performClick();
		photo(a, new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB));
		assertEquals(View.VISIBLE, a.findViewById(R.id.image1).getVisibility());
		// Four stars for the store and five for service. The grade text follows the stars just
		// tapped.
		a.findViewById(R.id.comment_4).performClick();
		a.findViewById(R.id.serverStar_5).performClick();
		assertEquals("优秀", text(a, R.id.txt_comment_grade));

		// Submitting without any text is refused with a toast and the screen stays open.
		a.findViewById(R.id.add_comment_ok).performClick();
		waitToast("数据提交有误,请重新提交");
		type(a, R.id.add_comment, "鞋子种类很多");
		a.findViewById(R.id.add_comment_ok).performClick();
		TestUtil.waitFor(a::isFinishing);
		assertEquals("您已提交成功，我们会尽快审核", ShadowToast.getTextOfLatestToast());
		// The newest stored comment for store 302 is this review, with both star counts and one
		// picture attached.
		Comment c = StoreApi.comments(s, "302").get(0);
		assertEquals(u.userId, c.userId);
		assertEquals(4, c.starCount);
		assertEquals(5, c.serverStar);
		assertEquals(1, c.pictures.size());

		// u never set a sex: the detail carries userSex null and shows the neutral icon
		DownShopDetailActivity d = detail("302", "20.2");
		assertEquals("鞋子种类很多", text(d, R.id.txt_storesCommentContent));
		assertEquals(u.userName, text(d, R.id.txt_uname));
		assertEquals(R.drawable.image_sex_3,
				shadowOf(((ImageView) d.findViewById(R.id.image_userSex)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void reviewPhotoFromCameraWithEmptyResultIntent() throws Exception {
		login(s);
		DownShopDetailAddCommentActivity a = Robolectric.buildActivity(DownShopDetailAddCommentActivity.class,
				new Intent(app, DownShopDetailAddCommentActivity.class).putExtra("storesId", "302")).setup().get();
		// The camera intent names a file in EXTRA_OUTPUT. The test writes a PNG there itself, as a
		// camera app would.
		a.findViewById(R.id.open_xiangji).performClick();
		Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
		File f = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The folder of the output file may not exist yet, so it is created before writing.
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
		// RESULT_OK with an empty intent carries no image data, so the photo can only come from
		// the output file.
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent());
		assertEquals(View.VISIBLE, a.findViewById(R.id.image1).getVisibility());
	}
}
