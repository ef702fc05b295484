/*
 * Draws text on Renderer.graphics with one fixed font and color, and also holds a static helper
 * that opens URL connections. The text height and inter-word spacing come from the font at
 * construction, and drawLines uses them to align a row of words by its total width.
 */
package com.jalrorel.game.absolutetris;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class TextPainter {
	private int color;
	private Font font;
	public int height;
	private int spacing;

	public TextPainter() {
	}

	public TextPainter(int i, int j) {
		// Uses 1 as the middle font argument.
		this(i, 1, j);
	}

	public TextPainter(int i, int j, int k) {
		font = Font.getFont(0, j, k);
		color = i;
		height = font.getHeight();
		// Inter-word gap equals the width of one space in this font.
		spacing = charWidth(' ');
	}

	/**
	 * A null URL throws IllegalArgumentException and a malformed one is reported as
	 * ConnectionNotFoundException. The connection has caching off and both input and output
	 * enabled; HTTP connections get HttpConnectionWrapper and any other kind UrlConnectionWrapper.
	 */
	public static Connection openConnection(String s, int i)
			throws IOException {
		URL url = null;
		if (s == null)
			throw new IllegalArgumentException();

		try {
			url = new URL(s);
		} catch (MalformedURLException _ex) {
			throw new ConnectionNotFoundException();
		}

		URLConnection urlconnection = url.openConnection();
		urlconnection.setUseCaches(false);
		urlconnection.setDoInput(true);
		urlconnection.setDoOutput(true);

		return urlconnection instanceof HttpURLConnection ? new HttpConnectionWrapper(
				(HttpURLConnection) urlconnection)
				: new UrlConnectionWrapper(urlconnection);
	}

	public final int getColor() {
		return color;
	}

	public final int charWidth(char c) {
		return font.charWidth(c);
	}

	public final int stringWidth(String s) {
		return font.stringWidth(s);
	}

	public final void drawString(String s, int i, int j, int k) {
		Renderer.graphics.setColor(color);
		Renderer.graphics.setFont(font);
		Renderer.graphics.drawString(s, i, j, k);
	}

	public final void drawLines(String as[], int i, int j, int k) {
		// horizontal alignment: total width of all parts including spacing
		if ((k & Graphics.HCENTER) != 0 || (k & Graphics.RIGHT) != 0) {
			int l = 0;

			// Sums every part but the last, each with a trailing space, then adds the last.
			// Example: widths 30, 20 and 40 with spacing 5 total 100, so HCENTER moves x left by
			// 50 and RIGHT by 100.
			for (int k1 = as.length - 1; --k1 >= 0; l += stringWidth(as[k1])
					+ spacing)
				;
			l += stringWidth(as[as.length - 1]);
			i -= (k & Graphics.HCENTER) != 0 ? l >> 1 : l;
		}

		if ((k & (Graphics.VCENTER | Graphics.BOTTOM)) != 0) {
			// VCENTER raises the line by half the font height, BOTTOM by the full height.
			j -= (k & Graphics.VCENTER) != 0 ? height >> 1 : height;
		}

		Renderer.graphics.setColor(color);
		Renderer.graphics.setFont(font);

		for (int c = 0; c < as.length; c++) {
			String s = as[c];
			// Empty parts are skipped and add no gap; each drawn part moves x by its width plus
			// one space.
			if (!s.equals("")) {
				Renderer.graphics.drawString(s, i, j, 20);
				i += stringWidth(s) + spacing;
			}
		}

	}
}
