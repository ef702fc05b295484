/*
 * Asks for a login, password, e-mail and phone in a modal dialog on behalf of a worker thread.
 * show posts the building code to the main looper and blocks until a button is pressed. onClick
 * copies the fields into the public strings when OK is chosen, then wakes the waiting thread. The
 * optional New user check box reports its state into flags through itemStateChanged.
 */
package com.jalrorel.game.absolutetris;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

final class CredentialDialog implements DialogInterface.OnClickListener, Runnable {
	private static final String HINTS[] = {"Login", "Password", "E-mail", "Phone"};
	public boolean confirmed;
	/**
	 * flags[0] mirrors the New user option and changes only when that option changes, so it keeps
	 * any earlier value.
	 */
	public boolean flags[] = new boolean[1];
	public String login;
	public String password;
	public String email;
	public String phone;
	private EditText fields[] = new EditText[4];
	/**
	 * Needs five entries: the four field texts, then the dialog title.
	 */
	private String texts[];
	private boolean option;
	private boolean checked;
	private boolean done;

	/**
	 * Must not be called on the main thread, which would then wait for a dialog that only that
	 * same thread can build. An interrupt returns early without waiting for a button.
	 */
	public final void show(String as[], boolean flag, boolean flag1) {
		texts = as;
		option = flag;
		checked = flag1;
		new Handler(Looper.getMainLooper()).post(this);
		synchronized (this) {
			while (!done)
				try {
					wait();
				} catch (InterruptedException interruptedexception) {
					return;
				}
		}
	}

	@Override
	public final void run() {
		LinearLayout layout = new LinearLayout(AppCtrl.context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new EditText(AppCtrl.context);
			fields[i].setHint(HINTS[i]);
			fields[i].setText(texts[i]);
			layout.addView(fields[i]);
		}
		fields[1].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		// A second argument of 2 gives check boxes; AppTest shows that 1 gives radio buttons and
		// that 3 is refused.
		OptionGroup group = new OptionGroup("", 2);
		// Linking the group lets FormItem.notifyStateChanged reach itemStateChanged here.
		group.form = this;
		if (option) {
			group.addOption("New user", null);
			group.setSelected(0, checked);
		}
		layout.addView(group);

		// The dialog is not cancelable, so only its two buttons can end the wait in show.
		new AlertDialog.Builder(AppCtrl.context).setTitle(texts[4]).setView(layout).setCancelable(false)
				.setPositiveButton("OK", this).setNegativeButton("Cancel", this).show();
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// Any other button, including Cancel, clears confirmed and leaves the strings as they
		// were.
		if (confirmed = i == DialogInterface.BUTTON_POSITIVE) {
			login = fields[0].getText().toString();
			password = fields[1].getText().toString();
			email = fields[2].getText().toString();
			phone = fields[3].getText().toString();
		}
		// done is set under the lock before notifyAll, so a thread in show that checks it
		// afterwards still returns.
		synchronized (this) {
			done = true;
			notifyAll();
		}
	}

	final void itemStateChanged(FormItem item) {
		((OptionGroup) item).readChecked(flags);
	}
}
