/*
 * Offers camera, gallery and exit buttons and hands a photo path back to the calling activity
 * through setResult. Tapping the camera button builds a timestamped .jpg path and launches the
 * system capture intent toward it. It then at once returns that path under result code 300 and
 * closes. The exit button returns 200 with no data, and the gallery button has no action.
 */
package com.fentadex.crazygo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.fentadex.crazygo.R;
import com.fentadex.crazygo.utils.Constant;
import com.fentadex.crazygo.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownShopDetailAddCommentOpenActivity extends Activity {
	ImageView imageView;
	Button btn_open_xiangji,btn_open_tuku,btn_exit;
	Bitmap bitmap;
	//照片文件名
	String filenamePath;
	//照片全路径
	String filePath;
	//请求码
    int REQUEST_CAPTURE_IMAGE = 1;
    private String systemDataPath="/data/data/com.fentadex.crazygo/";
    int second=0;
    public static final int PHOTOHRAPH = 1;// 拍照  
    public static final int PHOTOZOOM = 2; // 缩放  
    public static final int PHOTORESOULT = 3;// 结果  
    public static final String IMAGE_UNSPECIFIED = "image/*";  
    public static final String TEMP_PNG = ".jpg";
    /**
     * Formatted once when the activity object is built, so every capture from the same instance
     * reuses one file name.
     */
    String timeTmp=new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_shop_detail_add_comment_open);
		imageView=(ImageView)findViewById(R.id.imageView);
		init();
	}
	public void init(){
		btn_open_xiangji=(Button)findViewById(R.id.btn_open_xiangji);
		btn_open_tuku=(Button)findViewById(R.id.btn_open_tuku);
		btn_exit=(Button)findViewById(R.id.btn_exit);
		
		btn_open_xiangji.setOnClickListener(listener);
		btn_open_tuku.setOnClickListener(listener);
		btn_exit.setOnClickListener(listener);
	}
	View.OnClickListener listener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btn_open_xiangji){
				doTakePhoto();
				Intent data=new Intent();  
				// Appending "" would turn a null path into the text "null"; here filePath has just
				// been set by doTakePhoto.
				data.putExtra("url", filePath+"");
				Toast.makeText(DownShopDetailAddCommentOpenActivity.this, "显示"+filePath,Toast.LENGTH_LONG).show();
				// The caller receives the path under code 300 and the exit case under 200, so it
				// can tell them apart by result code.
				setResult(300, data);
				finish();
			}else if(v.getId()==R.id.btn_open_tuku){
				
			}
			else if(v.getId()==R.id.btn_exit){
				setResult(200);
				finish();
			}
		}
	};
	/**  
     * 拍照获取图片 
     *  
     */  
    @SuppressLint("SdCardPath") public void doTakePhoto() {
    	filenamePath=timeTmp;
    	// filePath always names the file under Constant.SDCARDROOT; the output location given to
    	// the camera depends on the SD-card check below.
    	filePath=Constant.SDCARDROOT+"crazygo/images/"+filenamePath+".jpg";
        File file = new File(filePath);  
        if (file != null) {  
            // Removes any earlier file at that path; File.delete() just returns false when none
            // exists.
            file.delete();  
        }  
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        //判断SD卡状态  
        if(FileUtils.isSDCardAvailable()){
        	intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, 
        			Uri.fromFile(new File(Constant.SDCARDROOT+"crazygo/images/",filenamePath+".jpg")));
        }else{
        	intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, 
        			Uri.fromFile(new File(systemDataPath,filenamePath+".jpg")));
        }
        intent.putExtra("click", second);  
        // The request code PHOTOHRAPH (1) tags the capture result.
        startActivityForResult(intent, PHOTOHRAPH);  
    }  
}
