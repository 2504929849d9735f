package com.samsung.android.artstudio.stickermaker.states.tutorial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.PaletteColor;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.stickermaker.IAnimatedStickerMakerContract;
import com.samsung.android.artstudio.stickermaker.ISelectStickerContract;
import com.samsung.android.artstudio.stickermaker.data.StickerTemplateItem;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.util.Collection;

/**
 * Abstract class represents every Step of tutorial process. Encapsulates logic which depends on current tutorial
 * step.
 */
public abstract class AbstractTutorialStep {

    /**
     * Changes view states in acknowledge with current tutorial step
     *
     * @param view              View for process.
     * @param resourcesModel    Model for retrieve application resources.
     * @param stickerTemplates  Collection of sticker templates which should be changed in acknowledge with current tutorial step.
     */
    public void processStep(@NonNull final ISelectStickerContract.View view,
                            @NonNull final ResourcesModel resourcesModel,
                            @NonNull final Collection<StickerTemplateItem> stickerTemplates) {
        KidsLog.i("KS:View", "Processing tutorial step " + this + "...");
        // A null tip from the step hides any tip left by the previous step, so a step without a
        // tip never keeps showing an old one.
        final SmartTipViewInfo tutorialViewInfo = getSmartTipViewInfo(resourcesModel);
        if (tutorialViewInfo != null) {
            view.showSmartTip(tutorialViewInfo);
        } else {
            view.hideSmartTip();
        }

        // Every hook below returns false in this class, so a step locks each view it does not
        // explicitly re-enable by overriding the matching hook.
        view.changeStickerTemplateListScrollState(isStickersListEnabledForScrolling());
        view.changeAccessibilityImportanceOfStickerPreview(isStickerPreviewEnabledForAccessibility());
        view.changeAccessibilityImportanceOfGoToTemplateCanvasButton(isGoToCanvasButtonEnabledForAccessibility());
        view.changeAccessibilityImportanceOfStickerTemplateList(isStickersListEnabledForAccessibility());

        // Each item's flag is set from the current step before the list refresh below. An empty
        // collection skips straight to the refresh.
        for (StickerTemplateItem stickerTemplate : stickerTemplates) {
            stickerTemplate.setImportantForAccessibility(isStickerItemEnabledForAccessibility(stickerTemplate));
        }

        // This must stay after the loop so the list redraws with the per-item accessibility flags
        // just set.
        view.updateStickerTemplateList();
    }

    /**
     * Returns string which describes the camera button in current tutorial step.
     *
     * @param resourcesModel Model of application resources.
     *
     * @return String which describes the camera button.
     */
    @Nullable
    String getCameraButtonContentDescriptionStr(@NonNull final ResourcesModel resourcesModel) {
        // This is the default description, the plain app name. Only NoneStep replaces it with the
        // formatted preview description.
        return resourcesModel.getString(R.string.kids_camera_app_name);
    }

    /* Indicates is current camera button enabled for accessibility in current tutorial step */
    boolean isCameraButtonEnabledForAccessibility() {
        // The camera button is hidden from accessibility unless a step overrides this hook. Both
        // LaunchCameraStep and NoneStep do.
        return false;
    }

    /**
     * Changes view states in acknowledge with current tutorial step
     *
     * @param view            View for process.
     * @param resourcesModel  Model for retrieve application resources.
     * @param colors          Collection of colors which should be changed in acknowledge with current tutorial step.
     */
    public void processStep(@NonNull final IAnimatedStickerMakerContract.View view,
                            @NonNull final ResourcesModel resourcesModel,
                            @NonNull final Collection<PaletteColor> colors) {
        KidsLog.i("KS:View", "Processing tutorial step " + this + "...");
        final SmartTipViewInfo tutorialViewInfo = getSmartTipViewInfo(resourcesModel);
        if (tutorialViewInfo != null) {
            view.showSmartTip(tutorialViewInfo);
        } else {
            view.hideSmartTip();
        }

        // These calls mirror the sticker-list overload above but drive the color, toggle and
        // camera views. They take their values from the same overridable hooks.
        view.changeToggleButtonState(isToggleButtonEnabled());
        view.changeColorAreaScrollState(isColorsListEnabledForScrolling());
        view.changeAccessibilityImportanceOfNonTutorialViews(areNonTutorialViewsEnabledForAccessibility());
        view.changeVisibilityOfFocusableAreaInStickerTemplate(isFocusableAreaInStickerVisible());
        view.changeAccessibilityImportanceOfCameraButton(isCameraButtonEnabledForAccessibility());
        // The description may be null by contract and is passed to the view unchanged.
        view.changeCameraButtonContentDescription(getCameraButtonContentDescriptionStr(resourcesModel));
        view.changeAccessibilityImportanceOfColorsList(isColorsListEnabledForAccessibility());

        for (PaletteColor color : colors) {
            color.setImportantForAccessibility(isColorItemEnabledForAccessibility(color));
        }

        // This must stay after the per-color loop so the color area redraws with the new flags.
        view.updateColorArea();
    }

    /* Returns information about tips in current tutorial step */
    @Nullable
    SmartTipViewInfo getSmartTipViewInfo(@NonNull final ResourcesModel resourcesModel) {
        // Returning null makes processStep hide the tip. Steps that show a tip must override this.
        return null;
    }

    /* Indicates is usual color items enabled for scrolling in current tutorial step */
    boolean isColorsListEnabledForScrolling() {
        return false;
    }

    /* Indicates is usual toggle button enabled in current tutorial step */
    boolean isToggleButtonEnabled() {
        return false;
    }

    /* Indicates is usual colors list enabled for accessibility in current tutorial step */
    boolean isColorsListEnabledForAccessibility() {
        return false;
    }

    /* Indicates is usual non-tutorial views enabled for accessibility in current tutorial step */
    boolean areNonTutorialViewsEnabledForAccessibility() {
        return false;
    }

    /* Indicates is focusable area in sticker template visible in current tutorial step */
    boolean isFocusableAreaInStickerVisible() {
        return false;
    }

    /* Indicates is current color item enabled for accessibility in current tutorial step */
    boolean isColorItemEnabledForAccessibility(@NonNull final PaletteColor color) {
        return false;
    }

    /* Indicates is stickers template preview enabled for accessibility in current tutorial step */
    boolean isStickerPreviewEnabledForAccessibility() {
        return false;
    }

    /* Indicates is usual sticker template items available for accessibility in current tutorial step */
    boolean isStickersListEnabledForAccessibility() {
        return false;
    }

    /* Indicates is usual go to canvas button available for accessibility in current tutorial step */
    boolean isGoToCanvasButtonEnabledForAccessibility() {
        return false;
    }

    /**
     * Returns command for tutorial state machine which switch tutorial to next step.
     *
     * @return Next tutorial step.
     */
    @NonNull
    public abstract AbstractTutorialStep getNextTutorialStep();

    /* Indicates is sticker template items enabled for scrolling in current tutorial step */
    boolean isStickersListEnabledForScrolling() {
        return false;
    }

    /* Indicates is cur sticker item enabled for accessibility in current tutorial step */
    boolean isStickerItemEnabledForAccessibility(@NonNull final StickerTemplateItem stickerTemplateItem) {
        return false;
    }

    /**
     * Returns readable name of Animated Sticker Tutorial Step.
     *
     * @return String name of Animated Sticker Tutorial Step.
     */
    @NonNull
    @Override
    public String toString() {
        // Used in the processing log. An anonymous subclass would log an empty name, since
        // getSimpleName returns an empty string for it.
        return this.getClass().getSimpleName();
    }
}
