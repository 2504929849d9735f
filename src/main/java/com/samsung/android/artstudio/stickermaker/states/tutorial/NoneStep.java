/*
 * Final state of both tutorials: every overridden flag returns true, so the palette, toggle,
 * sticker list, preview, buttons and each item become scrollable or important for accessibility
 * again. Because getSmartTipViewInfo is not overridden, processStep receives null and hides the
 * smart tip.
 */
package com.samsung.android.artstudio.stickermaker.states.tutorial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.PaletteColor;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.stickermaker.data.StickerTemplateItem;

/**
 * Tutorial Step which indicates the end of Sticker Maker tutorial.
 */
public class NoneStep extends AbstractTutorialStep {

    @Nullable
    @Override
    String getCameraButtonContentDescriptionStr(@NonNull final ResourcesModel resourcesModel) {
        // Replaces the plain camera app name with the preview-sticker description formatted around
        // that name, so the camera button reads differently once the tutorial is over.
        return resourcesModel.getFormattedString(
                R.string.content_description_preview_sticker,
                resourcesModel.getString(R.string.kids_camera_app_name)
        );
    }

    @Override
    boolean areNonTutorialViewsEnabledForAccessibility() {
        return true;
    }

    @Override
    @NonNull
    public AbstractTutorialStep getNextTutorialStep() {
        // Returning itself keeps the tutorial finished on every later advance.
        // isFocusableAreaInStickerVisible is not overridden and stays false, so the area in the
        // sticker template is hidden.
        return this;
    }

    /* {@inheritDoc} */
    @Override
    boolean isColorsListEnabledForScrolling() {
        return true;
    }

    /* {@inheritDoc} */
    @Override
    boolean isColorsListEnabledForAccessibility() {
        return true;
    }

    /* {@inheritDoc} */
    @Override
    boolean isColorItemEnabledForAccessibility(@NonNull final PaletteColor color) {
        // Every colour is accessible, not only the one SelectColorStep expects.
        return true;
    }

    /* {@inheritDoc} */
    @Override
    boolean isStickerPreviewEnabledForAccessibility() {
        return true;
    }

    /* {@inheritDoc} */
    @Override
    boolean isStickersListEnabledForAccessibility() {
        return true;
    }

    /* {@inheritDoc} */
    @Override
    boolean isGoToCanvasButtonEnabledForAccessibility() {
        return true;
    }

    /* {@inheritDoc} */
    @Override
    boolean isStickersListEnabledForScrolling() {
        return true;
    }

    /* {@inheritDoc} */
    @Override
    boolean isCameraButtonEnabledForAccessibility() {
        return true;
    }

    /* {@inheritDoc} */
    @Override
    boolean isStickerItemEnabledForAccessibility(@NonNull final StickerTemplateItem stickerTemplateItem) {
        // Every template item is accessible regardless of isExpectedByTutorial, unlike in
        // SelectStickerStep.
        return true;
    }

    /* {@inheritDoc} */
    @Override
    boolean isToggleButtonEnabled() {
        return true;
    }
}
