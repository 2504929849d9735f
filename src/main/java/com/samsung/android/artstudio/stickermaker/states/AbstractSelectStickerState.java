/*
 * Models the sticker-selection screen as a set of state objects, each subclass deciding which
 * state follows an Action and which screen elements show. A caller passes an Action to
 * getNextState and gets back either this same object or a new one. It then calls processState on
 * the result, which first fires that state's listener hook and then pushes every visibility flag
 * and accessibility string to the view. Subclasses change behaviour only by overriding the
 * package-private hooks below, whose defaults hide everything and use the plain-paper wording.
 */
package com.samsung.android.artstudio.stickermaker.states;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.stickermaker.ISelectStickerContract;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.Serializable;

/**
 * Serializable so a state can be written out with the rest of the screen's data; the subclasses
 * here hold no instance fields, so a restored state is defined by its class alone.
 */
public abstract class AbstractSelectStickerState implements Serializable {
    /**
     * Events fed to getNextState; each state handles a subset and logs the rest through
     * logUnhandledAction while keeping the current state.
     */
    public enum Action {
        CAMERA_BUTTON_SELECTED,
        FACE_WITHIN_BOUNDARIES_DETECTED,
        CAMERA_PREVIEW_STARTED,
        CAMERA_PREVIEW_FAILED,
        PICTURE_SAVED_SUCCESSFULLY,
        PICTURE_FAILED_TO_BE_SAVED,
        FREE_DRAWING_STICKER_OPTION_SELECTED,
        TEMPLATE_STICKER_OPTION_SELECTED,
    }

    private static final long serialVersionUID = 4419261261151743177L;

    public void processState(@NonNull final IOnStateChangeListener listener,
                             @NonNull final ISelectStickerContract.View view,
                             @NonNull final ResourcesModel resourcesModel,
                             @Nullable final StickerTemplate stickerTemplate) {
        // toString yields the simple class name, so the log reads e.g. "Processing state
        // CameraOpeningState...".
        KidsLog.i("KS:View", "Processing state " + this + "...");

        // The listener is notified before any view setter is called.
        runPredicate(listener);
        view.changeCameraButtonVisibility(isCameraButtonVisible());
        view.changeCameraButtonContentDescription(getCameraButtonContentDescriptionStr(resourcesModel));
        view.changeCameraButtonClickActionLabel(getCameraButtonClickActionLabel(resourcesModel));
        view.changeGoToTemplateCanvasButtonVisibility(isGoToTemplateCanvasButtonVisible());
        view.changeGoToFreeDrawingCanvasButtonVisibility(isGoToFreeDrawingCanvasButtonVisible());
        view.changeFreeDrawingGlassesIconVisibility(isArFreeDrawingGlassesIconVisible());
        view.changeStickerPreviewVisibility(isStickerPreviewVisible());
        // The template's description is passed only when the state asks for it and a template
        // exists. For example, ConfirmTemplateState with a template receives it as
        // optionalExtras[0]; with a null template the else branch passes an empty varargs array
        // and that state returns null.
        if (shouldAddStickerTemplateNameToDescription() && stickerTemplate != null) {
            view.changeStickerPreviewContentDescription(getStickerPreviewContentDescriptionStr(resourcesModel, stickerTemplate.getContentDescription()));
        } else {
            view.changeStickerPreviewContentDescription(getStickerPreviewContentDescriptionStr(resourcesModel));
        }
        view.changeStickerPreviewRoleDescription(getStickerPreviewRoleDescriptionStr(resourcesModel));
        view.changeCameraViewfinderVisibility(isCameraViewfinderVisible());
        view.changeDefaultPictureVisibility(isDefaultPictureVisible());
        view.changeSelfPictureVisibility(isSelfPictureVisible());
        view.changeFaceSilhouetteVisibility(isFaceSilhouetteVisible());
        view.changeFaceDetectionGuideVisibility(isFaceDetectionGuideVisible());
        view.changeFaceRectVisibility(isDebugFaceRectVisible());
    }

    /**
     * Must not return null; returning this keeps the current state, and a handled self-transition
     * differs from an unhandled action only by the error log entry.
     */
    public abstract @NonNull AbstractSelectStickerState getNextState(@NonNull final Action action);

    @Override
    public @NonNull String toString() {
        return this.getClass().getSimpleName();
    }

    /**
     * optionalExtras is ignored here; only ConfirmTemplateState reads it, taking element 0 as the
     * template description.
     */
    @Nullable String getStickerPreviewContentDescriptionStr(@NonNull final ResourcesModel resourcesModel, @Nullable final String... optionalExtras) {
        return resourcesModel.getString(R.string.content_description_plain_paper);
    }

    /**
     * Null by default; only the camera preview and capturing states supply a role description.
     */
    @Nullable String getStickerPreviewRoleDescriptionStr(@NonNull final ResourcesModel resourcesModel) {
        return null;
    }

    @Nullable String getCameraButtonContentDescriptionStr(@NonNull final ResourcesModel resourcesModel) {
        return resourcesModel.getString(R.string.content_description_camera_preview);
    }

    @Nullable String getCameraButtonClickActionLabel(@NonNull final ResourcesModel resourcesModel) {
        return resourcesModel.getString(R.string.content_description_see_camera_preview);
    }

    /**
     * Hook run at the start of processState; the default does nothing, so a state that doesn't
     * override it, such as CameraPreviewingState, triggers no listener call.
     */
    void runPredicate(@NonNull final IOnStateChangeListener listener) {}

    void logUnhandledAction(@NonNull final Action action) {
        KidsLog.e("KS:Presenter", this.getClass().getSimpleName() + " does not support action: " + action);
    }

    /**
     * Every visibility flag defaults to false, so a subclass shows an element only by overriding
     * its method to return true.
     */
    boolean isCameraViewfinderVisible() {
        return false;
    }

    boolean isCameraButtonVisible() {
        return false;
    }

    boolean isGoToTemplateCanvasButtonVisible() {
        return false;
    }

    boolean isGoToFreeDrawingCanvasButtonVisible() {
        return false;
    }

    boolean isArFreeDrawingGlassesIconVisible() {
        return false;
    }

    boolean isSelfPictureVisible() {
        return false;
    }

    boolean isStickerPreviewVisible() {
        return false;
    }

    boolean shouldAddStickerTemplateNameToDescription() {
        return false;
    }

    boolean isFaceSilhouetteVisible() {
        return false;
    }

    boolean isFaceDetectionGuideVisible() {
        return false;
    }

    boolean isDefaultPictureVisible() {
        return false;
    }

    boolean isDebugFaceRectVisible() {
        return false;
    }
}
