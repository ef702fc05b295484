/*
 * Holds the Graphics of the latest draw and opens a URL in another activity; openUrl returns false
 * instead of throwing when no activity can be started.
 */
package com.jalrorel.game.absolutetris;

import android.content.Intent;
import android.net.Uri;

public final class Renderer {
	public static Graphics graphics;

	public static boolean openUrl(String s) {
		try {
			AppCtrl.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		} catch (Exception exception) {
			return false;
		}
	}
}
