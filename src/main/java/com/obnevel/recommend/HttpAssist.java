/*
 * Sends one file and two text fields to the server as a multipart/form-data POST over
 * HttpURLConnection, blocking until the reply arrives. uploadFile writes the parts in order
 * (mobile, type, file), using writeField for the text parts, then reads the whole body and checks
 * its returnvalue. Every failure, from a non-200 status to an I/O or JSON error, ends in false.
 */
package com.obnevel.recommend;

import android.pattern.util.HttpRequest;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Blocking multipart upload of one file; callers run it on a worker thread.
 */
public class HttpAssist {
	private static final String TAG = "HttpAssist";
	/**
	 * Fixed when the class loads, so every upload in the process shares it; it must not appear in
	 * the file bytes.
	 */
	private static final String BOUNDARY = "----RecommendUpload" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";

	/**
	 * POSTs mobile, type and the file to HttpRequest.BASE_URL + relativeUrl; true when the server answers
	 * returnvalue "true", else false with the failure logged.
	 */
	public static boolean uploadFile(String userMobile, File file, String relativeUrl, int type) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(HttpRequest.BASE_URL + relativeUrl).openConnection();
			conn.setDoOutput(true);
			// 10 s to connect and 30 s for each read; a timeout throws and the method returns
			// false.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			writeField(out, "mobile", userMobile == null ? "" : userMobile);
			writeField(out, "type", String.valueOf(type));
			out.writeBytes("--" + BOUNDARY + LINE_END);
			// Encoded as UTF-8 explicitly because writeBytes keeps only the low byte of each char
			// and would mangle non-ASCII file names.
			out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END)
					.getBytes("UTF-8"));
			out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The closing delimiter ends with two dashes; without it the server cannot tell that
			// the file part has ended.
			out.writeBytes(LINE_END + "--" + BOUNDARY + "--" + LINE_END);
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "upload " + relativeUrl + " failed: " + code);
				return false;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder answer = new StringBuilder();
			for (String line; (line = reader.readLine()) != null;) {
				answer.append(line);
			}
			reader.close();
			return "true".equals(new JSONObject(answer.toString()).optString("returnvalue"));
		} catch (Exception e) {
			Log.e(TAG, "upload " + relativeUrl + " failed", e);
		} finally {
			// Runs on every path, including the early false return.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}

	/**
	 * Each text part is delimiter, header, blank line, value, CRLF; the header names are ASCII, so
	 * writeBytes is enough for them.
	 */
	private static void writeField(DataOutputStream out, String name, String value) throws java.io.IOException {
		out.writeBytes("--" + BOUNDARY + LINE_END);
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END + LINE_END);
		out.write(value.getBytes("UTF-8"));
		out.writeBytes(LINE_END);
	}
}
