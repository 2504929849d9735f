/*
 * Asks the app's database content provider to run its migrate_db_to_android_q operation when this
 * broadcast arrives, then logs how many rows the provider reports as updated.
 */
package com.samsung.android.artstudio.receivers.migrate;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.artstudio.util.log.KidsLog;

public class AndroidQFileMoveDoneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KidsLog.i("KS:View", "onReceive() AndroidQFileMoveDoneReceiver");

        Uri uri = Uri.parse("content://com.samsung.android.artstudio.database/migrate_db_to_android_q");
        // The values are empty and both selection arguments are null, so the URI path is the only
        // input this update carries.
        ContentValues values = new ContentValues();
        int result = context.getContentResolver().update(uri, values, null, null);
        KidsLog.i("KS:View", "onReceive() AndroidQFileMoveDoneReceiver. Number of rows updated: " + result);
    }
}
