/*
 * Sends a user's report about a detection as a form-encoded POST through HttpUtil, and reduces the
 * outcome to 0 or 1.
 */
package com.cyroza.engine.net;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * Posts a false-positive report to the feedback server. The server address is the setting named
 * by URL_PROPERTY (a system property), read on every submit.
 */
public class FeedbackClient {
	public static final String URL_PROPERTY = "com.cyroza.engine.feedback.url";
	static final String DEFAULT_URL = "http://127.0.0.1:8080/feedback";

	/**
	 * Returns 0 when the server accepted the report (HTTP 200), 1 when it answered otherwise or
	 * could not be reached. A null field is sent empty.
	 */
	public int submit(String identifier, String feedback, String virusName, String extra,
			int networkType) {
		// The property is read on every call, so a change takes effect on the next submit without
		// a new client.
		String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
		try {
			String query = "id=" + encode(identifier) + "&feedback=" + encode(feedback)
					+ "&virus=" + encode(virusName) + "&extra=" + encode(extra)
					+ "&net=" + networkType;
			// Connect and read timeouts are 5000 ms each. post returns null for any non-200 reply,
			// which maps to 1 here.
			return HttpUtil.post(url, query, 5000, 5000) != null ? 0 : 1;
		} catch (IOException e) {
			return 1;
		}
	}

	private static String encode(String s) throws IOException {
		// UTF-8 is a charset every JVM must support, so the declared IOException for an unknown
		// charset can't arise here.
		return s == null ? "" : URLEncoder.encode(s, "UTF-8");
	}
}
