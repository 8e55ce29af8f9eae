/*
 * A DefaultHttpClient built on httpclient's thread-safe pooling connection manager rather than on
 * its default single-connection manager.
 */
package com.cyroza.engine.core.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * httpclient's own client on a pooling connection manager, so one instance can be shared by
 * the threads that keep it (LogSender keeps one for all its uploads).
 */
public class SafeHttpClient extends DefaultHttpClient {

	public SafeHttpClient() {
		super(new PoolingClientConnectionManager());
	}
}
