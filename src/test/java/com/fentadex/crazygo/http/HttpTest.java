/*
 * Exercises Http.request end to end against the stub server. Each call posts form parameters, and
 * its outcome arrives either in onSuccess with the parsed JSON object or in onFail with the
 * exception. The request helper clears both result fields, fires the call and waits until one of
 * them is set, so a test can issue several requests in sequence and check the latest outcome.
 */
package com.fentadex.crazygo.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentadex.crazygo.TestUtil;
import com.fentadex.crazygo.server.Catalog.Banner;
import com.fentadex.crazygo.server.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	private StubServer server;
	private JSONObject reply;
	private Exception failure;

	@Before
	public void setUp() {
		server = StubServer.start();
	}

	private void request(String url, HashMap<String, Object> params) {
		// Both fields are reset, so a result left over from the previous request cannot satisfy
		// the wait.
		reply = null;
		failure = null;
		Http.request(url, params, new Http.JsonHttpEventHandler() {
			public void onSuccess(JSONObject result) {
				reply = result;
			}

			public void onFail(Exception e) {
				failure = e;
			}
		});
		// Waiting on either field lets failing requests end the wait as well as successful ones.
		TestUtil.waitFor(() -> reply != null || failure != null);
	}

	private List<String> bannerUrls() throws JSONException {
		List<String> urls = new ArrayList<String>();
		JSONArray rows = reply.getJSONArray("rows");
		for (int i = 0; i < rows.length(); i++)
			urls.add(rows.getJSONObject(i).getString("bannerUrl"));
		return urls;
	}

	@Test
	public void formPostReachesServerAndJsonObjectGoesToOnSuccess() throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// imgType 4 selects the welcome banners; imgType 9 below matches none, and an empty rows
		// array still arrives as status 200.
		params.put("imgType", 4);
		request(AppUrl.WEL_ADV_LIST, params);
		List<String> expected = new ArrayList<String>();
		for (Banner b : server.catalog.banners)
			if (b.imgType.equals("4"))
				expected.add(b.bannerUrl);
		assertEquals(200, reply.getInt("status"));
		assertTrue(expected.size() > 0);
		assertEquals(expected, bannerUrls());

		params.put("imgType", 9);
		request(AppUrl.WEL_ADV_LIST, params);
		assertEquals(200, reply.getInt("status"));
		assertEquals(0, bannerUrls().size());
	}

	@Test
	public void errorStatusGoesToOnFailAndFreesItsConnection() throws Exception {
		for (int i = 0; i < 11; i++) { // more than the pool's 10 connections
			request(AppUrl.APP_URL + "sale/noSuchEndpoint.action", new HashMap<String, Object>());
			// The message is passed as the assertion text, so a wrong error shows what actually
			// arrived.
			assertTrue(failure.getMessage(), failure.getMessage().contains("404"));
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("imgType", 4);
		// Succeeding after 11 failures shows that each error response gave its connection back;
		// otherwise all 10 pooled connections would be held.
		request(AppUrl.WEL_ADV_LIST, params);
		assertEquals(200, reply.getInt("status"));
	}

	@Test
	public void requestReachesServerOverTls() throws Exception {
		// The handler answers with whether the request came over TLS, so rows is true only for a
		// secure connection.
		server.on("test/secure.action", r -> r.secure);
		request(AppUrl.APP_URL + "test/secure.action", new HashMap<String, Object>());
		assertTrue(reply.getBoolean("rows"));
	}

	@Test
	public void bodyThatIsNotJsonGoesToOnFail() {
		// A body cut off mid-object must reach onFail as a JSONException, not as a partial object.
		server.on("test/truncated.action", r -> "{\"status\":200,".getBytes());
		request(AppUrl.APP_URL + "test/truncated.action", new HashMap<String, Object>());
		assertTrue(String.valueOf(failure), failure instanceof JSONException);
	}
}
