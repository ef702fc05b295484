/*
 * Abstract canvas base: subclasses report size and receive show/hide notifications.
 */
package com.jalrorel.game.absolutetris;

public abstract class BaseCanvas {
  boolean created;

  public abstract int getWidth();

  public abstract int getHeight();

  protected abstract void showNotify();

  protected abstract void hideNotify();
}
