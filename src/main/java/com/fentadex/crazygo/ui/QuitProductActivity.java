/*
 * Android activity screen for submitting a product return. It loads return reasons from the server
 * into a selectable list and lets the user fill up to six image slots from the camera or the
 * gallery. Each chosen image is downsampled and saved as that slot's file, and apply() sends those
 * files with the form fields through ThreadUpdataOnePicture, which reports back through myHandler.
 * onClick sets filenamePath and second before launching the camera or gallery, and
 * onActivityResult reads them, so both must stay unchanged across the round trip. folat tracks the
 * next empty slot, and success gates submission until four slots are filled.
 */
package com.fentadex.crazygo.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.adapter.QuitAdapter;
import com.fentadex.crazygo.back.ThreadUpdataOnePicture;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.Http;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.info.QuitInfo;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.FileUtils;
import com.fentadex.crazygo.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//退品提交;
public class QuitProductActivity extends BaseActivity {

	/**
	 * Shown by apply() while the upload runs; myHandler dismisses it on any message.
	 */
	ProgressDialog pd = null;

	/**
	 * Position of the tapped reason row; stays -1 until the user taps a row.
	 */
	private int selectedItemId = -1;
	ListView myListView = null;
	List<QuitInfo> listData = new ArrayList<QuitInfo>();
	QuitAdapter adapter = null;
	/**
	 * Id of the chosen return reason; an empty string means none was picked, which blocks
	 * submission in onClick.
	 */
	String returnDetailedId = "";

	/**
	 * Six image slots; initView shows only the first, and onActivityResult reveals the next one
	 * each time a slot is filled.
	 */
	ImageView image1 = null;
	ImageView image2 = null;
	ImageView image3 = null;
	ImageView image4 = null;
	ImageView image5 = null;
	ImageView image6 = null;
	EditText edt_order_num;
	EditText edt_reason;
	/**
	 * Rebuilt by apply(), holding the upload file list under the key "pictureList".
	 */
	Map<String, List<File>> hpotos = null;
	/**
	 * Number (1 to 6) of the next slot that the general pick and take buttons fill;
	 * onActivityResult advances it only when second is 0, and the "six" branch leaves it at 6.
	 */
	int folat = 1;
	/**
	 * 0 when a general button started the capture, or 1 to 6 when a specific slot image was tapped
	 * to retake it; selects the branch in onActivityResult.
	 */
	int second = 0;
	List<File> files = new ArrayList<File>();
	SharedPreferences pref;
	/**
	 * 1 until slot four holds an image, then 2; onClick submits only when it is 2.
	 */
	int success = 1;
	String timeTmp = new SimpleDateFormat("yyyyMMdd_HHmmss")
			.format(new Date());
	public static final String TEMP_PNG = ".jpg";
	/* 用来标识请求照相功能的activity */
	public static final int PHOTOHRAPH = 1;
	/* 用来标识请求gallery的activity */
	public static final int PHOTOZOOM = 2;
	public static final int PHOTORESOULT = 3;
	/**
	 * MIME type for the gallery pick intent, accepting any image type.
	 */
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Source of the latest image, set from the camera output file or from the gallery result in
	 * onActivityResult.
	 */
	private Uri imguri = null;
	private String fielname = "";
	/**
	 * Fallback directory used for slot files when FileUtils.isSDCardAvailable() returns false.
	 */
	private String systemDataPath = "/data/data/com.fentadex.crazygo/";
	private String uploadImgPath = "";
	/**
	 * One map per slot, each keyed by its slot number and holding at most one file; a new image
	 * for the same slot replaces the entry. apply() reads all six.
	 */
	private HashMap<Integer, File> imgHashMap1 = new HashMap<Integer, File>();
	private HashMap<Integer, File> imgHashMap2 = new HashMap<Integer, File>();
	private HashMap<Integer, File> imgHashMap3 = new HashMap<Integer, File>();
	private HashMap<Integer, File> imgHashMap4 = new HashMap<Integer, File>();
	private HashMap<Integer, File> imgHashMap5 = new HashMap<Integer, File>();
	private HashMap<Integer, File> imgHashMap6 = new HashMap<Integer, File>();
	/**
	 * Base file name ("one" to "six") of the slot being filled; the camera output, the saved
	 * scaled image and the upload part all use it.
	 */
	String filenamePath;

	File file1, file2, file3, file4, file5, file6;

	/**
	 * Loads the "user_info" preferences (apply() reads userId and randomNum from them), binds the
	 * views, then requests the reason list.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quit_product);

		pref = getSharedPreferences("user_info", MODE_APPEND);
		initView();
		getReason();
	}

	/**
	 * Analytics session tracking is paired with onPause.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Binds the views and prefills the order number from the "saleFlowNumber" intent extra.
	 */
	public void initView() {
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		image5 = (ImageView) findViewById(R.id.image5);
		image6 = (ImageView) findViewById(R.id.image6);

		edt_order_num = (EditText) findViewById(R.id.edt_order_num);
		edt_order_num.setText(getIntent().getStringExtra("saleFlowNumber"));
		edt_reason = (EditText) findViewById(R.id.edt_reason);

		myListView = (ListView) findViewById(R.id.myListView);
		adapter = new QuitAdapter(QuitProductActivity.this, listData);
		myListView.setAdapter(adapter);
		// Tapping a row highlights it in the adapter and records its returnDetailedId for
		// submission.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedItemId = position;
				adapter.setSelected(selectedItemId);
				returnDetailedId = listData.get(position).getReturnDetailedId();

			}
		});

		// Only the first slot starts visible, so slots are filled in order.
		image1.setVisibility(View.VISIBLE);
		image2.setVisibility(View.GONE);
		image3.setVisibility(View.GONE);
		image4.setVisibility(View.GONE);
		image5.setVisibility(View.GONE);
		image6.setVisibility(View.GONE);
	}

	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {

		case R.id.btn_quit_detail:
			// 退货详情
			Intent intent = new Intent(QuitProductActivity.this,
					QuitDetailActivity.class);
			startActivity(intent);
			break;

		// 提交按钮
		case R.id.btn_comite:
			// Checks in order: at least four images (success), then a chosen reason, then
			// non-blank note text; only when all pass does apply() run.
			if (success == 2) {
				if (returnDetailedId.equals("")) {
					ToastUtil.showShortToast(getApplicationContext(), "请选择退货原因");
				} else {
					if (edt_reason.getText().toString().trim().equals("")) {
						ToastUtil.showShortToast(getApplicationContext(),
								"请输入退货理由");
					} else {
						apply();
					}
				}
			} else {
				ToastUtil.showShortToast(getApplicationContext(), "最少上传4张图片");
			}

			break;
		// The general buttons fill the next empty slot named by folat; for example, after three
		// images folat is 4, so the file becomes "four.jpg".
		case R.id.btn_quit_pic:
			// 从相册里面获取照片
			second = 0;
			switch (folat) {
			case 1:
				filenamePath = "one";
				break;
			case 2:
				filenamePath = "two";
				break;
			case 3:
				filenamePath = "three";
				break;
			case 4:
				filenamePath = "four";
				break;
			case 5:
				filenamePath = "five";
				break;
			case 6:
				filenamePath = "six";
				break;
			}
			doChoosePhoto();
			break;
		case R.id.btn_quit_take:
			// 拍照

			second = 0;
			switch (folat) {
			case 1:
				filenamePath = "one";
				break;
			case 2:
				filenamePath = "two";
				break;
			case 3:
				filenamePath = "three";
				break;
			case 4:
				filenamePath = "four";
				break;
			case 5:
				filenamePath = "five";
				break;
			case 6:
				filenamePath = "six";
				break;
			}
			doTakePhoto();
			break;
		// Tapping a slot image retakes that slot with the camera; second records the slot so the
		// result updates only that slot.
		case R.id.image1:
			second = 1;
			filenamePath = "one";
			doTakePhoto();
			break;
		case R.id.image2:
			second = 2;
			filenamePath = "two";
			doTakePhoto();
			break;
		case R.id.image3:
			second = 3;
			filenamePath = "three";
			doTakePhoto();
			break;
		case R.id.image4:
			second = 4;
			filenamePath = "four";
			doTakePhoto();
			break;
		case R.id.image5:
			second = 5;
			filenamePath = "five";
			doTakePhoto();
			break;
		case R.id.image6:
			second = 6;
			filenamePath = "six";
			doTakePhoto();
			break;
		}
	}

	/**
	 * Deletes any old slot file first, because onActivityResult treats the file's existence as
	 * proof that a new photo was taken. The camera then writes to the SD card path or to
	 * systemDataPath, matching where onActivityResult looks.
	 */
	public void doTakePhoto() {
		File picture = new File(Constant.SDCARDROOT + "crazygo/images/"
				+ filenamePath + ".jpg");
		if (picture != null) {
			picture.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (FileUtils.isSDCardAvailable()) {
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new java.io.File(Constant.SDCARDROOT
							+ "crazygo/images/", filenamePath + ".jpg")));
		} else {
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new java.io.File(systemDataPath,
							filenamePath + ".jpg")));
		}
		intent.putExtra("click", second);
		startActivityForResult(intent, PHOTOHRAPH);
	}

	/**
	 * Deletes the SD card slot file, then opens the system picker over external images; the picked
	 * URI arrives in onActivityResult as PHOTOZOOM.
	 */
	public void doChoosePhoto() {
		File picture = new File(Constant.SDCARDROOT + "crazygo/images/"
				+ filenamePath + ".jpg");
		if (picture != null) {
			picture.delete();
		}
		Intent getImage = new Intent(Intent.ACTION_PICK, null);
		getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		startActivityForResult(getImage, PHOTOZOOM);
	}

	/**
	 * Resolves imguri from the camera file or the gallery result, returning early with a toast on
	 * cancel or a missing file. It then decodes, scales and saves the image as the slot file and
	 * updates the slot views and maps.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PHOTOHRAPH) {
			if (FileUtils.isSDCardAvailable()) {
				if (resultCode != RESULT_OK) {
					ToastUtil.showShortToast(getApplicationContext(),
							"您没有拍照图片");
					return;
				}
				File picture = new File(Constant.SDCARDROOT
						+ "crazygo/images/" + filenamePath + ".jpg");
				if (!picture.exists()) {
					imguri = null;
					ToastUtil.showShortToast(getApplicationContext(),
							"您没有选择拍照图片");
					return;
				}
				imguri = Uri.fromFile(picture);
				fielname = filenamePath + ".jpg";
			} else {
				File picture = new File(systemDataPath + filenamePath + ".jpg");
				if (!picture.exists()) {
					imguri = null;
					ToastUtil.showShortToast(getApplicationContext(),
							"您没有选择拍照图片");
					return;
				}
				imguri = Uri.fromFile(picture);
				fielname = filenamePath + ".jpg";
			}
		}

		if (requestCode == PHOTOZOOM) {
			if (data == null) {
				ToastUtil.showShortToast(getApplicationContext(),
						"您没有选择相册图片");
				return;

			}
			imguri = data.getData();
			// Takes the last path segment as the name; any name not containing "png" is replaced
			// by the slot name plus ".jpg".
			fielname = imguri.getPath().substring(
					imguri.getPath().lastIndexOf("/") + 1);
			if (!(fielname.toLowerCase().contains(".png") || fielname
					.toLowerCase().contains("png"))) {
				fielname = filenamePath + ".jpg";
			}

		}

		// Stops here when no image source was obtained, so nothing is decoded or saved.
		if (imguri == null) {
			ToastUtil.showShortToast(getApplicationContext(), "您没有选择图片");
			return;
		}
		try {
			ContentResolver resolver = getContentResolver();
			// Reads the whole image into memory through the content resolver, which accepts both
			// the camera's file URI and the gallery's content URI.
			byte[] mContent = Constant.readStream(resolver.openInputStream(Uri
					.parse(imguri.toString())));
			// 获得图片的宽，高
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth without allocating pixels; it is switched off
			// again before the real decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(mContent, 0, mContent.length, options);
			options.inJustDecodeBounds = false;

			// Sample size comes from width / 320: below 1.4 it stays 1, otherwise floor + 1. For
			// example, 480 px wide gives 1.5, so 2, and 1000 px gives 3.125, so 4. The decoder may
			// round the value down to a power of two.
			float be = ((float) (options.outWidth)) / 320;
			if (be < 1.4)
				be = 1;
			else
				be = (float) (Math.floor(be) + 1);
			options.inSampleSize = (int) be;
			Bitmap bitmap = BitmapFactory.decodeByteArray(mContent, 0,
					mContent.length, options);
			// The scaled bitmap overwrites the slot file as PNG data even though the name ends in
			// .jpg; this file is what apply() later uploads. Quality 100 has no effect for PNG.
			File file = null;
			if (!FileUtils.isSDCardAvailable()) {
				uploadImgPath = systemDataPath + filenamePath + ".jpg";
				file = new File(uploadImgPath);
				file.createNewFile();
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
				} finally {
					bos.close();
				}
			} else {
				uploadImgPath = Constant.SDCARDROOT + "crazygo/images/"
						+ filenamePath + ".jpg";

				file = new File(uploadImgPath);
				file.createNewFile();
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				try {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
				} finally {
					bos.close();
				}
			}

			// When second is 0, filenamePath picks the slot to fill. Each branch advances folat
			// and leaves every filled slot plus the next one visible, and the "four" branch sets
			// success to 2. When second is 1 to 6, only that slot's image and map entry change,
			// and the following slot is shown.
			if (bitmap != null) {
				switch (second) {
				case 0:
					if (filenamePath.equals("one")) {
						image1.setImageBitmap(bitmap);
						imgHashMap1.put(1, file);
						Log.i("图片地址1", imgHashMap1.get(1).getPath());
						folat = 2;
						image1.setVisibility(View.VISIBLE);
						image2.setVisibility(View.VISIBLE);
						image3.setVisibility(View.GONE);
						image4.setVisibility(View.GONE);
						image5.setVisibility(View.GONE);
						image6.setVisibility(View.GONE);
					} else if (filenamePath.equals("two")) {
						image2.setImageBitmap(bitmap);
						imgHashMap2.put(2, file);
						Log.i("图片地址2", imgHashMap2.get(2).getPath());
						folat = 3;
						image1.setVisibility(View.VISIBLE);
						image2.setVisibility(View.VISIBLE);
						image3.setVisibility(View.VISIBLE);
						image4.setVisibility(View.GONE);
						image5.setVisibility(View.GONE);
						image6.setVisibility(View.GONE);
					} else if (filenamePath.equals("three")) {
						image3.setImageBitmap(bitmap);
						imgHashMap3.put(3, file);
						Log.i("图片地址3", imgHashMap3.get(3).getPath());
						folat = 4;
						image1.setVisibility(View.VISIBLE);
						image2.setVisibility(View.VISIBLE);
						image3.setVisibility(View.VISIBLE);
						image4.setVisibility(View.VISIBLE);
						image5.setVisibility(View.GONE);
						image6.setVisibility(View.GONE);
					} else if (filenamePath.equals("four")) {
						image4.setImageBitmap(bitmap);
						imgHashMap4.put(4, file);
						Log.i("图片地址4", imgHashMap4.get(4).getPath());
						folat = 5;
						success = 2;
						image1.setVisibility(View.VISIBLE);
						image2.setVisibility(View.VISIBLE);
						image3.setVisibility(View.VISIBLE);
						image4.setVisibility(View.VISIBLE);
						image5.setVisibility(View.VISIBLE);
						image6.setVisibility(View.GONE);
					} else if (filenamePath.equals("five")) {
						image5.setImageBitmap(bitmap);
						imgHashMap5.put(5, file);
						Log.i("图片地址5", imgHashMap5.get(5).getPath());
						folat = 6;
						image1.setVisibility(View.VISIBLE);
						image2.setVisibility(View.VISIBLE);
						image3.setVisibility(View.VISIBLE);
						image4.setVisibility(View.VISIBLE);
						image5.setVisibility(View.VISIBLE);
						image6.setVisibility(View.VISIBLE);
					} else if (filenamePath.equals("six")) {
						image6.setImageBitmap(bitmap);
						imgHashMap6.put(6, file);
						Log.i("图片地址6", imgHashMap6.get(6).getPath());
						image1.setVisibility(View.VISIBLE);
						image2.setVisibility(View.VISIBLE);
						image3.setVisibility(View.VISIBLE);
						image4.setVisibility(View.VISIBLE);
						image5.setVisibility(View.VISIBLE);
						image6.setVisibility(View.VISIBLE);
					}
					break;
				case 1:
					image1.setImageBitmap(bitmap);
					imgHashMap1.put(1, file);
					image2.setVisibility(View.VISIBLE);
					break;
				case 2:
					image2.setImageBitmap(bitmap);
					imgHashMap2.put(2, file);
					image3.setVisibility(View.VISIBLE);
					break;
				case 3:
					image3.setImageBitmap(bitmap);
					imgHashMap3.put(3, file);
					image4.setVisibility(View.VISIBLE);
					break;
				case 4:
					image4.setImageBitmap(bitmap);
					imgHashMap4.put(4, file);
					image5.setVisibility(View.VISIBLE);
					success = 2;
					break;
				case 5:
					image5.setImageBitmap(bitmap);
					imgHashMap5.put(5, file);
					image6.setVisibility(View.VISIBLE);
					break;
				case 6:
					image6.setImageBitmap(bitmap);
					imgHashMap6.put(6, file);
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 服务器图片上传
	Handler myHandler = new Handler() {
		// Receives the result from the upload thread started in apply(). Any message first
		// dismisses the dialog; what 400 shows an error toast, and what 100 shows a success toast
		// and closes the screen.
		@Override
		public void handleMessage(Message msg) {
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 400:
				ToastUtil.showShortToast(getApplicationContext(), "数据提交有误,请重新提交");
				break;
			case 100:

				ToastUtil
						.showShortToast(getApplicationContext(), "您已提交成功，我们会尽快审核");
				finish();
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 退货原因的获取
	public void getReason() {
		// Offline, it shows a toast and sends nothing. Otherwise it posts empty parameters to
		// QUIT_REASON, and on status 200 appends each row's id and name to listData. Rows are
		// appended without clearing, so a single call from onCreate is assumed.
		if (!NetWork.isNetworkAvailable(QuitProductActivity.this)) {
			ToastUtil.showShortToast(QuitProductActivity.this, R.string.network);
		} else {
			HashMap<String, Object> map = new HashMap<String, Object>();
			Http.request(AppUrl.QUIT_REASON, map,
					new Http.ProgressableJsonHttpEventHandler(
							getApplicationContext(), R.string.req_loading,
							R.string.req_loading, R.string.req_error) {
						@Override
						public void onFail(Exception ex) {
							super.onFail(ex);
							ToastUtil.showShortToast(QuitProductActivity.this,
									R.string.req_error);
						}

						@Override
						public void onSuccess(JSONObject data) {
							super.onSuccess(data);
							try {
								int status = data.getInt("status");
								if (status == 200) {
									JSONArray jsArray = data
											.getJSONArray("rows");
									if (jsArray.length() > 0) {
										for (int i = 0; i < jsArray.length(); i++) {
											JSONObject oj = jsArray
													.getJSONObject(i);
											QuitInfo info = new QuitInfo();
											info.setReturnDetailedId(oj
													.getString("returnDetailedId"));
											info.setReturnDetailedName(oj
													.getString("returnDetailedName"));
											listData.add(info);
										}
										// The adapter is refreshed before the list height helper
										// runs, so the helper sees the new rows.
										adapter.notifyDataSetChanged();
										Constant
												.setListViewHeightBased(myListView);
									}
								} else {
									// Any status other than 200 shows the server's "msg" text.
									ToastUtil.showShortToast(
											getApplicationContext(),
											data.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}

	}

	// 退货申请提交
	private void apply() {
		// Offline, it only shows a toast. Otherwise it builds the form fields: userId and
		// randomNum from preferences, saleOrderItemId from the intent, the chosen reason id and
		// the trimmed note.
		if (!NetWork.isNetworkAvailable(QuitProductActivity.this)) {
			ToastUtil.showShortToast(QuitProductActivity.this, R.string.network);
		} else {

			Map<String, File> paramFile1 = new HashMap<String, File>();
			Map<String, File> paramFile2 = new HashMap<String, File>();
			Map<String, File> paramFile3 = new HashMap<String, File>();
			Map<String, File> paramFile4 = new HashMap<String, File>();
			Map<String, File> paramFile5 = new HashMap<String, File>();
			Map<String, File> paramFile6 = new HashMap<String, File>();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", pref.getString("userId", null));
			map.put("randomNum", pref.getString("randomNum", null));
			map.put("saleOrderItemId",
					getIntent().getStringExtra("saleOrderItemId"));
			map.put("returnDetailedId", returnDetailedId);
			map.put("returnNote", edt_reason.getText().toString().trim());
			// 每次提交重新收集图片，避免重复提交时图片重复
			files = new ArrayList<File>();
			// Each filled slot adds its file in slot order and empty slots are skipped; for
			// example, with slots one to four filled, four files are sent.
			if (imgHashMap1.size() != 0) {
				file1 = new File(imgHashMap1.get(1).getPath());
				paramFile1.put("one.jpg", file1);
				files.add(file1);
			}
			if (imgHashMap2.size() != 0) {
				file2 = new File(imgHashMap2.get(2).getPath());
				paramFile2.put("two.jpg", file2);
				files.add(file2);
			}
			if (imgHashMap3.size() != 0) {
				file3 = new File(imgHashMap3.get(3).getPath());
				paramFile3.put("three.jpg", file3);
				files.add(file3);
			}
			if (imgHashMap4.size() != 0) {
				file4 = new File(imgHashMap4.get(4).getPath());
				paramFile4.put("four.jpg", file4);
				files.add(file4);
			}
			if (imgHashMap5.size() != 0) {
				file5 = new File(imgHashMap5.get(5).getPath());
				paramFile5.put("five.jpg", file5);
				files.add(file5);
			}
			if (imgHashMap6.size() != 0) {
				file6 = new File(imgHashMap6.get(6).getPath());
				paramFile6.put("six.jpg", file6);
				files.add(file6);
			}
			hpotos = new HashMap<String, List<File>>();
			hpotos.put("pictureList", files);
			// The dialog is shown before the thread starts, so myHandler always has a dialog to
			// dismiss; it stays cancelable by the user.
			pd = ProgressDialog.show(QuitProductActivity.this, "", "正在提交...");
			pd.setCancelable(true);
			new ThreadUpdataOnePicture(myHandler, map, hpotos,
					AppUrl.APPLY_QUIT_PRO).start();
		}
	}
}
