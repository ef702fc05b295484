/*
 * Carries no fields or methods.
 */
package com.jalrorel.game.absolutetris;

public final class MenuItem {
}
