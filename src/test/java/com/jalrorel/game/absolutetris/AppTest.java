/*
 * Robolectric checks of the Android layer: start-up state, drawing, event routing and screen life
 * cycle, resource reading, settings, option groups, the saved login, banner visibility and
 * connection opening. Most tests build a fresh activity. Because state lives in static fields, a
 * test also sees what earlier activities left.
 */
package com.jalrorel.game.absolutetris;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import java.io.InputStream;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

  /**
   * Logs each callback it receives, so tests can compare the exact order of calls.
   */
  static class Probe extends GameScreen {
    StringBuffer log = new StringBuffer();

    protected void onCreate() { log.append("create "); }
    protected void onEnter() { log.append("enter "); }
    protected void onLeave() { log.append("leave "); }
    protected void onKeyPressed(int keyCode) { log.append("key" + keyCode + " "); }
    protected void onPointerPressed(int x, int y) { log.append("press" + x + "," + y + " "); }
    protected void onPointerDragged(int x, int y) { log.append("drag" + x + "," + y + " "); }
    protected void onPointerReleased(int x, int y) { log.append("release" + x + "," + y + " "); }
    protected void paint(Graphics g) { }
  }

  @Test
  public void startShowsMainWithSettingsAndBanner() {
    // setup runs create, start and resume and makes the activity visible, so onCreate has already
    // filled the static fields.
    AppCtrl activity = Robolectric.buildActivity(AppCtrl.class).setup().get();
    assertSame(activity, AppCtrl.context);
    assertTrue(AppCtrl.midletview.current instanceof Main);
    // The size is non-zero only after a layout pass, which making the activity visible triggers.
    assertTrue(AppCtrl.midletview.width > 0 && AppCtrl.midletview.height > 0);
    // The settings resource points the portal at localhost, which PortalTest relies on.
    assertTrue(AppSettings.getProperty("yourcraft_users_url").startsWith("http://localhost:"));
    assertEquals(View.VISIBLE, AppCtrl.banner.getVisibility());
  }

  @Test
  public void drawsMainWordsOnClearedScreen() {
    Robolectric.buildActivity(AppCtrl.class).setup();
    Bitmap b = AppStart.screen();
    int w = b.getWidth(), h = b.getHeight(), lit = 0;
    // Counts pure white pixels along the middle row, where Main centres its word.
    for (int x = 0; x < w; x++)
      if (b.getPixel(x, h / 2) == 0xffffffff)
        lit++;
    assertEquals(0xff000000, b.getPixel(0, 0));
    assertNotNull(Renderer.graphics);
    // The pixel an eighth of the way across must still be black, so the word stays near the
    // centre.
    assertTrue(lit > 0 && b.getPixel(w / 8, h / 2) == 0xff000000);
  }

  @Test
  public void passesKeysTouchesAndLifeCycle() {
    Robolectric.buildActivity(AppCtrl.class).setup();
    Probe a = new Probe(), b = new Probe();
    a.showScreen();
    // Key code 21 reaches the probe unchanged, as "key21".
    AppCtrl.midletview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 21));
    AppCtrl.midletview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 3, 4, 0));
    AppCtrl.midletview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 6, 0));
    AppCtrl.midletview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 7, 8, 0));
    // Showing b and then a again gives a a leave and a second enter, but no second create.
    b.showScreen();
    a.showScreen();
    assertEquals("create enter key21 press3,4 drag5,6 release7,8 leave enter ", a.log.toString());
    assertEquals("create enter leave ", b.log.toString());
    assertEquals(AppCtrl.midletview.getWidth(), a.getWidth());
    int[] actions = new int[6];
    for (int i = 0; i < 6; i++)
      actions[i] = a.getGameAction(19 + i);
    // Key codes 19 to 24 map to actions 1, 6, 2, 5, 8 and 0; Main relies on 23 giving 8.
    assertEquals("[1, 6, 2, 5, 8, 0]", Arrays.toString(actions));
  }

  @Test
  public void readsResourcesAcrossTheBuffer() throws Exception {
    // A compiled class file serves as binary data of known length for the comparison.
    String name = "com/jalrorel/game/absolutetris/UserApi.class";
    InputStream in = AppTest.class.getResourceAsStream("/" + name);
    byte[] expected = in.readAllBytes();
    BufferedResourceStream stream = new BufferedResourceStream(name);
    byte[] got = new byte[expected.length];
    // Mixes single-byte reads with one read of up to 2000 bytes, which may return fewer; n counts
    // only what was actually read.
    got[0] = (byte) stream.read();
    int n = 1 + stream.read(got, 1, 2000);
    for (int i; n < got.length && (i = stream.read()) != -1; n++)
      got[n] = (byte) i;
    assertEquals(expected.length, n);
    // After the end, both read forms must report -1.
    assertEquals(-1, stream.read(new byte[8]));
    assertArrayEquals(expected, got);
  }

  @Test
  public void settingsSplitAndSurviveAMissingFile() {
    AppSettings.load("settings.txt");
    // A missing file leaves the properties from the first load in place.
    AppSettings.load("missing.txt");
    assertTrue(AppSettings.getProperty("yourcraft_sess_url").startsWith("http://localhost:"));
    assertNotNull(AppSettings.getProperty("yourcraft_ugc_url"));
    // Empty pieces are kept, and characters other than the separator stay inside the pieces.
    assertEquals("[a, b, , c:d]", Arrays.toString(AppSettings.split("a;b;;c:d", ';')));
  }

  @Test
  public void optionGroupHandsChecksToItsForm() {
    Robolectric.buildActivity(AppCtrl.class).setup();
    CredentialDialog dialog = new CredentialDialog();
    OptionGroup group = new OptionGroup("", 2);
    group.form = dialog;
    group.addOption("New user", null);
    // setSelected reports through the form, so the dialog's flag follows the check box.
    group.setSelected(0, true);
    assertTrue(dialog.flags[0]);
    boolean[] flags = {false, true};
    // 1 is returned, and flags[1], which was set true beforehand, ends up false.
    assertEquals(1, group.readChecked(flags));
    assertFalse(flags[1]);
    group.setSelected(0, false);
    assertFalse(dialog.flags[0]);
    OptionGroup radios = new OptionGroup("", 1);
    radios.addOption("a", null);
    // Child 0 is the label added by FormItem, so the options sit in child 1.
    assertTrue(((ViewGroup) radios.getChildAt(1)).getChildAt(0) instanceof RadioButton);
    try {
      // Kind 3 is expected to throw IllegalArgumentException.
      new OptionGroup("", 3);
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void keepsThePlayerSignedInAcrossStarts() {
    ActivityController controller = Robolectric.buildActivity(AppCtrl.class).setup();
    // onPause writes this login to the private user file, and the next onCreate reads it back over
    // the empty value.
    UserApi.login = "ann";
    controller.pause();
    UserApi.login = "";
    Robolectric.buildActivity(AppCtrl.class).setup();
    assertEquals("ann", UserApi.login);
    // Ends signed out, as PortalTest's set-up also does.
    UserApi.logout();
  }

  @Test
  public void bannerFollowsShowAndHide() {
    ActivityController controller = Robolectric.buildActivity(AppCtrl.class).setup();
    controller.pause();
    // The handler's message is handled only when the main looper idles.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.GONE, AppCtrl.banner.getVisibility());
    controller.resume();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, AppCtrl.banner.getVisibility());
  }

  @Test
  public void opensConnectionsBySchemeAndRefusesBadUrls() throws Exception {
    // An http URL gives the HTTP wrapper, a file URL the plain one, a URL without a scheme
    // ConnectionNotFoundException, and null IllegalArgumentException.
    assertTrue(TextPainter.openConnection("http://localhost/", 3) instanceof HttpConnectionWrapper);
    Connection c = TextPainter.openConnection("file:///tmp", 3);
    assertTrue(c instanceof UrlConnectionWrapper && !(c instanceof HttpConnection));
    try {
      TextPainter.openConnection("nope", 3);
      fail();
    } catch (ConnectionNotFoundException expected) {
    }
    try {
      TextPainter.openConnection(null, 3);
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }
}
