package com.jalrorel.game.absolutetris;

public abstract class GameScreen extends BaseCanvas {
  private final int[][] pointTable = {{19, 1}, {20, 6}, {21, 2}, {22, 5}, {23, 8}};

  protected GameScreen() {
  }

  protected void onCreate() {
  }

  protected void onKeyPressed(int keyCode) {
  }

  protected void onPointerPressed(int x, int y) {
  }

  protected abstract void paint(Graphics g);

  public final int lookupPoints(int keyCode) {
    for (int i = 0; i < pointTable.length; i++)
      if (pointTable[i][0] == keyCode)
        return pointTable[i][1];

    return 0;
  }

  public final void showScreen() {
    if (AppCtrl.midletview != null) {
      AppCtrl.midletview.setCurrent(this);
    }
  }

  protected void onPointerReleased(int x, int y) {
  }

  protected void onTick() {
  }

  protected void onPointerDragged(int x, int y) {
  }

  protected void onLeave() {
  }

  @Override
  public final int getWidth() {
    return AppCtrl.midletview == null ? 0 : AppCtrl.midletview.width;
  }

  @Override
  public final int getHeight() {
    return AppCtrl.midletview == null ? 0 : AppCtrl.midletview.height;
  }

  @Override
  protected final void showNotify() {
    onTick();
  }

  @Override
  protected final void hideNotify() {
    onLeave();
  }
}
