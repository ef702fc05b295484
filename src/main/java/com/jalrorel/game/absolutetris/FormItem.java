/*
 * Vertical layout with a label on top; subclasses add their widgets below it and call
 * notifyStateChanged, which reaches the CredentialDialog stored in form, if one is set.
 */
package com.jalrorel.game.absolutetris;

import android.widget.LinearLayout;
import android.widget.TextView;

public class FormItem extends LinearLayout {
	CredentialDialog form;
	private TextView label;

	FormItem() {
		super(AppCtrl.context);
		setOrientation(VERTICAL);
		label = new TextView(AppCtrl.context);
		addView(label);
	}

	public final void setLabel(String s) {
		label.setText(s);
	}

	public final void notifyStateChanged() {
		if (form != null)
			form.itemStateChanged(this);
	}
}
