/*
 * Routes handler messages to ad display: what 1 calls AppCtrl.hideAdSense, what 0 calls
 * AppCtrl.showAdSense, and any other value is ignored.
 */
package com.jalrorel.game.absolutetris;

import android.os.Handler;
import android.os.Message;

final class AdSenseHandler extends Handler {

    AdSenseHandler(AppCtrl appctrl) {
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 1:
                AppCtrl.hideAdSense();
                break;

            case 0:
                AppCtrl.showAdSense();
                break;
        }
    }
}
