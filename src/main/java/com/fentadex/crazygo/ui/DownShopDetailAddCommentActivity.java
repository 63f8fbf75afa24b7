/*
 * Screen where a user rates a rebate shop and sends a text review with photos shown in up to five
 * preview slots. Each camera tap names the next slot from folat, and doTakePhoto launches the
 * camera into that slot's file. onActivityResult then downsamples the image, rewrites it, shows it
 * in the slot's ImageView, stores the File in that slot's map and advances folat. Four star rows
 * fill the comment_level strings. On submit, getInfo gathers the user and shop ids, ratings, text
 * and the stored Files and hands them to ThreadUpdataOnePicture, whose result codes come back to
 * myHandler on the UI thread.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.back.ThreadUpdataOnePicture;
import com.fentadex.crazygo.base.BaseActivity;
import com.fentadex.crazygo.http.AppUrl;
import com.fentadex.crazygo.http.NetWork;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.FileUtils;
import com.fentadex.crazygo.utils.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 返点商家点评
 * 
 *
 */
public class DownShopDetailAddCommentActivity extends BaseActivity {
	Button add_comment_ok;
	EditText add_comment;
	/**
	 * Opened in onCreate from the "user_info" preferences; getInfo reads "userId" from it and
	 * sends null when none is stored.
	 */
	SharedPreferences pref;
	/**
	 * Shop id from the launching intent's "storesId" extra; null when the extra is absent, and
	 * sent as it is.
	 */
	String storesId;
	/**
	 * Created in getInfo when an upload starts and dismissed by myHandler on any message it
	 * receives.
	 */
	ProgressDialog pd = null;// 等待栏
	ImageView open_xiangji;
	/**
	 * Five preview views, hidden by init_image and revealed one more each time a photo lands in
	 * the next slot.
	 */
	ImageView image1 = null, image2 = null, image3 = null, image4 = null,
			image5 = null;
	File file1, file2, file3, file4, file5, file6;
	/**
	 * Built anew for each submit; carries the files list under the key "pictureList" to the upload
	 * thread.
	 */
	Map<String, List<File>> hpotos = null;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request code used by doTakePhoto; onActivityResult branches on it to find where the image
	 * came from.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	/**
	 * The PHOTOZOOM branch of onActivityResult reads a picked image's Uri from data.getData().
	 */
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Suffix appended to each slot name, so slot one's file is one.jpeg in whichever folder is
	 * used.
	 */
	public static final String TEMP_PNG = ".jpeg";
	/**
	 * Slot name ("one" to "six") chosen by open_xiangji_listener from folat; doTakePhoto,
	 * onActivityResult and the saved file path all derive from it, so it is set before the camera
	 * starts.
	 */
	String filenamePath;
	/**
	 * Number of the next photo slot, starting at 1; onActivityResult raises it only after a photo
	 * is stored, so a cancelled capture reuses the same slot and file name.
	 */
	int folat = 1;
	/**
	 * Reset to 0 on every camera tap, which makes onActivityResult pick the slot by filenamePath;
	 * values 1 to 5 instead pick the slot by number.
	 */
	int second = 0;
	/**
	 * Reused across submits: getInfo clears it, then adds one File per filled slot in slot order.
	 */
	List<File> files = new ArrayList<File>();
	int success = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_shop_detail_add_comment);
		pref = getSharedPreferences("user_info", MODE_APPEND);
		add_comment_ok = (Button) findViewById(R.id.add_comment_ok);
		add_comment_ok.setOnClickListener(add_comment_listener);
		open_xiangji = (ImageView) findViewById(R.id.open_xiangji);
		open_xiangji.setOnClickListener(open_xiangji_listener);
		add_comment = (EditText) findViewById(R.id.add_comment);
		storesId = getIntent().getStringExtra("storesId");
		// init wires the four star rows; init_image then hides all previews so the form opens with
		// no photo slots shown.
		init();
		init_image();
	}

	/**
	 * Looks up the five preview views and hides every one of them; they reappear only through
	 * onActivityResult.
	 */
	public void init_image() {
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		image5 = (ImageView) findViewById(R.id.image5);
		image1.setVisibility(View.GONE);
		image2.setVisibility(View.GONE);
		image3.setVisibility(View.GONE);
		image4.setVisibility(View.GONE);
		image5.setVisibility(View.GONE);
	}

	/**
	 * Maps folat 1 to 6 to a slot name and launches the camera. For any other folat value
	 * filenamePath keeps its last value. E.g. after two stored photos folat is 3, so the next
	 * capture writes three.jpeg.
	 */
	View.OnClickListener open_xiangji_listener = new View.OnClickListener() {
		public void onClick(View v) {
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
		}
	};

	/**
	 * 拍照获取图片
	 * 
	 */
	public void doTakePhoto() {
		// Starts the camera with the output file set to the current slot's path on the SD card. The
		// camera app cannot write into this app's data folder, so without an SD card it gets no
		// output file and hands back a small photo in the result's "data" extra instead.
		String mPhotoPath = (FileUtils.isSDCardAvailable() ? Constant.SDCARDROOT
				+ "crazygo/images/" : systemDataPath) + filenamePath + TEMP_PNG;
		File mPhoto = new File(mPhotoPath);
		if (mPhoto != null) {
			// Removes any earlier file for this slot so that the exists() check in
			// onActivityResult only passes if this capture writes a new one.
			mPhoto.delete();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (FileUtils.isSDCardAvailable()) {
			// Points the camera at the same file deleted above, so onActivityResult finds the new
			// photo under that name.
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Constant.SDCARDROOT + "crazygo/images/",
							filenamePath + TEMP_PNG)));
		}
		intent.putExtra("click", second);

		// The result arrives in onActivityResult with request code PHOTOHRAPH.
		startActivityForResult(intent, PHOTOHRAPH);
	}

	/**
	 * Last segment of the image path, or the slot file name; set in onActivityResult.
	 */
	private String fielname = "";
	/**
	 * Uri of the image to process; onActivityResult sets it to null when no photo file exists and
	 * reads it after the branches.
	 */
	private Uri imguri = null;

	/**
	 * Turns a capture or gallery result into a stored slot photo in three steps: resolve imguri
	 * (the slot file on the SD card, the returned thumbnail saved to the app folder, or a picked
	 * Uri), decode it downsampled to roughly 320 px wide, then rewrite it as PNG to the slot's
	 * path and update the slot's view, map and folat.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PHOTOHRAPH) {
			if (FileUtils.isSDCardAvailable()) {
				// 判断是否选择了图片
				if (resultCode != RESULT_OK) {
					ToastUtil
							.showShortToast(getApplicationContext(), "您没有拍照图片");
					return;
				}
				// With an SD card the camera wrote straight to this path through EXTRA_OUTPUT; a
				// missing file means nothing was captured.
				File temp = new File(Constant.SDCARDROOT + "crazygo/images/"
						+ filenamePath + TEMP_PNG);
				if (!temp.exists()) {
					imguri = null;
					ToastUtil.showShortToast(getApplicationContext(),
							"您没有选择拍照图片");
					return;
				}

				imguri = Uri.fromFile(temp);
				fielname = filenamePath + TEMP_PNG;
			} else {

				// 没有SD卡: 相机把照片放在结果的 "data" 里交回, 先存进这个位置的文件
				File temp = new File(systemDataPath + filenamePath + TEMP_PNG);
				// The small Bitmap in the "data" extra is written as PNG so the rest of the method
				// can read it back through a file Uri, as in the SD card case.
				Bitmap photo = data == null || data.getExtras() == null ? null
						: (Bitmap) data.getExtras().get("data");
				if (photo != null) {
					try {
						FileOutputStream out = new FileOutputStream(temp);
						photo.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Also reached when the Bitmap was absent or writing it failed.
				if (!temp.exists()) {
					imguri = null;
					ToastUtil.showShortToast(getApplicationContext(),
							"您没有选择拍照图片");
					return;
				}

				imguri = Uri.fromFile(temp);
				fielname = filenamePath + TEMP_PNG;

			}
		}
		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			// A null data means the pick was cancelled.
			if (data == null) {
				ToastUtil
						.showShortToast(getApplicationContext(), "您没有选择相册图片");
				return;
			}
			imguri = data.getData();
			// Keeps the part after the last slash, e.g. a path ending in /media/42 gives 42.
			fielname = imguri.getPath().substring(
					imguri.getPath().lastIndexOf("/") + 1);

			// A name without png in it falls back to the slot file name, e.g. 42 becomes
			// three.jpeg when filenamePath is three.
			if (!fielname.toLowerCase().contains(".png")
					&& !fielname.toLowerCase().contains("png")) {
				fielname = filenamePath + TEMP_PNG;
			}

		}

		if (imguri == null) {
			ToastUtil.showShortToast(getApplicationContext(), "您没有选择图片");
		} else {
			// 通过图片地址将地址转换为bitmap

			try {
				ContentResolver resolver = getContentResolver();
				// The image bytes are read once through the ContentResolver, so file and content
				// Uris are handled alike, and then decoded twice from this one array.
				byte[] mContent = Constant.readStream(resolver
						.openInputStream(Uri.parse(imguri.toString())));
				BitmapFactory.Options options = new BitmapFactory.Options();
				// This first decode only fills outWidth and outHeight and returns no pixels, so
				// the width is checked without allocating the full image.
				options.inJustDecodeBounds = true;
				Bitmap gbitmap = BitmapFactory.decodeByteArray(mContent, 0,
						mContent.length, options);
				options.inJustDecodeBounds = false;
				// Sample size from the width over 320: below 1.4 it stays 1, otherwise the integer
				// part plus 1. E.g. 1280 px gives 4.0 and scale 5, 640 px gives 2.0 and scale 3,
				// 448 px gives 1.4 and scale 2, 400 px gives 1.25 and scale 1.
				float fout = (options.outWidth / 320f);
				if (fout < 1.4) {
					fout = 1;
				} else {
					fout = (float) (Math.floor(fout) + 1);
				}
				int scale = (int) fout;
				options.inSampleSize = scale;
				gbitmap = BitmapFactory.decodeByteArray(mContent, 0,
						mContent.length, options);

				File file;

				// The downsampled image is rewritten as PNG at quality 100 over the slot's file,
				// in the app folder without an SD card and under crazygo/images/ with one;
				// uploadImgPath keeps that path.
				if (!FileUtils.isSDCardAvailable()) {
					uploadImgPath = systemDataPath + filenamePath + TEMP_PNG;
					file = new File(uploadImgPath);
					file.createNewFile();
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(file));
					gbitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
					bos.close();
				} else {
					uploadImgPath = Constant.SDCARDROOT + "crazygo/images/"
							+ filenamePath + TEMP_PNG;

					file = new File(uploadImgPath);
					file.createNewFile();
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(file));
					gbitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
					bos.close();
				}
				// With second 0 the slot comes from filenamePath: its view shows the image, its
				// map gets the file, folat moves to the next slot and every view up to this one is
				// made visible. Retaking a slot replaces the single entry in its map.
				if (gbitmap != null) {
					switch (second) {
					case 0:
						if (filenamePath.equals("one")) {

							image1.setImageBitmap(gbitmap);
							imgHashMap1.put(1, file);

							Log.i("图片地址1", imgHashMap1.get(1).getPath());

							folat = 2;
							image1.setVisibility(View.VISIBLE);
							image2.setVisibility(View.GONE);
							image3.setVisibility(View.GONE);
							image4.setVisibility(View.GONE);
							image5.setVisibility(View.GONE);
						} else if (filenamePath.equals("two")) {

							image2.setImageBitmap(gbitmap);
							imgHashMap2.put(2, file);

							Log.i("图片地址2", imgHashMap2.get(2).getPath());

							folat = 3;
							image1.setVisibility(View.VISIBLE);
							image2.setVisibility(View.VISIBLE);
							image3.setVisibility(View.GONE);
							image4.setVisibility(View.GONE);
							image5.setVisibility(View.GONE);

						} else if (filenamePath.equals("three")) {
							image3.setImageBitmap(gbitmap);
							imgHashMap3.put(3, file);

							Log.i("图片地址3", imgHashMap3.get(3).getPath());

							folat = 4;
							image1.setVisibility(View.VISIBLE);
							image2.setVisibility(View.VISIBLE);
							image3.setVisibility(View.VISIBLE);
							image4.setVisibility(View.GONE);
							image5.setVisibility(View.GONE);
						} else if (filenamePath.equals("four")) {
							image4.setImageBitmap(gbitmap);
							imgHashMap4.put(4, file);

							Log.i("图片地址4", imgHashMap4.get(4).getPath());

							folat = 5;
							success = 2;
							image1.setVisibility(View.VISIBLE);
							image2.setVisibility(View.VISIBLE);
							image3.setVisibility(View.VISIBLE);
							image4.setVisibility(View.VISIBLE);
							image5.setVisibility(View.GONE);
						} else if (filenamePath.equals("five")) {
							image5.setImageBitmap(gbitmap);
							imgHashMap5.put(5, file);

							Log.i("图片地址5", imgHashMap5.get(5).getPath());

							// After slot five folat becomes 6 and all five previews are visible.
							folat = 6;
							image1.setVisibility(View.VISIBLE);
							image2.setVisibility(View.VISIBLE);
							image3.setVisibility(View.VISIBLE);
							image4.setVisibility(View.VISIBLE);
							image5.setVisibility(View.VISIBLE);
						}
						break;
					// Values 1 to 5 of second fill that numbered slot directly and reveal only the
					// following view, without changing folat.
					case 1:
						image1.setImageBitmap(gbitmap);
						imgHashMap1.put(1, file);
						image2.setVisibility(View.VISIBLE);
						break;

					case 2:
						image2.setImageBitmap(gbitmap);
						imgHashMap2.put(2, file);
						image3.setVisibility(View.VISIBLE);
						break;
					case 3:
						image3.setImageBitmap(gbitmap);
						imgHashMap3.put(3, file);
						image4.setVisibility(View.VISIBLE);
						break;
					case 4:
						image4.setImageBitmap(gbitmap);
						imgHashMap4.put(4, file);
						image5.setVisibility(View.VISIBLE);
						success = 2;
						break;
					case 5:
						image5.setImageBitmap(gbitmap);
						imgHashMap5.put(5, file);
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 待上传图片的存放路径
	private String uploadImgPath = "";
	/**
	 * App-private folder used for photos when no SD card is present.
	 */
	private String systemDataPath = "/data/data/com.fentadex.crazygo/";

	/**
	 * One map per slot, each holding at most one entry keyed by its slot number (1 for
	 * imgHashMap1, 2 for imgHashMap2 and so on); getInfo reads them in order to build the upload
	 * list.
	 */
	private HashMap<Integer, File> imgHashMap1 = new HashMap<Integer, File>();
	private HashMap<Integer, File> imgHashMap2 = new HashMap<Integer, File>();
	private HashMap<Integer, File> imgHashMap3 = new HashMap<Integer, File>();
	private HashMap<Integer, File> imgHashMap4 = new HashMap<Integer, File>();
	private HashMap<Integer, File> imgHashMap5 = new HashMap<Integer, File>();
	private HashMap<Integer, File> imgHashMap6 = new HashMap<Integer, File>();

	String timeTmp = (new SimpleDateFormat("yyyyMMdd_HHmmss"))
			.format(new Date());
	/**
	 * Submit button; all collecting and sending happens in getInfo.
	 */
	View.OnClickListener add_comment_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getInfo();
		}
	};

	/**
	 * Sends the review only when the network is available; otherwise it shows the network message
	 * and does nothing else. Text and ratings go as they are, so an untouched star row is sent as
	 * "0" and an empty text as an empty string. Files are added slot by slot, so a skipped slot
	 * leaves no gap in the list.
	 */
	@SuppressWarnings("rawtypes")
	private void getInfo() {
		if (!NetWork.isNetworkAvailable(DownShopDetailAddCommentActivity.this)) {
			ToastUtil.showShortToast(DownShopDetailAddCommentActivity.this,
					R.string.network);
		} else {
			Map<String, File> paramFile1 = new HashMap<String, File>();
			Map<String, File> paramFile2 = new HashMap<String, File>();
			Map<String, File> paramFile3 = new HashMap<String, File>();
			Map<String, File> paramFile4 = new HashMap<String, File>();
			Map<String, File> paramFile5 = new HashMap<String, File>();
			Map<String, File> paramFile6 = new HashMap<String, File>();
			HashMap<String, String> map = new HashMap<String, String>(); // 参数
			map.put("userId", pref.getString("userId", null)); // 用户Id
			map.put("storesId", storesId); // 商家Id
			map.put("starCount", comment_level_1); // 几星点评
			map.put("storesCommentContent", add_comment.getText().toString()); // 点评内容
			map.put("performanceStar", comment_level_2);
			map.put("environmentStar", comment_level_3);
			map.put("serverStar", comment_level_4);
			// Cleared first so a repeated submit does not send earlier files twice.
			files.clear();
			// 取出单个文件
			if(imgHashMap1.size()!=0){
			file1 = new File(imgHashMap1.get(1).getPath());
			paramFile1.put("one" + TEMP_PNG, file1);
			files.add(file1);
			}
			if(imgHashMap2.size()!=0){
			file2 = new File(imgHashMap2.get(2).getPath());
			paramFile2.put("two" + TEMP_PNG, file2);
			files.add(file2);
			}
			if(imgHashMap3.size()!=0){
			file3 = new File(imgHashMap3.get(3).getPath());
			paramFile3.put("three" + TEMP_PNG, file3);
			files.add(file3);
			}
			if(imgHashMap4.size()!=0){
			file4 = new File(imgHashMap4.get(4).getPath());
			paramFile4.put("four" + TEMP_PNG, file4);
			files.add(file4);
			}
			if(imgHashMap5.size()!=0){
			file5 = new File(imgHashMap5.get(5).getPath());
			paramFile5.put("five" + TEMP_PNG, file5);
			files.add(file5);
			}
			if(imgHashMap6.size()!=0){
			file6 = new File(imgHashMap6.get(6).getPath());
			paramFile6.put("six" + TEMP_PNG, file6);
			files.add(file6);
			}
			// The upload thread receives the text fields in map and the photos under
			// "pictureList".
			hpotos = new HashMap<String, List<File>>();
			hpotos.put("pictureList", files);
			pd = ProgressDialog.show(DownShopDetailAddCommentActivity.this, "",
					"正在提交...");
			// Cancelling only hides the dialog; the started thread keeps running and myHandler
			// still handles its result.
			pd.setCancelable(true);
			// Runs the upload off the UI thread, targets AppUrl.INSERT_STORES_COMMENT and reports
			// back through myHandler.
			new ThreadUpdataOnePicture(myHandler, map, hpotos,
					AppUrl.INSERT_STORES_COMMENT).start();
		}
	}

	/**
	 * Created on the UI thread with the no-argument constructor, so messages from the upload
	 * thread are handled on that thread's looper and may touch views. Every message dismisses the
	 * dialog; 100 shows the success toast and closes the screen, 400 asks the user to submit
	 * again, and other codes only close the dialog.
	 */
	Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (pd != null) {
				pd.dismiss();
			}
			switch (msg.what) {
			case 100:
				ToastUtil.showShortToast(getApplicationContext(),
						"您已提交成功，我们会尽快审核");
				DownShopDetailAddCommentActivity.this.finish();
				break;

			case 400:
				ToastUtil.showShortToast(getApplicationContext(), "数据提交有误,请重新提交");
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Star rows with five icons and a grade label each, for service, environment, performance and
	 * the overall rating.
	 */
	ImageView serverStar_1, serverStar_2, serverStar_3, serverStar_4,
			serverStar_5;
	TextView txt_serverStar_grade;
	ImageView environmentStar_1, environmentStar_2, environmentStar_3,
			environmentStar_4, environmentStar_5;
	TextView txt_environmentStar_grade;
	ImageView performanceStar_1, performanceStar_2, performanceStar_3,
			performanceStar_4, performanceStar_5;
	TextView txt_performanceStar_grade;
	ImageView comment_1, comment_2, comment_3, comment_4, comment_5;
	TextView txt_comment_grade;

	/**
	 * Binds each star row's five icons to one shared listener per row; that listener tells the
	 * icons apart by view id.
	 */
	public void init() {

		comment_1 = (ImageView) findViewById(R.id.comment_1);
		comment_2 = (ImageView) findViewById(R.id.comment_2);
		comment_3 = (ImageView) findViewById(R.id.comment_3);
		comment_4 = (ImageView) findViewById(R.id.comment_4);
		comment_5 = (ImageView) findViewById(R.id.comment_5);
		txt_comment_grade = (TextView) findViewById(R.id.txt_comment_grade);
		comment_1.setOnClickListener(comment);
		comment_2.setOnClickListener(comment);
		comment_3.setOnClickListener(comment);
		comment_4.setOnClickListener(comment);
		comment_5.setOnClickListener(comment);

		performanceStar_1 = (ImageView) findViewById(R.id.performanceStar_1);
		performanceStar_2 = (ImageView) findViewById(R.id.performanceStar_2);
		performanceStar_3 = (ImageView) findViewById(R.id.performanceStar_3);
		performanceStar_4 = (ImageView) findViewById(R.id.performanceStar_4);
		performanceStar_5 = (ImageView) findViewById(R.id.performanceStar_5);
		txt_performanceStar_grade = (TextView) findViewById(R.id.txt_performanceStar_grade);
		performanceStar_1.setOnClickListener(performanceStar);
		performanceStar_2.setOnClickListener(performanceStar);
		performanceStar_3.setOnClickListener(performanceStar);
		performanceStar_4.setOnClickListener(performanceStar);
		performanceStar_5.setOnClickListener(performanceStar);

		environmentStar_1 = (ImageView) findViewById(R.id.environmentStar_1);
		environmentStar_2 = (ImageView) findViewById(R.id.environmentStar_2);
		environmentStar_3 = (ImageView) findViewById(R.id.environmentStar_3);
		environmentStar_4 = (ImageView) findViewById(R.id.environmentStar_4);
		environmentStar_5 = (ImageView) findViewById(R.id.environmentStar_5);
		txt_environmentStar_grade = (TextView) findViewById(R.id.txt_environmentStar_grade);
		environmentStar_1.setOnClickListener(environmentStar);
		environmentStar_2.setOnClickListener(environmentStar);
		environmentStar_3.setOnClickListener(environmentStar);
		environmentStar_4.setOnClickListener(environmentStar);
		environmentStar_5.setOnClickListener(environmentStar);

		serverStar_1 = (ImageView) findViewById(R.id.serverStar_1);
		serverStar_2 = (ImageView) findViewById(R.id.serverStar_2);
		serverStar_3 = (ImageView) findViewById(R.id.serverStar_3);
		serverStar_4 = (ImageView) findViewById(R.id.serverStar_4);
		serverStar_5 = (ImageView) findViewById(R.id.serverStar_5);
		txt_serverStar_grade = (TextView) findViewById(R.id.txt_serverStar_grade);
		serverStar_1.setOnClickListener(serverStar);
		serverStar_2.setOnClickListener(serverStar);
		serverStar_3.setOnClickListener(serverStar);
		serverStar_4.setOnClickListener(serverStar);
		serverStar_5.setOnClickListener(serverStar);

	}

	/**
	 * Ratings kept as strings, "0" until a star is tapped: level 1 is sent as starCount, 2 as
	 * performanceStar, 3 as environmentStar and 4 as serverStar.
	 */
	String comment_level_1 = "0";
	String comment_level_2 = "0";
	String comment_level_3 = "0";
	String comment_level_4 = "0";
	/**
	 * Tapping star n sets comment_level_1 to n, fills stars 1 to n with grade_h and the rest with
	 * grade_n, and shows a word label for the level. E.g. tapping comment_3 after comment_5 sets
	 * "3" and turns stars 4 and 5 back to grade_n.
	 */
	View.OnClickListener comment = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.comment_1) {
				txt_comment_grade.setText("差劲");
				comment_level_1 = "1";
				comment_1.setImageResource(R.drawable.grade_h);
				comment_2.setImageResource(R.drawable.grade_n);
				comment_3.setImageResource(R.drawable.grade_n);
				comment_4.setImageResource(R.drawable.grade_n);
				comment_5.setImageResource(R.drawable.grade_n);

			} else if (v.getId() == R.id.comment_2) {
				txt_comment_grade.setText("中等");
				comment_level_1 = "2";
				comment_1.setImageResource(R.drawable.grade_h);
				comment_2.setImageResource(R.drawable.grade_h);
				comment_3.setImageResource(R.drawable.grade_n);
				comment_4.setImageResource(R.drawable.grade_n);
				comment_5.setImageResource(R.drawable.grade_n);

			} else if (v.getId() == R.id.comment_3) {
				txt_comment_grade.setText("良好");
				comment_level_1 = "3";
				comment_1.setImageResource(R.drawable.grade_h);
				comment_2.setImageResource(R.drawable.grade_h);
				comment_3.setImageResource(R.drawable.grade_h);
				comment_4.setImageResource(R.drawable.grade_n);
				comment_5.setImageResource(R.drawable.grade_n);

			} else if (v.getId() == R.id.comment_4) {
				txt_comment_grade.setText("优秀");
				comment_level_1 = "4";
				comment_1.setImageResource(R.drawable.grade_h);
				comment_2.setImageResource(R.drawable.grade_h);
				comment_3.setImageResource(R.drawable.grade_h);
				comment_4.setImageResource(R.drawable.grade_h);
				comment_5.setImageResource(R.drawable.grade_n);

			} else if (v.getId() == R.id.comment_5) {
				txt_comment_grade.setText("完美");
				comment_level_1 = "5";
				comment_1.setImageResource(R.drawable.grade_h);
				comment_2.setImageResource(R.drawable.grade_h);
				comment_3.setImageResource(R.drawable.grade_h);
				comment_4.setImageResource(R.drawable.grade_h);
				comment_5.setImageResource(R.drawable.grade_h);

			}
		}
	};

	/**
	 * Same pattern for the performance row, with an n分 label and comment_level_2.
	 */
	View.OnClickListener performanceStar = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.performanceStar_1) {
				txt_performanceStar_grade.setText("1分");
				comment_level_2 = "1";
				performanceStar_1.setImageResource(R.drawable.grade_h);
				performanceStar_2.setImageResource(R.drawable.grade_n);
				performanceStar_3.setImageResource(R.drawable.grade_n);
				performanceStar_4.setImageResource(R.drawable.grade_n);
				performanceStar_5.setImageResource(R.drawable.grade_n);
			} else if (v.getId() == R.id.performanceStar_2) {
				txt_performanceStar_grade.setText("2分");
				comment_level_2 = "2";
				performanceStar_1.setImageResource(R.drawable.grade_h);
				performanceStar_2.setImageResource(R.drawable.grade_h);
				performanceStar_3.setImageResource(R.drawable.grade_n);
				performanceStar_4.setImageResource(R.drawable.grade_n);
				performanceStar_5.setImageResource(R.drawable.grade_n);
			} else if (v.getId() == R.id.performanceStar_3) {
				txt_performanceStar_grade.setText("3分");
				comment_level_2 = "3";
				performanceStar_1.setImageResource(R.drawable.grade_h);
				performanceStar_2.setImageResource(R.drawable.grade_h);
				performanceStar_3.setImageResource(R.drawable.grade_h);
				performanceStar_4.setImageResource(R.drawable.grade_n);
				performanceStar_5.setImageResource(R.drawable.grade_n);
			} else if (v.getId() == R.id.performanceStar_4) {
				txt_performanceStar_grade.setText("4分");
				comment_level_2 = "4";
				performanceStar_1.setImageResource(R.drawable.grade_h);
				performanceStar_2.setImageResource(R.drawable.grade_h);
				performanceStar_3.setImageResource(R.drawable.grade_h);
				performanceStar_4.setImageResource(R.drawable.grade_h);
				performanceStar_5.setImageResource(R.drawable.grade_n);
			} else if (v.getId() == R.id.performanceStar_5) {
				txt_performanceStar_grade.setText("5分");
				comment_level_2 = "5";
				performanceStar_1.setImageResource(R.drawable.grade_h);
				performanceStar_2.setImageResource(R.drawable.grade_h);
				performanceStar_3.setImageResource(R.drawable.grade_h);
				performanceStar_4.setImageResource(R.drawable.grade_h);
				performanceStar_5.setImageResource(R.drawable.grade_h);
			}
		}
	};

	/**
	 * Same pattern for the environment row, stored in comment_level_3.
	 */
	View.OnClickListener environmentStar = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.environmentStar_1) {
				txt_environmentStar_grade.setText("1分");
				comment_level_3 = "1";
				environmentStar_1.setImageResource(R.drawable.grade_h);
				environmentStar_2.setImageResource(R.drawable.grade_n);
				environmentStar_3.setImageResource(R.drawable.grade_n);
				environmentStar_4.setImageResource(R.drawable.grade_n);
				environmentStar_5.setImageResource(R.drawable.grade_n);
			} else if (v.getId() == R.id.environmentStar_2) {
				txt_environmentStar_grade.setText("2分");
				comment_level_3 = "2";
				environmentStar_1.setImageResource(R.drawable.grade_h);
				environmentStar_2.setImageResource(R.drawable.grade_h);
				environmentStar_3.setImageResource(R.drawable.grade_n);
				environmentStar_4.setImageResource(R.drawable.grade_n);
				environmentStar_5.setImageResource(R.drawable.grade_n);
			} else if (v.getId() == R.id.environmentStar_3) {
				txt_environmentStar_grade.setText("3分");
				comment_level_3 = "3";
				environmentStar_1.setImageResource(R.drawable.grade_h);
				environmentStar_2.setImageResource(R.drawable.grade_h);
				environmentStar_3.setImageResource(R.drawable.grade_h);
				environmentStar_4.setImageResource(R.drawable.grade_n);
				environmentStar_5.setImageResource(R.drawable.grade_n);
			} else if (v.getId() == R.id.environmentStar_4) {
				txt_environmentStar_grade.setText("4分");
				comment_level_3 = "4";
				environmentStar_1.setImageResource(R.drawable.grade_h);
				environmentStar_2.setImageResource(R.drawable.grade_h);
				environmentStar_3.setImageResource(R.drawable.grade_h);
				environmentStar_4.setImageResource(R.drawable.grade_h);
				environmentStar_5.setImageResource(R.drawable.grade_n);
			} else if (v.getId() == R.id.environmentStar_5) {
				txt_environmentStar_grade.setText("5分");
				comment_level_3 = "5";
				environmentStar_1.setImageResource(R.drawable.grade_h);
				environmentStar_2.setImageResource(R.drawable.grade_h);
				environmentStar_3.setImageResource(R.drawable.grade_h);
				environmentStar_4.setImageResource(R.drawable.grade_h);
				environmentStar_5.setImageResource(R.drawable.grade_h);
			}
		}
	};

	/**
	 * Same pattern for the service row, stored in comment_level_4; the last tap overwrites any
	 * earlier rating.
	 */
	View.OnClickListener serverStar = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.serverStar_1) {
				txt_serverStar_grade.setText("1分");
				comment_level_4 = "1";
				serverStar_1.setImageResource(R.drawable.grade_h);
				serverStar_2.setImageResource(R.drawable.grade_n);
				serverStar_3.setImageResource(R.drawable.grade_n);
				serverStar_4.setImageResource(R.drawable.grade_n);
				serverStar_5.setImageResource(R.drawable.grade_n);
			} else if (v.getId() == R.id.serverStar_2) {
				txt_serverStar_grade.setText("2分");
				comment_level_4 = "2";
				serverStar_1.setImageResource(R.drawable.grade_h);
				serverStar_2.setImageResource(R.drawable.grade_h);
				serverStar_3.setImageResource(R.drawable.grade_n);
				serverStar_4.setImageResource(R.drawable.grade_n);
				serverStar_5.setImageResource(R.drawable.grade_n);
			} else if (v.getId() == R.id.serverStar_3) {
				txt_serverStar_grade.setText("3分");
				comment_level_4 = "3";
				serverStar_1.setImageResource(R.drawable.grade_h);
				serverStar_2.setImageResource(R.drawable.grade_h);
				serverStar_3.setImageResource(R.drawable.grade_h);
				serverStar_4.setImageResource(R.drawable.grade_n);
				serverStar_5.setImageResource(R.drawable.grade_n);
			} else if (v.getId() == R.id.serverStar_4) {
				txt_serverStar_grade.setText("4分");
				comment_level_4 = "4";
				serverStar_1.setImageResource(R.drawable.grade_h);
				serverStar_2.setImageResource(R.drawable.grade_h);
				serverStar_3.setImageResource(R.drawable.grade_h);
				serverStar_4.setImageResource(R.drawable.grade_h);
				serverStar_5.setImageResource(R.drawable.grade_n);
			} else if (v.getId() == R.id.serverStar_5) {
				txt_serverStar_grade.setText("5分");
				comment_level_4 = "5";
				serverStar_1.setImageResource(R.drawable.grade_h);
				serverStar_2.setImageResource(R.drawable.grade_h);
				serverStar_3.setImageResource(R.drawable.grade_h);
				serverStar_4.setImageResource(R.drawable.grade_h);
				serverStar_5.setImageResource(R.drawable.grade_h);
			}
		}
	};
}
