/*
 * Coordinates a drawing screen through two linked state machines: mState tracks the save, discard
 * and shutdown workflow, and mCanvasState tracks whether the canvas is clean or dirty. User events
 * arrive in the handle* methods and are routed through updatePresenterState. That method calls
 * abstract save, discard and shutdown operations; their completion returns through the listener
 * callbacks (onContentAndProjectSaved, onClearCompleted, onEngineShutdownComplete and others),
 * which read mState to know which flow they finish. Every canvas change goes through
 * handleActionOnCanvas, which asks the current canvas state for its successor and has it refresh
 * the view's buttons using the undo/redo use case's canUndo and canRedo.
 */
package com.samsung.android.artstudio.common;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.states.AbstractCanvasState;
import com.samsung.android.artstudio.common.states.AbstractCanvasState.Action;
import com.samsung.android.artstudio.common.states.CleanCanvasAfterRedoState;
import com.samsung.android.artstudio.common.states.CleanCanvasAfterResetState;
import com.samsung.android.artstudio.common.states.CleanCanvasAfterUndoState;
import com.samsung.android.artstudio.common.states.CleanCanvasState;
import com.samsung.android.artstudio.common.states.DirtyCanvasAfterDrawState;
import com.samsung.android.artstudio.common.states.DirtyCanvasAfterRedoState;
import com.samsung.android.artstudio.common.states.DirtyCanvasAfterSaveState;
import com.samsung.android.artstudio.common.states.DirtyCanvasAfterUndoState;
import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.model.PackageManagerModel;
import com.samsung.android.artstudio.model.PaletteColorSet;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.model.brush.Brush;
import com.samsung.android.artstudio.model.brush.BrushColor;
import com.samsung.android.artstudio.model.brush.BrushMap;
import com.samsung.android.artstudio.model.brush.SolidBrushColor;
import com.samsung.android.artstudio.project.Project;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.usecase.CleanUpUC;
import com.samsung.android.artstudio.usecase.LoadUC;
import com.samsung.android.artstudio.usecase.SaveUC;
import com.samsung.android.artstudio.usecase.clear.IOnClearListener;
import com.samsung.android.artstudio.usecase.shutdown.IOnEngineShutdownListener;
import com.samsung.android.artstudio.usecase.undoredo.IOnUndoRedoListener;
import com.samsung.android.artstudio.usecase.undoredo.UndoRedoUC;
import com.samsung.android.artstudio.util.SerializableUtils;
import com.samsung.android.artstudio.util.SharedPreferenceUtils;
import com.samsung.android.artstudio.util.StorageUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.Serializable;
import java.util.HashMap;

/**
 * P is the payload type reported by the undo/redo use case; the callbacks here receive it but only
 * the Action decides what happens.
 */
public abstract class BaseDrawingPresenter<P> extends BasePresenter
        implements IBaseDrawingContract.Presenter, SaveUC.OnSavedListener,
        IOnClearListener, IOnUndoRedoListener<P>, IOnEngineShutdownListener, LoadUC.OnLoadContentListener {

    //Fields
    @NonNull
    protected final PaletteColorSet mColorsSet;
    /**
     * Kept for subclasses; nothing in this class reads it.
     */
    @NonNull
    protected final IArtStudioRepository mArtStudioRepository;
    /**
     * Built with this presenter as its listener; isLoadingContent() decides whether
     * handleViewCreated applies the brush colour now or leaves it to onContentLoaded.
     */
    @NonNull
    protected final LoadUC mLoadUC;
    /**
     * Reports progress, success, cancel and failure back to this presenter through the
     * SaveUC.OnSavedListener callbacks.
     */
    @NonNull
    protected final SaveUC mSaveUC;
    /**
     * Not final: replaced by a loaded project's brush map and by restoreDefaultBrushAndColor;
     * changeBrushColor writes one colour into every brush it holds.
     */
    @NonNull
    protected BrushMap mBrushMap;
    @NonNull
    private final PackageManagerModel mPackageManagerModel;
    /**
     * Run only when the view is destroyed for good and a project exists.
     */
    @NonNull
    private final CleanUpUC mCleanUpUC;
    /**
     * Null until a gallery load or a save by the save or reset button stores one; its name is
     * reused by later saves, and a new drawing sets it back to null.
     */
    @Nullable
    private Project mProject;
    /**
     * Workflow state, changed only by updatePresenterState; any SAVING_* value makes isSaving()
     * true, which blocks reset, new drawing, back key, camera and further save requests.
     */
    @NonNull
    private State mState;
    /**
     * Current canvas state object; its concrete class is what isCanvasClean,
     * isCanvasDirtyAndNotSaved and isCanvasDirtyButSaved test.
     */
    @NonNull
    private AbstractCanvasState mCanvasState;
    //Flag variables
    protected boolean mIsCanvasBeingTouched;
    /**
     * Null before handleViewCreated, so every view call in this class is guarded.
     */
    @Nullable
    private IBaseDrawingContract.View mView;

    /**
     * Starts IDLE with a clean canvas. getMode() is called here, before any subclass constructor
     * body has run, so an override must return the mode without relying on subclass fields.
     */
    public BaseDrawingPresenter(
            @NonNull ResourcesModel resourcesModel, @NonNull PackageManagerModel packageManagerModel,
            @NonNull IParentalRepository parentalRepository, @NonNull IArtStudioRepository artStudioRepository) {
        super(resourcesModel, parentalRepository);
        mColorsSet = new PaletteColorSet();
        mPackageManagerModel = packageManagerModel;
        mArtStudioRepository = artStudioRepository;
        mState = State.IDLE;
        mCanvasState = new CleanCanvasState();
        mLoadUC = new LoadUC(this);
        mSaveUC = new SaveUC(this);
        mCleanUpUC = new CleanUpUC();
        mBrushMap = Project.getDefaultBrushMap(getMode(), resourcesModel);
        Project.fillColorsSet(getMode(), mColorsSet, mResourcesModel);
        mIsCanvasBeingTouched = false;
    }

    /**
     * Drawing screens always ask the base presenter to run its start-up storage check.
     */
    @Override
    protected boolean shouldCheckStorageAtStartUp() {
        return true;
    }

    /**
     * Shows the palette, then decides brush colour: while content is loading, onContentLoaded will
     * apply the loaded brush colour later, so only the snap position is set here; otherwise the
     * selected brush's colour is applied now. The final null action re-processes the existing
     * canvas state so a new view gets button states matching the presenter, for example after a
     * configuration change.
     */
    @CallSuper
    @Override
    public void handleViewCreated(@Nullable IBaseDrawingContract.View view) {
        super.handleViewCreated(view);
        mView = view;
        if (mView != null) {
            mView.showColorArea(mColorsSet);
        }

        if (mLoadUC.isLoadingContent()) {
            if (shouldAnimateColorAreaScrollUponStart() && mView != null) {
                mView.snapColorAreaToLastPageWithoutAnimation();
            }
        } else {
            final Brush brush = mBrushMap.getSelectedItem();

            if (brush != null) {
                changeBrushColor(brush.getBrushColor());
            }
        }
        handleActionOnCanvas(null);
    }

    /**
     * Skipped while loading because onContentLoaded snaps the colour area once loading finishes.
     */
    @Override
    public void handleViewInForeground() {
        super.handleViewInForeground();

        if (!mLoadUC.isLoadingContent() && mView != null) {
            mView.snapColorAreaToProperPageWithoutAnimation();
        }
    }

    /**
     * A configuration change keeps the presenter and project alive, so clean-up runs only on a
     * final destroy with a project set.
     */
    @Override
    public void handleViewDestroyed(boolean isConfigurationChange) {
        super.handleViewDestroyed(isConfigurationChange);
        if (!isConfigurationChange && mProject != null) {
            mCleanUpUC.executeUseCase(mProject.getProjectName(), mParentalRepository);
        }
    }

    @Override
    public void handleCanvasDisplayed() {
        KidsLog.i("KS:Presenter", "handleCanvasDisplayed()");
    }

    /**
     * Every canvas-related button is disabled while a finger is down; mIsCanvasBeingTouched also
     * makes handleBackKeyPressed ignore the back key.
     */
    @CallSuper
    @Override
    public void handleCanvasInteractionStarted() {
        KidsLog.i("KS:Presenter", "handleCanvasInteractionStarted()");
        mIsCanvasBeingTouched = true;
        disableNewDrawingButton();
        disableResetButton();
        disableUndoButton();
        disableRedoButton();
        disableSaveButton();
        disableCameraButton();
    }

    /**
     * A null action re-processes the current canvas state, which sets the buttons disabled at
     * touch start again from canUndo and canRedo.
     */
    @CallSuper
    @Override
    public void handleCanvasInteractionEnded() {
        KidsLog.i("KS:Presenter", "handleCanvasInteractionEnded()");
        mIsCanvasBeingTouched = false;
        handleActionOnCanvas(null);
    }

    /**
     * On a clean canvas a change counts as FIRST_DRAW only if the undo history now has an entry;
     * with no entry the change is ignored and the canvas stays clean. A dirty canvas simply moves
     * on with DRAW.
     */
    @Override
    public void handleCanvasChanged() {
        KidsLog.i("KS:Presenter", "handleCanvasChanged()");

        if (isCanvasClean()) {
            if (getUndoRedoUC().canUndo()) {
                handleActionOnCanvas(Action.FIRST_DRAW);
            } else {
                KidsLog.w("KS:Presenter", "handleCanvasChanged ignored. Undo/Redo remains disabled");
            }
        } else {
            handleActionOnCanvas(Action.DRAW);
        }
    }

    @Override
    public void handleBrushSelection(@NonNull Brush brush) {
        KidsLog.i("KS:Presenter", "handleBrushSelection() brush: " + brush);
    }

    /**
     * Reset needs a popup only for unsaved work; already-saved content is discarded directly, and
     * a clean canvas or an active save leaves the request ignored.
     */
    @Override
    public void handleResetButtonSelection() {
        KidsLog.i("KS:Presenter", "handleResetButtonSelection()");
        if (isSaving()) {
            KidsLog.i("KS:Presenter", "Click on reset button has been ignored because there's a save request being processed.");
        } else if (isCanvasDirtyAndNotSaved()) {
            updatePresenterState(State.SHOWING_POPUP_BY_RESET_BUTTON);
        } else if (isCanvasDirtyButSaved()) {
            updatePresenterState(State.DISCARDED_BY_RESET_BUTTON);
        } else {
            KidsLog.w("KS:Presenter", "handleResetButtonSelection() Unexpected canvas state: " + mCanvasState);
        }
    }

    /**
     * Both buttons are disabled before calling undo so repeated taps cannot issue a second
     * request; onUndoCompleted re-processes the canvas state, which sets them again.
     */
    @Override
    public void handleUndoSelection() {
        KidsLog.i("KS:Presenter", "handleUndoSelection()");
        disableUndoButton();
        disableRedoButton();
        getUndoRedoUC().undo();
    }

    @Override
    public void handleRedoSelection() {
        KidsLog.i("KS:Presenter", "handleRedoSelection()");
        disableUndoButton();
        disableRedoButton();
        getUndoRedoUC().redo();
    }

    /**
     * Unlike reset, any canvas that is not dirty-and-unsaved, including a clean one, is discarded
     * without a popup.
     */
    @Override
    public void handleNewDrawingSelection() {
        KidsLog.i("KS:Presenter", "handleNewDrawingSelection()");
        if (isSaving()) {
            KidsLog.i("KS:Presenter", "Click on new drawing button has been ignored because there's a save request being processed.");
        } else if (isCanvasDirtyAndNotSaved()) {
            updatePresenterState(State.SHOWING_POPUP_BY_NEW_DRAWING_BUTTON);
        } else {
            updatePresenterState(State.DISCARDED_BY_NEW_DRAWING_BUTTON);
        }
    }

    /**
     * Storage is checked first, on the location chosen by the parental repository, so a full disk
     * shows the icon even while another save runs.
     */
    @Override
    public void handleSaveSelection() {
        KidsLog.i("KS:Presenter", "handleSaveSelection()");

        if (StorageUtils.isStorageFull(mParentalRepository.isSDCardDefaultStorageLocation())) {
            KidsLog.i("KS:Presenter", "handleSaveSelection() Storage is full!");
            if (mView != null) {
                mView.showFullStorageIcon();
            }
        } else if (!isSaving()) {
            updatePresenterState(State.SAVING_BY_SAVE_BUTTON);
        } else {
            KidsLog.i("KS:Presenter", "Save request has been ignored because there's another one being processed.");
        }
    }

    /**
     * Maps the popup's origin to the matching SAVING state; if mState is not one of the three
     * popup states, nothing happens. A full disk only closes the dialog and shows the icon,
     * leaving mState unchanged.
     */
    @Override
    public void handleSaveSelectionFromDialog() {
        KidsLog.i("KS:Presenter", "handleSaveSelectionFromDialog()");

        if (StorageUtils.isStorageFull(mParentalRepository.isSDCardDefaultStorageLocation())) {
            KidsLog.i("KS:Presenter", "handleSaveSelectionFromDialog() Storage is full!");
            dismissSaveOrDiscardDialog();
            if (mView != null) {
                mView.showFullStorageIcon();
            }
        } else if (!isSaving()) {
            switch (mState) {
                case SHOWING_POPUP_BY_HW_BACK_KEY:
                    updatePresenterState(State.SAVING_BY_HW_BACK_KEY);
                    break;
                case SHOWING_POPUP_BY_NEW_DRAWING_BUTTON:
                    updatePresenterState(State.SAVING_BY_NEW_DRAWING_BUTTON);
                    break;
                case SHOWING_POPUP_BY_RESET_BUTTON:
                    updatePresenterState(State.SAVING_BY_RESET_BUTTON);
                    break;
                default:
                    break;
            }
        } else {
            KidsLog.i("KS:Presenter", "Save request has been ignored because there's another one being processed.");
        }
    }

    /**
     * A back-key discard first shuts the engine down; DISCARDED_BY_HW_BACK_KEY is reached only
     * when onEngineShutdownComplete reports back.
     */
    @Override
    public void handleDiscardSelectionFromDialog() {
        KidsLog.i("KS:Presenter", "handleDiscardSelectionFromDialog()");
        switch (mState) {
            case SHOWING_POPUP_BY_HW_BACK_KEY:
                updatePresenterState(State.SHUTTING_DOWN_AFTER_DISCARD);
                break;
            case SHOWING_POPUP_BY_NEW_DRAWING_BUTTON:
                updatePresenterState(State.DISCARDED_BY_NEW_DRAWING_BUTTON);
                break;
            case SHOWING_POPUP_BY_RESET_BUTTON:
                updatePresenterState(State.DISCARDED_BY_RESET_BUTTON);
                break;
            default:
                break;
        }
    }

    /**
     * Skips any popup and follows the discard shutdown path, even with unsaved work.
     */
    protected void handleFoldUnfoldDevice() {
        updatePresenterState(State.SHUTTING_DOWN_AFTER_DISCARD);
    }

    /**
     * Checks run in order: active save, active touch, then unsaved work; with the tutorial on,
     * unsaved work does not trigger the popup and the screen shuts down as a discard.
     */
    @Override
    public void handleBackKeyPressed() {
        KidsLog.i("KS:Presenter", "handleBackKeyPressed()");
        if (isSaving()) {
            KidsLog.i("KS:Presenter", "Press on HW Back Key ignored. Project is being saved.");
        } else if (mIsCanvasBeingTouched) {
            KidsLog.i("KS:Presenter", "Press on HW Back Key ignored. Canvas is being touched.");
        } else if (isCanvasDirtyAndNotSaved() && !isTutorialOn()) {
            updatePresenterState(State.SHOWING_POPUP_BY_HW_BACK_KEY);
        } else {
            updatePresenterState(State.SHUTTING_DOWN_AFTER_DISCARD);
        }
    }

    @Override
    public void handleCameraButtonDisplayed() {
        KidsLog.i("KS:Presenter", "handleCameraButtonDisplayed()");
    }

    /**
     * Checks run in order: view present, storage, camera app installed, camera app compatible, no
     * active save. A passing request saves only the canvas content, not the project, before the
     * camera is launched.
     */
    @Override
    public void handleCameraButtonSelection() {
        KidsLog.i("KS:Presenter", "handleCameraButtonSelection()");
        if (mView == null) {
            return;
        }

        if (StorageUtils.isStorageFull(mParentalRepository.isSDCardDefaultStorageLocation())) {
            KidsLog.i("KS:Presenter", "handleCameraButtonSelection() Storage is full!");
            mView.showFullStorageIcon();
        } else if (!mPackageManagerModel.isMyCameraAppInstalled()) {
            mView.showNeedToInstallAppDialog();
        } else if (!mPackageManagerModel.isMyCameraAppVersionCompatible()) {
            mView.showNeedToUpdateAppDialog();
        } else if (!isSaving()) {
            updatePresenterState(State.SAVING_BY_CAMERA_LAUNCH);
        } else {
            KidsLog.i("KS:Presenter", "Camera launch request has been ignored because there's another one (or a save request) being processed.");
        }
    }

    @Override
    public void handleColorAreaDisplayed() {
        KidsLog.i("KS:Presenter", "handleColorAreaDisplayed()");
    }

    /**
     * The palette colour at that position is wrapped as a solid colour and applied to every brush.
     */
    @Override
    public void handleColorSelection(int position) {
        KidsLog.i("KS:Presenter", "handleColorSelection() position: " + position);

        changeBrushColor(new SolidBrushColor(mColorsSet.getColorByPosition(position)));
    }

    @Override
    public void handleColorItemDisplayed(int position) {
        //Not implemented
    }

    @Override
    public void handleColorAreaScrolled() {
        KidsLog.i("KS:Presenter", "handleColorAreaScrolled()");
    }

    ////////// Listener methods ///////////
    @CallSuper
    @Override
    public void onContentAndProjectSaved(@NonNull Project data) {
        KidsLog.i("KS:Presenter", "onContentAndProjectSaved() Project: " + data + " | mState: " + mState);
        // Save and reset keep the returned project so later saves reuse its name; the new-drawing
        // path does not, because SAVED_BY_NEW_DRAWING_BUTTON clears mProject anyway. On the
        // back-key path the new-creation flag is raised only when there was no project before,
        // that is, when this save created it.
        switch (mState) {
            case SAVING_BY_SAVE_BUTTON:
                mProject = data;
                SharedPreferenceUtils.updateNewCreationFlagStatus(mParentalRepository.getCurrentActiveProfileId(), true);
                updatePresenterState(State.SAVED_BY_SAVE_BUTTON);
                break;
            case SAVING_BY_RESET_BUTTON:
                mProject = data;
                SharedPreferenceUtils.updateNewCreationFlagStatus(mParentalRepository.getCurrentActiveProfileId(), true);
                updatePresenterState(State.SAVED_BY_RESET_BUTTON); // Also clean canvas
                break;
            case SAVING_BY_NEW_DRAWING_BUTTON:
                SharedPreferenceUtils.updateNewCreationFlagStatus(mParentalRepository.getCurrentActiveProfileId(), true);
                updatePresenterState(State.SAVED_BY_NEW_DRAWING_BUTTON); // Also clean canvas
                break;
            case SAVING_BY_HW_BACK_KEY:
                if (mProject == null) {
                    SharedPreferenceUtils.updateNewCreationFlagStatus(mParentalRepository.getCurrentActiveProfileId(), true);
                }
                updatePresenterState(State.SHUTTING_DOWN_AFTER_SAVE);
                break;
            default:
                KidsLog.w("KS:Presenter", "onContentAndProjectSaved() Unexpected state: " + mState);
                break;
        }
    }

    @Override
    public void onEncodingProgress(int percent) {
        // do nothing
    }

    @Override
    public void onEncodingStarted(int milliSeconds) {
        // do nothing
    }

    @CallSuper
    @Override
    public void onContentSaved() {
        KidsLog.i("KS:Presenter", "onContentSaved() mState: " + mState);
        // Only the camera path expects a content-only save; a completion in any other state is
        // treated as a failure.
        if (mState == State.SAVING_BY_CAMERA_LAUNCH) {
            updatePresenterState(State.SAVED_BY_CAMERA_LAUNCH);
        } else {
            KidsLog.w("KS:Presenter", "onContentSaved() Unexpected state: " + mState);
            updatePresenterState(State.SAVE_FAILED);
        }
    }

    @CallSuper
    @Override
    public void onContentLoaded(boolean fromGallery, @Nullable Serializable... customData) {
        KidsLog.i("KS:Presenter", "onContentLoaded() fromGallery: " + fromGallery);

        // The project, if any, is taken from the extra serializable arguments passed with the load
        // result.
        Project project = SerializableUtils.getDataFromVArgs(Project.class, customData);

        // The brush map is adopted from any loaded project, but only a gallery load sets mProject
        // and moves the canvas state with LOAD_FROM_GALLERY.
        if (project != null) {
            if (fromGallery) {
                mProject = project;
                handleActionOnCanvas(Action.LOAD_FROM_GALLERY);
            }
            mBrushMap = project.getBrushMap();
        }

        // The selected brush's colour is reapplied so the palette selection matches the brush map
        // just adopted.
        Brush brush = mBrushMap.getSelectedItem();
        if (brush != null) {
            changeBrushColor(brush.getBrushColor());
        }

        //Animate/snap color area to beginning or currently selected item (based on current mode)
        if (mView != null) {
            if (shouldAnimateColorAreaScrollUponStart()) {
                mView.snapColorAreaToProperPageWithAnimation();
            } else {
                mView.snapColorAreaToProperPageWithoutAnimation();
            }
        }
    }

    @Override
    public void onSaveStarted() {
        if (mView != null) {
            // The camera path shows the loading dialog rather than the saving one.
            if (isSavingForCameraPreview()) {
                mView.showProgressDialogForLoadingProcess();
            } else {
                mView.showProgressDialogForSavingProcess();
            }
        }
    }

    @CallSuper
    @Override
    public void onSaveCancelled() {
        // Back to IDLE with a DRAW action so the canvas is treated as drawn again and its buttons
        // are set from the canvas state.
        updatePresenterState(State.SAVE_CANCELLED);
    }

    @CallSuper
    @Override
    public void onSaveFailed() {
        // Shares the SAVE_FAILED handling, which also shows the failure toast.
        updatePresenterState(State.SAVE_FAILED);
    }

    @Override
    public void onClearCompleted() {
        // Runs after discardCanvasContent clears the canvas. Reset keeps the undo history and
        // moves the canvas with RESET, which onUndoCompleted can later turn into UNDO_RESET; new
        // drawing clears the history first so the resulting state is processed with canUndo false.
        switch (mState) {
            case SAVED_BY_RESET_BUTTON:
            case DISCARDED_BY_RESET_BUTTON:
                handleActionOnCanvas(Action.RESET);
                break;
            case SAVED_BY_NEW_DRAWING_BUTTON:
            case DISCARDED_BY_NEW_DRAWING_BUTTON:
                clearUndoRedoHistory();
                handleActionOnCanvas(Action.NEW_DRAWING);
                break;
            default:
                // No actions required...
                break;
        }

    }

    @Override
    public void onUndoCompleted(@NonNull Action action, @Nullable P data) {
        // Maps what was undone to its UNDO_* action; undoing FIRST_DRAW is kept separate from
        // undoing DRAW. Other actions and the payload are ignored.
        switch (action) {
            case FIRST_DRAW:
                handleActionOnCanvas(Action.UNDO_FIRST_DRAW);
                break;
            case DRAW:
                handleActionOnCanvas(Action.UNDO_DRAW);
                break;
            case RESET:
                handleActionOnCanvas(Action.UNDO_RESET);
                break;
            default:
                // No actions required...
                break;
        }
    }

    @Override
    public void onRedoCompleted(@NonNull Action action, @Nullable P data) {
        // A redone FIRST_DRAW and a redone DRAW both move the canvas with REDO_DRAW.
        switch (action) {
            case FIRST_DRAW:
            case DRAW:
                handleActionOnCanvas(Action.REDO_DRAW);
                break;
            case RESET:
                handleActionOnCanvas(Action.REDO_RESET);
                break;
            default:
                // No actions required...
                break;
        }
    }

    @Override
    public void onEngineShutdownComplete() {
        // Finishes the back-key flow chosen earlier; a shutdown completing in any other state is
        // ignored.
        switch (mState) {
            case SHUTTING_DOWN_AFTER_SAVE:
                updatePresenterState(State.SAVED_BY_HW_BACK_KEY);
                break;
            case SHUTTING_DOWN_AFTER_DISCARD:
                updatePresenterState(State.DISCARDED_BY_HW_BACK_KEY);
                break;
            default:
                //Unexpected state
                break;
        }
    }

    ////////////////////////////////////////
    //// To be implemented by subclasses ////
    ////////////////////////////////////////
    protected abstract void discardCanvasContent(boolean fromResetButton);

    /**
     * Saves only the canvas content; completion is expected through onContentSaved, onSaveFailed
     * or onSaveCancelled.
     */
    protected abstract void saveCanvasContent();

    /**
     * Saves content and project under the given name; success is expected through
     * onContentAndProjectSaved with the saved Project.
     */
    protected abstract void saveCanvasContentAndProject(@NonNull String projectName);

    /**
     * Called on both back-key exit paths after the engine has shut down, just before the view is
     * finished.
     */
    protected abstract void saveProject();

    /**
     * Expected to end with onEngineShutdownComplete, which continues the back-key flow.
     */
    protected abstract void shutDownEngine();

    protected abstract boolean isTutorialOn();

    /**
     * Queried on every canvas-state update, so it must be usable from the first handleViewCreated
     * on.
     */
    @NonNull
    protected abstract UndoRedoUC getUndoRedoUC();

    @NonNull
    protected abstract Mode getMode();

    /**
     * Decides whether loading ends with an animated or an instant snap of the colour area.
     */
    protected abstract boolean shouldAnimateColorAreaScrollUponStart();

    //////////////////////
    //// Internal API ////
    //////////////////////
    //To be overridden by subclasses if needed
    @SuppressWarnings("EmptyMethod")
    protected void discardTemporaryResources() {
        // do nothing
    }

    /**
     * Replaces the brush map with the mode's defaults, dropping any brushes taken from a loaded
     * project, and applies the default brush's colour.
     */
    protected void restoreDefaultBrushAndColor() {
        mBrushMap = Project.getDefaultBrushMap(getMode(), mResourcesModel);
        Brush brush = mBrushMap.getSelectedItem();
        if (brush != null) {
            changeBrushColor(brush.getBrushColor());
            if (mView != null) {
                mView.snapColorAreaToProperPageWithAnimation();
            } else {
                KidsLog.e("KS:Presenter", "BaseDrawingPresenter.restoreDefaultBrushAndColor() - mView is null!");
            }
        }
    }

    /**
     * Pushes every brush in the map to the view, for example after changeBrushColor rewrites their
     * colours.
     */
    protected void updateBrushSet() {
        if (mView != null) {
            for (Brush brush : mBrushMap.values()) {
                mView.updateBrush(brush);
            }
        }
    }

    private void disableResetButton() {
        if (mView != null) {
            mView.changeResetButtonState(false);
        }
    }

    private void disableSaveButton() {
        if (mView != null) {
            mView.changeSaveButtonState(false);
        }
    }

    private void disableNewDrawingButton() {
        if (mView != null) {
            mView.changeNewDrawingButtonState(false);
        }
    }

    private void disableCameraButton() {
        if (mView != null) {
            mView.changeCameraButtonState(false);
        }
    }

    private void disableUndoButton() {
        if (mView != null) {
            mView.changeUndoButtonState(false);
        }
    }

    private void disableRedoButton() {
        if (mView != null) {
            mView.changeRedoButtonState(false);
        }
    }

    private void finishView() {
        if (mView != null) {
            mView.finish();
        }
    }

    private void clearUndoRedoHistory() {
        getUndoRedoUC().clearHistory();
    }

    private void displaySaveToastMessage(boolean success) {
        if (mView != null) {
            mView.showSavedToastMessage(success);
        }
    }

    private void dismissSaveOrDiscardDialog() {
        if (mView != null) {
            mView.dismissSaveOrDiscardDialog();
        }
    }

    private void dismissProgressDialog() {
        if (mView != null) {
            mView.dismissProgressDialog();
        }
    }

    /**
     * Only the five SAVING_* states count; SHUTTING_DOWN_AFTER_SAVE and the SAVED_* states do not.
     */
    private boolean isSaving() {
        return mState == State.SAVING_BY_SAVE_BUTTON
                || mState == State.SAVING_BY_HW_BACK_KEY
                || mState == State.SAVING_BY_RESET_BUTTON
                || mState == State.SAVING_BY_NEW_DRAWING_BUTTON
                || mState == State.SAVING_BY_CAMERA_LAUNCH;
    }

    private boolean isSavingForCameraPreview() {
        return mState == State.SAVING_BY_CAMERA_LAUNCH;
    }

    /**
     * DirtyCanvasAfterSaveState is left out, so content saved since the last change never triggers
     * the save-or-discard popup.
     */
    private boolean isCanvasDirtyAndNotSaved() {
        return mCanvasState instanceof DirtyCanvasAfterDrawState
                || mCanvasState instanceof DirtyCanvasAfterUndoState
                || mCanvasState instanceof DirtyCanvasAfterRedoState;
    }

    private boolean isCanvasDirtyButSaved() {
        return mCanvasState instanceof DirtyCanvasAfterSaveState;
    }

    protected boolean isCanvasClean() {
        return mCanvasState instanceof CleanCanvasState
                || mCanvasState instanceof CleanCanvasAfterUndoState
                || mCanvasState instanceof CleanCanvasAfterRedoState
                || mCanvasState instanceof CleanCanvasAfterResetState;
    }

    /**
     * Passed to launchCameraApp once the content is saved; the default supplies no extra data.
     */
    @Nullable
    protected HashMap<String, Serializable> getCameraAppInfo() {
        return null;
    }

    protected void updateColorArea() {
        if (mView != null) {
            mView.updateColorArea();
        }
    }

    /**
     * Most states are stored so later callbacks can tell which flow they belong to; the terminal
     * states (SAVED_BY_SAVE_BUTTON, SAVED_BY_CAMERA_LAUNCH, SAVED_BY_HW_BACK_KEY, SAVE_FAILED,
     * SAVE_CANCELLED, DISCARDED_BY_HW_BACK_KEY) set IDLE instead. Example: a reset with unsaved
     * work goes SHOWING_POPUP_BY_RESET_BUTTON, then SAVING_BY_RESET_BUTTON, then on save success
     * SAVED_BY_RESET_BUTTON, whose clear completes in onClearCompleted with a RESET canvas action.
     */
    private void updatePresenterState(State incomingState) {
        KidsLog.i("KS:Presenter", "updatePresenterState() current: " + mState +", incoming: " + incomingState);
        switch (incomingState) {
            case SHOWING_POPUP_BY_HW_BACK_KEY:
            case SHOWING_POPUP_BY_NEW_DRAWING_BUTTON:
            case SHOWING_POPUP_BY_RESET_BUTTON:
                mState = incomingState;
                if (mView != null) {
                    mView.showSaveOrDiscardDialog();
                }
                break;
            case SAVING_BY_SAVE_BUTTON:
            case SAVING_BY_NEW_DRAWING_BUTTON:
            case SAVING_BY_RESET_BUTTON:
                mState = incomingState;
                disableUndoButton();
                disableRedoButton();
                disableSaveButton();
                disableResetButton();
                disableNewDrawingButton();
                dismissSaveOrDiscardDialog();
                saveCanvasContentAndProject();
                break;
            case SAVING_BY_HW_BACK_KEY:
                mState = incomingState;
                dismissSaveOrDiscardDialog();
                saveCanvasContentAndProject();
                break;
            // The saved project is forgotten, so the next save falls back to the mode-derived
            // name.
            case SAVED_BY_NEW_DRAWING_BUTTON:
                mState = incomingState;
                discardCanvasContent(false);
                dismissProgressDialog();
                displaySaveToastMessage(true);
                discardTemporaryResources();
                restoreDefaultBrushAndColor();
                mProject = null;
                break;
            case DISCARDED_BY_NEW_DRAWING_BUTTON:
                mState = incomingState;
                discardCanvasContent(false);
                dismissSaveOrDiscardDialog();
                discardTemporaryResources();
                restoreDefaultBrushAndColor();
                mProject = null;
                break;
            // mProject is kept, so the next save of this canvas overwrites the same project name.
            case SAVED_BY_RESET_BUTTON:
                mState = incomingState;
                discardCanvasContent(true);
                dismissProgressDialog();
                displaySaveToastMessage(true);
                discardTemporaryResources();
                break;
            case DISCARDED_BY_RESET_BUTTON:
                mState = incomingState;
                discardCanvasContent(true);
                dismissSaveOrDiscardDialog();
                discardTemporaryResources();
                break;
            // mState must already hold this value when onEngineShutdownComplete arrives, since
            // that callback reads it.
            case SHUTTING_DOWN_AFTER_DISCARD:
                mState = incomingState;
                shutDownEngine();
                break;
            case SHUTTING_DOWN_AFTER_SAVE:
                mState = incomingState;
                dismissProgressDialog();
                displaySaveToastMessage(true);
                shutDownEngine();
                break;
            case IDLE:
                mState = incomingState;
                break;
            case SAVING_BY_CAMERA_LAUNCH:
                mState = incomingState;
                dismissSaveOrDiscardDialog();
                saveCanvasContent();
                break;
            // The SAVE action lets the canvas state record the save, so isCanvasDirtyButSaved can
            // let a later reset skip the popup.
            case SAVED_BY_SAVE_BUTTON:
                mState = State.IDLE;
                dismissProgressDialog();
                handleActionOnCanvas(Action.SAVE);
                displaySaveToastMessage(true);
                break;
            case SAVED_BY_CAMERA_LAUNCH:
                mState = State.IDLE;
                dismissProgressDialog();
                if (mView != null) {
                    mView.launchCameraApp(getCameraAppInfo());
                }
                break;
            // Temporary resources are released and the project is stored before the view is
            // finished.
            case SAVED_BY_HW_BACK_KEY:
                mState = State.IDLE;
                discardTemporaryResources();
                saveProject();
                finishView();
                break;
            // The DRAW action restores a dirty canvas, so controls disabled when the save began
            // are set again from the canvas state.
            case SAVE_FAILED:
                mState = State.IDLE;
                handleActionOnCanvas(Action.DRAW);
                dismissProgressDialog();
                displaySaveToastMessage(false);
                break;
            case SAVE_CANCELLED:
                mState = State.IDLE;
                handleActionOnCanvas(Action.DRAW);
                dismissProgressDialog();
                break;
            case DISCARDED_BY_HW_BACK_KEY:
                mState = State.IDLE;
                dismissSaveOrDiscardDialog();
                discardTemporaryResources();
                saveProject();
                finishView();
                break;
            default:
                KidsLog.w("KS:Presenter", "updatePresenterState() Invalid state: " + incomingState + ". State change ignored.");
                break;
        }
    }

    /**
     * Reuses the current project's name so the save overwrites it; without a project the name
     * comes from the mode.
     */
    private void saveCanvasContentAndProject() {
        KidsLog.i("KS:Presenter", "saveCanvasContentAndProject() Mode: " + getMode() + " | mProject: " + mProject);
        String name = (mProject != null) ? mProject.getProjectName() : Project.getNameFromMode(getMode());
        saveCanvasContentAndProject(name);
    }

    /**
     * A null or non-solid colour changes no brush and no palette selection, but the brush set and
     * colour area are still refreshed.
     */
    private void changeBrushColor(@Nullable BrushColor brushColor) {
        if (brushColor instanceof SolidBrushColor) {
            for (Brush brush : mBrushMap.values()) {
                brush.setBrushColor(brushColor);
            }
            mColorsSet.setSelectedItem(((SolidBrushColor) brushColor).getColor());
        }
        updateBrushSet();
        updateColorArea();
    }

    /**
     * A null action keeps the current state object and only re-processes it against the view.
     */
    private void handleActionOnCanvas(@Nullable Action action) {
        KidsLog.i("KS:Presenter", "handleActionOnCanvas() action: " + action);
        AbstractCanvasState targetState = mCanvasState;

        // A null action re-applies the current canvas state
        if (action != null) {
            targetState = mCanvasState.getNextState(action);
            KidsLog.i("KS:Presenter", "handleActionOnCanvas() Moving from state " + mCanvasState + " to " + targetState);
        }
        updateCanvasState(targetState);
    }

    /**
     * The view may still be null here; processState receives it as it is, together with the
     * current undo and redo availability.
     */
    private void updateCanvasState(@NonNull AbstractCanvasState targetState) {
        mCanvasState = targetState;
        mCanvasState.processState(mView, getUndoRedoUC().canUndo(), getUndoRedoUC().canRedo());
    }

    /**
     * Workflow states: SHOWING_POPUP_* wait on the dialog, SAVING_* wait on a save callback, and
     * SHUTTING_DOWN_* wait on the engine; the rest are results acted on by updatePresenterState.
     */
    private enum State {
        IDLE,

        // Main cases
        SHOWING_POPUP_BY_HW_BACK_KEY,
        SHOWING_POPUP_BY_RESET_BUTTON,
        SHOWING_POPUP_BY_NEW_DRAWING_BUTTON,

        // Pending operations...
        SAVING_BY_SAVE_BUTTON,
        SAVING_BY_HW_BACK_KEY,
        SAVING_BY_RESET_BUTTON,
        SAVING_BY_NEW_DRAWING_BUTTON,
        SAVING_BY_CAMERA_LAUNCH,

        // End of pending operations..
        SAVED_BY_SAVE_BUTTON,
        SAVED_BY_HW_BACK_KEY,
        SAVED_BY_RESET_BUTTON,
        SAVED_BY_NEW_DRAWING_BUTTON,
        SAVED_BY_CAMERA_LAUNCH,

        SAVE_FAILED,
        SAVE_CANCELLED,

        DISCARDED_BY_HW_BACK_KEY,
        DISCARDED_BY_RESET_BUTTON,
        DISCARDED_BY_NEW_DRAWING_BUTTON,
        SHUTTING_DOWN_AFTER_DISCARD,
        SHUTTING_DOWN_AFTER_SAVE
    }
}
