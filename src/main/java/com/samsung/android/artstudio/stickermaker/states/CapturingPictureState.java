/*
 * Represents a picture being taken and saved: it notifies onCapturingPicture and keeps the
 * viewfinder, sticker preview and find-your-face wording, while the camera button falls back to
 * hidden. The save result picks the next screen. Success leads to confirming the taken picture,
 * and failure leads to the free-drawing confirmation that shows the default picture instead.
 */
package com.samsung.android.artstudio.stickermaker.states;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;

public class CapturingPictureState extends AbstractSelectStickerState {
    private static final long serialVersionUID = -7128611630956626021L;

    @Override
    public @NonNull AbstractSelectStickerState getNextState(@NonNull Action action) {
        AbstractSelectStickerState nextState;

        // Camera button and face detection events are not listed, so further triggers during a
        // capture are logged and ignored rather than starting a second capture.
        switch (action) {
            case PICTURE_SAVED_SUCCESSFULLY:
                nextState = new ConfirmFreeDrawingAfterPictureState();
                break;

            case PICTURE_FAILED_TO_BE_SAVED:
                nextState = new ConfirmFreeDrawingBeforePictureState();
                break;

            case TEMPLATE_STICKER_OPTION_SELECTED:
                nextState = new ConfirmTemplateState();
                break;

            default:
                logUnhandledAction(action);
                nextState = this;
                break;
        }

        return nextState;
    }

    @Override
    @Nullable String getStickerPreviewContentDescriptionStr(@NonNull ResourcesModel resourcesModel, @Nullable String... optionalExtras) {
        return resourcesModel.getString(R.string.content_description_find_your_face);
    }

    @Override
    @Nullable String getStickerPreviewRoleDescriptionStr(@NonNull ResourcesModel resourcesModel) {
        return resourcesModel.getString(R.string.content_description_taking_pictures);
    }

    @Override
    void runPredicate(@NonNull IOnStateChangeListener listener) {
        listener.onCapturingPicture();
    }

    @Override
    boolean isCameraViewfinderVisible() {
        return true;
    }

    @Override
    boolean isStickerPreviewVisible() {
        return true;
    }
}
