/*
 * Runs UserApi against the portal program in stubs/PortalServer.java. That program is started once
 * per class in a separate JVM, with a session lifetime of one second. Tests sign up, sign in and
 * sign out through AppStart commands, and exercise sync, achievements, scores and record links.
 * They also check the error codes for unreachable URLs and unexpected replies.
 */
package com.jalrorel.game.absolutetris;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {
  private static Process portal;

  @BeforeClass
  public static void startPortal() throws Exception {
    AppSettings.load("settings.txt");
    // The portal listens on the port of the configured users URL, so the settings must be loaded
    // first.
    int port = new URL(AppSettings.getProperty("yourcraft_users_url")).getPort();
    // Passing a .java file to the java launcher runs it as a single-file program; the last
    // argument is the lifetime in seconds, and output goes to target/portal.log.
    portal = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/PortalServer.java", "" + port, "1")
        .redirectErrorStream(true).redirectOutput(new File("target/portal.log")).start();
    // Polls up to 300 times at 100 ms, about 30 seconds, until a socket connects; after that the
    // tests run anyway.
    for (int i = 0; i < 300; i++)
      try {
        new Socket("localhost", port).close();
        return;
      } catch (Exception e) {
        Thread.sleep(100);
      }
  }

  @AfterClass
  public static void stopPortal() {
    portal.destroy();
  }

  @Before
  public void start() {
    Robolectric.buildActivity(AppCtrl.class).setup();
    // Every test starts signed out, whatever an earlier test or the saved user file left.
    UserApi.logout();
  }

  @Test
  public void signsUpInAndOutFromTheStartScreen() throws Exception {
    // Key 23 makes Main start sign-in, and the next command answers the dialog it shows.
    AppStart.command("key 23");
    assertEquals("screen: Sign in (target/screen.png)", AppStart.command("cancel"));
    AppStart.command("key 23");
    // "new" ticks New user, so amy is registered; the screen then shows the login.
    assertTrue(AppStart.command("ok new amy pw amy@mail 555").startsWith("screen: amy "));
    assertTrue(UserApi.loggedIn);
    assertTrue(AppStart.command("key 23").startsWith("screen: Sign in "));
    assertFalse(UserApi.loggedIn);
    // A tap starts sign-in the same way key 23 does.
    AppStart.command("tap 5 5");
    assertTrue(AppStart.command("ok amy pw").startsWith("screen: amy "));
    // The first press signs amy out and the second opens the dialog again; a wrong password then
    // shows error 3.
    AppStart.command("key 23");
    AppStart.command("key 23");
    assertTrue(AppStart.command("ok amy wrong").startsWith("screen: Error 3 "));
    AppStart.command("key 23");
    // Registering a login that is already taken shows error 1.
    assertTrue(AppStart.command("ok new amy pw").startsWith("screen: Error 1 "));
  }

  @Test
  public void callsThePortalAndRenewsAStaleSession() throws Exception {
    byte[] mine = new byte[34], other = new byte[34];
    mine[0] = 7;
    other[33] = 9;
    AppStart.command("key 23");
    AppStart.command("ok new bob pw");
    assertNull(UserApi.sync(true, false, mine));
    // Each reset of loggedIn makes the next sync start signed out; the third call, with its second
    // flag set, is expected to get back the stored mine rather than other.
    UserApi.loggedIn = false;
    assertArrayEquals(mine, UserApi.sync(true, false, mine));
    UserApi.loggedIn = false;
    assertArrayEquals(mine, UserApi.sync(true, true, other));
    assertArrayEquals(other, UserApi.submitAchievements(other));
    // Each reply is a rank and a table size: 50 is first of one, then 70 first of two, then 60
    // second of three.
    assertEquals("[1, 1]", Arrays.toString(UserApi.submitScores("x", 50, 1, "t")));
    // Sleeping past the one-second lifetime, yet still expecting a ranked reply, checks that a
    // stale session is renewed.
    Thread.sleep(1100);
    assertEquals("[1, 2]", Arrays.toString(UserApi.submitScores("x", 70, 1, "t")));
    assertEquals("[2, 3]", Arrays.toString(UserApi.submitScores("x", 60, 1, "t")));
    assertFalse(UserApi.hasError(false));

    // The record page is opened as an activity, so the test reads the URL of the started intent,
    // which carries the login and password.
    assertTrue(UserApi.submitRecord("http://localhost/records", 1, "t", 3));
    String url = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    assertTrue(url.startsWith("http://localhost/records?game_id=1&table=t&top_count=10&record_id=3&login=bob&password="));
    UserApi.logout();
    assertFalse(UserApi.loggedIn);
  }

  @Test
  public void reportsPortalFailures() throws Exception {
    AppStart.command("key 23");
    AppStart.command("ok new cid pw");
    // A 10-byte achievement payload is expected to fail with code 0x84.
    assertNull(UserApi.submitAchievements(new byte[10]));
    assertEquals(0x84, UserApi.errorCode);
    // Each pair is a users URL and the code expected for it: port 1 on localhost, a string that is
    // not a URL, and a path the portal does not serve.
    String[][] cases = {{"http://localhost:1/users/api", "131"}, {"nope", "128"},
        {new URL(new URL(AppSettings.getProperty("yourcraft_users_url")), "/none").toString(), "132"}};
    for (int i = 0; i < cases.length; i++) {
      AppSettings.properties.put("yourcraft_users_url", cases[i][0]);
      // Re-running init after each change puts the new URL in use for the next call.
      UserApi.init();
      assertNull(UserApi.submitScores("x", 1, 1, "t"));
      assertEquals(cases[i][1], "" + UserApi.errorCode);
    }
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // Answers every request with the four bytes of int 12, which UserApi is expected to report as
    // its error code.
    server.createContext("/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        exchange.sendResponseHeaders(200, 4);
        exchange.getResponseBody().write(new byte[] {0, 0, 0, 12});
        exchange.close();
      }
    });
    server.start();
    String url = "http://localhost:" + server.getAddress().getPort() + "/";
    AppSettings.properties.put("yourcraft_users_url", url);
    AppSettings.properties.put("yourcraft_sess_url", url);
    UserApi.init();
    assertNull(UserApi.submitAchievements(new byte[34]));
    assertEquals(12, UserApi.errorCode);
    server.stop(0);
    // Reloading the settings puts the portal URLs back for later tests, since load overwrites each
    // key it reads.
    AppSettings.load("settings.txt");
  }
}
