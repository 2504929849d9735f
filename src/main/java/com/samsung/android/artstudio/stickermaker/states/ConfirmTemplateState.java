/*
 * Represents a chosen template sticker: the template canvas button, sticker preview and face
 * silhouette show, and onConfirmTemplateSticker fires on entry. Only the two sticker-option
 * actions are handled, so camera events here are logged and leave the state unchanged.
 */
package com.samsung.android.artstudio.stickermaker.states;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;

public class ConfirmTemplateState extends AbstractSelectStickerState {
    private static final long serialVersionUID = 7288937469845388467L;

    @Override
    public @NonNull AbstractSelectStickerState getNextState(@NonNull Action action) {
        AbstractSelectStickerState nextState;

        switch (action) {
            case FREE_DRAWING_STICKER_OPTION_SELECTED:
                nextState = new ConfirmFreeDrawingBeforePictureState();
                break;

            case TEMPLATE_STICKER_OPTION_SELECTED:
                nextState = this;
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
        // Only the first extra is used. With a template, processState passes its
        // getContentDescription() as the single extra, which is inserted into the
        // selected-template string; with no template the array is empty and null goes to the view.
        if (optionalExtras != null && optionalExtras.length > 0) {
            return resourcesModel.getFormattedString(R.string.content_description_selected_template, optionalExtras[0]);
        } else {
            return null;
        }
    }

    @Override
    void runPredicate(@NonNull IOnStateChangeListener listener) {
        listener.onConfirmTemplateSticker();
    }

    @Override
    boolean isGoToTemplateCanvasButtonVisible() {
        return true;
    }

    @Override
    boolean isStickerPreviewVisible() {
        return true;
    }

    /**
     * Makes processState pass the template's description into the method above.
     */
    @Override
    boolean shouldAddStickerTemplateNameToDescription() {
        return true;
    }

    @Override
    boolean isFaceSilhouetteVisible() {
        return true;
    }
}
