package com.fentadex.crazygo.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/*
 * multipart/form-data 上传: 文字参数加上每个文件, 文件以它在 map 中的键为字段名
 */
public class FileUpload {

	private static final String LINE_END = "\r\n";
	private static final String CHARSET = "UTF-8";

	/**
	 * 返回服务器回复的正文; 连接失败或 HTTP 状态为 4xx/5xx 时抛出异常。
	 */
	public static String postListFile(String actionUrl,
			Map<String, String> params, Map<String, List<File>> files)
			throws Exception {
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl)
				.openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> entry : params.entrySet()) {
			out.write(("--" + boundary + LINE_END
					+ "Content-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"" + LINE_END + "Content-Type: text/plain; charset="
					+ CHARSET + LINE_END + LINE_END + entry.getValue() + LINE_END)
					.getBytes(CHARSET));
		}
		for (Map.Entry<String, List<File>> entry : files.entrySet()) {
			for (File file : entry.getValue()) {
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"; filename=\"" + file.getName()
						+ "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END
						+ LINE_END).getBytes(CHARSET));
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.write(LINE_END.getBytes(CHARSET));
			}
		}
		out.write(("--" + boundary + "--" + LINE_END).getBytes(CHARSET));
		out.flush();
		out.close();
		// getInputStream 在 4xx/5xx 时抛出 IOException
		byte[] body = Constant.readStream(conn.getInputStream());
		conn.disconnect();
		return new String(body, CHARSET);
	}
}
