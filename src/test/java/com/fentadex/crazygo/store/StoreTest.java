package com.fentadex.crazygo.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** Stores: the list, the detail with like/share/map/report, all comments, writing a review. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private static int next = (int) (System.nanoTime() % 40000000);
	final Context app = RuntimeEnvironment.getApplication();
	StubServer s;

	/** The device's media store as far as a camera intent needs it: a scanned file keeps its file:// uri. */
	public static class MediaProvider extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		s = StubServer.start();
		Constant.isLogin = "0";
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/** A new user, logged in as the login screen leaves it. */
	static User login(StubServer s) {
		String phone = "139" + String.format("%08d", next++);
		s.addUser(phone, "123456");
		User u = s.login(phone, "123456");
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("userId", u.userId)
				.putString("randomNum", u.randomNum).commit();
		Constant.isLogin = "1";
		return u;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** What the camera app does: writes the photo where the capture intent asked. */
	static void photo(Intent capture, BufferedImage image) throws Exception {
		File f = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		f.getParentFile().mkdirs();
		ImageIO.write(image, "png", f);
	}

	static DownShopDetailActivity detail(String id, String type) {
		DownShopDetailActivity a = Robolectric.buildActivity(DownShopDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DownShopDetailActivity.class).putExtra("id", id).putExtra("type", type)).setup().get();
		TestUtil.waitFor(() -> text(a, R.id.txt_name).length() > 0);
		return a;
	}

	@Test
	public void storeListNearestFirstFilteredByBrandOpensDetail() {
		app.getSharedPreferences("user_address", Context.MODE_PRIVATE).edit().clear().commit();
		Robolectric.buildActivity(DownShopActivity.class).setup();
		TestUtil.waitFor(() -> "未获取到您的位置".equals(ShadowToast.getTextOfLatestToast()));

		app.getSharedPreferences("user_address", Context.MODE_PRIVATE).edit().putString("lat", "31.2304")
				.putString("lng", "121.4737").commit();
		DownShopActivity a = Robolectric.buildActivity(DownShopActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview), brands = (ListView) a.findViewById(R.id.list_brand);
		TestUtil.waitFor(() -> list.getAdapter().getCount() == 3 && brands.getAdapter().getCount() == 4);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("悦动运动(人民广场店)", ((TextView) first.findViewById(R.id.txt_name)).getText().toString());
		assertEquals("0.2千米", ((TextView) first.findViewById(R.id.txt_distance)).getText().toString());
		assertEquals("￥200/人", ((TextView) first.findViewById(R.id.txt_storesPerCapita)).getText().toString());

		a.findViewById(R.id.btn_brand).performClick();
		assertEquals(View.VISIBLE, brands.getVisibility());
		brands.performItemClick(null, 3, 3);
		TestUtil.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("童趣", text(a, R.id.btn_brand));
		assertEquals(View.GONE, brands.getVisibility());

		list.performItemClick(null, 0, 0);
		Intent i = next(a);
		assertEquals(DownShopDetailActivity.class.getName(), i.getComponent().getClassName());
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
		assertEquals("0", text(a, R.id.txt_cont));

		a.findViewById(R.id.image_cont).performClick();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
		User u = login(s);
		a.findViewById(R.id.image_cont).performClick();
		TestUtil.waitFor(() -> "1".equals(text(a, R.id.txt_cont)));
		assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
		Comment c = StoreApi.comments(s, "301").get(0);
		assertTrue(c.praise.contains(u.userId));
		a.findViewById(R.id.image_cont).performClick();
		TestUtil.waitFor(() -> "0".equals(text(a, R.id.txt_cont)));
		assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(c.praise.isEmpty());

		a.findViewById(R.id.btn_share).performClick();
		assertTrue(a.window.isShowing());
		a.window.getContentView().findViewById(R.id.linear_weibo).performClick();
		assertEquals("优衣门店(南京路店)\n★★★★,￥120/人，南京东路100号。http://www.store.example",
				OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1).get("text"));

		a.findViewById(R.id.relative_show_map).performClick();
		Intent map = next(a);
		assertEquals(DownShopDetailMapActivity.class.getName(), map.getComponent().getClassName());
		Activity m = Robolectric.buildActivity(DownShopDetailMapActivity.class, map).setup().get();
		assertEquals(Uri.parse("geo:31.2350,121.4800?q=31.2350,121.4800"), next(m).getData());
		assertTrue(m.isFinishing());

		a.findViewById(R.id.btn_wrong).performClick();
		Intent wrong = next(a);
		assertEquals(DownShopDetailWrongActivity.class.getName(), wrong.getComponent().getClassName());
		Activity w = Robolectric.buildActivity(DownShopDetailWrongActivity.class, wrong).setup().get();
		w.findViewById(R.id.wrong_txt_2).performClick();
		assertEquals(app.getString(R.string.wrong_context), ShadowToast.getTextOfLatestToast());
		assertTrue(w.isFinishing());
	}

	@Test
	public void allCommentsTenAPageAndTheNextOnScrollingDown() {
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
		Intent i = next(d);
		assertEquals("303", i.getStringExtra("storesId"));
		DownShopDetailCommentActivity a = Robolectric.buildActivity(DownShopDetailCommentActivity.class, i).setup()
				.get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		TestUtil.waitFor(() -> list.getCount() == 11);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("顾客12", ((TextView) row.findViewById(R.id.txt_uname)).getText().toString());
		assertEquals("第12条", ((TextView) row.findViewById(R.id.txt_storesCommentContent)).getText().toString());

		list.setSelection(10);
		TestUtil.waitFor(() -> list.getLastVisiblePosition() == 10);
		a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		TestUtil.waitFor(() -> list.getCount() == 13);
		row = list.getAdapter().getView(12, null, list);
		assertEquals("顾客1", ((TextView) row.findViewById(R.id.txt_uname)).getText().toString());
	}

	@Test
	public void reviewWithPhotoIsSentOnceAndShowsAsLatestComment() throws Exception {
		User u = login(s);
		DownShopDetailAddCommentActivity a = Robolectric.buildActivity(DownShopDetailAddCommentActivity.class,
				new Intent(app, DownShopDetailAddCommentActivity.class).putExtra("storesId", "302")).setup().get();
		a.findViewById(R.id.open_xiangji).performClick();
		Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		photo(capture, new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB));
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.image1).getVisibility());
		a.findViewById(R.id.comment_4).performClick();
		a.findViewById(R.id.serverStar_5).performClick();
		assertEquals("优秀", text(a, R.id.txt_comment_grade));

		a.findViewById(R.id.add_comment_ok).performClick();
		TestUtil.waitFor(() -> "数据提交有误,请重新提交".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) a.findViewById(R.id.add_comment)).setText("鞋子种类很多");
		a.findViewById(R.id.add_comment_ok).performClick();
		TestUtil.waitFor(a::isFinishing);
		assertEquals("您已提交成功，我们会尽快审核", ShadowToast.getTextOfLatestToast());
		Comment c = StoreApi.comments(s, "302").get(0);
		assertEquals(u.userId, c.userId);
		assertEquals(4, c.starCount);
		assertEquals(5, c.serverStar);
		assertEquals(1, c.pictures.size());

		DownShopDetailActivity d = detail("302", "20.2");
		assertEquals("鞋子种类很多", text(d, R.id.txt_storesCommentContent));
		assertEquals(u.userName, text(d, R.id.txt_uname));
	}
}
