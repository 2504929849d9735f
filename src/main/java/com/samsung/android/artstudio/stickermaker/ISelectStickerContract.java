/*
 * Declares the contract between the select-sticker screen and its presenter, as
 * SelectStickerPresenter in this package uses it. The presenter sends camera, file-saving,
 * template-list, visibility, accessibility and navigation commands to View. The view reports
 * camera, capture, save, list and button events back through Presenter. Saving is a round trip:
 * the presenter asks the view to write a picture to a given file, and the view answers through
 * handlePreviewPictureSaved or handleCanvasPictureSaved.
 */
package com.samsung.android.artstudio.stickermaker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.IBaseContract;
import com.samsung.android.artstudio.model.ImageModel;
import com.samsung.android.artstudio.stickermaker.data.StickerTemplateItem;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.stickermaker.states.tutorial.SmartTipViewInfo;

import java.io.File;
import java.util.List;

public interface ISelectStickerContract {

    interface View extends IBaseContract.View {
        /**
         * The shown presenter calls openCamera only after startBackgroundThreads when it returns
         * to the foreground. It calls closeCamera before stopBackgroundThreads when it goes to the
         * background.
         */
        void openCamera();
        void capturePicture();
        void closeCamera();
        void startBackgroundThreads();
        void stopBackgroundThreads();
        void showProgressOverlay();
        void dismissProgressOverlay();
        /**
         * The presenter passes quality 140 here and shows the progress overlay first. It hides
         * that overlay only in handleCanvasPictureSaved, so implementations should report back on
         * both success and failure.
         */
        void savePictureForCanvas(@NonNull ImageModel imageModel, @NonNull File file, int quality);
        /**
         * Called with quality -1 right after a capture. The result must come back through
         * handlePreviewPictureSaved for the presenter's state to advance.
         */
        void savePictureForPreview(@NonNull ImageModel imageModel, @NonNull File file, int quality);
        void showSavedPicture(File file);
        void showStickerTemplateList(@NonNull List<StickerTemplateItem> stickerTemplateList);
        void updateStickerTemplateList();
        void changeStickerTemplateListScrollState(boolean state);
        /**
         * launchStickerMaker gets a picture file for the free-drawing canvas.
         * launchAnimatedStickerMaker gets the selected template instead, which may be null.
         */
        void launchStickerMaker(@Nullable String projectName, @NonNull File selfPictureFile);
        void launchAnimatedStickerMaker(@Nullable String projectName, @Nullable StickerTemplate selectedStickerTemplate);
        void scrollToStickerTemplateItem(int stickerTemplatePosition);
        void updateStickerTemplatePreview(@NonNull StickerTemplate stickerTemplate);
        void updateStickerTemplateAnchor(int stickerTemplatePosition);
        void changeCameraButtonVisibility(boolean visible);
        void changeCameraButtonContentDescription(@Nullable String contentDescription);
        void changeDefaultPictureVisibility(boolean visible);
        void changeSelfPictureVisibility(boolean visible);
        void changeFreeDrawingGlassesIconVisibility(boolean visible);
        void changeFaceSilhouetteVisibility(boolean visible);
        void changeFaceRectVisibility(boolean visible);
        void changeFaceDetectionGuideVisibility(boolean visible);
        void changeStickerPreviewVisibility(boolean visible);
        void changeCameraViewfinderVisibility(boolean visible);
        void changeGoToTemplateCanvasButtonVisibility(boolean visible);
        void changeGoToFreeDrawingCanvasButtonVisibility(boolean visible);
        void changeAccessibilityImportanceOfStickerPreview(boolean important);
        void changeStickerPreviewRoleDescription(@Nullable String roleDescription);
        void changeStickerPreviewContentDescription(@Nullable String contentDescription);
        void changeCameraButtonClickActionLabel(@Nullable String clickActionLabel);
        void changeAccessibilityImportanceOfStickerTemplateList(boolean important);
        void changeAccessibilityImportanceOfGoToTemplateCanvasButton(boolean important);
        void finish();

        void showSmartTip(@NonNull SmartTipViewInfo smartTipViewInfo);
        void hideSmartTip();

    }

    interface Presenter extends IBaseContract.Presenter {
        /**
         * The presenter keeps and commands this view; a null view means every later command is
         * skipped.
         */
        void handleViewCreated(@Nullable View view);
        void handleOpenCameraError();

        void handleCameraPreviewStarted();
        void handleCameraPreviewFailed();
        void handleCameraButtonSelection();
        void handleFaceWithinBoundaries();

        void handleHWBackButtonClick();
        void handleGoToCanvasButtonSelection();

        void handlePictureCaptured(@NonNull ImageModel imageModel);
        void handlePreviewPictureSaved(boolean success);
        void handleCanvasPictureSaved(boolean success);

        /**
         * These displayed callbacks let the current tutorial step run once the views it targets
         * exist.
         */
        void handleStickerTemplateListDisplayed();
        void handleStickerTemplateItemDisplayed(int stickerTemplatePosition);
        void handleStickerTemplateItemClicked(int stickerTemplatePosition);

        void handleGoToCanvasButtonDisplayed();

    }
}
