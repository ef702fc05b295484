/*
 * Wraps a resource stream from Main.openResource in a 1024-byte read buffer. The buffer, cursor,
 * fill level and source are all static, so every instance shares them and creating a new one
 * resets the cursor and replaces the source for all.
 */
package com.jalrorel.game.absolutetris;

import java.io.IOException;
import java.io.InputStream;

public final class BufferedResourceStream extends InputStream {

    private static int position;
    private static int limit;
    private static byte[] buffer;
    private static InputStream source;

    private BufferedResourceStream(InputStream is) {
        if (buffer == null) {
            buffer = new byte[1024];
        }

        source = is;
        position = 0;
        limit = 0;
    }

    public BufferedResourceStream(String s) {
        this(Main.openResource(s));
    }

    @Override
    public final void close() throws IOException {
        source.close();
    }

    @Override
    public final int read() throws IOException {
        // Refills only when the buffer is used up; a source read returning -1 stores -1 in limit,
        // which then reports end of stream.
        if (position == limit) {
            position = 0;
            limit = source.read(buffer);
        }

        return limit == -1 ? -1 : buffer[position++] & 255;
    }

    @Override
    public final int read(byte[] abyte0) throws IOException {
        return read(abyte0, 0, abyte0.length);
    }

    @Override
    public final int read(byte[] abyte0, int i, int j) throws IOException {
        // Serves buffered bytes first; if more are asked for, the rest is read straight into the
        // caller's array. Example: 10 buffered bytes, j = 25 gives 10 copied plus up to 15 from
        // the source, and if the source is at its end the result is 10, not -1.
        int k = limit - position;

        if (j > k) {
            System.arraycopy(buffer, position, abyte0, i, k);
            position = 0;
            limit = 0;
            int n = source.read(abyte0, i + k, j - k);
            // keep the count of buffered bytes already copied when the source is exhausted
            j = n == -1 ? (k > 0 ? k : -1) : k + n;
        } else {
            System.arraycopy(buffer, position, abyte0, i, j);
            position += j;
        }

        return j;
    }
}
