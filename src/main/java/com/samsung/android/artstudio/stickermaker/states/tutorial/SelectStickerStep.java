/*
 * First step of the template-selection tutorial. In processStep it shows a tip on the template
 * reserved for the tutorial and makes the sticker list accessible. Through the base defaults the
 * list stays unscrollable and the preview and confirm button stay inaccessible. It then moves to
 * GoToCanvasStep, which stays put.
 */
package com.samsung.android.artstudio.stickermaker.states.tutorial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.stickermaker.data.StickerTemplateItem;
import com.samsung.android.artstudio.stickermaker.view.tutorial.SmartTipView;

/* Tutorial Step for controlling sticker template selection logic */
public class SelectStickerStep extends AbstractTutorialStep {

    @Override
    @NonNull
    public AbstractTutorialStep getNextTutorialStep() {
        return new GoToCanvasStep();
    }

    @Override
    @Nullable
    SmartTipViewInfo getSmartTipViewInfo(@NonNull final ResourcesModel resourcesModel) {
        // The touch point's horizontal margin is measured from the CENTER edge of the template,
        // while the balloon's horizontal margin is measured from the end edge.
        return new SmartTipViewInfo(
                R.id.sticker_template_for_tutorial,
                new SmartTipView.Margin(
                    resourcesModel,
                    SmartTipView.Margin.StartingEdge.CENTER,
                    0
                ),
                new SmartTipView.Margin(
                    resourcesModel,
                    SmartTipView.Margin.StartingEdge.TOP,
                    R.dimen.select_sticker_smart_tip_touch_margin_y_step1
                ),
                resourcesModel.getStyle(R.style.StickerMakerTutorialStep_BalloonArrow_SelectSticker),
                new SmartTipView.Margin(
                    resourcesModel,
                    SmartTipView.Margin.StartingEdge.END,
                    R.dimen.select_sticker_smart_tip_margin_x_step1
                ),
                new SmartTipView.Margin(
                        resourcesModel,
                        SmartTipView.Margin.StartingEdge.TOP,
                        R.dimen.select_sticker_smart_tip_margin_y_step1
                ),
                R.string.sticker_maker_tutorial_select_sticker
        );
    }

    /* {@inheritDoc} */
    @Override
    boolean isStickerItemEnabledForAccessibility(@NonNull final StickerTemplateItem stickerTemplateItem) {
        // Only templates flagged as expected by the tutorial keep accessibility importance, so a
        // screen reader cannot reach the others even though the list itself is accessible.
        return stickerTemplateItem.isExpectedByTutorial();
    }

    /* {@inheritDoc} */
    @Override
    boolean isStickersListEnabledForAccessibility() {
        return true;
    }
}
