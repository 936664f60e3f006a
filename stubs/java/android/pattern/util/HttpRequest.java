/*
 * Replacement of the helper library class android.pattern.util.HttpRequest (the library is not
 * available); written from its callers in this app, on loopj's android-async-http.
 */
package android.pattern.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import cz.msebera.android.httpclient.Header;

/**
 * Requests to BASE_URL + a relative path. The handler's callbacks run on the looper of the
 * thread that created it (the UI thread).
 */
public class HttpRequest {

	public static String BASE_URL;

	private static final AsyncHttpClient sClient = new AsyncHttpClient();

	static {
		// A new connection for each request: none is kept in the pool and handed to the next one.
		sClient.addHeader("Connection", "close");
		// Daemon workers, so an idle pool does not keep the process alive.
		sClient.setThreadPool(Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "HttpRequest");
				thread.setDaemon(true);
				return thread;
			}
		}));
	}

	public static void get(String url, RequestParams params, HttpResponseHandler handler) {
		sClient.get(handler.mContext, BASE_URL + url, params, handler);
	}

	public static void post(String url, RequestParams params, HttpResponseHandler handler) {
		sClient.post(handler.mContext, BASE_URL + url, params, handler);
	}

	/**
	 * Hands the body's JSON object to onSuccess(JSONObject); a transport or HTTP failure, or a body
	 * that is no JSON object, goes to onFailure(JSONObject) with the error body or null.
	 */
	public static class HttpResponseHandler extends JsonHttpResponseHandler {

		protected Context mContext;

		public HttpResponseHandler(Context context) {
			super("UTF-8");
			mContext = context;
		}

		public void onSuccess(JSONObject response) {
		}

		public void onFailure(JSONObject errorResponse) {
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			if (response != null) {
				onSuccess(response);
			} else {
				onFailure((JSONObject) null);
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			onFailure((JSONObject) null);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			onFailure((JSONObject) null);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			onFailure(errorResponse);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
			onFailure((JSONObject) null);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			onFailure((JSONObject) null);
		}
	}
}
