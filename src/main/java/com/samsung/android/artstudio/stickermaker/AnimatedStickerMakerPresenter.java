/*
 * Drives the sticker-maker screen: it loads a sticker template or a saved project, colors template
 * areas when the user taps them, and saves either an animated or a still sticker. A tap becomes a
 * hot color from the view, which is mapped to a named content area of the StickerTemplate, logged
 * in the undo/redo use case and applied to both the template and the view; undo and redo come back
 * through onColorChanged. A guided tutorial runs until mCurrentTutorialStep becomes a NoneStep,
 * and while it runs most handlers ignore input other than the action the current step expects. The
 * view may attach before or after loading finishes, so both handleViewCreated and onContentLoaded
 * try to show the template.
 */
package com.samsung.android.artstudio.stickermaker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.BaseDrawingPresenter;
import com.samsung.android.artstudio.common.states.AbstractCanvasState;
import com.samsung.android.artstudio.file.IFileManager;
import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.model.PackageManagerModel;
import com.samsung.android.artstudio.model.PaletteColor;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.model.brush.Brush;
import com.samsung.android.artstudio.model.brush.SolidBrushColor;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.stickermaker.states.tutorial.AbstractTutorialStep;
import com.samsung.android.artstudio.stickermaker.states.tutorial.FillStickerAreaStep;
import com.samsung.android.artstudio.stickermaker.states.tutorial.LaunchCameraStep;
import com.samsung.android.artstudio.stickermaker.states.tutorial.NoneStep;
import com.samsung.android.artstudio.stickermaker.states.tutorial.SelectColorStep;
import com.samsung.android.artstudio.usecase.save.SaveNonAnimatedStickerTask;
import com.samsung.android.artstudio.usecase.undoredo.IOnColorChangeListener;
import com.samsung.android.artstudio.usecase.undoredo.UndoRedoForAnimatedStickerUC;
import com.samsung.android.artstudio.util.ColorUtils;
import com.samsung.android.artstudio.util.SerializableUtils;
import com.samsung.android.artstudio.util.SharedPreferenceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AnimatedStickerMakerPresenter extends BaseDrawingPresenter<Void>
        implements IAnimatedStickerMakerContract.Presenter, IOnColorChangeListener {

    /**
     * Only this content area counts as a valid tap during the fill step of the tutorial; taps on
     * other areas are ignored while the tutorial is on.
     */
    private static final String CONTENT_AREA_NAME_TO_BE_FILLED_DURING_TUTORIAL = "octopusHead";

    @NonNull private final UndoRedoForAnimatedStickerUC mUndoRedoUC;
    /**
     * Never null; it starts as NoneStep or SelectColorStep and is replaced only by
     * moveTutorialForward, and every tutorial check in this class is an instanceof test on it.
     */
    @NonNull private AbstractTutorialStep mCurrentTutorialStep;
    /**
     * Null until onContentLoaded delivers a template, so every use checks for null first.
     */
    @Nullable private StickerTemplate mStickerTemplate;
    /**
     * Null before handleViewCreated and whenever a null view is passed, so every call on it is
     * guarded.
     */
    @Nullable private IAnimatedStickerMakerContract.View mView;
    /**
     * Fixed at construction; it picks the animated or the non-animated save path.
     */
    private final boolean mShouldStickerTemplateBeAnimated;

    AnimatedStickerMakerPresenter(@Nullable String projectName, @Nullable StickerTemplate stickerTemplate,
                                  @NonNull ResourcesModel resourcesModel, @NonNull PackageManagerModel packageManagerModel,
                                  @NonNull IParentalRepository parentalRepository,
                                  @NonNull IArtStudioRepository artStudioRepository,
                                  boolean isAnimated) {
        super(resourcesModel, packageManagerModel, parentalRepository, artStudioRepository);
        this.mShouldStickerTemplateBeAnimated = isAnimated;

        // Passes this presenter as the color-change listener, so undo and redo reach
        // onColorChanged.
        mUndoRedoUC = new UndoRedoForAnimatedStickerUC(this);
        // Tutorial completion is stored per active profile, so a profile that already finished it
        // starts at NoneStep with the tutorial off.
        if (SharedPreferenceUtils.isStickerMakerTutorialCompleted(mParentalRepository.getCurrentActiveProfileId())) {
            mCurrentTutorialStep = new NoneStep();
        } else {
            mCurrentTutorialStep = new SelectColorStep();
        }
        // With a template, the project is loaded around that template; without one, the other
        // loader call is used and is handed the art studio repository instead of the parental one.
        if (stickerTemplate != null) {
            mLoadUC.loadProjectAsync(projectName, mParentalRepository, mResourcesModel, stickerTemplate);
        } else {
            mLoadUC.loadProjectAndStickerAsync(projectName, mArtStudioRepository, mResourcesModel);
        }
        
        // Keeps the static palette flag in step with this presenter's tutorial state;
        // moveTutorialForward clears it when the tutorial ends.
        PaletteColor.setIsTutorialOn(isTutorialOn());
    }

    @Override
    protected void discardCanvasContent(boolean addResetActionToHistory) {
        // A reset is logged only when asked, so a discard that must stay out of the undo history
        // skips it.
        if (addResetActionToHistory) {
            getUndoRedoUC().logResetAction();
        }

        // Clears the user-applied colors and repaints the template with its defaults; without a
        // template only onClearCompleted runs.
        if (mStickerTemplate != null) {
            mStickerTemplate.clearContentToColorMap();
            if (mView != null) {
                mView.updateStickerTemplateColorMap(mStickerTemplate.getDefaultContentToColorMap());
            }
        }

        onClearCompleted();
    }

    @Override
    protected void saveProject() {
        // Nothing is written while the tutorial is on, so an unfinished tutorial never leaves a
        // restorable project behind.
        if (isTutorialOn()) {
            KidsLog.i("KS:Presenter",
                    "Skipped saving project contents because tutorial hasn't been completed by the user yet.");
        } else {
            mSaveUC.saveProjectAsync(getMode(), "restored_project_for_template_sticker_maker", mBrushMap,
                    mParentalRepository, mArtStudioRepository);
        }
    }

    @Override
    protected void saveCanvasContent() {
        // Animated stickers are saved from the template, while still stickers need a bitmap, so
        // mView is cast to AnimatedStickerGetBitmap; a view that does not implement it throws
        // ClassCastException.
        if (mShouldStickerTemplateBeAnimated) {
            mSaveUC.saveAnimatedStickerAsyncTask(mStickerTemplate, mParentalRepository, mArtStudioRepository);
        } else {
            mSaveUC.saveNonAnimatedStickerAsyncTask((SaveNonAnimatedStickerTask.AnimatedStickerGetBitmap)mView,
                    mParentalRepository, mArtStudioRepository);
        }
    }

    @Override
    protected void saveCanvasContentAndProject(@NonNull String collectionName) {
        // Both branches cast mView the same way, and only the save use-case method differs.
        if (mShouldStickerTemplateBeAnimated) {
            mSaveUC.saveProjectAndAnimatedStickerAsync(collectionName, mBrushMap, (SaveNonAnimatedStickerTask.AnimatedStickerGetBitmap) mView,
                    mStickerTemplate, mParentalRepository, mArtStudioRepository);
        } else {
            mSaveUC.saveProjectAndNonAnimatedStickerAsync(collectionName, mBrushMap, (SaveNonAnimatedStickerTask.AnimatedStickerGetBitmap) mView,
                    mStickerTemplate, mParentalRepository, mArtStudioRepository);
        }
    }

    @Override
    protected void shutDownEngine() {
        // No engine is stopped here; shutdown is reported as complete at once.
        onEngineShutdownComplete();
    }

    @NonNull
    @Override
    protected Mode getMode() {
        return Mode.ANIMATED_STICKER_MODE;
    }

    @NonNull
    @Override
    protected UndoRedoForAnimatedStickerUC getUndoRedoUC() {
        return mUndoRedoUC;
    }

    @Override
    protected boolean shouldAnimateColorAreaScrollUponStart() {
        // Animate the color area scroll only when the tutorial is not on
        return !isTutorialOn();
    }

    @Nullable
    @Override
    protected HashMap<String, Serializable> getCameraAppInfo() {
        // Builds the extras for the camera app: the template plus fixed .png and .mp4 paths in the
        // sticker directory, so every camera launch targets the same two file names.
        HashMap<String, Serializable> stickerInfo = new HashMap<>();
        stickerInfo.put("sticker_template_obj", mStickerTemplate);
        IFileManager fileManager = mParentalRepository.getFileManager();
        stickerInfo.put("sticker_image_filepath",
                fileManager.getStickerDir(false) + File.separator + "temporary_project_name.png");
        stickerInfo.put("sticker_video_filepath",
                fileManager.getStickerDir(false) + File.separator + "temporary_project_name.mp4");
        return stickerInfo;
    }

    @Override
    public void handleViewCreated(@Nullable IAnimatedStickerMakerContract.View view) {
        KidsLog.i("KS:Presenter", "handleViewCreated()");
        super.handleViewCreated(view);

        // mView is set after super so that showStickerTemplate and the tutorial step use the new
        // view; if loading already finished, this is where the template first appears.
        mView = view;
        showStickerTemplate();
        if (mView != null) {
            mCurrentTutorialStep.processStep(mView, mResourcesModel, mColorsSet.values());
        }
    }

    @Override
    public void handleViewDestroyed(boolean isScreenChanging) {
        super.handleViewDestroyed(isScreenChanging);
        // Temporary files are kept across a screen change and deleted only when the screen is
        // really left.
        if (!isScreenChanging) {
            mSaveUC.deleteTemporaryFiles(mParentalRepository);
        }
    }

    @Override
    public void handleToggleButtonSelection() {
        if (null != mStickerTemplate) {
            // Toggles the template between its colorful and plain defaults, then sends a copy of
            // the new defaults to undo/redo and to the canvas; the copy matters because
            // reflectDefaultColorsOnCanvas removes entries from the map it receives.
            mStickerTemplate.toggleColorState();

            HashMap<String, Integer> defaultContentToColorMap = new HashMap<>(mStickerTemplate.getDefaultContentToColorMap());
            getUndoRedoUC().updateDefaultContentToColorMap(defaultContentToColorMap);
            reflectDefaultColorsOnCanvas(defaultContentToColorMap);
            if (mView != null) {
                if (mStickerTemplate.isColorful()) {
                    mView.checkToggleButton();
                } else {
                    mView.uncheckToggleButton();
                }
            }
        }
        // Runs even when no template is loaded.
        mSaveUC.deleteTemporaryFiles(mParentalRepository);
    }

    @Override
    public void handleCameraButtonDisplayed() {
        KidsLog.i("KS:Presenter", "handleCameraButtonDisplayed() mCurrentTutorialStep: " + mCurrentTutorialStep);
        // Each display callback re-runs the current step so it can place its hint once the related
        // widget exists; these callbacks do nothing when the tutorial is off.
        if (mView != null && isTutorialOn()) {
            mCurrentTutorialStep.processStep(mView, mResourcesModel, mColorsSet.values());
        }
    }

    @Override
    public void handleColorAreaDisplayed() {
        super.handleColorAreaDisplayed();
        if (mView != null && isTutorialOn()) {
            mCurrentTutorialStep.processStep(mView, mResourcesModel, mColorsSet.values());
        }
    }

    @Override
    public void handleColorItemDisplayed(int colorItemPosition) {
        // Reports the position of the palette color the tutorial expects, so the view can anchor
        // its hint there; other positions are ignored.
        if (mColorsSet.getPaletteColorByPosition(colorItemPosition).isExpectedByTutorial()) {
            if (mView != null) {
                mView.updatePaletteColorAnchor(colorItemPosition);
            }
        }
    }

    @Override
    public void handleColorSelection(int newlySelectedColorItemPosition) {
        // There are three cases: at SelectColorStep with the expected color, the tutorial advances
        // and the color is then selected; with the tutorial on in any other case, the tap is
        // dropped; with the tutorial off, the selection proceeds normally.
        boolean isCurrentStepSelectColor = mCurrentTutorialStep instanceof SelectColorStep;
        if (isCurrentStepSelectColor
                && mColorsSet.getPaletteColorByPosition(newlySelectedColorItemPosition).isExpectedByTutorial()) {
            handleTouchTipClicked();
        } else if (isTutorialOn()) {
            KidsLog.i("KS:Presenter", "Click on color item has been ignored because the tutorial is currently on and "
                    + (isCurrentStepSelectColor
                            ? "clicked item is NOT the expected one by the current step."
                            : "NOT at the expected step."));
            return;
        }
        super.handleColorSelection(newlySelectedColorItemPosition);
    }

    @Override
    public void onContentLoaded(boolean shouldShowErrorAndExitProject, @Nullable Serializable... items) {
        super.onContentLoaded(shouldShowErrorAndExitProject, items);

        // The template is picked from the loaded items by type; if none is present it stays null,
        // and only super's handling applies.
        mStickerTemplate = SerializableUtils.getDataFromVArgs(StickerTemplate.class, items);
        showStickerTemplate();

        if (mStickerTemplate != null) {
            HashMap<String, Integer> contentToColorMap = mStickerTemplate.getContentToColorMap();
            // Seeds undo/redo with the colors stored in the template, and repaints the view with
            // the same map if a view is attached.
            getUndoRedoUC().initContentToColorMap(contentToColorMap);
            if (mView != null) {
                mView.updateStickerTemplateColorMap(contentToColorMap);
            }
        }
    }

    @Override
    public void handleResetButtonSelection() {
        // Reset, undo, redo, save and new drawing are all blocked while the tutorial runs.
        if (!isTutorialOn()) {
            super.handleResetButtonSelection();
        }
    }

    @Override
    public void handleCameraButtonSelection() {
        // Follows the color-selection pattern: at LaunchCameraStep the tutorial advances and the
        // camera opens, other tutorial steps drop the tap, and with the tutorial off the camera
        // opens normally.
        if (mCurrentTutorialStep instanceof LaunchCameraStep) {
            handleTouchTipClicked();
        } else if (isTutorialOn()) {
            KidsLog.i("KS:Presenter", "Click on camera button has been ignored because the tutorial is currently on and NOT at the expected step.");
            return;
        }
        super.handleCameraButtonSelection();
    }

    @Override
    public void handleTouchTipClicked() {
        KidsLog.i("KS:Presenter", "handleTouchTipClicked() mCurrentTutorialStep: "  + mCurrentTutorialStep);
        // The fill step is not advanced by a tip tap; it advances only in
        // updateStickerTemplateContentArea, after a color is applied.
        if (!(mCurrentTutorialStep instanceof FillStickerAreaStep)) {
            moveTutorialForward();
        }
    }

    @Override
    public void handleProgressDialogCancelled() {
        KidsLog.i("KS:Presenter", "handleProgressDialogCancelled()");
        mSaveUC.cancel();
    }

    @Override
    public void handleUndoSelection() {
        if (!isTutorialOn()) {
            super.handleUndoSelection();
            // Undo and redo change colors, and the temporary files are deleted after each.
            mSaveUC.deleteTemporaryFiles(mParentalRepository);
        }
    }

    @Override
    public void handleRedoSelection() {
        if (!isTutorialOn()) {
            super.handleRedoSelection();
            mSaveUC.deleteTemporaryFiles(mParentalRepository);
        }
    }

    @Override
    public void handleSaveSelection() {
        if (!isTutorialOn()) {
            super.handleSaveSelection();
        }
    }

    @Override
    public void handleNewDrawingSelection() {
        if (!isTutorialOn()) {
            super.handleNewDrawingSelection();
        }
    }

    @Override
    public void handleCanvasDisplayed() {
        KidsLog.i("KS:Presenter", "handleCanvasDisplayed() mCurrentTutorialStep: " + mCurrentTutorialStep);
        if (mView != null) {
            if (isTutorialOn()) {
                // When the canvas is (re)displayed, the stored color changes are replayed first,
                // followed by the defaults for areas that have no applied color.
                mCurrentTutorialStep.processStep(mView, mResourcesModel, mColorsSet.values());
            }
            if (mStickerTemplate != null) {
                HashMap<String, Integer> contentToColorMap = mStickerTemplate.getContentToColorMap();
                if (contentToColorMap.isEmpty()) {
                    KidsLog.i("KS:Presenter", "There are no color changes to apply.");
                } else {
                    KidsLog.i("KS:Presenter", "Re-applying color changes...");
                    mView.updateStickerTemplateColorMap(contentToColorMap);
                }

                reflectDefaultColorsOnCanvas(mStickerTemplate.getDefaultContentToColorMap());
            }
        }
    }

    @Override
    public void handleStickerTemplateClicked(float x, float y) {
        KidsLog.i("KS:Presenter", "handleStickerTemplateClicked() touchX: " + x + ", touchY: " + y);
        if (mView != null) {
            // The view returns the hot color under the touch, which identifies a content area of
            // the template; the canvas is marked changed only when a color was actually applied.
            int touchCanvasHotColor = mView.getHotColorAtPos((int) x, (int) y);
            KidsLog.i("KS:Presenter", "Hot color at (" + x + ", " + y + "): " + ColorUtils.getColorString(touchCanvasHotColor));
            if (updateStickerTemplateContentArea(touchCanvasHotColor)) {
                super.handleCanvasChanged();
            }
        }
        mSaveUC.deleteTemporaryFiles(mParentalRepository);
    }

    @Override
    public void handleColorAreaScrolled() {
        super.handleColorAreaScrolled();
        if (mView != null && isTutorialOn()) {
            mCurrentTutorialStep.processStep(mView, mResourcesModel, mColorsSet.values());
        }
    }

    @Override
    public void onEncodingStarted(int totalIterationCount) {
        if (mView != null) {
            mView.switchProgressDialogToHorizontalBar(totalIterationCount);
        }
    }

    @Override
    public void onEncodingProgress(int currentIteration) {
        if (mView != null) {
            mView.updateProgressDialog(currentIteration);
        }
    }

    @Override
    public void onColorChanged(@NonNull String contentName, @Nullable Integer color) {
        if (null != mStickerTemplate) {
            mStickerTemplate.applyContentToColorEntry(contentName, color);
        }
        if (mView != null) {
            mView.updateStickerTemplateContent(contentName, color);
        }
    }

    @Override
    protected void discardTemporaryResources() {
        mSaveUC.deleteTemporaryFiles(mParentalRepository);
    }

    @Override
    protected boolean shouldCheckStorageAtStartUp() {
        // Check the storage space at start up only after the user completed the sticker maker tutorial.
        return SharedPreferenceUtils.isStickerMakerTutorialCompleted(mParentalRepository.getCurrentActiveProfileId());
    }

    /**
     * Needs both a view and a template, so whichever of handleViewCreated or onContentLoaded runs
     * second is the one that shows it.
     */
    private void showStickerTemplate() {
        if (mView == null || mStickerTemplate == null) {
            KidsLog.e("KS:Presenter", "Impossible to show the selected sticker template or " +
                    "to update its colors. mView: " + mView + " | mStickerTemplate: " + mStickerTemplate);
            return;
        }

        mView.showTemplate(mStickerTemplate);
        mView.changeFaceSilhouetteVisibility(mStickerTemplate.displayFaceSilhouette());
        if (mStickerTemplate.isColorful()) {
            mView.checkToggleButton();
        } else {
            mView.uncheckToggleButton();
        }
    }

    /**
     * Returns true only when a new color was applied. For example, with a red brush on an area
     * already red, nothing is logged and false is returned; on an area with no applied color
     * (null), equals fails, so the color is logged, applied, shown, and true is returned.
     */
    private boolean updateStickerTemplateContentArea(int color) {
        KidsLog.i("KS:Presenter", "updateStickerTemplateContentArea() identified by the hotColor: " + ColorUtils.getColorString(color));
        boolean isContentUpdated = false;
        if (mStickerTemplate != null) {
            // Retrieve the name of the content area identified by the touched hot color
            String touchedContentName = mStickerTemplate.getContentNameByHotColor(color);
            KidsLog.i("KS:Presenter", "Touched content name: " + touchedContentName);
            boolean isCurrentStepFillStickerArea = mCurrentTutorialStep instanceof FillStickerAreaStep;
            // At the fill step, a tap on the expected area falls through to the coloring below;
            // handleTouchTipClicked leaves a FillStickerAreaStep unchanged, so the step moves on
            // at moveTutorialForward once the color is applied.
            if (isCurrentStepFillStickerArea && CONTENT_AREA_NAME_TO_BE_FILLED_DURING_TUTORIAL.equals(touchedContentName)) {
                handleTouchTipClicked();
            } else if (isTutorialOn()) {
                KidsLog.i("KS:Presenter", "Click on sticker template area has been ignored because the tutorial is currently on and "
                        + (isCurrentStepFillStickerArea
                            ? "clicked area is NOT the expected one by the current step."
                            : "NOT at the expected step."));
                return false;
            }

            Brush selectedBrush = mBrushMap.getSelectedItem();
            if (selectedBrush != null) {
                // Change the color of the touched content in the selected sticker template just if
                // the current brush color is different from the touched content's color
                SolidBrushColor brushColor = (SolidBrushColor) selectedBrush.getBrushColor();
                if ((brushColor != null) && (touchedContentName != null)) {
                    Integer newColorValue = brushColor.getColor();
                    Integer currentContentColor = getUndoRedoUC().getColorAppliedAt(touchedContentName);
                    if (!newColorValue.equals(currentContentColor)) {
                        // The first change on a clean canvas is logged as FIRST_DRAW, and every
                        // later one as DRAW.
                        getUndoRedoUC().logDrawingAction(isCanvasClean() ? AbstractCanvasState.Action.FIRST_DRAW
                                        : AbstractCanvasState.Action.DRAW,
                                touchedContentName, newColorValue);
                        mStickerTemplate.applyContentToColorEntry(touchedContentName, newColorValue);
                        if (mView != null) {
                            mView.updateStickerTemplateContent(touchedContentName, newColorValue);
                        }
                        // Each applied fill asks the current step for its successor, which is what
                        // moves the tutorial past the fill step.
                        moveTutorialForward();
                        isContentUpdated = true;
                    } else {
                        KidsLog.i("KS:Presenter", "Color " + ColorUtils.getColorString(currentContentColor)
                                + " is already set for " + touchedContentName);
                    }
                } else {
                    KidsLog.w("KS:Presenter", "Impossible to update sticker template content area." +
                            " brushColor: "+ brushColor + " | contentName: " + touchedContentName);
                }
            } else {
                KidsLog.w("KS:Presenter", "Impossible to update sticker template content area. Selected brush is null.");
            }
        } else {
            KidsLog.e("KS:Presenter", "Impossible to update sticker template content area. 'mStickerTemplate' is null.");
        }

        return isContentUpdated;
    }

    /**
     * Changes the given map in place. For example, with defaults {hat: blue, eyes: black} and a
     * color already applied to hat, only {eyes: black} reaches the view, so the user's colors are
     * not overwritten.
     */
    private void reflectDefaultColorsOnCanvas(@NonNull HashMap<String, Integer> defaultContentToColorMap) {
        // Drop the entries whose content already has a color applied
        for (final Iterator<Map.Entry<String, Integer>> it = defaultContentToColorMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, Integer> entry = it.next();
            Integer previousColor = getUndoRedoUC().getColorAppliedAt(entry.getKey());
            if (previousColor != null) {
                it.remove();
            }
        }
        if (mView != null) {
            mView.updateStickerTemplateColorMap(defaultContentToColorMap);
        }
    }

    @Override
    public boolean isTutorialOn() {
        // The tutorial counts as on for every step except NoneStep.
        return !(mCurrentTutorialStep instanceof NoneStep);
    }

    private void moveTutorialForward() {
        // The new step is processed right away if a view is attached; reaching NoneStep records
        // completion for the active profile and turns off the static palette flag.
        mCurrentTutorialStep = mCurrentTutorialStep.getNextTutorialStep();
        if (mView != null) {
            mCurrentTutorialStep.processStep(mView, mResourcesModel, mColorsSet.values());
        }
        if (!isTutorialOn()) {
            SharedPreferenceUtils.notifySelectStickerHelpCompleted(mParentalRepository.getCurrentActiveProfileId());
            PaletteColor.setIsTutorialOn(false);
        }
    }
}
