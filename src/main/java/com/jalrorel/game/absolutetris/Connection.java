/*
 * Minimal connection type whose only operation is close; HttpConnection and UrlConnectionWrapper
 * build on it.
 */
package com.jalrorel.game.absolutetris;

import java.io.IOException;

public interface Connection {

	public abstract void close() throws IOException;
}
