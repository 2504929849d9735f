/*
 * Receives a project name from the launching intent and hands it to a GalleryReceiverPresenter,
 * which gets this activity as the view whose launch methods open the drawing, sticker or animated
 * sticker editor. The activity shows no layout of its own. onCreate dispatches the intent only
 * when the permission check returns false, then always calls finish. Each launch method packs the
 * same "project_name" extra into a Bundle, and prepareIntentAndLaunch builds an explicit intent
 * for the target class and starts it through ActivityUtils.safeStartActivity.
 */
package com.samsung.android.artstudio.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.drawing.DrawingActivity;
import com.samsung.android.artstudio.permissions.RequestPermissionsActivity;
import com.samsung.android.artstudio.receivers.gallery.GalleryReceiverPresenter;
import com.samsung.android.artstudio.receivers.gallery.IGalleryReceiver;
import com.samsung.android.artstudio.repository.ParentalRepositoryFactory;
import com.samsung.android.artstudio.stickermaker.AnimatedStickerMakerActivity;
import com.samsung.android.artstudio.stickermaker.StickerMakerActivity;
import com.samsung.android.artstudio.util.ActivityUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

public class GalleryReceiverActivity extends Activity implements IGalleryReceiver.View {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        KidsLog.i("KS:View", "'GalleryReceiverActivity' started successfully.");

        // Check whether or not we need to ask first for mandatory permissions.
        if (!RequestPermissionsActivity.startPermissionActivity(this)) {
            // The intent is processed only when the permission helper returned false; otherwise
            // the project name from this launch is not handled.
            handleIntent();
        }

        // finish is reached on both paths, so this activity closes after every launch whether or
        // not a permission screen was started.
        finish();
    }

    @Override
    public void launchDrawingMaker(@NonNull String projectName) {
        KidsLog.i("KS:View", "launchDrawingMaker()");

        Bundle extras = new Bundle();
        extras.putString("project_name", projectName);

        prepareIntentAndLaunch(DrawingActivity.class, extras);
    }

    @Override
    public void launchStickerMaker(@NonNull String projectName) {
        KidsLog.i("KS:View", "launchStickerMaker()");

        Bundle extras = new Bundle();
        extras.putString("project_name", projectName);

        prepareIntentAndLaunch(StickerMakerActivity.class, extras);
    }

    @Override
    public void launchAnimatedStickerMaker(@NonNull String projectName) {
        KidsLog.i("KS:View", "launchAnimatedStickerMaker()");

        Bundle extras = new Bundle();
        extras.putString("project_name", projectName);

        prepareIntentAndLaunch(AnimatedStickerMakerActivity.class, extras);
    }

    private void handleIntent() {
        Intent intent = getIntent();

        if (intent != null) {
            // A missing extra yields null, which is passed to the presenter unchanged.
            String projectName = intent.getStringExtra("project_name");
            new GalleryReceiverPresenter(this, ParentalRepositoryFactory.getParentalRepository(this)).handleRequestReceive(projectName);
        } else {
            KidsLog.e("KS:View", "Error to process 'handleIntent()'. 'intent' instance is null.");
        }
    }

    private void prepareIntentAndLaunch(@NonNull Class targetActivity, @NonNull Bundle extras) {
        Intent intent = new Intent(this, targetActivity);
        intent.putExtras(extras);

        ActivityUtils.safeStartActivity(this, intent);
    }
}
