/*
 * Holds the player's account state in static fields and talks to a remote users service over HTTP.
 * init reads the endpoint URLs, loadCredentials gathers account data through a dialog, sync
 * registers or authenticates, and the submit methods then send achievements, scores and records.
 * Every request passes through httpRequest, which sets errorCode; requestWithRetry repeats a
 * request once after a forced session refresh when the service reports status 0xc. Responses end
 * with a "key:value;..." string kept in cache, whose "sess" entry is the session token that
 * buildAuthKey digests with the password for authenticated calls.
 */
package com.jalrorel.game.absolutetris;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class UserApi {
    /**
     * 0 means success; 0x80 marks a failed connection, 0x83 an exception, 0x84 a non-200 response
     * or a bad payload size, and other values are status codes from the service.
     */
    public static int errorCode = 0;
    /**
     * Set from errorCode by register and authenticate; while true, sync returns null and
     * submissions carry login and auth key.
     */
    public static boolean loggedIn = false;
    public static String login = "";
    /**
     * Defaults that init replaces from AppSettings properties.
     */
    private static String usersUrl = "http://wap.portal.example/users/api";
    private static String sessionUrl = "http://wap.portal.example/api/get_session";
    /**
     * Chooses register over authenticate in sync; set from the dialog's first flag and by logout.
     */
    private static boolean newUser = false;
    private static String password = "";
    private static String email = "";
    private static String phone = "";
    private static String session = null;
    /**
     * Created only in init, so init must run before any method that touches the cache.
     */
    private static Hashtable cache;
    /**
     * Gates both load and save, so the stored layout stays the same on both sides.
     */
    private static boolean persistent = true;

    public static void init() {
        // Must run first; every later cache use depends on this table.
        cache = new Hashtable();
        AppSettings.getProperty("yourcraft_ugc_url");
        usersUrl = AppSettings.getProperty("yourcraft_users_url");
        sessionUrl = AppSettings.getProperty("yourcraft_sess_url");
    }

    public static void load(DataInputStream dataInputStream) throws IOException {
        // Reads login then password, the order save writes them.
        if (persistent) {
            login = dataInputStream.readUTF();
            password = dataInputStream.readUTF();
        }
    }

    public static void save(DataOutputStream dataOutputStream) throws IOException {
        if (persistent) {
            dataOutputStream.writeUTF(login);
            dataOutputStream.writeUTF(password);
        }
    }

    // Parses "key:value;key:value" pairs into the cache
    private static boolean parseCache(String s) {
        // Each ';' entry is split on ':' and stored as key and value; an entry that fails to split
        // throws, which sets 0x83 and empties the cache. Example: "sess:abc;x:1" gives sess→abc
        // and x→1. The follow-up refreshSession can issue a request that resets errorCode, so the
        // result also reflects fetching a session; null input returns true.
        if (s != null) {
            try {
                String[] av = AppSettings.split(s, ';');

                for (int i = 0; i < av.length; ++i) {
                    String[] av1 = AppSettings.split(av[i], ':');
                    cache.put(av1[0], av1[1]);
                }

                refreshSession(false);
            } catch (Exception exception) {
                errorCode = 0x83;
                cache.clear();
            }
        } else {
            return true;
        }

        return errorCode == 0;
    }

    /**
     * Builds a query URL with the game id, table, a top count of 10 and the record id, adding
     * login and auth key when logged in, and hands it to Renderer.openUrl; returns false without
     * opening when no session can be obtained.
     */
    public static boolean submitRecord(String s, int i, String s1, int j) {
        String s2 = "";
        if (loggedIn) {
            String s3 = buildAuthKey();
            if (s3 == null) {
                return false;
            }

            s2 = "&login=" + Codec.urlEncode(login) + "&password=" + s3;
        }

        return Renderer.openUrl(s + "?game_id=" + i + "&table=" + s1 + "&top_count=" + 10 + "&record_id=" + j + s2);
    }

    public static boolean hasError(boolean flag) {
        // True only when flag is false and an error is recorded; passing true suppresses the
        // check.
        return !flag && errorCode != 0;
    }

    private static byte[] httpRequest(String s, String s1, boolean flag) {
        HttpConnection httpConnection = null;
        DataInputStream datainputstream = null;
        DataOutputStream dataoutputstream = null;

        String s2 = AppSettings.useGetRequests ? "GET" : "POST";
        errorCode = 0;

        byte[] abyte0 = null;

        try {
            // For GET the parameters go onto the URL, adding '?' only if none is present:
            // "u?action=auth" plus "&login=a" gives "u?action=auth&login=a". The == comparisons
            // hold because s2 is always one of the two literals.
            String s3 = s2 == "GET" ? s + (s.indexOf('?') == -1 ? "?" : "") + s1 : s;
            httpConnection = (HttpConnection) TextPainter.openConnection(s3, 3);
            httpConnection.setRequestMethod(s2);
            if (s2 == "POST") {
                httpConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            }

            httpConnection.setRequestProperty("Connection", "close");
            if (s2 == "POST" && s1 != null) {
                dataoutputstream = httpConnection.openDataOutputStream();
                dataoutputstream.write(Codec.toBytes(s1));
            }

            // A non-200 status returns null at once; the finally block still closes what was
            // opened.
            if (httpConnection.getResponseCode() != 200) {
                errorCode = 0x84;
                return null;
            }

            datainputstream = httpConnection.openDataInputStream();
            // Service responses start with a status int that becomes errorCode; a nonzero status
            // empties the cache, but the remaining bytes are still returned.
            if (flag) {
                errorCode = datainputstream.readInt();
                if (errorCode != 0) {
                    cache.clear();
                }
            }

            abyte0 = readAll(datainputstream);
        } catch (ConnectionNotFoundException connectionnotfoundexception) {
            // ConnectionNotFoundException comes from a malformed URL in openConnection and maps to
            // 0x80; any other failure maps to 0x83.
            errorCode = 0x80;
        } catch (Exception exception) {
            errorCode = 0x83;
        } finally {
            // Each close has its own try because any of the three may still be null or already
            // failed.
            try {
                dataoutputstream.close();
            } catch (Exception exception9) {
            }
            try {
                datainputstream.close();
            } catch (Exception exception10) {
            }
            try {
                httpConnection.close();
            } catch (Exception exception11) {
            }
        }

        return abyte0;
    }

    private static byte[] requestWithRetry(String s, String s1) {
        byte[] abyte0 = httpRequest(s, s1, true);
        // Status 0xc forces a new session and repeats the request once; if the refresh fails,
        // errorCode is whatever the session request left.
        if (errorCode == 0xc) {
            if (refreshSession(true)) {
                abyte0 = httpRequest(s, s1, true);
            }
        }

        return abyte0;
    }

    public static byte[] sync(boolean flag, boolean flag1, byte abyte0[]) {
        // Does nothing once logged in; otherwise starts from an empty cache.
        if (loggedIn) {
            return null;
        }

        cache.clear();
        byte[] result;

        if (newUser) {
            result = register(flag, abyte0);
            // Cleared even when registration fails, so the next sync authenticates.
            newUser = false;
        } else {
            // Asking for achievements (flag1) disables uploading them: sync(true, true, b) calls
            // authenticate(false, true, b).
            result = authenticate(flag1 ? false : flag, flag1, abyte0);
        }

        return result;
    }

    private static byte[] register(boolean flag, byte abyte0[]) {
        // Achievements are included only when flag is true; the password is sent URL-encoded, not
        // as a digest.
        String s = flag ? new String(Codec.encode(abyte0)) : "";
        String s1 = "&login=" + Codec.urlEncode(login) + "&password=" + Codec.urlEncode(password) + "&email=" + Codec.urlEncode(email) + "&phone=" + Codec.urlEncode(phone) + (flag ? "&achievements=" + Codec.urlEncode(s) : "");

        byte[] abyte1 = requestWithRetry(usersUrl + "?action=register", s1);
        byte[] abyte2 = null;

        if (errorCode == 0) {
            DataInputStream datainputstream = null;

            try {
                datainputstream = new DataInputStream(new ByteArrayInputStream(abyte1));
                // A 34-byte payload is required even when no achievements were sent; without it,
                // readPayload leaves 0x84 and the cache is emptied.
                abyte2 = readPayload(datainputstream);
                if (abyte2 == null) {
                    throw new Exception();
                }

                parseCache(datainputstream.readUTF());
            } catch (Exception exception) {
                cache.clear();
            } finally {
                try {
                    datainputstream.close();
                } catch (Exception exception3) {
                }
            }
        }

        // Uses the final errorCode, which payload reading and the session fetch in parseCache can
        // both change.
        loggedIn = errorCode == 0;
        return abyte2;
    }

    // Only a payload of exactly 34 bytes is accepted
    private static byte[] readPayload(DataInputStream datainputstream) throws IOException {
        byte abyte0[] = null;
        // The payload is prefixed by an int length; any other length sets 0x84 and reads no
        // further bytes.
        int i = datainputstream.readInt();

        if (i == 34) {
            abyte0 = new byte[i];
            Codec.readFully(datainputstream, abyte0, i);
        } else {
            errorCode = 0x84;
        }

        return abyte0;
    }

    /**
     * Does not check loggedIn; it needs only a session for the auth key and returns null without
     * one. The response has the same shape as for register.
     */
    public static byte[] submitAchievements(byte abyte0[]) {
        byte[] result = null;
        String s1 = buildAuthKey();
        if (s1 == null) {
            return null;
        }

        String s = new String(Codec.encode(abyte0));
        byte[] abyte1 = requestWithRetry(usersUrl + "?action=achievements", "&login=" + Codec.urlEncode(login) + "&password=" + s1 + "&game_id=" + AppSettings.gameId + "&achievements=" + Codec.urlEncode(s));

        if (errorCode == 0) {
            DataInputStream datainputstream = null;

            try {
                datainputstream = new DataInputStream(new ByteArrayInputStream(abyte1));
                result = readPayload(datainputstream);
                if (result == null) {
                    throw new Exception();
                }

                parseCache(datainputstream.readUTF());
            } catch (Exception exception) {
                cache.clear();
            } finally {
                try {
                    datainputstream.close();
                } catch (Exception exception3) {
                }
            }
        }

        return result;
    }

    public static int[] submitScores(String s, int i, int j, String s1) {
        String s2 = "";
        if (loggedIn) {
            String s3 = buildAuthKey();
            if (s3 == null) {
                return null;
            }

            s2 = "&login=" + Codec.urlEncode(login) + "&password=" + s3;
            // When logged in, the account login replaces the name passed in s.
            s = login;
        }

        byte[] abyte0 = buildScorePacket(s, i, j, s1);
        String s4 = new String(Codec.encode(abyte0));

        // The score packet travels encoded as "dat", together with the lid from AppSettings.
        byte[] abyte1 = requestWithRetry(usersUrl + "?action=submit_scores", "&dat=" + Codec.urlEncode(s4) + s2 + "&lid=" + AppSettings.getLid());

        int[] result = null;

        if (errorCode == 0) {
            DataInputStream datainputstream = null;

            try {
                datainputstream = new DataInputStream(new ByteArrayInputStream(abyte1));
                result = readIntArray(datainputstream);

                // Failures here leave errorCode and cache unchanged; if the int list was read but
                // the cache string is missing, the list is still returned.
                parseCache(datainputstream.readUTF());
            } catch (Exception exception) {
            } finally {
                try {
                    datainputstream.close();
                } catch (Exception exception3) {
                }
            }
        }

        return result;
    }

    public static boolean hasCredentials() {
        // Clears errorCode as a side effect; both login and password must be non-empty.
        errorCode = 0;
        return !login.equals("") && !password.equals("");
    }

    public static boolean loadCredentials(boolean flag) {
        String as[] = {"", "", "", "", ""};

        // Stored credentials skip the dialog entirely.
        if (hasCredentials())
            return true;

        CredentialDialog credentialdialog = new CredentialDialog();
        credentialdialog.show(as, true, false);
        // A cancelled dialog leaves all fields unchanged and returns false.
        if (credentialdialog.confirmed) {
            newUser = credentialdialog.flags[0];
            login = credentialdialog.login;
            password = credentialdialog.password;
            email = credentialdialog.email;
            phone = credentialdialog.phone;
        }

        return credentialdialog.confirmed;
    }

    private static byte[] buildScorePacket(String s, int i, int j, String s1) {
        DataOutputStream dataoutputstream = null;
        ByteArrayOutputStream bytearrayoutputstream = null;

        byte[] result = null;

        try {
            bytearrayoutputstream = new ByteArrayOutputStream();
            dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            // Layout: int 1, j, UTF s1, UTF s, int i, then a checksum of the four values joined as
            // text. Example: s1 "t", j 5, s "bob", i 120 gives a checksum over "t5bob120".
            dataoutputstream.writeInt(1);
            dataoutputstream.writeInt(j);
            dataoutputstream.writeUTF(s1);
            dataoutputstream.writeUTF(s);
            dataoutputstream.writeInt(i);
            dataoutputstream.writeUTF(Codec.checksum(Codec.toBytes(s1 + j + s + i)));
            result = bytearrayoutputstream.toByteArray();
        } catch (Exception exception) {
            errorCode = 0x83;
            result = null;
        } finally {
            try {
                dataoutputstream.close();
            } catch (Exception exception2) {
            }
            try {
                bytearrayoutputstream.close();
            } catch (Exception exception3) {
            }
        }

        return result;
    }

    private static byte[] authenticate(boolean flag, boolean flag1, byte abyte0[]) {
        byte[] result = null;

        String s = buildAuthKey();
        if (s == null) {
            return null;
        }

        String s1 = flag ? new String(Codec.encode(abyte0)) : "";
        // flag uploads achievements and flag1 asks for them through a bare "&get_achievements"
        // parameter.
        String s2 = "&login=" + Codec.urlEncode(login) + "&password=" + s + "&language=" + Codec.urlEncode(AppSettings.language) + "&game_id=" + AppSettings.gameId + (flag ? "&achievements=" + Codec.urlEncode(s1) : "") + (flag1 ? "&get_achievements" : "");

        byte[] abyte1 = requestWithRetry(usersUrl + "?action=auth", s2);

        if (errorCode == 0) {
            DataInputStream datainputstream = null;

            try {
                datainputstream = new DataInputStream(new ByteArrayInputStream(abyte1));
                // A payload is expected only when achievements were sent or asked for; otherwise
                // the response holds just the cache string.
                if (flag || flag1) {
                    result = readPayload(datainputstream);
                    if (result == null) {
                        throw new Exception();
                    }
                }

                parseCache(datainputstream.readUTF());
            } catch (Exception exception) {
                cache.clear();
            } finally {
                try {
                    datainputstream.close();
                } catch (Exception exception3) {
                }
            }
        }

        loggedIn = errorCode == 0;
        return result;
    }

    public static void logout() {
        login = "";
        password = "";

        // Marks the next sync as a registration unless loadCredentials later takes a different
        // choice from the dialog.
        newUser = true;
        loggedIn = false;

        cache.clear();
    }

    // Uses the cached session unless forced, otherwise requests a new one
    private static boolean refreshSession(boolean flag) {
        // Reset first, so a failed refresh leaves no stale token.
        session = null;

        // A forced refresh drops the cached "sess" before asking again.
        if (flag || (session = (String) cache.get("sess")) == null) {
            cache.remove("sess");

            // Sends only the login and reads no status int; the whole body becomes the token.
            byte[] abyte0 = httpRequest(sessionUrl, "login=" + Codec.urlEncode(login), false);
            if (abyte0 == null) {
                return false;
            }

            session = new String(abyte0);
            cache.put("sess", session);
        }

        return session != null;
    }

    private static byte[] readAll(DataInputStream datainputstream) throws IOException {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];

        // Reads 1024-byte chunks until the end of the stream.
        do {
            int length = datainputstream.read(buf);
            if (length == -1)
                break;
            bytearrayoutputstream.write(buf, 0, length);
        } while (true);

        return bytearrayoutputstream.toByteArray();
    }

    private static String buildAuthKey() {
        // Null when no session can be obtained; otherwise a digest of the session text followed by
        // the password, e.g. session "abc" and password "pw" digest "abcpw".
        return refreshSession(false) ? Codec.digest(Codec.toBytes(session + password)) : null;
    }

    private static int[] readIntArray(DataInputStream datainputstream) throws IOException {
        // Parses a '|'-separated list, e.g. "3|10|25" gives {3, 10, 25}; a non-numeric part throws
        // NumberFormatException.
        String s = datainputstream.readUTF();
        String[] av = AppSettings.split(s, '|');
        int[] ai = new int[av.length];

        for (int i = 0; i < av.length; ++i) {
            ai[i] = Integer.parseInt(av[i]);
        }

        return ai;
    }
}
