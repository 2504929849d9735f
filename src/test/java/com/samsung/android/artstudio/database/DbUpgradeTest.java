/*
 * Builds the art_studio.db file as app versions 1 to 4 left it, with a drawing, a fixed-template
 * sticker and a free sticker whose zip, preview and camera thumbnail exist on disk, then opens it
 * through the provider. It checks that the table ends with the 13 version 5 columns and which
 * projects' files the upgrade deleted. The runner creates one instance per version. The upgrade's
 * AsyncTask work is held on a paused executor until the query returns, then run, and its
 * main-looper results are delivered before the files are checked.
 */
package com.samsung.android.artstudio.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A database an older version of the app left (1 to 4) is opened by the provider and upgraded. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DbUpgradeTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "version {0}")
    public static List<Object[]> versions() {
        // Each inner array is the single constructor argument for one run.
        return Arrays.asList(new Object[][] {{1}, {2}, {3}, {4}});
    }

    /** Version 1's table as the upgrade steps show it: V2 and V3 append their columns to it. */
    private static final String V1_TABLE = "CREATE TABLE creations(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " kid_id INTEGER NOT NULL, project_type INTEGER NOT NULL, project_name TEXT NOT NULL,"
            + " project_filepath TEXT NOT NULL, preview_filepath TEXT NOT NULL, gallery_thumbnail_filepath TEXT,"
            + " camera_thumbnail_filepath TEXT, modified_date INTEGER NOT NULL)";
    /**
     * Order matters: V2 adds only the first column and V3 the other three, so a version's schema
     * is a prefix of this array.
     */
    private static final String[] ADDED_BY_V2_V3 = {"sticker_filepath TEXT NOT NULL default('')",
            "preview_file_volume_name TEXT", "preview_file_relative_path TEXT", "preview_file_display_name TEXT"};
    /**
     * The expected order puts the preview_file columns before sticker_filepath, unlike the order
     * the ALTERs append them, so the check covers column order too.
     */
    private static final String[] V5_COLUMNS = {"_id", "kid_id", "project_type", "project_name", "project_filepath",
            "preview_filepath", "preview_file_volume_name", "preview_file_relative_path", "preview_file_display_name",
            "sticker_filepath", "gallery_thumbnail_filepath", "camera_thumbnail_filepath", "modified_date"};

    private final int mVersion;
    private final Application mApp = RuntimeEnvironment.getApplication();

    public DbUpgradeTest(int version) {
        mVersion = version;
    }

    @After
    public void closeDatabase() {
        ArtStudioProviderTest.closeStaticDatabase();
    }

    @Test
    public void opensAsVersion5AndDropsTheStickersOfItsSteps() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTasks started by the upgrade are queued here instead of running, until runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        File drawing = project("drawing", null);
        File fixedSticker = project("fixed", true);
        File freeSticker = project("free", false);
        // Written straight to the file the app opens, and closed by the try block before the
        // provider opens its own handle.
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mApp.getDatabasePath("art_studio.db"), null)) {
            db.execSQL(V1_TABLE);
            // Columns added: version 1 none, version 2 one, versions 3 and 4 all four.
            for (int column = 0; column < (mVersion == 1 ? 0 : mVersion == 2 ? 1 : 4); column++) {
                db.execSQL("ALTER TABLE creations ADD " + ADDED_BY_V2_V3[column]);
            }
            for (File project : new File[] {drawing, fixedSticker, freeSticker}) {
                ContentValues row = new ContentValues();
                row.put("kid_id", 1);
                // The drawing has project_type 0, both stickers 3.
                row.put("project_type", project == drawing ? 0 : 3);
                row.put("project_name", project.getName());
                row.put("project_filepath", project.getPath());
                row.put("preview_filepath", project.getPath() + ".png");
                row.put("gallery_thumbnail_filepath", "");
                // The hidden-dot name matches the file that project() creates and kept() checks.
                row.put("camera_thumbnail_filepath", project.getParent() + "/." + project.getName() + ".png");
                row.put("modified_date", 1);
                db.insertOrThrow("creations", null, row);
            }
            // setVersion stores SQLite's user_version, which SQLiteOpenHelper compares with its
            // own version to decide on an upgrade.
            db.setVersion(mVersion);
        }

        // This query is what opens, and so upgrades, the database.
        try (Cursor cursor = mApp.getContentResolver().query(ArtStudioProviderTest.CREATIONS, null, null, null, null)) {
            assertArrayEquals(V5_COLUMNS, cursor.getColumnNames());
        }
        // First the queued background tasks run, then their results posted to the main looper are
        // delivered.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        // V2 (from 1) removes every animated sticker, V4 (from 1 to 3) those of a fixed template.
        assertEquals("111", kept(drawing));
        // Version 1 loses both stickers ("000"), versions 2 and 3 lose only the fixed one, and
        // version 4 keeps all three.
        assertEquals(mVersion == 4 ? "111" : "000", kept(fixedSticker));
        assertEquals(mVersion > 1 ? "111" : "000", kept(freeSticker));
    }

    /** Which of the project's zip, preview and camera thumbnail are left. */
    private static String kept(File project) {
        String kept = "";
        // Order: zip, preview, camera thumbnail; for example "101" would mean only the preview is
        // gone.
        for (File file : new File[] {project, new File(project.getPath() + ".png"),
                new File(project.getParent(), "." + project.getName() + ".png")}) {
            kept += file.exists() ? "1" : "0";
        }
        return kept;
    }

    /** A project zip with its preview and camera thumbnail beside it; a sticker's zip holds its template. */
    private File project(String name, Boolean fixedTemplate) throws Exception {
        File project = new File(mApp.getFilesDir(), name + ".act");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(project))) {
            // Every zip has the template entry, but the drawing's is left empty.
            zip.putNextEntry(new ZipEntry(StickerTemplate.STICKER_TEMPLATE_FILENAME));
            if (fixedTemplate != null) {
                StickerTemplate template = new StickerTemplate(0, false, 0);
                template.setIsFixedTemplate(fixedTemplate);
                ObjectOutputStream out = new ObjectOutputStream(zip);
                out.writeObject(template);
                // Flushed, not closed, since closing would close the zip stream before closeEntry.
                out.flush();
            }
            zip.closeEntry();
        }
        // Preview and camera thumbnail are empty files; only their existence is checked.
        new FileOutputStream(project.getPath() + ".png").close();
        new FileOutputStream(new File(project.getParent(), "." + project.getName() + ".png")).close();
        return project;
    }
}
