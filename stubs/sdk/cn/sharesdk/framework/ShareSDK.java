// Stand-in for ShareSDK's ShareSDK: knows the platforms (SinaWeibo and those registered) and makes them by name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;

public class ShareSDK {

	private static Context context;
	private static final Map<String, Class<? extends Platform>> platforms = new HashMap<String, Class<? extends Platform>>();

	static {
		registerPlatform(SinaWeibo.class);
	}

	public static void initSDK(Context c) {
		context = c.getApplicationContext();
	}

	/** Nothing to release: platforms keep nothing open. */
	public static void stopSDK(Context c) {
	}

	/** A platform class is known by its simple name and made with its (Context) constructor. */
	public static void registerPlatform(Class<? extends Platform> platform) {
		platforms.put(platform.getSimpleName(), platform);
	}

	/** null for a name no platform has. */
	public static Platform getPlatform(String name) {
		Class<? extends Platform> platform = platforms.get(name);
		if (platform == null) {
			return null;
		}
		try {
			return platform.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			throw new IllegalStateException("cannot make platform " + name, e);
		}
	}
}
