/*
 * Declares the drawing screen's view and presenter roles. The View inherits both the base drawing
 * view and the brush settings view, so one implementation takes brush title, size and wetness
 * updates as well as commands for the tutorial overlay, the brush settings and color mixer
 * dialogs, the progress overlay and the canvases. The Presenter receives brush type, wetness and
 * size choices, color mixer lifecycle events, mixed colors and canvas snapshots.
 */
package com.samsung.android.artstudio.drawing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.IBaseDrawingContract;
import com.samsung.android.artstudio.drawing.brushsettings.IBrushSettingsContract;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.model.brush.Brush;
import com.samsung.android.artstudio.project.LayerSnapshot;

import framework.jni.PhysicsEngineJNI;

public interface IDrawingContract {

    interface View extends IBaseDrawingContract.View, IBrushSettingsContract.View {

        void showOverlayTutorial();

        void hideOverlayTutorial();

        void showBrushSettings();

        void hideBrushSettings();

        void showColorMixerDialog();

        void hideColorMixerDialog();

        /**
         * Mixed color data may be null here, while the presenter's handleMixedColorDataUpdated
         * requires it.
         */
        void updateColorMixerButton(@Nullable PhysicsEngineJNI.ColorData mixedColorData);

        void updateOpenBrushesButton(@NonNull Brush brush);

        void checkColorMixerButton();

        void uncheckColorMixerButton();

        /**
         * The flag enables or disables the button.
         */
        void changeColorMixerButtonState(boolean enable);

        /**
         * The flag enables or disables the panel's buttons.
         */
        void changeColorMixPanelButtonsState(boolean enable);

        boolean isColorMixerVisible();

        void showProgressOverlay();

        void dismissProgressOverlay();

        /**
         * The drawing canvas and the color mixer canvas are switched on and off by separate method
         * pairs.
         */
        void disableCanvas();

        void enableCanvas();

        void enableColorMixerCanvas();

        void disableColorMixerCanvas();

        /**
         * Declared again from the base view so that finish is part of this contract directly.
         */
        @Override
        void finish();
    }

    interface Presenter extends IBaseDrawingContract.Presenter {

        /**
         * isUserAction tells apart color changes the user caused from other updates, matching the
         * listener's onColorMixed.
         */
        void handleMixedColorDataUpdated(@NonNull PhysicsEngineJNI.ColorData mixedColorData, boolean isUserAction);

        void handleCanvasContentChanged(@NonNull LayerSnapshot newLayerSnapshot);

        void handleColorMixerButtonSelection();

        void handleOpenBrushesSelected();

        void handleEraserSelected();

        void handleCrayonSelected();

        void handleWatercolorSelected();

        void handleOilPaintSelected();

        void handleAirBrushSelected();

        /**
         * Each wetness and size choice is its own no-argument method: three wetness levels and
         * five sizes.
         */
        void handleLowBrushWetnessLevelSelection();

        void handleRegularBrushWetnessLevelSelection();

        void handleHighBrushWetnessLevelSelection();

        void handleSmallestBrushSizeSelection();

        void handleSmallBrushSizeSelection();

        void handleMediumBrushSizeSelection();

        void handleLargeBrushSizeSelection();

        void handleLargestBrushSizeSelection();

        void handleClearColorMixer();

        void handleDoneColorMixerDialog();

        void handleColorMixerInteractionStarted();

        void handleColorMixerInteractionEnded();

        void handleColorMixerReady();

        void handleDoneBrushSettingsDialog();

        void handleBrushSettingsPreviewReady();

        void handleDrawingCanvasHelpButtonSelection();

        /**
         * The view argument may be null, while the resources model is required.
         */
        void handleViewCreated(@Nullable View view, @NonNull ResourcesModel resources);

        void handleBrushSettingsShown();
    }
}
