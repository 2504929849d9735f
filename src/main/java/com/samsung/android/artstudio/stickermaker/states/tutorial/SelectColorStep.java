/*
 * First step of the animated sticker tutorial. A smart tip points at the palette colour reserved
 * for the tutorial, and the colour list is made important for accessibility. The base class keeps
 * the list unscrollable and the toggle disabled. Advancing leads to FillStickerAreaStep, then
 * LaunchCameraStep, then NoneStep.
 */
package com.samsung.android.artstudio.stickermaker.states.tutorial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.PaletteColor;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.stickermaker.view.tutorial.SmartTipView;

/* Tutorial Step for controlling Select Color Area logic */
public class SelectColorStep extends AbstractTutorialStep {

    /* {@inheritDoc} */
    @Override
    @NonNull
    public AbstractTutorialStep getNextTutorialStep() {
        // Steps hold no state, so the next step is simply constructed anew.
        return new FillStickerAreaStep();
    }

    /* {@inheritDoc} */
    @Nullable
    @Override
    SmartTipViewInfo getSmartTipViewInfo(@NonNull final ResourcesModel resourcesModel) {
        // Both the touch point and the balloon arrow are offset from the start edge of the anchor
        // view; the later steps offset the arrow from the end edge.
        return new SmartTipViewInfo(
                R.id.palette_color_for_tutorial,
                new SmartTipView.Margin(
                    resourcesModel,
                    SmartTipView.Margin.StartingEdge.START,
                    R.dimen.animated_sticker_smart_tip_touch_margin_x_step1
                ),
                new SmartTipView.Margin(
                    resourcesModel,
                    SmartTipView.Margin.StartingEdge.TOP,
                    R.dimen.animated_sticker_smart_tip_touch_margin_y_step1
                ),
                resourcesModel.getStyle(R.style.StickerMakerTutorialStep_BalloonArrow_SelectColor),
                new SmartTipView.Margin(
                    resourcesModel,
                    SmartTipView.Margin.StartingEdge.START,
                    R.dimen.animated_sticker_smart_tip_arrow_margin_step1
                ),
                new SmartTipView.Margin(
                    resourcesModel,
                    SmartTipView.Margin.StartingEdge.TOP,
                    R.dimen.animated_sticker_smart_tip_margin_y_step1
                ),
                R.string.sticker_maker_tutorial_select_color
        );
    }

    /* {@inheritDoc} */
    @Override
    boolean isColorItemEnabledForAccessibility(@NonNull final PaletteColor color) {
        // processStep calls this for each colour in turn, so only colours flagged as expected by
        // the tutorial stay reachable. For example, with three colours of which one is expected,
        // two are marked unimportant.
        return color.isExpectedByTutorial();
    }

    /* {@inheritDoc} */
    @Override
    boolean isColorsListEnabledForAccessibility() {
        return true;
    }
}
