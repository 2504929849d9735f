/*
 * Wipes the app's data when a kids-platform reset broadcast arrives. It first checks the intent
 * and context. It then deletes the external directories through the file manager and asks
 * ActivityManager to clear the app's user data, logging success or failure.
 */
package com.samsung.android.artstudio.receivers.reset;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.artstudio.file.FileManagerFactory;
import com.samsung.android.artstudio.util.log.KidsLog;

public class ResetDataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KidsLog.i("KS:View", "onReceive() ResetDataReceiver");

        // Only the KIDS_RESET action is accepted; a null intent or context, or any other action,
        // is logged and nothing is deleted.
        if (intent == null || context == null
                || !"com.sec.kidsplat.parentalcontrol.intent.action.KIDS_RESET".equals(intent.getAction())) {
            KidsLog.i("KS:View", "Unable to reset application. Wrong action received from intent or Context or Intent invalid. Intent= "
                    + intent + " / Context= " + context);
            return;
        }

        // Delete external memory directories.
        FileManagerFactory.createFileManager(context).deleteExternalDirs();

        // Perform application data erase.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager and a false result from clearApplicationUserData both take the
        // failure branch. The external directories have already been deleted by then.
        if (activityManager != null && activityManager.clearApplicationUserData()) {
            KidsLog.i("KS:View", "Successfully erased user data.");
        } else {
            KidsLog.w("KS:View", "Failed to erase user data. ActivityManager: " + activityManager);
        }
    }
}
