/*
 * Second and last step of the template-selection tutorial, reached from SelectStickerStep. In
 * processStep it shows a tip on the confirm template button and leaves only that button important
 * for accessibility. The sticker list, the preview and every template item get the base false
 * values, and the list cannot scroll.
 */
package com.samsung.android.artstudio.stickermaker.states.tutorial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.stickermaker.view.tutorial.SmartTipView;

/* Tutorial Step for controlling Confirm Sticker button appearance */
public class GoToCanvasStep extends AbstractTutorialStep {

    /* {@inheritDoc} */
    @Override
    @Nullable
    SmartTipViewInfo getSmartTipViewInfo(@NonNull final ResourcesModel resourcesModel) {
        // The tip hangs from the confirm button: the touch point is offset from its start and top
        // edges, and the balloon arrow from its end edge.
        return new SmartTipViewInfo(
                R.id.confirm_template_button,
                new SmartTipView.Margin(
                    resourcesModel,
                    SmartTipView.Margin.StartingEdge.START,
                    R.dimen.select_sticker_smart_tip_touch_margin_x_step2
                ),
                new SmartTipView.Margin(
                    resourcesModel,
                    SmartTipView.Margin.StartingEdge.TOP,
                    R.dimen.select_sticker_smart_tip_touch_margin_y_step2
                ),
                resourcesModel.getStyle(R.style.StickerMakerTutorialStep_BalloonArrow_GoToCanvas),
                new SmartTipView.Margin(
                    resourcesModel,
                    SmartTipView.Margin.StartingEdge.END,
                    R.dimen.select_sticker_smart_tip_arrow_margin_step2
                ),
                new SmartTipView.Margin(
                    resourcesModel,
                    SmartTipView.Margin.StartingEdge.TOP,
                    R.dimen.select_sticker_smart_tip_margin_y_step2
                ),
                R.string.sticker_maker_tutorial_paint_icon
        );
    }

    /* {@inheritDoc} */
    @Override
    @NonNull
    public AbstractTutorialStep getNextTutorialStep() {
        // Returning itself makes this a terminal step, so any further advance keeps the same
        // restricted state instead of unlocking the list.
        return this;
    }

    /* {@inheritDoc} */
    @Override
    boolean isGoToCanvasButtonEnabledForAccessibility() {
        return true;
    }
}
