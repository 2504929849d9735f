// Stand-in for the kids platform's creations provider (authority
// com.sec.android.kidsproviders.creations.v4, CreationsContractV4), the list of every kid's
// creations that Kids Home's gallery shows; only a Samsung device with Kids Home has it.
// One table of the columns the contract names. A new row's media_type comes from the path
// (content://<authority>/drawing gives "drawing"), since the app never sends it; available is kept
// as the text the app writes ("true"). Selections and sort orders go to SQLite as the app writes them.
package com.samsung.android.artstudio.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CreationsProviderStandIn extends ContentProvider {

    private static final String TABLE = "creations";

    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, kid_id INTEGER,"
                + " media_type TEXT, creation_date INTEGER, available TEXT, volume_name TEXT, relative_path TEXT,"
                + " display_name TEXT)");
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return mDatabase.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("media_type", uri.getLastPathSegment());
        long id = mDatabase.insert(TABLE, null, row);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return mDatabase.update(TABLE, values, selection, selectionArgs);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return mDatabase.delete(TABLE, selection, selectionArgs);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
