/*
 * Start screen that shows one centred word and toggles sign-in. A key with game action 8, or any
 * touch, starts a worker thread guarded by busy. The worker signs out or asks for credentials and
 * syncs, then sets the word to the login, an error code or "Sign in", and repaints.
 */
package com.jalrorel.game.absolutetris;

import java.io.InputStream;

public final class Main extends GameScreen implements Runnable {
  volatile boolean busy;
  String text = "Sign in";
  private TextPainter painter;

  public static InputStream openResource(String s) {
    // The leading slash makes the name absolute on the class path.
    return Main.class.getResourceAsStream("/" + s);
  }

  @Override
  protected void onCreate() {
    painter = new TextPainter(0xffffff, 0, 16);
  }

  @Override
  protected void paint(Graphics g) {
    painter.drawString(text, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
  }

  @Override
  protected void onKeyPressed(int keyCode) {
    // AppTest shows key code 23 maps to action 8, the key PortalTest presses.
    if (getGameAction(keyCode) == 8)
      onPointerPressed(0, 0);
  }

  @Override
  protected void onPointerPressed(int x, int y) {
    // Presses are ignored while a worker is running, since only the worker clears busy.
    if (!busy) {
      busy = true;
      new Thread(this).start();
    }
  }

  public void run() {
    if (UserApi.loggedIn)
      UserApi.logout();
    else if (UserApi.loadCredentials(true))
      UserApi.sync(false, false, null);
    // Any error left after the attempt also signs out, so the word then shows that error's code.
    if (UserApi.hasError(false))
      UserApi.logout();

    text = UserApi.loggedIn ? UserApi.login : UserApi.hasError(false) ? "Error " + UserApi.errorCode : "Sign in";
    busy = false;
    // postInvalidate is used because this runs off the UI thread.
    AppCtrl.midletview.postInvalidate();
  }
}
