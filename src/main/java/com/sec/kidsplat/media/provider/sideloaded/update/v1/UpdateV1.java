/*
 * Handles the upgrade from database version 0 to 1. isProviderAvailable decides whether the old
 * provider holds any media rows, and update starts an UpdateTask that copies them. update returns
 * true as soon as the task is started, before any row is copied, so the result passed back through
 * checkUpdateAvailable reports only the launch, not the outcome.
 */
package com.sec.kidsplat.media.provider.sideloaded.update.v1;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.provider.BaseColumns;

import com.sec.kidsplat.media.provider.sideloaded.update.Update;
import com.samsung.android.artstudio.util.log.KidsLog;

public class UpdateV1 extends Update {

    /**
     * Verifies if the old provider is available and already contains data.
     * 
     * @param context
     *            A valid context.
     * 
     * @return True if the old provider is available and contains data, false
     *         otherwise.
     */
    public static boolean isProviderAvailable(final Context context) {
        boolean isAvailable = false;

        final Uri uri = SideLoadedContractV0toV1.SIDELOADED_CONTENT_MEDIA_URI;
        final ContentResolver resolver = context.getContentResolver();
        // acquireContentProviderClient returns null when no provider serves the URI; the result
        // then stays false.
        final ContentProviderClient providerClient = resolver.acquireContentProviderClient(uri);

        if (providerClient != null) {

            Cursor cursor = null;

            try {
                // Fetching only _ID is enough, since only whether the count is above zero matters.
                cursor = providerClient.query(uri, new String[] { BaseColumns._ID }, null, null, null);

                if (cursor != null && cursor.getCount() > 0) {
                    isAvailable = true;
                }
            } catch (final RemoteException e) {
                // The error is logged and the result stays false; finally still closes the cursor
                // and releases the client.
                KidsLog.e(UpdateV1.TAG, "Error acessing content provider.");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                providerClient.release();
            }
        }
        return isAvailable;
    }

    /**
     * An AsyncTask can be executed only once, so each UpdateV1 supports a single update call.
     */
    private final AsyncTask<Object, Integer, String> updateTask;

    public UpdateV1(Context context, SQLiteDatabase database) {
        // Passing the application context means the task's weak reference points at the
        // application-wide context rather than the caller's.
        updateTask = new UpdateTask(context.getApplicationContext(), database);
    }

    @Override
    protected boolean update() {
        KidsLog.i(UpdateV1.TAG, "Starting version Update from: V0 to: V1");
        updateTask.execute();
        return true;
    }
}
