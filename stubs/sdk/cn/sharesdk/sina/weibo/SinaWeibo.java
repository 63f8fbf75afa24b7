// Stand-in for ShareSDK's SinaWeibo platform: Weibo sign-in as one fixed test user.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public SinaWeibo(Context context) {
		super(context);
	}

	@Override
	protected String testUserId() {
		return "1000000001";
	}
}
