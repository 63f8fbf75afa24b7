package com.fentadex.crazygo.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * The app's own share platform, registered with ShareSDK.registerPlatform(Laiwang.class) and
 * reached by its name, "Laiwang", through ShareSDK.getPlatform.
 */
public class Laiwang extends Platform {

	public Laiwang(Context context) {
		super(context);
	}
}
