/*
 * Drives the app by text commands under Robolectric, taken either from standard input when main
 * runs this test or from PortalTest. command sends keys, taps, dialog input or direct portal
 * calls. It then idles the main looper until the sign-in worker finishes or a dialog opens.
 * Finally it saves the view as target/screen.png and returns the start screen's word.
 */
package com.jalrorel.game.absolutetris;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

  public static void main(String[] args) {
    // Exits with 0 only if the test passes, so a script can check the result.
    System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    Robolectric.buildActivity(AppCtrl.class).setup();
    System.out.println("keys: key N | tap X Y | ok [new] LOGIN PASSWORD EMAIL PHONE | cancel | scores NAME SCORE TABLE | achievements");
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    // An empty command only waits and takes a snapshot of the first screen.
    System.out.println(command(""));
    for (String s; (s = in.readLine()) != null; )
      System.out.println(command(s));
  }

  static String command(String s) throws Exception {
    // Splits on runs of spaces; a blank line gives one empty word, which matches no command and
    // only takes a snapshot.
    String[] av = s.trim().split(" +");
    MidletView view = AppCtrl.midletview;
    if (av[0].equals("key")) {
      view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(av[1])));
    } else if (av[0].equals("tap")) {
      // A down and then an up at the same point; Main acts on the down.
      view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, Integer.parseInt(av[1]), Integer.parseInt(av[2]), 0));
      view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, Integer.parseInt(av[1]), Integer.parseInt(av[2]), 0));
    } else if (av[0].equals("ok") || av[0].equals("cancel")) {
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      Vector v = new Vector();
      collect(dialog.getWindow().getDecorView(), v);
      // Words fill text fields in order: login, password, e-mail, phone. "new" clicks the last
      // collected widget instead of using a field; that widget is the New user check box when the
      // dialog offers it.
      for (int i = 1, j = 0; i < av.length; i++)
        if (av[i].equals("new"))
          ((View) v.lastElement()).performClick();
        else
          ((EditText) v.elementAt(j++)).setText(av[i]);
      // Clicking runs CredentialDialog.onClick, which releases the worker waiting in show.
      dialog.getButton(av[0].equals("ok") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
    } else if (av[0].equals("scores")) {
      // Calls UserApi on the caller's thread and returns its result with the error code, skipping
      // the snapshot.
      return Arrays.toString(UserApi.submitScores(av[1], Integer.parseInt(av[2]), AppSettings.gameId, av[3])) + " error " + UserApi.errorCode;
    } else if (av[0].equals("achievements")) {
      // 34 bytes, the same size PortalTest uses for achievement data.
      byte[] b = UserApi.submitAchievements(new byte[34]);
      return (b == null ? "none" : b.length + " bytes") + " error " + UserApi.errorCode;
    }
    Main main = (Main) view.current;
    // Waits up to 500 rounds of 20 ms, about 10 seconds; idling the looper each round lets the
    // dialog and the repaints posted by the worker run.
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      // A showing dialog ends the wait while busy is still true, so the next command can answer
      // that dialog.
      if (!main.busy || dialog != null && dialog.isShowing())
        break;
      Thread.sleep(20);
    }
    // One more idle runs anything the worker posted after the last check.
    shadowOf(Looper.getMainLooper()).idle();
    FileOutputStream out = new FileOutputStream("target/screen.png");
    screen().compress(Bitmap.CompressFormat.PNG, 100, out);
    out.close();
    return "screen: " + main.text + " (target/screen.png)";
  }

  static Bitmap screen() {
    // Uses the size from the last onSizeChanged; View.draw calls onDraw directly, so no layout
    // pass is needed.
    Bitmap bitmap = Bitmap.createBitmap(AppCtrl.midletview.width, AppCtrl.midletview.height, Bitmap.Config.ARGB_8888);
    AppCtrl.midletview.draw(new Canvas(bitmap));
    return bitmap;
  }

  private static void collect(View view, Vector v) {
    // Depth-first in layout order, so the four fields come before the check box, which is added
    // after them.
    if (view instanceof EditText || view instanceof CheckBox)
      v.addElement(view);
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        collect(((ViewGroup) view).getChildAt(i), v);
  }
}
