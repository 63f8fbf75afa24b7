package com.fentadex.crazygo.frame;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.fragment.SlidingAbout;
import com.fentadex.crazygo.server.StubServer;
import com.fentadex.crazygo.service.TimeoutService;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchProbe {
	@Test
	public void about() {
		StubServer.start();
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LinearLayout root = new LinearLayout(a);
		root.setId(12345);
		a.setContentView(root);
		SlidingAbout f = SlidingAbout.newInstance(10);
		a.getSupportFragmentManager().beginTransaction().add(12345, f).commit();
		TestUtil.waitFor(() -> f.getView() != null);
		LinearLayout linear = (LinearLayout) f.getView().findViewById(com.fentadex.crazygo.R.id.linear);
		ImageView iv = (ImageView) linear.getChildAt(0);
		TestUtil.waitFor(() -> iv.getDrawable() != null);
		System.out.println("KEYS " + BaseActivity.imageLoader.getMemoryCache().keys());
	}

	@Test
	public void timeout() {
		Context app = RuntimeEnvironment.getApplication();
		System.out.println("TARGET " + app.getApplicationInfo().targetSdkVersion);
		ResolveInfo ri = app.getPackageManager().resolveService(new Intent("timeout_service"), 0);
		System.out.println("RESOLVED " + (ri == null ? null : ri.serviceInfo.name));
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, 2);
		app.getSharedPreferences("user_arrive", 0).edit().putString("data", String.format("2026-01-01 %02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))).commit();
		Robolectric.buildService(TimeoutService.class, new Intent("timeout_service")).create().startCommand(0, 1);
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(1));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("N1 " + shadowOf(nm).size());
		shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(2));
		System.out.println("N2 " + shadowOf(nm).size() + " " + shadowOf(nm).getAllNotifications());
	}
}
