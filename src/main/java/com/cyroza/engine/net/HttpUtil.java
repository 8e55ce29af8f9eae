/*
 * Static helpers around HttpURLConnection. Every request goes through open, which sets both
 * timeouts in milliseconds, and then readBody, which returns null for any status other than 200
 * without reading the error body. Every path disconnects the connection in a finally block.
 */
package com.cyroza.engine.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests. Each returns the response body as UTF-8 text when the server answers 200,
 * and null for any other status. Connection failures throw IOException.
 */
public class HttpUtil {
	/**
	 * 10,000 ms, used for both the connect timeout and the read timeout.
	 */
	private static final int DEFAULT_TIMEOUT = 10000;

	public static String get(String url) throws IOException {
		HttpURLConnection conn = open(url, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
		try {
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Posts a form-encoded query such as "a=1&b=2".
	 */
	public static String post(String url, String query, int connectTimeout, int readTimeout)
			throws IOException {
		// The query must already be URL-encoded, because only its conversion to UTF-8 bytes
		// happens here.
		return send(url, query.getBytes("UTF-8"), "application/x-www-form-urlencoded",
				connectTimeout, readTimeout);
	}

	/**
	 * Posts raw bytes, trying up to tries times while the connection fails. The last failure is
	 * thrown.
	 */
	public static String postBytes(String url, byte[] data, int tries) throws IOException {
		IOException last = null;
		// Only an IOException leads to another try, and tries follow each other with no delay. A
		// non-200 answer returns null at once. A tries value of 0 or less makes no request and
		// throws the "no try made" exception.
		for (int i = 0; i < tries; i++) {
			try {
				return send(url, data, "application/octet-stream", DEFAULT_TIMEOUT, DEFAULT_TIMEOUT);
			} catch (IOException e) {
				last = e;
			}
		}
		throw last != null ? last : new IOException("no try made");
	}

	private static String send(String url, byte[] data, String contentType, int connectTimeout,
			int readTimeout) throws IOException {
		HttpURLConnection conn = open(url, connectTimeout, readTimeout);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// Fixed-length mode sends a Content-Length header and streams the body without
			// buffering it a second time.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url, int connectTimeout, int readTimeout)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		// getResponseCode sends the request if it has not been sent yet and waits for the status
		// line.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		// All bytes are decoded as UTF-8, whatever charset the server declares.
		return buf.toString("UTF-8");
	}
}
