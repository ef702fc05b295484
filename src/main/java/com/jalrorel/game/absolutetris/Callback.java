/*
 * Contract for an object told when something is shown (onShow) and hidden (onHide).
 */
package com.jalrorel.game.absolutetris;

public interface Callback {

	public abstract void onShow();

	public abstract void onHide();
}
