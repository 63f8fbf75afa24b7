package com.fentadex.crazygo.utils;

import android.os.Environment;

public class FileUtils {

	// SD卡是否已挂载可写
	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
