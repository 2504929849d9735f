/*
 * Second step of the animated sticker tutorial chain that begins at SelectColorStep. It points a
 * smart tip at the canvas and makes the focusable area inside the sticker template visible. Every
 * other flag keeps the false default from AbstractTutorialStep, so the toggle button stays
 * disabled, the colour list cannot scroll, and the camera button and non-tutorial views stay out
 * of accessibility.
 */
package com.samsung.android.artstudio.stickermaker.states.tutorial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.stickermaker.view.tutorial.SmartTipView;

/* Tutorial Step for controlling Fill Sticker Area logic */
public class FillStickerAreaStep extends AbstractTutorialStep {

    /* {@inheritDoc} */
    @Override
    @NonNull
    public AbstractTutorialStep getNextTutorialStep() {
        // Each advance builds a fresh LaunchCameraStep. Steps carry no fields, so a new instance
        // behaves the same as any other.
        return new LaunchCameraStep();
    }

    /* {@inheritDoc} */
    @Nullable
    @Override
    SmartTipViewInfo getSmartTipViewInfo(@NonNull final ResourcesModel resourcesModel) {
        // The touch-tip offsets use PercentMargin, which the constructor accepts as a
        // SmartTipView.Margin; the other steps pass plain Margin here.
        return new SmartTipViewInfo(
                R.id.canvas,
                new SmartTipView.PercentMargin(
                    resourcesModel,
                    SmartTipView.Margin.StartingEdge.END,
                    R.dimen.animated_sticker_smart_tip_touch_margin_x_step2
                ),
                new SmartTipView.PercentMargin(
                    resourcesModel,
                    SmartTipView.Margin.StartingEdge.TOP,
                    R.dimen.animated_sticker_smart_tip_touch_margin_y_step2
                ),
                resourcesModel.getStyle(R.style.StickerMakerTutorialStep_BalloonArrow_FillStickerArea),
                new SmartTipView.Margin(
                    resourcesModel,
                    SmartTipView.Margin.StartingEdge.END,
                    R.dimen.animated_sticker_smart_tip_arrow_margin_step2
                ),
                new SmartTipView.Margin(
                        resourcesModel,
                        SmartTipView.Margin.StartingEdge.TOP,
                        R.dimen.animated_sticker_smart_tip_margin_y_step2
                ),
                R.string.sticker_maker_tutorial_fill_area
        );
    }

    /* {@inheritDoc} */
    @Override
    boolean isFocusableAreaInStickerVisible() {
        return true;
    }
}
