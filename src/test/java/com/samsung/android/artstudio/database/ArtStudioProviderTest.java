/*
 * Runs the creations content provider through the application's ContentResolver under Robolectric:
 * one row's insert, query, update and delete with their media side effects, then how the URI's
 * last segment decides whether a row id or the caller's selection filters. CREATIONS, creation()
 * and closeStaticDatabase() are also used by DbUpgradeTest, so each test in both classes ends with
 * the statics cleared and starts from a fresh database.
 */
package com.samsung.android.artstudio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArtStudioProviderTest {

    /**
     * Appending a numeric id to this URI addresses one row; any other suffix is treated like the
     * list, as the second test shows.
     */
    public static final Uri CREATIONS = Uri.parse("content://com.samsung.android.artstudio.database/creations");

    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    /** The app keeps its database handles in statics, which would outlive this test's application. */
    @After
    public void closeDatabase() {
        closeStaticDatabase();
    }

    public static void closeStaticDatabase() {
        // The helper is closed through getInstance before its static is cleared; clearing it first
        // would make getInstance build a fresh helper and leave the old handle open.
        ArtStudioDbHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        ReflectionHelpers.setStaticField(ArtStudioDbHelper.class, "sOwnReference", null);
        ReflectionHelpers.setStaticField(ArtStudioProvider.class, "sSQLiteDatabase", null);
    }

    /** A row as the app saves it (ArtStudioStorageManagerV4.getContentValues). */
    public static ContentValues creation(int kidId, String name, String dir, String preview) {
        ContentValues values = new ContentValues();
        values.put("kid_id", kidId);
        values.put("project_type", 0);
        values.put("project_name", name);
        // With dir "/kids" and name "DRAWING_MODE_1" this gives "/kids/DRAWING_MODE_1.act", and
        // the next line gives the hidden "/kids/.DRAWING_MODE_1.png".
        values.put("project_filepath", dir + "/" + name + ".act");
        values.put("camera_thumbnail_filepath", dir + "/." + name + ".png");
        values.put("sticker_filepath", "");
        values.put("gallery_thumbnail_filepath", "");
        values.put("modified_date", 1);
        values.put("preview_filepath", preview);
        return values;
    }

    @Test
    public void insertQueryUpdateAndDeleteACreation() throws Exception {
        Uri row = mResolver.insert(CREATIONS, creation(1, "DRAWING_MODE_1", "/kids", "/kids/DRAWING_MODE_1.png"));
        // The first row in a fresh database gets _id 1, so the returned URI is CREATIONS + "/1".
        assertEquals(CREATIONS + "/1", row.toString());
        // The preview goes to the media scanner, whose callback would have its thumbnail made.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/kids/DRAWING_MODE_1.png"));
        try (Cursor cursor = mResolver.query(row, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("DRAWING_MODE_1", cursor.getString(cursor.getColumnIndexOrThrow("project_name")));
        }

        // The media store has the old preview's thumbnail; a new preview removes it and is scanned.
        File thumbnail = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1.jpg");
        // The file must exist beforehand so that the later exists() check shows the update deleted
        // it.
        assertTrue(thumbnail.createNewFile());
        ContentValues thumbnailRow = new ContentValues();
        thumbnailRow.put("_data", thumbnail.getPath());
        thumbnailRow.put("image_id", 1);
        thumbnailRow.put("kind", MediaStore.Images.Thumbnails.MINI_KIND);
        mResolver.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailRow);
        ContentValues update = creation(1, "DRAWING_MODE_1", "/kids", "/kids/new.png");
        // The updated row names the thumbnail file, which the provider is then expected to delete.
        update.put("gallery_thumbnail_filepath", thumbnail.getPath());
        assertEquals(1, mResolver.update(row, update, null, null));
        assertFalse(thumbnail.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains("/kids/new.png"));

        assertEquals(1, mResolver.delete(row, null, null));
        // After the delete, the unfiltered list is empty.
        assertEquals(new ArrayList<String>(), names(CREATIONS, null, null, null));
    }

    @Test
    public void uriNamesTheListOneRowOrLeavesTheCallersSelection() {
        for (String name : new String[] {"b", "a", "c"}) {
            // Inserted in this order, the ids are b=1, a=2, c=3, and only "a" has kid_id 2.
            mResolver.insert(CREATIONS, creation(name.equals("a") ? 2 : 1, name, "/kids", ""));
        }
        // The list: the caller's selection, in _id order unless the caller sorts.
        assertEquals(Arrays.asList("b", "c"), names(CREATIONS, "kid_id = ?", new String[] {"1"}, null));
        // kid_id 1 matches b and c; "_id DESC" reverses them to c, b.
        assertEquals(Arrays.asList("c", "b"), names(CREATIONS, "kid_id = ?", new String[] {"1"}, "_id DESC"));
        // One row: its id replaces the caller's selection, for query, update and delete alike.
        assertEquals(Arrays.asList("a"), names(Uri.withAppendedPath(CREATIONS, "2"), "project_name = ?", new String[] {"b"}, null));
        // Row 3 ("c") is renamed "d" although its kid_id is 1, not the selected 2.
        assertEquals(1, mResolver.update(Uri.withAppendedPath(CREATIONS, "3"), creation(1, "d", "/kids", ""),
                "kid_id = ?", new String[] {"2"}));
        // Row 1 ("b") is deleted although its kid_id is 1, leaving "a" and "d".
        assertEquals(1, mResolver.delete(Uri.withAppendedPath(CREATIONS, "1"), "kid_id = ?", new String[] {"2"}));
        assertEquals(Arrays.asList("a", "d"), names(CREATIONS, null, null, null));
        // Any other path (or a non-numeric id) queries the table with the caller's arguments.
        assertEquals(Arrays.asList("d"), names(Uri.withAppendedPath(CREATIONS, "x"), "kid_id = ?", new String[] {"1"}, null));
        assertEquals(Arrays.asList("a"), names(Uri.parse("content://com.samsung.android.artstudio.database/other"),
                "kid_id = ?", new String[] {"2"}, null));
    }

    private List<String> names(Uri uri, String selection, String[] args, String sortOrder) {
        List<String> names = new ArrayList<>();
        // Names come back in cursor order, and the try block closes the cursor.
        try (Cursor cursor = mResolver.query(uri, null, selection, args, sortOrder)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(cursor.getColumnIndexOrThrow("project_name")));
            }
        }
        return names;
    }
}
