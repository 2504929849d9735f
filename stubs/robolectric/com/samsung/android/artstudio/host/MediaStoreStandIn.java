// Stand-in for Android's media store (authority "media", android.provider.MediaStore), for the
// image rows the app keeps its previews in. Robolectric's own FakeMediaProvider keeps no
// volume_name, so MediaStoreUtils.getImageUri never finds a row the app added; this one does.
// A row is content://media/<volume>/images/media/<id> with volume, relative path, display name,
// mime type, IS_PENDING and format; its file is <external storage dir>/<relative path><display name>,
// written and read through openFileDescriptor and removed with the row.
// content://media/<volume>/images/thumbnails holds the images' thumbnails (_data = the thumbnail
// file, image_id, kind), each file also removed with its row.
package com.samsung.android.artstudio.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreStandIn extends ContentProvider {

    private static final String TABLE = "images";

    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT,"
                + " relative_path TEXT, _display_name TEXT, mime_type TEXT, is_pending INTEGER DEFAULT 0, format INTEGER)");
        mDatabase.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT, _data TEXT,"
                + " image_id INTEGER, kind INTEGER)");
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return mDatabase.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    // The collection's volume (content://media/<volume>/images/media) becomes the row's volume_name.
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("volume_name", uri.getPathSegments().get(0));
        long id = mDatabase.insert(table(uri), null, row);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return mDatabase.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        try (Cursor cursor = query(uri, null, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                file(cursor).delete();
            }
        }
        return mDatabase.delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, null, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException("No media row for " + uri);
            }
            File file = file(cursor);
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @NonNull
    private static String table(@NonNull Uri uri) {
        return "thumbnails".equals(uri.getPathSegments().get(2)) ? "thumbnails" : TABLE;
    }

    // content://media/<volume>/images/media/<id> names one row.
    @Nullable
    private static String where(@NonNull Uri uri, @Nullable String selection) {
        return uri.getPathSegments().size() > 3
                ? DatabaseUtils.concatenateWhere(selection, "_id = " + ContentUris.parseId(uri))
                : selection;
    }

    @NonNull
    private static File file(@NonNull Cursor cursor) {
        int data = cursor.getColumnIndex("_data");
        return data >= 0 ? new File(cursor.getString(data)) : new File(Environment.getExternalStorageDirectory(),
                cursor.getString(cursor.getColumnIndexOrThrow("relative_path"))
                        + cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
    }
}
