package com.fentadex.crazygo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.ui.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: runs the app under Robolectric against the stub server. It starts the
 * manifest's launcher Activity, follows the screens the app itself opens (tapping through the first-run guide as a user would), prints the visible texts
 * of the screen it reached and saves a picture of it as target/app.png.
 * Run with: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		StubServer.start();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent next = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		if (next == null) {
			System.out.println("Stopped: the manifest names no launcher Activity in the build yet.");
			return;
		}
		Activity screen = null;
		while (next != null) {
			String name = next.getComponent().getClassName();
			Class<? extends Activity> type;
			try {
				type = Class.forName(name).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				System.out.println("Stopped: " + name + " is not in the build yet.");
				break;
			}
			System.out.println("Screen: " + name);
			screen = Robolectric.buildActivity(type, next).setup().get();
			next = settle(screen);
			if (next == null && screen instanceof GuideActivity) {
				// the first-run guide waits for the user: page to its end and tap its start button
				ViewPager pages = (ViewPager) screen.findViewById(R.id.vpGuide);
				pages.setCurrentItem(pages.getAdapter().getCount() - 1);
				screen.findViewById(R.id.btn_start).performClick();
				next = settle(screen);
			}
		}
		if (screen == null)
			return;
		View root = screen.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		visibleTexts(root, texts);
		System.out.println("Reached " + screen.getClass().getName() + ", showing: " + texts);
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target", "app.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + file.getAbsolutePath());
	}

	/**
	 * Lets the screen run (its animations, timers and the stub server's replies) until it opens
	 * another screen, or until nothing has happened for a few seconds.
	 */
	private static Intent settle(Activity screen) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(40);
		}
		return null;
	}

	private static void visibleTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				visibleTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
