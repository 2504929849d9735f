package com.samsung.android.artstudio.services;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.database.ArtStudioProviderTest;
import com.samsung.android.artstudio.drawing.DrawingActivity;
import com.samsung.android.artstudio.mainscreen.MainScreenActivity;
import com.samsung.android.artstudio.usecase.SaveDrawingTest;
import com.sec.android.kidsproviders.CreationsContractV4;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The consistency check the main screen starts, and the gallery icon it feeds. */
@RunWith(RobolectricTestRunner.class)
public class ConsistencyCheckerTest {
    private static final Uri PARENTAL = CreationsContractV4.CREATIONS_CONTENT_DRAWING_URI;
    private static final String PICTURES = "Pictures/SamsungKids/MyArtStudio/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void freshEngine() {
        SaveDrawingTest.resetEngine();
    }

    @After
    public void closeDatabase() {
        ArtStudioProviderTest.closeStaticDatabase();
    }

    /** Robolectric only records startService: each recorded start runs the real service's work. */
    private void runStartedChecks() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            check(intent);
        }
    }

    private static void check(Intent intent) {
        ServiceController<ConsistencyChecker> service = Robolectric.buildService(ConsistencyChecker.class, intent).create();
        service.get().onHandleIntent(intent);
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void comeBack(MainScreenActivity main) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    // On resume the check runs; with no creation the gallery icon is hidden, after a save it
    // shows the creation's preview with the "new" badge, and once the kids gallery deleted the creation
    // the check removes it from the app too and hides the icon.
    @Test
    public void galleryIconFollowsTheCheckedCreations() throws Exception {
        MainScreenActivity main = SaveDrawingTest.startApp();
        runStartedChecks();
        ImageView icon = main.findViewById(R.id.gallery_icon);
        View badge = main.findViewById(R.id.gallery_icon_new_badge);
        assertEquals(View.GONE, icon.getVisibility());

        DrawingActivity drawing = SaveDrawingTest.openDrawing(main);
        SaveDrawingTest.stroke(drawing, 10);
        SaveDrawingTest.save(drawing);
        comeBack(main);
        runStartedChecks();
        SaveDrawingTest.idleUntil(() -> icon.getDrawable() != null);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(1, SaveDrawingTest.rows(ArtStudioProviderTest.CREATIONS, null).size());
        assertEquals(1, SaveDrawingTest.rows(PARENTAL, null).size());

        resolver.delete(PARENTAL, null, null);
        comeBack(main);
        runStartedChecks();
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(SaveDrawingTest.rows(ArtStudioProviderTest.CREATIONS, null).isEmpty());
    }

    /** A creation as a save leaves it: its preview in the media store, then a row on the sides asked for. */
    private String creation(String name, long date, boolean studio, boolean parental, boolean projectFile) throws Exception {
        ContentValues media = new ContentValues();
        media.put("_display_name", name + ".png");
        media.put("relative_path", PICTURES);
        String uri = resolver.insert(SaveDrawingTest.MEDIA, media).toString();
        File dir = new File(app.getExternalFilesDir(null), "MyArtStudio");
        if (projectFile) {
            assertTrue((dir.exists() || dir.mkdirs()) && new File(dir, name + ".act").createNewFile());
        }
        if (studio) {
            ContentValues row = ArtStudioProviderTest.creation(1, name, dir.getPath(), "");
            row.put("modified_date", date);
            row.put("preview_file_volume_name", "external_primary");
            row.put("preview_file_relative_path", PICTURES);
            row.put("preview_file_display_name", name + ".png");
            resolver.insert(ArtStudioProviderTest.CREATIONS, row);
        }
        if (parental) {
            parentalRow(1, name + ".png", date);
        }
        return uri;
    }

    private void parentalRow(int kid, String displayName, long date) {
        ContentValues row = new ContentValues();
        row.put("kid_id", kid);
        row.put("creation_date", date);
        row.put("available", "true");
        row.put("volume_name", "external_primary");
        row.put("relative_path", PICTURES);
        row.put("display_name", displayName);
        resolver.insert(PARENTAL, row);
    }

    private static Set<String> column(Uri uri, String column) {
        Set<String> values = new HashSet<>();
        for (ContentValues row : SaveDrawingTest.rows(uri, null)) {
            values.add(row.getAsString(column));
        }
        return values;
    }

    // Rule: for the active kid, a creation only in the app is removed from it (row and project file;
    // the row stays while its project file cannot be reached), one only on the kids platform is removed
    // there with its media store preview; creations on both sides, other apps' pictures and other kids'
    // creations stay; the newest creation on both sides is the one reported.
    @Test
    public void checkRemovesWhatTheOtherSideLacksAndReportsTheNewestCommonCreation() throws Exception {
        creation("Studio_DRAWING_MODE_1", 1, true, true, true);
        String newer = creation("Studio_STICKER_MODE_3", 3, true, true, true);
        creation("Studio_DRAWING_MODE_2", 2, true, false, true);
        creation("Studio_DRAWING_MODE_4", 4, true, false, false);
        creation("Studio_ANIMATED_STICKER_MODE_5", 5, false, true, false);
        parentalRow(1, "IMG_6.png", 6);
        parentalRow(2, "Studio_DRAWING_MODE_7.png", 7);
        List<String> reported = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reported.add(intent.getStringExtra("last_creation_uri_path"));
            }
        }, new IntentFilter("com.samsung.android.artstudio.services.CONSISTENCY_CHECKER_BROADCAST_ACTION"));

        check(new Intent(app, ConsistencyChecker.class));

        assertEquals(new HashSet<>(Arrays.asList("Studio_DRAWING_MODE_1", "Studio_STICKER_MODE_3", "Studio_DRAWING_MODE_4")),
                column(ArtStudioProviderTest.CREATIONS, "project_name"));
        assertFalse(new File(app.getExternalFilesDir(null), "MyArtStudio/Studio_DRAWING_MODE_2.act").exists());
        assertEquals(new HashSet<>(Arrays.asList("Studio_DRAWING_MODE_1.png", "Studio_STICKER_MODE_3.png", "IMG_6.png", "Studio_DRAWING_MODE_7.png")),
                column(PARENTAL, "display_name"));
        assertFalse(column(SaveDrawingTest.MEDIA, "_display_name").contains("Studio_ANIMATED_STICKER_MODE_5.png"));
        assertTrue(column(SaveDrawingTest.MEDIA, "_display_name").contains("Studio_DRAWING_MODE_1.png"));
        assertEquals(Arrays.asList(newer), reported);
    }
}
