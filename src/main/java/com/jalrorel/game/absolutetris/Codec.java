/*
 * Static helpers for building requests: URL encoding, UTF-8 bytes, Base64, a CRC32 checksum as a
 * decimal string and an MD5 digest as 32 lowercase hex digits.
 */
package com.jalrorel.game.absolutetris;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.zip.CRC32;

final class Codec {

    static String urlEncode(String s) {
        try {
            // UnsupportedEncodingException is an IOException; if it is thrown, the raw string is
            // returned unencoded.
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException exception) {
            return s;
        }
    }

    static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] encode(byte[] abyte0) {
        return Base64.getEncoder().encode(abyte0);
    }

    static String checksum(byte[] abyte0) {
        CRC32 crc = new CRC32();
        crc.update(abyte0);
        return Long.toString(crc.getValue());
    }

    static String digest(byte[] abyte0) {
        try {
            byte[] abyte1 = MessageDigest.getInstance("MD5").digest(abyte0);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < abyte1.length; ++i)
                sb.append(Integer.toHexString(abyte1[i] & 255 | 256).substring(1));
            return sb.toString();
        } catch (Exception exception) {
            // Null is returned only if MD5 is unavailable.
            return null;
        }
    }

    static void readFully(DataInputStream datainputstream, byte[] abyte0, int i) throws IOException {
        // Fills exactly i bytes from the start of the array, or throws EOFException if the stream
        // ends first.
        datainputstream.readFully(abyte0, 0, i);
    }
}
