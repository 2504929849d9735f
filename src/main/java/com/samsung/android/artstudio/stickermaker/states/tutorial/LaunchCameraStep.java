/*
 * Third step of the animated sticker tutorial, reached from FillStickerAreaStep. It anchors a
 * smart tip on the camera launch button and makes that button important for accessibility, while
 * the colours, the toggle and the non-tutorial views stay locked by the base defaults.
 */
package com.samsung.android.artstudio.stickermaker.states.tutorial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.stickermaker.view.tutorial.SmartTipView;

public class LaunchCameraStep extends AbstractTutorialStep {

    @Override
    @NonNull
    public AbstractTutorialStep getNextTutorialStep() {
        // Advancing ends the tutorial: NoneStep unlocks the views and hides the tip, because it
        // supplies no SmartTipViewInfo.
        return new NoneStep();
    }

    @Nullable
    @Override
    SmartTipViewInfo getSmartTipViewInfo(@NonNull final ResourcesModel resourcesModel) {
        // As in FillStickerAreaStep, the balloon arrow is offset from the end edge of the anchor;
        // SelectColorStep uses the start edge.
        return new SmartTipViewInfo(
                R.id.btn_launch_camera,
                new SmartTipView.Margin(
                        resourcesModel,
                        SmartTipView.Margin.StartingEdge.START,
                        R.dimen.animated_sticker_smart_tip_touch_margin_x_step3
                ),
                new SmartTipView.Margin(
                        resourcesModel,
                        SmartTipView.Margin.StartingEdge.TOP,
                        R.dimen.animated_sticker_smart_tip_touch_margin_y_step3
                ),
                resourcesModel.getStyle(R.style.StickerMakerTutorialStep_BalloonArrow_LaunchCamera),
                new SmartTipView.Margin(
                        resourcesModel,
                        SmartTipView.Margin.StartingEdge.END,
                        R.dimen.animated_sticker_smart_tip_arrow_margin_step3
                ),
                new SmartTipView.Margin(
                        resourcesModel,
                        SmartTipView.Margin.StartingEdge.TOP,
                        R.dimen.animated_sticker_smart_tip_margin_y_step3
                ),
                R.string.sticker_maker_tutorial_camera
        );
    }

    @Override
    boolean isCameraButtonEnabledForAccessibility() {
        // The camera button keeps the base content description, which is the camera app name
        // alone; only NoneStep swaps in the preview-sticker wording.
        return true;
    }
}
