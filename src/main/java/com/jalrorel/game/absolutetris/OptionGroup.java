/*
 * Builds a labelled group of Android option buttons from a mode value: mode 2 makes checkboxes,
 * modes 1 and 4 make radio buttons, and any other mode is rejected. Each button shares one
 * CheckListener, so any toggle notifies this group. readChecked and setSelected index the buttons
 * by their position in the RadioGroup.
 */
package com.jalrorel.game.absolutetris;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public final class OptionGroup extends FormItem {
	private int mode;
	private RadioGroup group;
	private CheckListener listener;

	public OptionGroup(String s, int i) {
		// Starts with no options; they are added later through addOption.
		this(s, i, new String[0], null);
	}

	private OptionGroup(String s, int i, String as[], MenuItem amenuitem[]) {
		mode = 0;
		group = new RadioGroup(AppCtrl.context);
		listener = new CheckListener(this);
		Font.getDefaultFont();

		if (i != 1 && i != 2 && i != 4)
			throw new IllegalArgumentException();

		mode = i;
		for (int k = 0; k < as.length; k++)
			addOption(as[k], null);

		setLabel(s);
		addView(group);

	}

	public final int getCount() {
		return group.getChildCount();
	}

	/**
	 * Always appends at the end and returns the new button's index, e.g. 2 when two options
	 * already exist.
	 */
	public final int addOption(String s, MenuItem menuitem) {
		int index = group.getChildCount();
		if (s == null)
			throw new NullPointerException();
		if (index < 0 || index > group.getChildCount())
			throw new IndexOutOfBoundsException();

		CompoundButton button;
		if (mode == 2)
			button = new CheckBox(AppCtrl.context);
		else
			button = new RadioButton(AppCtrl.context);
		button.setText(s);
		button.setOnCheckedChangeListener(listener);

		group.addView(button, index);
		return group.getChildCount() - 1;
	}

	/**
	 * Copies each button's state into aflag and returns how many are checked; slots past the
	 * button count are set to false. Example: 3 buttons with 0 and 2 checked and an array of 5
	 * give [true, false, true, false, false] and 2.
	 */
	public final int readChecked(boolean aflag[]) {
		if (aflag == null)
			throw new NullPointerException();
		if (aflag.length < group.getChildCount())
			throw new IllegalArgumentException();

		int j = group.getChildCount();
		int k = 0;

		for (int l = 0; l < aflag.length; l++) {
			if (l < j) {
				if (l < 0 || l >= group.getChildCount())
					throw new IndexOutOfBoundsException();
				if (aflag[l] = ((CompoundButton) group.getChildAt(l)).isChecked())
					k++;
			} else {
				aflag[l] = false;
			}
		}

		return k;
	}

	public final void setSelected(int i, boolean flag) {
		// Throws only when the group is empty; otherwise i selects the button by position.
		if (group.getChildCount() <= 0)
			throw new IndexOutOfBoundsException();

		((CompoundButton) group.getChildAt(i)).setChecked(flag);
	}
}
