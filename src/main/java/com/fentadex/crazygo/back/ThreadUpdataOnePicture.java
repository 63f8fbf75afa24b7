/*
 * Runs a multipart upload on its own thread and reports to a Handler. run posts the string params
 * and file lists to url, parses the reply as JSON and sends one Message: what 100 for status 200,
 * else 400 with the reply's msg in obj. If any step throws, the message is still sent, with what 0
 * unless already set.
 */
package com.fentadex.crazygo.back;

import android.os.Handler;
import android.os.Message;

import com.fentadex.crazygo.utils.FileUpload;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ThreadUpdataOnePicture extends Thread {

	Map<String, String> param;
	Map<String, List<File>> paramFile;
	Handler myHandler;
	String url;

	public ThreadUpdataOnePicture(Handler myHandler,
			Map<String, String> param, Map<String, List<File>> paramFile,
			String url) {
		this.param = param;
		this.paramFile = paramFile;
		this.myHandler = myHandler;
		this.url = url;
	}

	@Override
	public void run() {
		Message msg = myHandler.obtainMessage();
		try {
			String tmp = FileUpload.postListFile(url, param, paramFile);
			JSONObject obj = new JSONObject(tmp);
			if (obj.getInt("status") == 200) {
				msg.what = 100;
			} else {
				msg.what = 400;
				msg.obj = obj.getString("msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		myHandler.sendMessage(msg);
		super.run();
	}
}
