/*
 * Draws text onto an Android Canvas at an anchor given by bits: horizontal centre or right edge,
 * and vertical centre, bottom or baseline, with the top edge used when none of the vertical bits
 * is set.
 */
package com.jalrorel.game.absolutetris;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int RIGHT = 8;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;
	private Canvas canvas;
	private int color;
	private Font font = Font.getDefaultFont();

	Graphics(Canvas c) {
		canvas = c;
	}

	public final void setColor(int i) {
		// Forces full opacity, so 0xffffff becomes opaque white.
		color = 0xff000000 | i;
	}

	public final void setFont(Font f) {
		font = f;
	}

	public final void drawString(String s, int i, int j, int k) {
		Paint paint = font.paint;
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		if ((k & HCENTER) != 0)
			i -= font.stringWidth(s) >> 1;
		else if ((k & RIGHT) != 0)
			i -= font.stringWidth(s);
		// Ascent is negative: with ascent -20 and descent 6, centring adds 7 to y, and the
		// top-edge case adds 20 to put the baseline below the given top.
		if ((k & VCENTER) != 0)
			j -= (metrics.ascent + metrics.descent) >> 1;
		else if ((k & BOTTOM) != 0)
			j -= metrics.descent;
		else if ((k & BASELINE) == 0)
			j -= metrics.ascent;
		paint.setColor(color);
		canvas.drawText(s, i, j, paint);
	}
}
