/*
 * Adapts an HttpURLConnection to HttpConnection and reuses the parent's stream openers on the same
 * object. The method and headers must be set before a stream or the response code is requested,
 * because HttpURLConnection connects at that point and then refuses changes.
 */
package com.jalrorel.game.absolutetris;

import java.io.IOException;
import java.net.HttpURLConnection;

final class HttpConnectionWrapper extends UrlConnectionWrapper implements HttpConnection {
	private HttpURLConnection connection;

	HttpConnectionWrapper(HttpURLConnection httpurlconnection) {
		super(httpurlconnection);
		connection = httpurlconnection;
	}

	@Override
	public final void setRequestMethod(String s) throws IOException {
		connection.setRequestMethod(s);
	}

	@Override
	public final void setRequestProperty(String s, String s1) {
		connection.setRequestProperty(s, s1);
	}

	@Override
	public final int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}

	/**
	 * Replaces the parent's empty close so that the HTTP connection is released by disconnect.
	 */
	@Override
	public final void close() {
		connection.disconnect();
	}
}
