/*
 * Reads a key=value resource into a shared table and copies three known keys into static fields.
 * Any failure, such as a missing file or a missing or non-numeric game_id, stops loading silently.
 * Whatever was already read stays in the table, because the table is never cleared between loads.
 */
package com.jalrorel.game.absolutetris;

import java.util.Hashtable;
import java.util.Vector;

public final class AppSettings {
    public static boolean useGetRequests = false;
    public static int gameId = 0;
    public static String language = "en";
    static Hashtable properties = new Hashtable();

    public static void load(String s) {
        try {
            BufferedResourceStream in = new BufferedResourceStream(s);
            StringBuffer sb = new StringBuffer();
            for (int i; (i = in.read()) != -1; )
                sb.append((char) i);
            in.close();

            String[] av = split(sb.toString(), '\n');
            for (int i = 0; i < av.length; ++i) {
                int j = av[i].indexOf('=');
                // j > 0 also drops lines with an empty key; a later duplicate key replaces an
                // earlier one, and trim removes a carriage return left before each newline.
                if (j > 0)
                    properties.put(av[i].substring(0, j).trim(), av[i].substring(j + 1).trim());
            }

            useGetRequests = "true".equals(getProperty("use_get_requests"));
            // A missing game_id throws here, so language keeps its earlier value.
            gameId = Integer.parseInt(getProperty("game_id"));
            language = getProperty("language");
        } catch (Exception exception) {
        }
    }

    public static String getProperty(String s) {
        return (String) properties.get(s);
    }

    public static String getLid() {
        return getProperty("lid");
    }

    /**
     * Empty pieces are kept and at least one piece is always returned: "a;b;;c:d" split on ';'
     * gives a, b, an empty piece, and c:d.
     */
    public static String[] split(String s, char c) {
        Vector v = new Vector();
        int i = 0;
        for (int j; (j = s.indexOf(c, i)) != -1; i = j + 1)
            v.addElement(s.substring(i, j));
        v.addElement(s.substring(i));

        String[] av = new String[v.size()];
        v.copyInto(av);
        return av;
    }
}
