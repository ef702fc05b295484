/*
 * Gives any URLConnection data-stream access for Connection callers. close does nothing here;
 * HttpConnectionWrapper overrides it with a disconnect. AppTest expects a file URL to produce this
 * class.
 */
package com.jalrorel.game.absolutetris;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLConnection;

class UrlConnectionWrapper implements Connection {
	private URLConnection connection;

	UrlConnectionWrapper(URLConnection urlconnection) {
		connection = urlconnection;
	}

	public final DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(connection.getOutputStream());
	}

	public final DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(connection.getInputStream());
	}

	@Override
	public void close() throws IOException {
	}
}
