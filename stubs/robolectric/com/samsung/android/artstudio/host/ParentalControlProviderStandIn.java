// Stand-in for the kids platform's parental-control provider (authority
// com.sec.android.kidsproviders.parentalcontrol.v4, ParentalControlContractV4), which only a
// Samsung device with Kids Home has. It holds the two tables the app reads: setup_info
// (current_user_id, the active kid profile) and users (_id, storage_location; 1 = SD card).
// It starts as a device with one kid profile, id 1, that stores on internal storage; a run changes
// that through the resolver, e.g. update setup_info's current_user_id and insert a users row.
package com.samsung.android.artstudio.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ParentalControlProviderStandIn extends ContentProvider {

    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE setup_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, current_user_id INTEGER)");
        mDatabase.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, storage_location INTEGER)");
        mDatabase.execSQL("INSERT INTO users (storage_location) VALUES (0)");
        mDatabase.execSQL("INSERT INTO setup_info (current_user_id) VALUES (1)");
        return true;
    }

    // The path names the table: content://<authority>/setup_info or /users.
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return mDatabase.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        long id = mDatabase.insert(uri.getLastPathSegment(), null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return mDatabase.update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return mDatabase.delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
