/*
 * Polls the server for the user's sale notices and posts one system notification for each notice.
 * onStartCommand and the ask runnable both go through getNotifi. getNotifi first checks the push
 * switch, then queues its own next run, and then sends the request. Each entry in the reply's rows
 * becomes a notification that opens SaleProductActivity for that sale. The handler and its pending
 * ask runnable are the only shared state, and onDestroy clears them.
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
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.ui.SaleProductActivity;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特卖推送 (action "notification_service"): 开着推送消息 (user_arrive / info) 时向 GET_NOTIFI 取用户的特卖通知,
 * 每条发一个通知, 点开进入该特卖; 之后每 30 分钟再取一次, 推送关掉后服务自己停下。
 */
public class NotificationService extends Service {
	/**
	 * 30 min × 60 s × 1000 ms gives 1,800,000 ms between polls.
	 */
	private static final long PERIOD = 30 * 60 * 1000;
	private Handler handler = new Handler();
	private Runnable ask = new Runnable() {
		public void run() {
			getNotifi();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any pending poll is dropped first, so a repeated start does not leave two chains of
		// polls running side by side.
		handler.removeCallbacks(ask);
		getNotifi();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(ask);
		super.onDestroy();
	}

	private void getNotifi() {
		// When the push switch is off (it defaults to on), the service stops itself before queuing
		// anything, which ends the polling chain.
		if (!getSharedPreferences("user_arrive", Context.MODE_PRIVATE).getBoolean("info", true)) {
			stopSelf();
			return;
		}
		// The next poll is queued before the request is sent, so polling goes on even when this
		// request fails or its reply has no rows.
		handler.postDelayed(ask, PERIOD);
		SharedPreferences pref = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", pref.getString("userId", null));
		map.put("randomNum", pref.getString("randomNum", null));
		Http.request(AppUrl.GET_NOTIFI, map, new Http.JsonHttpEventHandler() {
			@Override
			public void onSuccess(JSONObject data) {
				try {
					// Only a status of 200 produces notifications; any other status is ignored
					// without a message.
					if (data.getInt("status") == 200) {
						JSONArray rows = data.getJSONArray("rows");
						for (int i = 0; i < rows.length(); i++) {
							JSONObject rt = rows.getJSONObject(i);
							notify(rt.getString("saleId"), rt.getString("saleName"), rt.getString("saleActivityName"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			private void notify(String saleId, String title, String text) {
				Intent intent = new Intent(NotificationService.this, SaleProductActivity.class);
				intent.putExtra("data", saleId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The sale id is used both as the PendingIntent request code and as the
				// notification id. A repeat notice for the same sale therefore replaces the
				// earlier notification instead of adding another, and FLAG_UPDATE_CURRENT
				// refreshes the intent's extras.
				int id = Integer.parseInt(saleId);
				PendingIntent pi = PendingIntent.getActivity(NotificationService.this, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				Notification n = new Notification.Builder(NotificationService.this).setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(title).setContentText(text).setTicker(title).setContentIntent(pi)
						.setAutoCancel(true).build();
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, n);
			}
		});
	}
}
