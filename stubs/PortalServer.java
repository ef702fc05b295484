// Stand-in for the player portal (a game's server, not rebuilt): users, sessions, payloads and scores in memory.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import java.util.zip.CRC32;

public class PortalServer implements HttpHandler {
    private final Hashtable users = new Hashtable();
    private final Hashtable payloads = new Hashtable();
    private final Hashtable sessions = new Hashtable();
    private final Hashtable tables = new Hashtable();
    private final Hashtable seen = new Hashtable();
    private final Random random = new Random();
    private static long lifetime = 1800000;

    public static void main(String[] args) throws IOException {
        if (args.length > 1)
            lifetime = Long.parseLong(args[1]) * 1000;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        PortalServer portal = new PortalServer();
        server.createContext("/api/get_session", portal);
        server.createContext("/users/api", portal);
        server.start();
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            Hashtable p = new Hashtable();
            parse(exchange.getRequestURI().getRawQuery(), p);
            parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), p);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (exchange.getRequestURI().getPath().endsWith("get_session")) {
                bytes.write(newSession(get(p, "login")).getBytes("UTF-8"));
            } else {
                answer(p, new DataOutputStream(bytes));
            }
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
        } catch (Exception exception) {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    private void answer(Hashtable p, DataOutputStream out) throws Exception {
        String login = get(p, "login");
        String action = get(p, "action");
        int code = 0;
        if (action.equals("register")) {
            if (users.get(login) != null) {
                code = 1;
            } else {
                users.put(login, get(p, "password"));
                payloads.put(login, new byte[34]);
            }
        } else if (p.get("password") != null) {
            code = check(login, get(p, "password"));
        }

        String ranks = null;
        if (code == 0 && action.equals("submit_scores")) {
            ranks = rank(Base64.getDecoder().decode(get(p, "dat")));
            if (ranks == null)
                code = 4;
        }

        out.writeInt(code);
        if (code != 0)
            return;
        seen.put(login, Long.valueOf(System.currentTimeMillis()));

        if (p.get("achievements") != null)
            payloads.put(login, Base64.getDecoder().decode(get(p, "achievements")));
        if (p.get("achievements") != null || p.get("get_achievements") != null || action.equals("register")) {
            byte[] b = (byte[]) payloads.get(login);
            out.writeInt(b.length);
            out.write(b);
        }
        if (ranks != null)
            out.writeUTF(ranks);

        Vector v = (Vector) sessions.get(login);
        out.writeUTF("sess:" + (v == null || action.equals("register") ? newSession(login) : v.lastElement()));
    }

    private int check(String login, String s) throws Exception {
        String password = (String) users.get(login);
        Vector v = (Vector) sessions.get(login);
        if (password == null)
            return 2;
        for (int i = v == null ? 0 : v.size(); --i >= 0; )
            if (digest(v.elementAt(i) + password).equals(s))
                return System.currentTimeMillis() - ((Long) seen.get(login)).longValue() > lifetime ? 12 : 0;
        return 3;
    }

    private String rank(byte[] b) throws Exception {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        in.readInt();
        int game = in.readInt();
        String table = in.readUTF();
        String name = in.readUTF();
        int score = in.readInt();
        CRC32 crc = new CRC32();
        crc.update((table + game + name + score).getBytes("UTF-8"));
        if (!in.readUTF().equals(Long.toString(crc.getValue())))
            return null;

        Vector v = (Vector) tables.get(table);
        if (v == null)
            tables.put(table, v = new Vector());
        v.addElement(Integer.valueOf(score));
        int rank = 1;
        for (int i = 0; i < v.size(); i++)
            if (((Integer) v.elementAt(i)).intValue() > score)
                rank++;
        return rank + "|" + v.size();
    }

    private String newSession(String login) {
        Vector v = (Vector) sessions.get(login);
        if (v == null)
            sessions.put(login, v = new Vector());
        String s = Long.toHexString(random.nextLong());
        v.addElement(s);
        seen.put(login, Long.valueOf(System.currentTimeMillis()));
        return s;
    }

    private static String digest(String s) throws Exception {
        byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++)
            sb.append(Integer.toHexString(b[i] & 255 | 256).substring(1));
        return sb.toString();
    }

    private static void parse(String s, Hashtable p) throws IOException {
        if (s == null)
            return;
        String[] av = s.split("&");
        for (int i = 0; i < av.length; i++) {
            int j = av[i].indexOf('=');
            if (av[i].length() > 0)
                p.put(j == -1 ? av[i] : av[i].substring(0, j), j == -1 ? "" : URLDecoder.decode(av[i].substring(j + 1), "UTF-8"));
        }
    }

    private static String get(Hashtable p, String s) {
        String s1 = (String) p.get(s);
        return s1 == null ? "" : s1;
    }
}
