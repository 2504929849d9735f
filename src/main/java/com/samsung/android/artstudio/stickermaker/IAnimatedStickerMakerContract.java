/*
 * Declares the contract between the animated sticker maker screen and its presenter. The View side
 * takes commands to show a sticker template, recolour its content areas, set a toggle button,
 * change accessibility importance, show or hide smart tips and drive a progress dialog. The
 * Presenter side receives view-creation, toggle, touch-tip, template-tap and progress-cancel
 * events. Both sides extend the shared drawing contract.
 */
package com.samsung.android.artstudio.stickermaker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.IBaseDrawingContract;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.stickermaker.states.tutorial.SmartTipViewInfo;

import java.util.HashMap;

public interface IAnimatedStickerMakerContract {

    interface View extends IBaseDrawingContract.View {
        void changeAccessibilityImportanceOfCameraButton(boolean important);
        void showTemplate(@NonNull StickerTemplate stickerTemplate);
        void changeFaceSilhouetteVisibility(boolean visible);
        void changeToggleButtonState(boolean enabled);
        void checkToggleButton();
        void uncheckToggleButton();
        void changeCameraButtonContentDescription(@Nullable String contentDescription);
        void changeVisibilityOfFocusableAreaInStickerTemplate(boolean visible);
        void changeAccessibilityImportanceOfColorsList(boolean important);
        void updateStickerTemplateColorMap(@NonNull HashMap<String, Integer> colorMap);
        void updateStickerTemplateContent(@NonNull String contentAreaName, @Nullable Integer color);
        /**
         * Takes float touch coordinates in the same form that handleStickerTemplateClicked
         * carries, and returns an int colour.
         */
        int getHotColorAtPos(float x, float y);
        void updatePaletteColorAnchor(int pos);
        void changeAccessibilityImportanceOfNonTutorialViews(boolean important);

        void showSmartTip(@NonNull SmartTipViewInfo smartTipViewInfo);
        void hideSmartTip();

        void switchProgressDialogToHorizontalBar(int maxInProportionOfSeconds);
        void updateProgressDialog(int progressInProportionOfSeconds);
    }

    interface Presenter extends IBaseDrawingContract.Presenter {

        /**
         * The parameter is nullable, so implementations must cope with being handed no view.
         */
        void handleViewCreated(@Nullable View view);

        void handleToggleButtonSelection();

        void handleTouchTipClicked();
        void handleStickerTemplateClicked(float x, float y);

        void handleProgressDialogCancelled();

    }
}
