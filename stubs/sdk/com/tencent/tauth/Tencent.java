// Stand-in for Tencent Open SDK's Tencent (QQ sign-in): login completes at once as one fixed test user.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** The openid every login of this stand-in answers with. */
	public static final String TEST_OPENID = "QQTEST00000000000000000000000001";

	private boolean sessionValid;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		JSONObject response = new JSONObject();
		try {
			response.put("openid", TEST_OPENID);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		sessionValid = true;
		// Success reaches the listener before login returns, not later through the QQ app's result
		// as in the SDK.
		listener.onComplete(response);
		return 0;
	}

	public void logout(Context context) {
		sessionValid = false;
	}
}
