/*
 * Keeps one shared instance, created lazily under the class lock; the Context argument is not
 * stored. doPost opens a new connection on each call, so calls share no connection state.
 */
package com.veltavel.flyelephant.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Synchronous HTTP POST for FEHttpRequest, which calls it from its AsyncTask.
 */
public class NetworkHelper {

	private static NetworkHelper instance;

	public static synchronized NetworkHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new NetworkHelper();
		}
		return instance;
	}

	/** Posts the body (JSON text, may be null) and returns the reply bytes. */
	public byte[] doPost(String url, byte[] body, String cookie) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting may take up to 15 s and each read may wait up to 30 s before a timeout
			// exception reaches the caller.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// A null cookie sends no Cookie header at all.
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			OutputStream out = conn.getOutputStream();
			if (body != null) {
				out.write(body);
			}
			out.close();
			// Status 400 and above reads the error stream, so an error body comes back as bytes
			// like any other reply; a null stream yields an empty array.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			for (int n; in != null && (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			if (in != null) {
				in.close();
			}
			return buf.toByteArray();
		} finally {
			// Runs even when a write or read throws, and the exception still reaches the caller.
			conn.disconnect();
		}
	}
}
