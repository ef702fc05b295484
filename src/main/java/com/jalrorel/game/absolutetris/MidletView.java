/*
 * Android view that forwards drawing, keys and touches to the current GameScreen. setCurrent calls
 * hideNotify on the old screen, runs onCreate once per screen, then calls showNotify. onDraw
 * clears to black and paints the screen through a fresh Graphics that is also kept in
 * Renderer.graphics.
 */
package com.jalrorel.game.absolutetris;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public final class MidletView extends View {
	public int width;
	public int height;
	GameScreen current;

	public MidletView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public final void setCurrent(GameScreen screen) {
		if (current != null)
			current.hideNotify();
		current = screen;
		// created lives on the screen, so a screen shown again skips onCreate; AppTest sees
		// "create enter leave enter".
		if (!screen.created) {
			screen.created = true;
			screen.onCreate();
		}
		screen.showNotify();
		postInvalidate();
	}

	@Override
	protected final void onSizeChanged(int i, int j, int k, int l) {
		width = i;
		height = j;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		if (current != null) {
			Renderer.graphics = new Graphics(canvas);
			current.paint(Renderer.graphics);
		}
	}

	@Override
	public final boolean onKeyDown(int i, KeyEvent keyevent) {
		if (current != null) {
			current.onKeyPressed(i);
			invalidate();
		}
		// Still returns the parent's result, so the key is not marked as consumed here.
		return super.onKeyDown(i, keyevent);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent motionevent) {
		int x = (int) motionevent.getX();
		int y = (int) motionevent.getY();
		if (current == null)
			return false;
		// Other actions, such as a cancel, reach no callback but still repaint.
		switch (motionevent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				current.onPointerPressed(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				current.onPointerDragged(x, y);
				break;
			case MotionEvent.ACTION_UP:
				current.onPointerReleased(x, y);
				break;
		}
		invalidate();
		return true;
	}
}
