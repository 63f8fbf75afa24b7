package com.fentadex.crazygo.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	// 图片转为 PNG 字节, 用作微信分享缩略图
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
