/*
 * Runs HTTP calls through one shared HttpClient built once in the static block, and delivers the
 * results through callback objects. request(), and get() which passes no parameters, queues the
 * work on a cached thread pool. The worker thread runs a GET or a form POST, then posts a START
 * message and then a SUCCESS or FAIL message to an HttpHandler bound to the caller's thread, which
 * calls the HttpEventHandler methods there. JsonHttpEventHandler turns the success string into a
 * JSONObject or JSONArray callback, and ProgressableJsonHttpEventHandler shows a dialog in onStart
 * and closes it in onEnd. getText and getInputStream block the calling thread and return null on
 * any exception.
 */
package com.fentadex.crazygo.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Http {

	/**
	 * Encodes POST form bodies and decodes response bodies in request().
	 */
	private static final String CHARSET = "UTF-8";

	/**
	 * Message codes carried in msg.what from the worker thread to HttpHandler; only their
	 * distinctness matters.
	 */
	private static final int HTTP_EVENT_START = 1;
	private static final int HTTP_EVENT_FAIL = 2;
	private static final int HTTP_EVENT_SUCCESS = 3;

	/**
	 * Uses the same unbounded pool as request(), so a task can call the blocking getText or
	 * getInputStream without holding the calling thread.
	 */
	public static void execInPool(Runnable runInPool) {
		executor.execute(runInPool);
	}

	/**
	 * Every call made through this client shares the pool of 10 connections set up in the static
	 * block.
	 */
	public static HttpClient getHttpClient() {
		return httpClient;
	}

	public static String getText(String url) {
		HttpGet httpGet = new HttpGet(url);
		String result = null;
		try {
			// BasicResponseHandler returns the body for a status below 300 and throws for any
			// other status, so an error status also ends in null.
			result = httpClient.execute(httpGet, new BasicResponseHandler());
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 用默认字符集取字节后按新字符集重新解码
	 * */
	private static String changeCharSet(String content, String newCharset)
			throws UnsupportedEncodingException {
		// A null content is returned unchanged; otherwise the bytes come from the platform default
		// charset and are decoded again as newCharset.
		if (content != null) {
			byte[] bs = content.getBytes();
			content = new String(bs, newCharset);

		}
		return content;
	}

	/**
	 * 以流的形式读取该请求的返回。
	 * */
	public static InputStream getInputStream(String url) {
		HttpGet httpGet = new HttpGet(url);
		InputStream insm = null;
		try {
			// Executing without a response handler keeps the pooled connection leased until the
			// returned stream is read to its end or closed, so the caller must close it.
			HttpResponse response = httpClient.execute(httpGet);
			// A response with no entity throws a NullPointerException here, and the catch turns it
			// into a null result.
			insm = response.getEntity().getContent();
		} catch (Exception e) {

		}
		return insm;
	}

	/**
	 * Used as both the per-route and the total limit; since the thread pool has no bound, an
	 * eleventh concurrent request waits for a free connection.
	 */
	private static final int DEFAULT_MAX_CONNECTIONS = 10;
	/**
	 * 60000 ms, used both as the wait for a pooled connection and as the socket read timeout.
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = 60 * 1000;
	/**
	 * Retries after the first attempt; the false passed with it means requests that were already
	 * sent are not retried.
	 */
	private static final int DEFAULT_MAX_RETRIES = 3;
	private static final String USER_AGENT = "spacelove_android_client/1.0";

	private static final HttpClient httpClient;
	private static final ThreadPoolExecutor executor;
	static {
		BasicHttpParams basicHttpParams = new BasicHttpParams();
		// How long execute waits for a free pooled connection before it fails.
		ConnManagerParams.setTimeout(basicHttpParams, DEFAULT_SOCKET_TIMEOUT);
		ConnManagerParams.setMaxConnectionsPerRoute(basicHttpParams,
				new ConnPerRouteBean(DEFAULT_MAX_CONNECTIONS));
		ConnManagerParams.setMaxTotalConnections(basicHttpParams,
				DEFAULT_MAX_CONNECTIONS);
		HttpConnectionParams.setSoTimeout(basicHttpParams,
				DEFAULT_SOCKET_TIMEOUT);
		HttpConnectionParams.setTcpNoDelay(basicHttpParams, true);
		HttpProtocolParams.setVersion(basicHttpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(basicHttpParams, USER_AGENT);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		// The thread-safe manager lets many pool threads use httpClient at the same time.
		ThreadSafeClientConnManager clientConnManager = new ThreadSafeClientConnManager(
				basicHttpParams, schemeRegistry);

		httpClient = new DefaultHttpClient(clientConnManager, basicHttpParams);
		((AbstractHttpClient) httpClient)
				.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
						DEFAULT_MAX_RETRIES, false) {

					// 重试前等待 2 秒
					public boolean retryRequest(IOException exception,
							int executionCount, HttpContext context) {
						// Sleeps only when the base handler agrees to retry, on the worker thread,
						// so three retries add 6 seconds of waiting.
						final boolean result = super.retryRequest(exception,
								executionCount, context);
						if (result) {
							SystemClock.sleep(2000);
						}
						return result;
					}
				});

		// A cached pool has no thread limit; idle threads are reused and new ones are made when
		// all are busy.
		executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();

	}

	/**
	 * No-op callbacks for subclasses to override; they run on the thread that called request(), in
	 * the order onStart, onEnd, then onSuccess or onFail.
	 */
	public static class HttpEventHandler {
		public void onStart() {
		}

		public void onFail(Exception exception) {
		}

		public void onSuccess(String result) {
		}

		public void onEnd() {
		}
	}

	private static final class HttpHandler extends Handler {
		private HttpEventHandler eventHandler;

		public HttpHandler(HttpEventHandler eventHandler) {
			this.eventHandler = eventHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			// Exceptions thrown by onStart are swallowed, but exceptions from the result callbacks
			// propagate into the Looper.
			switch (msg.what) {
			case HTTP_EVENT_START:
				try {

					eventHandler.onStart();
				} catch (Exception e) {
				}
				break;
			case HTTP_EVENT_SUCCESS:
				// onEnd runs before the result callback, so a progress dialog is already dismissed
				// when onSuccess or onFail starts.
				eventHandler.onEnd();
				eventHandler.onSuccess((String) msg.obj);
				break;
			case HTTP_EVENT_FAIL:
				eventHandler.onEnd();
				eventHandler.onFail((Exception) msg.obj);
				break;

			}
		}
	}

	public static void get(String url, HttpEventHandler eventHandler) {
		request(url, null, eventHandler);
	}

	public static void request(final String url,
			final Map<String, Object> paramMap,
			final HttpEventHandler eventHandler) {
		// The default Handler constructor binds to the current thread's Looper, so request() must
		// be called from a Looper thread such as the main thread; the callbacks run there.
		final Handler handler = new HttpHandler(eventHandler);
		executor.execute(new Runnable() {
			public void run() {
				// Sent before any network work; both messages go into the same queue in order, so
				// onStart always precedes the result callbacks.
				handler.sendEmptyMessage(HTTP_EVENT_START);
				Message msg = null;
				try {
					// Logs every request URL at error level.
					Log.e("http---request=url=", url);
					HttpResponse response;
					HttpUriRequest request = null;
					// Any non-null map, even an empty one, makes a POST; for example {page=2,
					// q=null} gives the form body page=2&q=null, because String.valueOf turns null
					// into "null".
					if (paramMap != null) {// Post
						request = new HttpPost(url);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						Iterator<Map.Entry<String, Object>> iterator = paramMap.entrySet().iterator();
						while (iterator.hasNext()) {
							Map.Entry<String, Object> param = iterator
									.next();

							params.add(new BasicNameValuePair(param.getKey(),
									String.valueOf(param.getValue())));

						}

						((HttpPost) request)
								.setEntity(new UrlEncodedFormEntity(params,
										CHARSET));

					} else {
						request = new HttpGet(url);

					}

					response = httpClient.execute(request);

					StatusLine status = response.getStatusLine();
					// 3xx codes count as failures too; a 404, for example, fails with the status
					// line text such as "HTTP/1.1 404 Not Found" as the exception message.
					if (status.getStatusCode() >= 300) {
						if (response.getEntity() != null)
							response.getEntity().consumeContent(); // frees the pooled connection
						msg = handler.obtainMessage(HTTP_EVENT_FAIL,
								new Exception(status.toString()));

					} else {
						HttpEntity entity = null;
						HttpEntity temp = response.getEntity();
						if (temp != null) {
							// Reads the whole body into memory before it is decoded.
							entity = new BufferedHttpEntity(temp);
						}
						// With no entity, a null is passed here and the exception from
						// EntityUtils.toString is caught below as a FAIL.
						String responseStr = EntityUtils.toString(entity,
								CHARSET);
						msg = handler.obtainMessage(HTTP_EVENT_SUCCESS,
								responseStr);

					}
				} catch (Exception e) {

					// Network, encoding and decoding errors all reach the handler as a FAIL
					// carrying the exception.
					msg = handler.obtainMessage(HTTP_EVENT_FAIL, e);
				}
				// Exactly one result message is sent per request, whichever branch set msg.
				handler.sendMessage(msg);

			}
		});

	}

	/**
	 * Subclasses override the JSONObject or JSONArray overload to get a parsed success result.
	 */
	public static class JsonHttpEventHandler extends HttpEventHandler {
		public void onSuccess(JSONObject result) {
		}

		public void onSuccess(JSONArray result) {
		}

		/**
		 * Final so that the parsing always happens; a top-level value that is neither an object
		 * nor an array, such as 42 or true, gets no success callback, and a JSONException calls
		 * onFail after onEnd has already run.
		 */
		public final void onSuccess(String result) {
			try {
				Object object = new JSONTokener(result).nextValue();
				if (object instanceof JSONObject) {
					onSuccess((JSONObject) object);
				} else if (object instanceof JSONArray) {
					onSuccess((JSONArray) object);
				}
				// Logs the whole body at debug level after the callbacks have returned.
				Log.d("1Http=onSuccess=", result);
			} catch (JSONException e) {
				onFail(e);
			}

		}

		/**
		 * Calls the base no-op first, then logs the exception text.
		 */
		public void onFail(Exception exception) {
			super.onFail(exception);
			Log.e("JsonHttpEventHandler=", exception.toString());
		}

	}

	public static class ProgressableJsonHttpEventHandler extends
			JsonHttpEventHandler {

		private Context ctx;
		private ProgressDialog dialog;
		private int progressRes;
		private int failRes;
		private int dialogTitleRes;

		public ProgressableJsonHttpEventHandler(Context ctx,
				int dialogTitleRes, int progressRes, int failRes) {
			this.ctx = ctx;
			this.progressRes = progressRes;
			this.failRes = failRes;
			this.dialogTitleRes = dialogTitleRes;
		}

		/**
		 * Exceptions from ProgressDialog.show are caught and printed, so the request goes on
		 * without a dialog; the dialog has no title and takes its message from progressRes.
		 */
		public void onStart() {
			try {

				dialog = ProgressDialog.show(ctx, null,
						ctx.getString(progressRes));
				// Cancelling the dialog only hides it; the request keeps running and its callbacks
				// still arrive.
				dialog.setCancelable(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Does not call super, so failures are neither logged nor reported unless a subclass
		 * overrides this method.
		 */
		public void onFail(Exception exception) {

		}

		/**
		 * Setting dialog to null makes a second onEnd call do nothing, and exceptions from dismiss
		 * are printed, not thrown.
		 */
		public void onEnd() {
			try {

				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
