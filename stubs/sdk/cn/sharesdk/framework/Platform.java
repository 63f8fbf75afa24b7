// Stand-in for ShareSDK's Platform: a share/sign-in platform whose showUser signs in one fixed test user of it.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import cn.sharesdk.framework.utils.UIHandler;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 1;

	/** What OnekeyShare shares, under the names of its setters ("text", "title", "platform", …). */
	public static class ShareParams extends HashMap<String, Object> {
	}

	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		db = new PlatformDb(context, getName());
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	/** True once a user has been signed in on this platform. */
	public boolean isValid() {
		return getDb().getUserId().length() > 0;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no platform app here to sign in with, so the choice changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	/** The user this platform signs in: "test_" and its name. */
	protected String testUserId() {
		return "test_" + getName();
	}

	/** Signs the test user in and completes ACTION_USER_INFOR with its id, on the main thread. */
	public void showUser(String account) {
		// The account is ignored and nothing is fetched, whereas ShareSDK's showUser asks the
		// platform for that account's profile, or for the signed-in user's when it is null.
		UIHandler.sendEmptyMessage(ACTION_USER_INFOR, new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				String id = testUserId();
				db.putUserId(id);
				if (listener != null) {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("id", id);
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
				return true;
			}
		});
	}
}
