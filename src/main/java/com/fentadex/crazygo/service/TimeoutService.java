/*
 * Posts one reminder notification each day at a time of day the user chose. schedule works out the
 * delay to the next occurrence of that time and posts remind on the handler. remind shows the
 * notification if the switch is still on and then calls schedule again, so the chain re-arms
 * itself every day. Turning the switch off ends the chain at the next schedule call, which stops
 * the service.
 */
package com.fentadex.crazygo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.fentadex.crazygo.R;

import java.util.Calendar;

/**
 * 每日提醒 (action "timeout_service"): 开着提醒 (user_arrive / arrive) 时, 每天到设置页选的时间
 * (user_arrive / data 的 " HH:MM", 默认 21:00) 发一个提醒通知; 提醒关掉后服务停下。
 */
public class TimeoutService extends Service {
	static final int NOTIFICATION_ID = 1;
	private Handler handler = new Handler();
	private Runnable remind = new Runnable() {
		public void run() {
			if (arrive()) {
				Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
				PendingIntent pi = PendingIntent.getActivity(TimeoutService.this, 0, intent, 0);
				Notification n = new Notification.Builder(TimeoutService.this).setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(getString(R.string.app_name)).setContentText("今晚的特卖开始了，快来看看吧")
						.setTicker("今晚的特卖开始了").setContentIntent(pi).setAutoCancel(true).build();
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, n);
			}
			// Re-arming runs even when the notification was skipped; schedule then stops the
			// service if the switch is off.
			schedule();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		schedule();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(remind);
		super.onDestroy();
	}

	private boolean arrive() {
		return getSharedPreferences("user_arrive", Context.MODE_PRIVATE).getBoolean("arrive", true);
	}

	/** Waits for the next time of day saved in "data" (today if it is still ahead, else tomorrow). */
	private void schedule() {
		// Clearing first keeps exactly one pending reminder, even when onStartCommand runs more
		// than once.
		handler.removeCallbacks(remind);
		if (!arrive()) {
			stopSelf();
			return;
		}
		SharedPreferences pref = getSharedPreferences("user_arrive", Context.MODE_PRIVATE);
		String data = pref.getString("data", " 21:00");
		// Only the text after the last space is used. The default " 21:00" splits into "21" and
		// "00", giving hour 21 and minute 0.
		String[] hm = data.substring(data.lastIndexOf(' ') + 1).split(":");
		Calendar now = Calendar.getInstance(), at = (Calendar) now.clone();
		at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
		at.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		// A time equal to or earlier than now moves to the next day. For example, at 22:15 with
		// 21:00 saved, the wait is 22 h 45 min.
		if (!at.after(now))
			at.add(Calendar.DAY_OF_MONTH, 1);
		handler.postDelayed(remind, at.getTimeInMillis() - now.getTimeInMillis());
	}
}
