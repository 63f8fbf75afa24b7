/*
 * Reads a barcode from a photo taken by the camera app and passes the code on. onCreate clears a
 * fixed photo file and starts the capture with that file as the output. onActivityResult decodes
 * the file with ZXing and opens DownShopSubActivity with the code plus the incoming type and id
 * extras. The activity never shows a screen of its own and finishes as soon as the camera returns.
 */
package com.fentadex.crazygo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.ToastUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.Collections;

/**
 * 扫描条码: the camera app takes a photo of the product's barcode, which is read here; the code then
 * goes to DownShopSubActivity with the store's "type" and "id" passed on.
 */
public class CaptureActivity extends BaseActivity {
	public static final int PHOTOHRAPH = 1;// 拍照
	/**
	 * Fixed path used twice: onCreate hands it to the camera as the output target, and
	 * onActivityResult decodes the file found there. Both steps must keep using this same field.
	 */
	String photoPath = Constant.SDCARDROOT + "crazygo/images/barcode.jpeg";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File photo = new File(photoPath);
		photo.getParentFile().mkdirs();
		// A photo left from an earlier scan must not be read again.
		photo.delete();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
		startActivityForResult(intent, PHOTOHRAPH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK) {
			// A missing photo and an unreadable barcode both come back as null and lead to the
			// same retry toast.
			String code = decode(photoPath);
			if (code == null) {
				ToastUtil.showShortToast(getApplicationContext(), "未识别到条码，请重新扫描");
			} else {
				Intent intent = new Intent(this, DownShopSubActivity.class);
				intent.putExtra("code", code);
				intent.putExtra("type", getIntent().getStringExtra("type"));
				intent.putExtra("id", getIntent().getStringExtra("id"));
				startActivity(intent);
			}
		}
		// Reached after a successful read, a failed read and a cancelled capture alike, so the
		// user is never left on this empty activity.
		finish();
	}

	/**
	 * 识别照片中的条码, 没有照片或认不出时返回 null
	 */
	private String decode(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// The bitmap's ARGB pixels become luminance values, HybridBinarizer turns them into
			// black and white, and MultiFormatReader tries each format it supports. TRY_HARDER
			// spends more time searching, which helps with an uneven photo. A NotFoundException
			// means no code was found and is reported as null.
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
					Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
