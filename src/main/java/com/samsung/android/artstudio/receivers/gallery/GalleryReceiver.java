/*
 * Opens a saved project in the matching maker activity when a broadcast carries a project name.
 * onReceive stores the context weakly and hands the project_name extra to a presenter, which works
 * out the mode and calls back one of the three launch methods; each packs the name under the same
 * project_name key and starts the activity. The launch methods rely on onReceive having set the
 * context first, and the presenter's callback runs inside that same call.
 */
package com.samsung.android.artstudio.receivers.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.drawing.DrawingActivity;
import com.samsung.android.artstudio.repository.ParentalRepositoryFactory;
import com.samsung.android.artstudio.stickermaker.AnimatedStickerMakerActivity;
import com.samsung.android.artstudio.stickermaker.StickerMakerActivity;
import com.samsung.android.artstudio.util.ActivityUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.lang.ref.WeakReference;

public class GalleryReceiver extends BroadcastReceiver implements IGalleryReceiver.View {
    @Nullable
    private WeakReference<Context> mWeakContext;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Must be set before the presenter runs, because the launch callbacks read the context
        // only from this field.
        mWeakContext = new WeakReference<>(context);

        final String projectName = intent.getStringExtra("project_name");
        new GalleryReceiverPresenter(this, ParentalRepositoryFactory.getParentalRepository(
                context)).handleRequestReceive(projectName);
    }

    @Override
    public void launchDrawingMaker(@NonNull String projectName) {
        KidsLog.i("KS:View", "launchDrawingMaker()");

        final Bundle bundle = new Bundle();
        bundle.putString("project_name", projectName);

        prepareIntentAndLaunch(DrawingActivity.class, bundle);
    }

    @Override
    public void launchStickerMaker(@NonNull String projectName) {
        KidsLog.i("KS:View", "launchStickerMaker()");

        final Bundle bundle = new Bundle();
        bundle.putString("project_name", projectName);

        prepareIntentAndLaunch(StickerMakerActivity.class, bundle);
    }

    @Override
    public void launchAnimatedStickerMaker(@NonNull String projectName) {
        KidsLog.i("KS:View", "launchAnimatedStickerMaker()");

        final Bundle bundle = new Bundle();
        bundle.putString("project_name", projectName);

        prepareIntentAndLaunch(AnimatedStickerMakerActivity.class, bundle);
    }

    /**
     * A receiver's context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start an
     * activity from it. If no context was ever stored the call does nothing, and a cleared
     * reference only logs a warning.
     */
    private void prepareIntentAndLaunch(@NonNull Class activityClass, @NonNull Bundle bundle) {
        if (mWeakContext != null) {
            Context context = mWeakContext.get();
            if (context != null) {
                final Intent intent = new Intent(context, activityClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                ActivityUtils.safeStartActivity(context, intent);
            } else {
                KidsLog.w("KS:View", "Failed to launch activity " + activityClass + ". " +
                        "Broadcast receiver's context is no longer around.");
            }
        }
    }
}
