/*
 * Represents a live camera preview: the camera button, viewfinder, sticker preview, debug face
 * rectangle and face detection guide are all shown, and the preview and camera button use the
 * take-picture accessibility wording. Either a button press or a face detected within bounds
 * starts a capture, a failed preview falls back to a new CameraOpeningState, and the template
 * option leaves the camera flow. It does not override runPredicate, so entering it calls no
 * listener method.
 */
package com.samsung.android.artstudio.stickermaker.states;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;

public class CameraPreviewingState extends AbstractSelectStickerState {
    private static final long serialVersionUID = 5560142505973762339L;

    @Override
    public @NonNull AbstractSelectStickerState getNextState(@NonNull Action action) {
        AbstractSelectStickerState nextState;

        switch (action) {
            // The manual shutter press and automatic face detection both lead to the same capture
            // state, so whichever arrives first wins; once capturing, the other action is logged
            // as unhandled.
            case CAMERA_BUTTON_SELECTED:
            case FACE_WITHIN_BOUNDARIES_DETECTED:
                nextState = new CapturingPictureState();
                break;

            case CAMERA_PREVIEW_FAILED:
                nextState = new CameraOpeningState();
                break;

            // A repeated preview-started event is absorbed without creating a new state.
            case CAMERA_PREVIEW_STARTED:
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
        return resourcesModel.getString(R.string.content_description_find_your_face);
    }

    @Override
    @Nullable String getStickerPreviewRoleDescriptionStr(@NonNull ResourcesModel resourcesModel) {
        return resourcesModel.getString(R.string.content_description_taking_pictures);
    }

    @Override
    @Nullable String getCameraButtonContentDescriptionStr(@NonNull ResourcesModel resourcesModel) {
        return resourcesModel.getString(R.string.content_description_take_picture);
    }


    @Override
    @Nullable String getCameraButtonClickActionLabel(@NonNull ResourcesModel resourcesModel) {
        return resourcesModel.getString(R.string.content_description_take_photo);
    }

    @Override
    public boolean isCameraButtonVisible() {
        return true;
    }

    @Override
    boolean isCameraViewfinderVisible() {
        return true;
    }

    @Override
    boolean isStickerPreviewVisible() {
        return true;
    }

    @Override
    boolean isDebugFaceRectVisible() {
        return true;
    }

    @Override
    boolean isFaceDetectionGuideVisible() {
        return true;
    }

}
