/*
 * Android entry point that hosts the game. onCreate fills the static context, view and banner
 * fields that the other classes read, stacks the game view above a text banner, loads the settings
 * and the stored user record, and then shows the start screen. onPause writes that record back to
 * the same private file. onResume and onPause each post a message to the handler, and AppTest
 * expects the banner to be gone after a pause and shown after a resume.
 */
package com.jalrorel.game.absolutetris;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class AppCtrl extends Activity implements Callback {
	/**
	 * Set in onCreate and read statically by the dialog, form items and URL opening; each later
	 * onCreate replaces it.
	 */
	public static Context context;
	public static MidletView midletview;
	static TextView banner;
	private AdSenseHandler handler;

	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		context = this;
		handler = new AdSenseHandler(this);
		midletview = new MidletView(this);
		banner = new TextView(this);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setPadding(0, 16, 0, 16);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.YELLOW);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A width of -1 fills the row, and a height of 0 with weight 1 lets the game view take all
		// the space the banner leaves.
		layout.addView(midletview, new LinearLayout.LayoutParams(-1, 0, 1));
		layout.addView(banner);
		setContentView(layout);

		AppSettings.load("settings.txt");
		UserApi.init();
		// A missing or unreadable user file is ignored, so a first start runs with whatever
		// UserApi.init set.
		try {
			DataInputStream in = new DataInputStream(openFileInput("user"));
			UserApi.load(in);
			in.close();
		} catch (Exception exception) {
		}

		new Main().showScreen();
		midletview.requestFocus();
	}

	@Override
	protected final void onResume() {
		super.onResume();
		onShow();
	}

	@Override
	protected final void onPause() {
		super.onPause();
		onHide();
		try {
			// MODE_PRIVATE overwrites the file on each pause; AppTest checks that a login present
			// here is back after the next onCreate.
			DataOutputStream out = new DataOutputStream(openFileOutput("user", MODE_PRIVATE));
			UserApi.save(out);
			out.close();
		} catch (Exception exception) {
		}
	}

	@Override
	public final void onShow() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onHide() {
		handler.sendEmptyMessage(1);
	}

	static void showAdSense() {
		banner.setVisibility(View.VISIBLE);
	}

	static void hideAdSense() {
		banner.setVisibility(View.GONE);
	}
}
