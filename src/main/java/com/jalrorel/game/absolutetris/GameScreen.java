/*
 * Base for full-screen game views: it sizes itself from AppCtrl.midletview, maps key codes to game
 * actions through a fixed table, and turns the canvas show and hide notifications into onEnter and
 * onLeave hooks that subclasses override.
 */
package com.jalrorel.game.absolutetris;

public abstract class GameScreen extends BaseCanvas {
  /**
   * Each row pairs a key code with the game action getGameAction returns for it, e.g. key 21 gives
   * action 2.
   */
  private final int[][] gameActions = {{19, 1}, {20, 6}, {21, 2}, {22, 5}, {23, 8}};

  protected GameScreen() {
  }

  protected void onCreate() {
  }

  protected void onKeyPressed(int keyCode) {
  }

  protected void onPointerPressed(int x, int y) {
  }

  protected abstract void paint(Graphics g);

  public final int getGameAction(int keyCode) {
    // Linear search in which the first matching row wins; a key code not in the table gives 0.
    for (int i = 0; i < gameActions.length; i++)
      if (gameActions[i][0] == keyCode)
        return gameActions[i][1];

    return 0;
  }

  public final void showScreen() {
    // Does nothing while there is no midletview, so the screen cannot be shown before the view
    // exists.
    if (AppCtrl.midletview != null) {
      AppCtrl.midletview.setCurrent(this);
    }
  }

  protected void onPointerReleased(int x, int y) {
  }

  protected void onEnter() {
  }

  protected void onPointerDragged(int x, int y) {
  }

  protected void onLeave() {
  }

  @Override
  public final int getWidth() {
    // Reports 0 rather than failing when no view is attached yet.
    return AppCtrl.midletview == null ? 0 : AppCtrl.midletview.width;
  }

  @Override
  public final int getHeight() {
    return AppCtrl.midletview == null ? 0 : AppCtrl.midletview.height;
  }

  @Override
  protected final void showNotify() {
    onEnter();
  }

  @Override
  protected final void hideNotify() {
    onLeave();
  }
}
