/*
 * On the desktop-mode-enter broadcast, this receiver sends a close-activity broadcast that only
 * holders of the close permission can receive; any other action is ignored.
 */
package com.sec.kidsplat.media.gallery.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DexModeReceiver extends BroadcastReceiver {
    private static final String ENTER_DEX_MODE_ACTION = "android.app.action.ENTER_KNOX_DESKTOP_MODE";
    public static final String CLOSE_ACTIVITY_ACTION = "com.sec.kidsplat.kidsgallery.CLOSE_ACTIVITY";
    public static final String CLOSE_ACTIVITY_PERMISSION = "com.sec.kidsplat.media.gallery.broadcast.CLOSE_ACTIVITY_PERMISSION";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action ends handling here, so getAction can be compared below without
        // further checks.
        if (intent == null || intent.getAction() == null) return;

        String action = intent.getAction();
        if (ENTER_DEX_MODE_ACTION.equals(action)) {
            Intent closeIntent = new Intent(CLOSE_ACTIVITY_ACTION);
            // Sending with a permission limits delivery to receivers that hold
            // CLOSE_ACTIVITY_PERMISSION.
            context.sendBroadcast(closeIntent, CLOSE_ACTIVITY_PERMISSION);
        }
    }
}
