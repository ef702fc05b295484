/*
 * HTTP operations used through a connection: set the method and headers, write a body through a
 * data stream, read the status code, then read the response.
 */
package com.jalrorel.game.absolutetris;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface HttpConnection extends Connection {

	public abstract void setRequestMethod(String s) throws IOException;

	public abstract void setRequestProperty(String s, String s1) throws IOException;

	public abstract DataOutputStream openDataOutputStream() throws IOException;

	public abstract int getResponseCode() throws IOException;

	public abstract DataInputStream openDataInputStream() throws IOException;
}
