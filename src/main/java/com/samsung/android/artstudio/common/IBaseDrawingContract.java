/*
 * Drawing-screen contract. The view extends the base, color area and app-checker views and adds
 * brush, dialog, toast, camera launch, progress and button-state operations. The presenter extends
 * the base and color area presenters with handlers for user actions and display events.
 */
package com.samsung.android.artstudio.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.appchecker.IAppCheckerContract;
import com.samsung.android.artstudio.drawing.colorarea.IColorAreaContract;
import com.samsung.android.artstudio.model.brush.Brush;

import java.io.Serializable;
import java.util.HashMap;

public interface IBaseDrawingContract {
    interface View extends IBaseContract.View, IColorAreaContract.View, IAppCheckerContract.View {

        void updateBrush(@NonNull Brush brush);

        void showSaveOrDiscardDialog();

        void dismissSaveOrDiscardDialog();

        void showSavedToastMessage(boolean isSuccess);

        void launchCameraApp(@Nullable HashMap<String, Serializable> params);

        void showProgressDialogForSavingProcess();

        void showProgressDialogForLoadingProcess();

        void dismissProgressDialog();

        void changeResetButtonState(boolean enabled);

        void changeUndoButtonState(boolean enabled);

        void changeRedoButtonState(boolean enabled);

        void changeSaveButtonState(boolean enabled);

        void changeNewDrawingButtonState(boolean enabled);

        void changeCameraButtonState(boolean enabled);

        /**
         * Same signature as Activity.finish(), so an activity implementing this view satisfies it
         * without extra code.
         */
        void finish();
    }

    interface Presenter extends IBaseContract.Presenter, IColorAreaContract.Presenter {
        /**
         * An overload, not an override, because its parameter type differs from IBaseContract's,
         * so implementations must provide both.
         */
        void handleViewCreated(@Nullable View view);

        void handleBrushSelection(@NonNull Brush selectedBrush);

        void handleCanvasChanged();

        void handleNewDrawingSelection();

        void handleResetButtonSelection();

        void handleUndoSelection();

        void handleRedoSelection();

        void handleSaveSelection();

        void handleCameraButtonSelection();

        void handleSaveSelectionFromDialog();

        void handleDiscardSelectionFromDialog();

        void handleCanvasInteractionStarted();

        void handleCanvasInteractionEnded();

        void handleCanvasDisplayed();

        void handleCameraButtonDisplayed();

        /**
         * The drawing activity sends every back key press here and does not fall back to the
         * default back behavior.
         */
        void handleBackKeyPressed();
    }
}
