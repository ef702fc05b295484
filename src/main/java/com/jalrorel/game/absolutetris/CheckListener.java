/*
 * Forwards every check-state change of a compound button to its OptionGroup's notifyStateChanged,
 * ignoring which button changed and its new state.
 */
package com.jalrorel.game.absolutetris;

import android.widget.CompoundButton;

final class CheckListener implements CompoundButton.OnCheckedChangeListener {
	private OptionGroup owner;

	CheckListener(OptionGroup optiongroup) {
		owner = optiongroup;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton,
			boolean flag) {
		owner.notifyStateChanged();
	}
}
