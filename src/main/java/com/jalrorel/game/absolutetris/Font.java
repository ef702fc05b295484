/*
 * Wraps an anti-aliased Paint chosen by three codes. Face 32 gives monospace, 64 gives sans-serif,
 * and anything else the default face. The low two style bits set the Typeface style and bit 2 sets
 * underlining. Size 8 gives 12, size 16 gives 22, and anything else 16 pixels, each scaled by the
 * display density.
 */
package com.jalrorel.game.absolutetris;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class Font {
	private static Font defaultFont;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(int i, int j, int k) {
		paint.setTypeface(Typeface.create(i == 32 ? Typeface.MONOSPACE : i == 64 ? Typeface.SANS_SERIF : Typeface.DEFAULT, j & 3));
		paint.setUnderlineText((j & 4) != 0);
		// At a density of 2, size code 0 gives 32 pixels.
		paint.setTextSize((k == 8 ? 12 : k == 16 ? 22 : 16) * Resources.getSystem().getDisplayMetrics().density);
	}

	public static Font getDefaultFont() {
		if (defaultFont == null)
			defaultFont = new Font(0, 0, 0);
		return defaultFont;
	}

	public static Font getFont(int i, int j, int k) {
		return new Font(i, j, k);
	}

	public final int getHeight() {
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// Android ascent is negative, so the difference is the full line height.
		return metrics.descent - metrics.ascent;
	}

	public final int charWidth(char c) {
		return stringWidth(String.valueOf(c));
	}

	public final int stringWidth(String s) {
		return (int) paint.measureText(s);
	}
}
