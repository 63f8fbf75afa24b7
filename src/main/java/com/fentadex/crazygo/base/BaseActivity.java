/*
 * Shared activity base that holds the one process-wide image loader and its display options, set
 * up once when the class first loads.
 */
package com.fentadex.crazygo.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BaseActivity extends Activity {

	// 全局图片加载器与默认显示选项; Fragment 和 Adapter 也直接使用
	public static ImageLoader imageLoader;
	public static DisplayImageOptions options_new;

	static {
		// ImageLoader is a singleton, so every user of imageLoader shares this configured
		// instance.
		imageLoader = ImageLoader.getInstance();
		// 第一次用到本类时就初始化, 主界面(不是 BaseActivity)被系统直接恢复时也已就绪
		imageLoader.init(ImageLoaderConfiguration.createDefault(application()));
		// Images are cached in memory and on disk. RGB_565 stores two bytes per pixel instead of
		// four, at the cost of transparency.
		options_new = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private static Context application() {
		try {
			// currentApplication is static, hence invoke(null), and it is reached by reflection
			// because the class is not public API.
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			// A failure here happens inside the static initializer, so it surfaces as
			// ExceptionInInitializerError and the class cannot be used.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 布局中 android:onClick="onClick" 的目标; 各界面覆盖它并按 id 处理自己的按钮。
	 */
	public void onClick(View v) {
	}
}
