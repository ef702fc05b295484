/*
 * Checked I/O failure that AppTest expects TextPainter.openConnection to throw for a URL with no
 * usable scheme, such as "nope".
 */
package com.jalrorel.game.absolutetris;

import java.io.IOException;

public final class ConnectionNotFoundException extends IOException {
}
