/*
 * Decides which maker activity should open a project by reading the mode out of its name with
 * Project.getModeFromName and calling the matching launch method on the view. A null name or a
 * name with no recognisable mode only logs a warning, and a null view makes every branch do
 * nothing.
 */
package com.samsung.android.artstudio.receivers.gallery;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.project.Project;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.util.log.KidsLog;

public class GalleryReceiverPresenter implements IGalleryReceiver.Presenter {

    @Nullable
    private final IGalleryReceiver.View mView;
    @NonNull
    protected final IParentalRepository mParentalRepository;

    public GalleryReceiverPresenter(@Nullable IGalleryReceiver.View view, @NonNull IParentalRepository parentalRepository) {
        mView = view;
        mParentalRepository = parentalRepository;
    }

    /**
     * Example: Studio_STICKER_MODE_<timestamp> contains STICKER_MODE but not
     * ANIMATED_STICKER_MODE, so it resolves to sticker mode and launchStickerMaker receives the
     * name unchanged.
     */
    @Override
    public void handleRequestReceive(@Nullable String projectName) {
        KidsLog.i("KS:Presenter", "handleRequestReceive() projectName: " + projectName);

        if (projectName == null) {
            KidsLog.w("KS:Presenter", "Failed to launch a drawing mode. Received project's name is null.");
            return;
        }

        final Mode mode = Project.getModeFromName(projectName);
        if (mode == null) {
            KidsLog.w("KS:Presenter", "Failed to launch a drawing mode. Received project's mode is null.");
            return;
        }

        switch (mode) {
            case DRAWING_MODE:
                if (mView != null) {
                    mView.launchDrawingMaker(projectName);
                }
                break;
            case STICKER_MODE:
                if (mView != null) {
                    mView.launchStickerMaker(projectName);
                }
                break;
            case ANIMATED_STICKER_MODE:
                if (mView != null) {
                    mView.launchAnimatedStickerMaker(projectName);
                }
                break;
            // Reached only if Mode has constants beyond the three handled here, since
            // getModeFromName returns only those three or null.
            default:
                KidsLog.w("KS:Presenter", "Failed to launch a drawing mode. Received project's mode is invalid: " + mode);
        }
    }
}
