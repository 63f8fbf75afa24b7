package com.fentadex.crazygo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.server.StubServer.User;
import com.fentadex.crazygo.utils.Constant;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Shared by the Robolectric tests. */
public final class TestUtil {
	private static int next = (int) (System.nanoTime() % 10000000);

	private TestUtil() {
	}

	/**
	 * Idles the paused main looper in short steps until done holds (e.g. the stub server's reply
	 * has been handled); fails after 10 s.
	 */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the main looper");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Idles until no request is running and every reply has been handled. */
	public static void settleRequests() {
		ThreadPoolExecutor ex = ReflectionHelpers.getStaticField(Http.class, "executor");
		int[] quiet = { 0 };
		waitFor(() -> ex.getTaskCount() == ex.getCompletedTaskCount() ? ++quiet[0] >= 5 : (quiet[0] = 0) > 0);
	}

	/** A mobile number that no user of this run has. */
	public static String phone() {
		return "135" + String.format("%08d", next++);
	}

	/** A new user (password 123456), logged in as the login screen leaves it. */
	public static User login(StubServer s) {
		String phone = phone();
		s.addUser(phone, "123456");
		return login(s, phone, "123456");
	}

	/** Logs the user in on the server and in the app: user_info (with isAuto, which MainActivity reads) and Constant.isLogin. */
	public static User login(StubServer s, String phone, String password) {
		User u = s.login(phone, password);
		RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
				.putString("userId", u.userId).putString("randomNum", u.randomNum).putBoolean("isAuto", true).commit();
		Constant.isLogin = "1";
		return u;
	}

	public static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	public static String text(View v, int id) {
		return text(v.findViewById(id));
	}

	public static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The row at position as the list's adapter makes it (with its buttons' listeners). */
	public static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The resource the view's background was made from. */
	public static int drawable(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** The class name of the screen the intent opens, or null. */
	public static String screen(Intent i) {
		return i == null ? null : i.getComponent().getClassName();
	}

	/** The next screen started, or null. */
	public static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The next screen started, which must be of class c. */
	public static Intent started(Activity a, Class<?> c) {
		Intent i = started(a);
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Waits for the next screen to be started (e.g. after a server reply) and returns it. */
	public static Intent awaitStarted(Activity a) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = started(a)) != null);
		return next[0];
	}

	/** Scrolls the list back to its top and pulls it down, as a user asking for a refresh. */
	public static void pullDown(ListView list) {
		for (int i = 0; i < 50 && (list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0); i++)
			list.scrollListBy(-300);
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 1000, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 1000, 0));
	}

	public static void waitToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the action, waits for the toast it leads to and returns its text. */
	public static String toast(Runnable action) {
		int n = ShadowToast.shownToastCount();
		action.run();
		waitFor(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Mounts the SD card and installs Media as the device's media store, for the camera screens. */
	public static void mediaStore() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/**
	 * What the camera app does for the screen's capture request: writes the image where it asked
	 * and answers OK. Returns the file's name.
	 */
	public static String photo(Activity a, BufferedImage image) throws IOException {
		Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		File f = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		f.getParentFile().mkdirs();
		ImageIO.write(image, "png", f);
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		return f.getName();
	}

	/** The device's media provider, which the platform asks to index a camera's file:// output (kept as the file). */
	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
