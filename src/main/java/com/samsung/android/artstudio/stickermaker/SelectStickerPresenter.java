/*
 * Drives the select-sticker screen. It owns a selectable template list, a current view state and a
 * current tutorial step, and turns view events into state actions. handleViewStateChange asks the
 * current state for the next one and runs it against the view. It passes this presenter as the
 * IOnStateChangeListener whose on* callbacks open or close the camera, capture, and refresh the
 * preview. A capture is saved to a preview file first, and to a canvas file only when the user
 * moves on. While the tutorial is on, only the item or button it expects is acted upon.
 */
package com.samsung.android.artstudio.stickermaker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.BasePresenter;
import com.samsung.android.artstudio.model.ImageModel;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.model.SelectableList;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.stickermaker.data.StickerTemplateItem;
import com.samsung.android.artstudio.stickermaker.data.StickerTemplateRepository;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.stickermaker.states.AbstractSelectStickerState;
import com.samsung.android.artstudio.stickermaker.states.CameraPreviewingState;
import com.samsung.android.artstudio.stickermaker.states.CapturingPictureState;
import com.samsung.android.artstudio.stickermaker.states.ConfirmFreeDrawingAfterPictureState;
import com.samsung.android.artstudio.stickermaker.states.ConfirmFreeDrawingBeforePictureState;
import com.samsung.android.artstudio.stickermaker.states.ConfirmTemplateState;
import com.samsung.android.artstudio.stickermaker.states.IOnStateChangeListener;
import com.samsung.android.artstudio.stickermaker.states.tutorial.AbstractTutorialStep;
import com.samsung.android.artstudio.stickermaker.states.tutorial.GoToCanvasStep;
import com.samsung.android.artstudio.stickermaker.states.tutorial.NoneStep;
import com.samsung.android.artstudio.stickermaker.states.tutorial.SelectStickerStep;
import com.samsung.android.artstudio.util.FileUtil;
import com.samsung.android.artstudio.util.SharedPreferenceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.File;

public class SelectStickerPresenter extends BasePresenter implements ISelectStickerContract.Presenter, IOnStateChangeListener {

    /**
     * Holds the last captured image so handleGoToCanvasButtonSelection can write it to the canvas
     * file when that file is missing. It is null until a capture arrives.
     */
    @Nullable
    private ImageModel mImageModel;
    @Nullable
    private ISelectStickerContract.View mView;
    /**
     * Only setUpCurrentViewState and handleViewStateChange replace this. The synchronized
     * isIn*State checks read it under the presenter's monitor.
     */
    @NonNull
    private AbstractSelectStickerState mCurrentViewState;
    /**
     * These are per-profile files in the internal temp directory. deleteCustomPictures removes the
     * preview and canvas pictures; the default canvas picture is written in the constructor and
     * never deleted here.
     */
    @NonNull
    private final File mCustomSelfPictureForPreview;
    @NonNull
    private final File mCustomSelfPictureForCanvas;
    @NonNull
    private final File mDefaultSelfPictureForCanvas;
    @NonNull
    private final SelectableList<StickerTemplateItem> mStickerTemplateList;
    /**
     * NoneStep means the tutorial is off. Otherwise the step moves forward only through
     * handleTouchTipClicked.
     */
    @NonNull
    private AbstractTutorialStep mCurrentTutorialStep;

    SelectStickerPresenter(@NonNull ResourcesModel resourcesModel,
                           @NonNull IParentalRepository parentalRepository) {
        super(resourcesModel, parentalRepository);

        // Sets the non-null field first; setUpCurrentViewState then picks the real starting state
        // from the selected template.
        mCurrentViewState = new ConfirmTemplateState();

        final int activeProfileId = parentalRepository.getCurrentActiveProfileId();
        final String tempFolderAbsolutePath = parentalRepository.getFileManager().getInternalTempDir();
        mCustomSelfPictureForPreview = FileUtil.getCustomSelfPictureForPreview(activeProfileId, tempFolderAbsolutePath);
        mCustomSelfPictureForCanvas = FileUtil.getCustomSelfPictureForCanvas(activeProfileId, tempFolderAbsolutePath);
        mDefaultSelfPictureForCanvas = FileUtil.getDefaultSelfPictureForCanvas(activeProfileId, tempFolderAbsolutePath);
        // A failed copy is only logged. In the default-picture state the free-drawing canvas is
        // still launched with this file.
        if (!FileUtil.copyDefaultSelfPictureToFile(resourcesModel, mDefaultSelfPictureForCanvas)) {
            KidsLog.w("KS:Presenter", "Failed to copy default self picture into file " + mDefaultSelfPictureForCanvas.getAbsolutePath());
        }

        mStickerTemplateList = StickerTemplateRepository.getStickerTemplateList(resourcesModel);
        setUpCurrentViewState();

        // If the active profile has not completed the tutorial, it starts at SelectStickerStep.
        boolean tutorialCompleted = SharedPreferenceUtils.isStickerMakerTutorialCompleted(mParentalRepository.getCurrentActiveProfileId());
        if (tutorialCompleted) {
            mCurrentTutorialStep = new NoneStep();
        } else {
            mCurrentTutorialStep = new SelectStickerStep();
        }
        StickerTemplateItem.setIsTutorialOn(isTutorialOn());
    }

    @Override
    public void handleViewCreated(@Nullable ISelectStickerContract.View view) {
        super.handleViewCreated(view);
        mView = view;

        if (mView != null) {
            // updating view objects ...
            mView.showStickerTemplateList(mStickerTemplateList);

            // updating template preview panel ...
            final StickerTemplate selectedStickerTemplate = getSelectedStickerTemplate();
            if (selectedStickerTemplate != null) {
                mView.updateStickerTemplatePreview(selectedStickerTemplate);

                // Locks the same monitor as handleViewStateChange, so the state cannot be replaced
                // while it is processed for the new view.
                synchronized (this) {
                    mCurrentViewState.processState(this, mView, mResourcesModel, selectedStickerTemplate);
                }
            }

        }
    }

    @Override
    public void handleViewInForeground() {
        super.handleViewInForeground();

        KidsLog.i("KS:Presenter", "handleViewInForeground() mCurrentTutorialStep: " + mCurrentTutorialStep);

        // Completion is read again on each return to the foreground, so a tutorial finished
        // elsewhere turns off here. This check never turns a tutorial back on.
        if( SharedPreferenceUtils.isStickerMakerTutorialCompleted(mParentalRepository.getCurrentActiveProfileId())) {
            mCurrentTutorialStep = new NoneStep();
            StickerTemplateItem.setIsTutorialOn(false);
        }

        if (mView != null) {
            mCurrentTutorialStep.processStep(mView, mResourcesModel, mStickerTemplateList);

            // The camera is reopened only if the state was previewing or capturing when the view
            // left.
            mView.startBackgroundThreads();

            if (isInCameraPreviewState()) {
                mView.openCamera();
            }
        }
    }

    @Override
    public void handleViewInBackground() {
        super.handleViewInBackground();

        if (mView != null) {
            // This reverses the foreground order: the camera closes before the background threads
            // stop.
            if (isInCameraPreviewState()) {
                mView.closeCamera();
            }
            mView.stopBackgroundThreads();
        }
    }

    @Override
    public void handleOpenCameraError() {
        KidsLog.e("KS:Presenter", "Error while opening camera. Requesting the view to shut down...");
        if (mView != null) {
            mView.finish();
        }
    }

    @Override
    public void handleCameraPreviewStarted() {
        handleViewStateChange(AbstractSelectStickerState.Action.CAMERA_PREVIEW_STARTED);
    }

    @Override
    public void handleCameraPreviewFailed() {
        handleViewStateChange(AbstractSelectStickerState.Action.CAMERA_PREVIEW_FAILED);
    }

    @Override
    public void handleHWBackButtonClick() {
        // Leaving removes the custom pictures but keeps the default one.
        deleteCustomPictures();
        if (mView != null) {
            mView.finish();
        }
    }

    @Override
    public void handlePictureCaptured(@NonNull ImageModel imageModel) {
        KidsLog.i("KS:Presenter", "handlePictureCaptured()");
        mImageModel = imageModel;
        if (mView != null) {
            // Only the preview copy is written now. The canvas copy is written on demand in
            // handleGoToCanvasButtonSelection.
            mView.savePictureForPreview(imageModel, mCustomSelfPictureForPreview, -1);
        }
    }

    @Override
    public void handlePreviewPictureSaved(boolean success) {
        KidsLog.i("KS:Presenter", "handlePreviewPictureSaved() success: " + success);
        final AbstractSelectStickerState.Action action = (success)
            ? AbstractSelectStickerState.Action.PICTURE_SAVED_SUCCESSFULLY
            : AbstractSelectStickerState.Action.PICTURE_FAILED_TO_BE_SAVED;
        handleViewStateChange(action);
    }

    @Override
    public void handleCanvasPictureSaved(boolean success) {
        KidsLog.i("KS:Presenter", "handleCanvasPictureSaved() success: " + success);
        if (mView != null) {
            // Hides the overlay shown before savePictureForCanvas. On failure the user stays on
            // this screen with only a log entry.
            mView.dismissProgressOverlay();
            if (success) {
                mView.launchStickerMaker("restored_project_for_free_sticker_maker", mCustomSelfPictureForCanvas);
            } else {
                KidsLog.e("KS:Presenter", "Custom picture failed to be saved for canvas background.");
            }
        }
    }

    @Override
    public void handleGoToCanvasButtonDisplayed() {
        KidsLog.i("KS:Presenter", "handleGoToCanvasButtonDisplayed() mCurrentTutorialStep: " + mCurrentTutorialStep);

        if (mView != null && isTutorialOn()) {
            mCurrentTutorialStep.processStep(mView, mResourcesModel, mStickerTemplateList);
        }
    }

    @Override
    public void handleGoToCanvasButtonSelection() {
        KidsLog.i("KS:Presenter", "handleGoToCanvasButtonSelection()");

        // The checks run in order. At GoToCanvasStep the tutorial advances and the template maker
        // opens, whatever the view state. At any other tutorial step the click is ignored. Only
        // with the tutorial off is the target chosen from the view state.
        if (mCurrentTutorialStep instanceof GoToCanvasStep) {
            handleTouchTipClicked();

            if (mView != null) {
                mView.launchAnimatedStickerMaker("restored_project_for_template_sticker_maker", getSelectedStickerTemplate());
            }
        } else if (isTutorialOn()) {
            KidsLog.i("KS:Presenter", "Click on go-to-canvas button has been ignored because the tutorial is currently on and NOT at the expected step.");
        } else if (mView != null) {
            if (isInCustomPictureState()) {
                // For example, the first click after a capture finds no canvas file, so it shows
                // the overlay and saves mImageModel at quality 140; handleCanvasPictureSaved then
                // launches. A second click finds the file and launches at once, until
                // onCameraOpening or the back button deletes it.
                if (isCustomPictureAvailable()) {
                    mView.launchStickerMaker("restored_project_for_free_sticker_maker", mCustomSelfPictureForCanvas);
                } else {
                    if (mImageModel != null) {
                        mView.showProgressOverlay();
                        mView.savePictureForCanvas(mImageModel, mCustomSelfPictureForCanvas, 140);
                    } else {
                        KidsLog.e("KS:Presenter", "Failed to launch sticker maker canvas. Custom picture is not available and 'mImageModel' reference is null.");
                    }
                }
            } else if (isInDefaultPictureState()) {
                mView.launchStickerMaker("restored_project_for_free_sticker_maker", mDefaultSelfPictureForCanvas);
            } else if (isInConfirmTemplateState()) {
                mView.launchAnimatedStickerMaker("restored_project_for_template_sticker_maker",getSelectedStickerTemplate());
            } else {
                KidsLog.e("KS:Presenter", "Failed to launch next activity. Invalid state");
            }
        }
    }

    @Override
    public void handleStickerTemplateListDisplayed() {
        KidsLog.i("KS:Presenter", "handleStickerTemplateListDisplayed() mCurrentTutorialStep: " + mCurrentTutorialStep);
        if (mView != null && isTutorialOn()) {
            mCurrentTutorialStep.processStep(mView, mResourcesModel, mStickerTemplateList);
        }
    }

    @Override
    public void handleStickerTemplateItemDisplayed(int stickerTemplatePosition) {
        KidsLog.i("KS:Presenter", "handleStickerTemplateItemDisplayed() position: " + stickerTemplatePosition);
        // During SelectStickerStep, the expected item gets the tutorial anchor. Every other
        // displayed item is made unimportant for accessibility.
        if (mCurrentTutorialStep instanceof SelectStickerStep) {
            final StickerTemplateItem stickerTemplateItem = mStickerTemplateList.get(stickerTemplatePosition);
            if (stickerTemplateItem.isExpectedByTutorial()) {
                if (mView != null) {
                    mView.updateStickerTemplateAnchor(stickerTemplatePosition);
                }
            } else {
                stickerTemplateItem.setImportantForAccessibility(false);
            }
        }
    }

    @Override
    public void handleStickerTemplateItemClicked(int stickerTemplatePosition) {
        final boolean tutorialOn = isTutorialOn();
        // With the tutorial on, only the expected item at SelectStickerStep gets through: it
        // advances the tutorial, then falls through to normal selection. Any other click returns
        // early. With the tutorial off, every click falls through.
        if (mCurrentTutorialStep instanceof SelectStickerStep && mStickerTemplateList.get(stickerTemplatePosition).isExpectedByTutorial()) {
            handleTouchTipClicked();
        } else if (tutorialOn) {
            KidsLog.i("KS:Presenter", "Click on sticker template item has been ignored because the tutorial is currently on and " +
                (mCurrentTutorialStep instanceof SelectStickerStep ? "clicked item is NOT the expected one by the current step." : "NOT at the expected step."));
            return;
        }

        // Tapping the already-selected position only logs, so no state action or scroll repeats.
        if (mStickerTemplateList.getSelectedPosition() != stickerTemplatePosition) {
            mStickerTemplateList.setSelectedItem(stickerTemplatePosition);
            final StickerTemplate stickerTemplate = getSelectedStickerTemplate();
            if (stickerTemplate != null) {
                if (stickerTemplate.isFreeDrawing()) {
                    handleViewStateChange(AbstractSelectStickerState.Action.FREE_DRAWING_STICKER_OPTION_SELECTED);
                } else {
                    // Only non-free-drawing templates have their colour state cleared before the
                    // state change.
                    stickerTemplate.setColorState(false);
                    handleViewStateChange(AbstractSelectStickerState.Action.TEMPLATE_STICKER_OPTION_SELECTED);
                }
            } else {
                KidsLog.e("KS:Presenter", "Unable to handle sticker selection. 'stickerTemplateItem' is null.");
            }

            if (mView != null) {
                mView.scrollToStickerTemplateItem(stickerTemplatePosition);
            }
        } else {
            KidsLog.w("KS:Presenter", "Sticker template item already selected.");
        }
    }

    @Override
    public void handleCameraButtonSelection() {
        KidsLog.i("KS:Presenter", "handleCameraButtonSelection()");
        handleViewStateChange(AbstractSelectStickerState.Action.CAMERA_BUTTON_SELECTED);
    }

    @Override
    public void handleFaceWithinBoundaries() {
        KidsLog.i("KS:Presenter", "handleFaceWithinBoundaries()");
        handleViewStateChange(AbstractSelectStickerState.Action.FACE_WITHIN_BOUNDARIES_DETECTED);
    }

    private void handleTouchTipClicked() {
        KidsLog.i("KS:Presenter", "handleTouchTipClicked() mCurrentTutorialStep: " + mCurrentTutorialStep);
        // The current step supplies its successor. The new step is processed at once, so its tip
        // or anchors appear without waiting for a view event.
        mCurrentTutorialStep = mCurrentTutorialStep.getNextTutorialStep();

        KidsLog.i("KS:Presenter", "Moving to tutorial step " + mCurrentTutorialStep + "...");
        if (mView != null) {
            mCurrentTutorialStep.processStep(mView, mResourcesModel, mStickerTemplateList);
        }
    }

    /**
     * Whether this file exists decides if the capture must be saved again before launch.
     */
    private boolean isCustomPictureAvailable() {
        return mCustomSelfPictureForCanvas.exists();
    }

    /**
     * Deletion failures are logged, not thrown, so callers carry on either way.
     */
    private void deleteCustomPictures() {
        if (mCustomSelfPictureForPreview.exists() && !mCustomSelfPictureForPreview.delete()) {
            KidsLog.w("KS:Presenter", "Self picture for preview exists but could not be deleted.");
        }

        if (mCustomSelfPictureForCanvas.exists() && !mCustomSelfPictureForCanvas.delete()) {
            KidsLog.w("KS:Presenter", "Self picture for canvas exists but could not be deleted.");
        }
    }

    /**
     * With no selected template this falls back to ConfirmTemplateState, the same as the
     * constructor's interim value.
     */
    private void setUpCurrentViewState() {
        final StickerTemplate stickerTemplate = getSelectedStickerTemplate();
        if (stickerTemplate != null) {
            mCurrentViewState = (stickerTemplate.isFreeDrawing())
                ? new ConfirmFreeDrawingBeforePictureState()
                : new ConfirmTemplateState();
        } else {
            mCurrentViewState = new ConfirmTemplateState();
        }
    }

    /**
     * Shares the monitor with the isIn*State checks and the block in handleViewCreated. The next
     * state is assigned and processed even when it equals the current one, so a repeated action
     * runs processState again.
     */
    private synchronized void handleViewStateChange(@NonNull AbstractSelectStickerState.Action action) {
        KidsLog.i("KS:Presenter", "handleViewStateChange() action: " + action);
        final AbstractSelectStickerState nextState = mCurrentViewState.getNextState(action);
        if (nextState.equals(mCurrentViewState)) {
            KidsLog.i("KS:Presenter", "Keeping same view state: " + nextState);
        } else {
            KidsLog.i("KS:Presenter", "Moving to new view state: " + nextState);
        }

        mCurrentViewState = nextState;
        if (mView != null) {
            // The selected template handed to processState is null when nothing is selected.
            nextState.processState(this, mView, mResourcesModel, getSelectedStickerTemplate());
        }
    }

    @Override
    public void onCameraOpening() {
        // Deleting old custom pictures before the camera opens stops isCustomPictureAvailable from
        // reusing a canvas file from an earlier capture.
        deleteCustomPictures();
        if (mView != null) {
            mView.openCamera();
        }
    }

    @Override
    public void onCapturingPicture() {
        if (mView != null) {
            mView.capturePicture();
        }
    }

    @Override
    public void onConfirmFreeDrawingAfterPicture() {
        if (mView != null) {
            // The camera closes before the saved preview file is shown.
            mView.closeCamera();
            mView.showSavedPicture(mCustomSelfPictureForPreview);
        }
    }

    @Override
    public void onConfirmFreeDrawingBeforePicture() {
        final StickerTemplate selectedStickerTemplate = getSelectedStickerTemplate();
        if (mView != null && selectedStickerTemplate != null) {
            mView.updateStickerTemplatePreview(selectedStickerTemplate);
            mView.updateStickerTemplateList();
        }
    }

    @Override
    public void onConfirmTemplateSticker() {
        // Choosing a template discards custom pictures. The view is left untouched when no
        // template is selected.
        deleteCustomPictures();
        final StickerTemplate selectedStickerTemplate = getSelectedStickerTemplate();
        if (mView != null && selectedStickerTemplate != null) {
            mView.closeCamera();
            mView.updateStickerTemplatePreview(selectedStickerTemplate);
            mView.updateStickerTemplateList();
        }
    }

    /**
     * Capturing also counts as previewing. This check decides whether the camera is closed and
     * reopened across background and foreground changes.
     */
    private synchronized boolean isInCameraPreviewState() {
        return (mCurrentViewState instanceof CameraPreviewingState)
            || (mCurrentViewState instanceof CapturingPictureState);
    }

    private synchronized boolean isInCustomPictureState() {
        return mCurrentViewState instanceof ConfirmFreeDrawingAfterPictureState;
    }

    private synchronized boolean isInDefaultPictureState() {
        return mCurrentViewState instanceof ConfirmFreeDrawingBeforePictureState;
    }

    private synchronized boolean isInConfirmTemplateState() {
        return mCurrentViewState instanceof ConfirmTemplateState;
    }

    /**
     * Any step other than NoneStep means the tutorial is on.
     */
    private boolean isTutorialOn() {
        return !(mCurrentTutorialStep instanceof NoneStep);
    }

    @Nullable
    private StickerTemplate getSelectedStickerTemplate() {
        // Returns null when the list has no selection.
        final StickerTemplateItem stickerTemplateItem = mStickerTemplateList.getSelectedItem();
        return (stickerTemplateItem != null) ? stickerTemplateItem.getStickerTemplate() : null;
    }
}
