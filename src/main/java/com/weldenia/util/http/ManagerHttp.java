/*
 * Fetches JSON text from a fixed HTTP endpoint, caches each body it reads under its URL, and falls
 * back to the cached copy when the request throws. getJsonDataString reads and cleans the text,
 * and getJsonData turns it into a Map with Gson. The connectNetwork overloads run the fetch on a
 * new thread and pass the result to a Handler made on the calling thread. That Handler calls the
 * success callback with a non-null result, or broadcasts "self.connectError" and calls the error
 * callback with null. The no-argument Handler binds to the caller's Looper, so connectNetwork must
 * be called from a thread that has one.
 */
package com.weldenia.util.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldenia.self.db.CacheService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class ManagerHttp {
	public Map<?, ?> getJsonData(String httpurl, Context context)
			throws ClientProtocolException, IOException {
		Map<?, ?> map = null;
		String jsonDataString = getJsonDataString(httpurl, context);
		if (jsonDataString != null && jsonDataString.length() > 0) {

			map = parseData(string2Json(jsonDataString));
		}
		// A null map and an empty map both come back as null, so callers such as connectNetwork
		// treat both as failure.
		if (map != null && map.size() > 0) {
			return map;
		} else {
			return null;
		}

	}

	public String getJsonDataString(String httpurl, Context context)
			throws ClientProtocolException, IOException {
		String result = "";
		Log.v("selfTAG", "httpurl>" + httpurl);
		URL url = new URL(httpurl);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		try {
			urlConn.setConnectTimeout(30 * 1000);
			urlConn.setRequestProperty("Charset", "UTF-8");
			urlConn.setReadTimeout(30 * 1000);

			String inputLine;
			InputStreamReader in = new InputStreamReader(urlConn
					.getInputStream());
			BufferedReader buffer = new BufferedReader(in);
			// readLine drops line terminators, so the lines are joined with nothing between them.
			while ((inputLine = buffer.readLine()) != null) {
				result += inputLine;
			}
			in.close();

			if (result != null) {
				// The cache key is the full URL including its query, so only an identical request
				// can reuse this body.
				CacheService.getInstants(context).cache(httpurl, result);
			}
		} catch (Exception e) {
			Log.e("selfTAG", e.getMessage(), e);
			// fall back to the cached response for this url
			result = CacheService.getInstants(context).qryCache(httpurl);
		} finally {
			urlConn.disconnect();
		}
		// An empty body, whether from the network or from the cache, returns null rather than an
		// empty string.
		if (result != null && result.length() > 0) {

			return string2Json(result);
		} else {
			return null;
		}

	}

	public boolean checkNetwork() {
		return true;
	}

	public void connectNetwork(final Context context, final String params,
			final ManagerHttpCallBack callback) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.v("selfTAG", "msg--->>>");
				if (msg.obj != null) {
					callback.getJsonData(msg.obj);
				} else {
					Intent intent = new Intent("self.connectError");// 广播
					context.sendBroadcast(intent);

					callback.getJsonErrorData(null);
				}
			}

		};
		new Thread() {
			@Override
			public void run() {

				try {
					Map<?, ?> map = getJsonData(getUrl(params), context);
					// A null map takes the Handler's error path.
					handler.sendMessage(handler.obtainMessage(0, map));

				} catch (Exception e) {
					Log.e("selfTAG", e.getMessage(), e);
					handler.sendMessage(handler.obtainMessage(0, null));
				}
			}
		}.start();

	}

	/**
	 * This overload delivers the cleaned string instead of a parsed Map.
	 */
	public void connectNetwork(final Context context, final boolean jsonString,
			final String params, final ManagerHttpCallBack callback) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					callback.getJsonData(msg.obj);
				} else {
					Intent intent = new Intent("self.connectError");// 广播
					context.sendBroadcast(intent);
					callback.getJsonErrorData(null);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {

				try {
					String url = getUrl(params);

					String netJsonString = getJsonDataString(url, context);
					handler.sendMessage(handler.obtainMessage(0, netJsonString));
				} catch (Exception e) {
					Log.e("selfTAG", e.getMessage(), e);
					handler.sendMessage(handler.obtainMessage(0, null));
				}
			}
		}.start();
	}

	private Map<?, ?> parseData(String data) {
		return new Gson().fromJson(data, new TypeToken<Map<?, ?>>() {
		}.getType());
	}

	private String getUrl(String param) {
		// For example, params "a=1" yields the fixed base followed by "?a=1".
		return MessageFormat.format("http://api.example/iphone/iphone_interface.php?{0}", param);
	}

	public interface ManagerHttpCallBack {

		public void getJsonData(Object object);

		public void getJsonErrorData(Object object);

	}

	// strips control characters that would break JSON parsing
	private String string2Json(String s) {
		StringBuffer sb = new StringBuffer();
		// Each of the five control characters is dropped and every other character is kept, so
		// "a\nb\tc" becomes "abc".
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\b':
				sb.append("");
				break;
			case '\f':
				sb.append("");
				break;
			case '\n':
				sb.append("");
				break;
			case '\r':
				sb.append("");
				break;
			case '\t':
				sb.append("");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
