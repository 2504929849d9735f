/*
 * Represents the screen after a picture was saved: the self picture fills the sticker preview with
 * buttons to retake it or go to the free-drawing canvas, and onConfirmFreeDrawingAfterPicture
 * fires on entry. Pressing the camera button restarts at a new CameraOpeningState, the template
 * option switches to template confirmation, and reselecting free drawing keeps this state.
 */
package com.samsung.android.artstudio.stickermaker.states;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;

public class ConfirmFreeDrawingAfterPictureState extends AbstractSelectStickerState {
    private static final long serialVersionUID = 5612049487956738695L;

    @Override
    public @NonNull AbstractSelectStickerState getNextState(@NonNull Action action) {
        AbstractSelectStickerState nextState;

        switch (action) {
            // Retaking starts again from opening, not previewing, so the camera goes through its
            // full start sequence.
            case CAMERA_BUTTON_SELECTED:
                nextState = new CameraOpeningState();
                break;

            case FREE_DRAWING_STICKER_OPTION_SELECTED:
                nextState = this;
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
        return resourcesModel.getString(R.string.content_description_picture_that_you_took);
    }

    @Override
    String getCameraButtonContentDescriptionStr(@NonNull ResourcesModel resourcesModel) {
        return resourcesModel.getString(R.string.content_description_take_new_picture);
    }

    @Override
    void runPredicate(@NonNull IOnStateChangeListener listener) {
        listener.onConfirmFreeDrawingAfterPicture();
    }

    @Override
    boolean isGoToFreeDrawingCanvasButtonVisible() {
        return true;
    }

    @Override
    boolean isStickerPreviewVisible() {
        return true;
    }

    @Override
    boolean isCameraButtonVisible() {
        return true;
    }

    @Override
    boolean isSelfPictureVisible() {
        return true;
    }

}
