/*
 * Presents the free-drawing screen. Construction starts an asynchronous project load, and
 * onContentLoaded then runs setup and applies the selected brush. After that, view events pass
 * through handleBrushSelection and changeBrush into invokeSetBrushUseCase, which pushes the brush
 * to the main canvas, the brush preview and the color mixer, while color choices go straight to
 * the native engine. The brush map, color set, last layer snapshot and nullable view are shared by
 * every handler, and most handlers skip their view work when the view is null. handleViewCreated
 * also detects fold and unfold changes by comparing the long-screen state between calls.
 */
package com.samsung.android.artstudio.drawing;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.BaseDrawingPresenter;
import com.samsung.android.artstudio.common.states.AbstractCanvasState;
import com.samsung.android.artstudio.model.ActivityManagerModel;
import com.samsung.android.artstudio.model.Mode;
import com.samsung.android.artstudio.model.PackageManagerModel;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.model.brush.AirBrush;
import com.samsung.android.artstudio.model.brush.Brush;
import com.samsung.android.artstudio.model.brush.BrushColor;
import com.samsung.android.artstudio.model.brush.CrayonBrush;
import com.samsung.android.artstudio.model.brush.Eraser;
import com.samsung.android.artstudio.model.brush.MixedBrushColor;
import com.samsung.android.artstudio.model.brush.OilPaintBrush;
import com.samsung.android.artstudio.model.brush.SolidBrushColor;
import com.samsung.android.artstudio.model.brush.WatercolorBrush;
import com.samsung.android.artstudio.model.brush.size.Large;
import com.samsung.android.artstudio.model.brush.size.Largest;
import com.samsung.android.artstudio.model.brush.size.Medium;
import com.samsung.android.artstudio.model.brush.size.Small;
import com.samsung.android.artstudio.model.brush.size.Smallest;
import com.samsung.android.artstudio.model.brush.wetness.High;
import com.samsung.android.artstudio.model.brush.wetness.Low;
import com.samsung.android.artstudio.model.brush.wetness.Regular;
import com.samsung.android.artstudio.project.LayerSnapshot;
import com.samsung.android.artstudio.project.Project;
import com.samsung.android.artstudio.repository.IArtStudioRepository;
import com.samsung.android.artstudio.repository.IParentalRepository;
import com.samsung.android.artstudio.usecase.SetUpUC;
import com.samsung.android.artstudio.usecase.clear.ClearColorMixerCanvasUC;
import com.samsung.android.artstudio.usecase.clear.ClearMainCanvasUC;
import com.samsung.android.artstudio.usecase.setbrush.SetColorMixerBrushUC;
import com.samsung.android.artstudio.usecase.setbrush.SetMainBrushUC;
import com.samsung.android.artstudio.usecase.setbrush.SetPreviewBrushUC;
import com.samsung.android.artstudio.usecase.undoredo.UndoRedoForDrawingUC;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.SerializableUtils;
import com.samsung.android.artstudio.util.SharedPreferenceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import framework.jni.PhysicsEngineJNI;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The LayerSnapshot type argument ties the base presenter's undo and redo callbacks to the
 * snapshot type that onUndoCompleted and onRedoCompleted receive and store here.
 */
public class DrawingPresenter extends BaseDrawingPresenter<LayerSnapshot>
        implements IDrawingContract.Presenter {

    private static final String TAG = "KS:Presenter";
    /**
     * The delay, in milliseconds, between showing the progress overlay and dismissing it together
     * with the base fold/unfold handling.
     */
    private static final int DELAY_TO_COMPLETE_FOLD_UNFOLD_FLOW = 1000; // in millis
    @NonNull
    private final ActivityManagerModel mActivityManagerModel;
    /**
     * Null until handleViewCreated runs, so each use of the view is guarded by a null check.
     */
    @Nullable
    private IDrawingContract.View mView;
    @NonNull private final SetUpUC mSetUpUC;
    @NonNull private final SetMainBrushUC mSetMainBrushUC;
    @NonNull private final SetPreviewBrushUC mSetPreviewBrushUC;
    @NonNull private final SetColorMixerBrushUC mSetColorMixerBrushUC;
    @NonNull private final UndoRedoForDrawingUC mUndoRedoUC;
    @NonNull private final ClearMainCanvasUC mClearMainCanvasUC;
    @NonNull private final ClearColorMixerCanvasUC mClearColorMixerCanvasUC;
    /**
     * Last known state of the drawing layer. It is null until the first clear, content change,
     * undo or redo, and undo and redo read it to tell whether the canvas was empty before.
     * saveCanvasContentAndProject passes it on as is, so it may be null there.
     */
    @Nullable private LayerSnapshot mLayerSnapshot;
    @SuppressWarnings("squid:S1450")
    @Nullable private Boolean mWasLongScreen;

    /**
     * Drawing Maker Presenter constructor.
     * @param projectName the name of the project to load
     * @param imageFile is the image File.
     * @param resourcesModel is the resources data holder
     * @param packageManagerModel is the package manager data holder
     * @param activityManagerModel is the activity manager data holder
     * @param parentalRepository represents the main data source of parental data.
     * @param artStudioRepository represents the main data source of Art Studio data.
     */
    public DrawingPresenter(@Nullable final String projectName, @Nullable final File imageFile,
                            @NonNull final ResourcesModel resourcesModel,
                            @NonNull final PackageManagerModel packageManagerModel,
                            @NonNull final ActivityManagerModel activityManagerModel,
                            @NonNull final IParentalRepository parentalRepository,
                            @NonNull final IArtStudioRepository artStudioRepository) {
        super(resourcesModel, packageManagerModel, parentalRepository, artStudioRepository);
        mActivityManagerModel = activityManagerModel;
        mLayerSnapshot = null;
        mSetUpUC                = new SetUpUC();
        mSetMainBrushUC         = new SetMainBrushUC();
        mSetPreviewBrushUC      = new SetPreviewBrushUC();
        mSetColorMixerBrushUC   = new SetColorMixerBrushUC();
        // Unlike the other use cases, the undo/redo and main-canvas clear use cases receive this
        // presenter when they are built.
        mUndoRedoUC = new UndoRedoForDrawingUC(this);
        mClearMainCanvasUC = new ClearMainCanvasUC(this);
        mClearColorMixerCanvasUC = new ClearColorMixerCanvasUC();
        // Picks the load path. An image file, or the restored drawing project name, loads through
        // the parental repository with the file wrapped in ImageLayerSaveInfo. For example, the
        // name "restored_project_for_drawing_maker" with a null file still takes this branch, with
        // ImageLayerSaveInfo(null). Any other case loads the project together with its free
        // drawing from the Art Studio repository.
        if (imageFile != null || "restored_project_for_drawing_maker".equals(projectName)) {
            mLoadUC.loadProjectAsync(projectName,
                    mParentalRepository, resourcesModel, new PhysicsEngineJNI.ImageLayerSaveInfo(imageFile));
        } else {
            mLoadUC.loadProjectAndFreeDrawingAsync(projectName, mArtStudioRepository, resourcesModel);
        }
    }

    @Override
    public void handleViewCreated(@Nullable final IDrawingContract.View view, @NonNull final ResourcesModel resourcesModel) {
        super.handleViewCreated(view);
        mView = view;
        mResourcesModel = resourcesModel;

        // The help state is stored per profile, so the tutorial overlay appears once for each
        // profile until handleDrawingCanvasHelpButtonSelection marks it completed.
        final int currentUserProfileId = mParentalRepository.getCurrentActiveProfileId();

        if (!SharedPreferenceUtils.isDrawingMakerHelpCompleted(currentUserProfileId)
                && mView != null) {
            mView.showOverlayTutorial();
        }
        // The first call only records the screen state. A later call that sees a different value,
        // such as false and then true after unfolding, stores the new value and starts the
        // fold/unfold flow, while an unchanged value does nothing.
        boolean isLongScreen = mResourcesModel.isLongScreen();
        if (mWasLongScreen == null) {
            mWasLongScreen = isLongScreen;
        } else if (!mWasLongScreen.equals(isLongScreen)) {
            mWasLongScreen = isLongScreen;
            handleFoldUnfoldDevice();
        }
    }

    @Override
    public boolean isTutorialOn() {
        // The drawing screen always reports that no tutorial is running.
        return false;
    }

    @Override
    public void onContentLoaded(final boolean fromGallery, @Nullable Serializable... args) {
        super.onContentLoaded(fromGallery, args);
        // The loaded Project and image info are taken out of the varargs by type. Setup runs on
        // them before the currently selected brush is applied to the view and the engine through
        // changeBrush.
        final Project project = SerializableUtils.getDataFromVArgs(Project.class, args);
        final PhysicsEngineJNI.ImageLayerSaveInfo imageFile =
                SerializableUtils.getDataFromVArgs(PhysicsEngineJNI.ImageLayerSaveInfo.class, args);
        mSetUpUC.executeUseCase(project, imageFile, mResourcesModel, mActivityManagerModel);
        changeBrush(mBrushMap.getSelectedItem());
    }

    @Override
    public void onClearCompleted() {
        super.onClearCompleted();
        // The snapshot is read back from the engine after the clear, so the next undo or redo
        // compares against the cleared layer. The canvas was disabled in discardCanvasContent and
        // is enabled again here.
        mLayerSnapshot = PhysicsEngineJNI.getInstance().getLayerSnapshot();
        if (mView != null) {
            mView.enableCanvas();
        }
    }

    @Override
    public void onUndoCompleted(@NonNull final AbstractCanvasState.Action action, @Nullable final LayerSnapshot layerSnapshot) {
        // If the layer was empty before (no snapshot, or a clear one), the base class gets RESET
        // instead of the given action. For example, undoing back from an empty canvas reports
        // RESET. The new snapshot is stored only after the base call.
        boolean wasLayerSnapshotClear = mLayerSnapshot == null || mLayerSnapshot.isClear();
        KidsLog.i(TAG, "Undo operation complete. Previous layer snapshot " + (wasLayerSnapshotClear ? "was" : "was not") + " clear.");
        super.onUndoCompleted(wasLayerSnapshotClear ? AbstractCanvasState.Action.RESET : action, layerSnapshot);
        mLayerSnapshot = layerSnapshot;
    }

    @Override
    public void onRedoCompleted(@NonNull final AbstractCanvasState.Action action, @Nullable final LayerSnapshot layerSnapshot) {
        // Mirrors the undo case: redo from an empty layer is reported as FIRST_DRAW, because it
        // puts strokes back onto a blank canvas.
        boolean wasLayerSnapshotClear = mLayerSnapshot == null || mLayerSnapshot.isClear();
        KidsLog.i(TAG, "Redo operation complete. Previous layer snapshot " + (wasLayerSnapshotClear ? "was" : "was not") + " clear.");
        super.onRedoCompleted(wasLayerSnapshotClear ? AbstractCanvasState.Action.FIRST_DRAW : action, layerSnapshot);
        mLayerSnapshot = layerSnapshot;
    }

    @Override
    protected boolean shouldAnimateColorAreaScrollUponStart() {
        return true;
    }

    @Override
    public void handleColorSelection(final int colorPosition) {
        // Choosing a palette color ends any mixed-color selection, so the mixer button is
        // unchecked and the brushes button is refreshed with the selected brush.
        super.handleColorSelection(colorPosition);
        if (null != mView) {
            mView.uncheckColorMixerButton();
            final Brush brush = mBrushMap.getSelectedItem();
            if (null != brush) {
                mView.updateOpenBrushesButton(brush);
            }
        }

        // The palette color at the chosen position is sent to the engine as the brush color before
        // the brush-specific handling below.
        PhysicsEngineJNI.getInstance().onSetBrushColor(mColorsSet.getColorByPosition(colorPosition));

        // Picking a color while the eraser is active switches back to the last drawing brush.
        // Otherwise the selected brush is pushed to the color mixer again, and only when a view
        // exists.
        if (isEraserSelected()) {
            changeBrush(mBrushMap.getLastSelectedDrawingBrush());
        } else if (null != mView) {
            final Brush brushSelection = mBrushMap.getSelectedItem();
            if (brushSelection != null) {
                mSetColorMixerBrushUC.executeUseCase(brushSelection);
            }
        }
    }

    @Override
    public void handleCanvasInteractionStarted() {
        super.handleCanvasInteractionStarted();
        // The color mixer canvas is disabled while the main canvas is being touched and enabled
        // again in handleCanvasInteractionEnded, so the two canvases never take input at the same
        // time.
        if (mView != null)
            mView.disableColorMixerCanvas();
    }

    @Override
    public void handleCanvasContentChanged(@NonNull final LayerSnapshot layerSnapshot) {
        mLayerSnapshot = layerSnapshot;

        // With oil paint, each canvas change clears the palette selection and refreshes the color
        // area before the base class handles the change.
        if (mBrushMap.getSelectedItem() instanceof OilPaintBrush) {
            mColorsSet.deselect();
            updateColorArea();
        }

        super.handleCanvasChanged();
    }

    @Override
    public void handleCanvasInteractionEnded() {
        super.handleCanvasInteractionEnded();
        if (mView != null)
            mView.enableColorMixerCanvas();
    }

    @Override
    public void handleColorMixerInteractionStarted() {
        KidsLog.i(TAG, "handleColorMixerInteractionStarted()");
        if (mView != null) {
            // The mirror of the main-canvas case: while the mixer is in use, the main canvas and
            // the mixer panel buttons are disabled until handleColorMixerInteractionEnded.
            mView.disableCanvas();
            mView.changeColorMixPanelButtonsState(false);
        }
    }

    @Override
    public void handleColorMixerInteractionEnded() {
        KidsLog.i(TAG, "handleColorMixerInteractionEnded()");
        // After mixing, no palette color stays selected, and the main canvas and mixer panel
        // buttons are enabled again.
        mColorsSet.deselect();
        updateColorArea();
        if (mView != null) {
            mView.enableCanvas();
            mView.changeColorMixPanelButtonsState(true);
        }
    }

    @Override
    public void handleAirBrushSelected() {
        // Each brush button looks up its brush instance in the map by class. If that brush is not
        // in the map, the tap is ignored.
        final AirBrush airBrush = (AirBrush) mBrushMap.get(AirBrush.class);
        if (airBrush != null) {
            handleBrushSelection(airBrush);
        }
    }

    @Override
    public void handleCrayonSelected() {
        final CrayonBrush crayonBrush = (CrayonBrush) mBrushMap.get(CrayonBrush.class);
        if (crayonBrush != null) {
            handleBrushSelection(crayonBrush);
        }
    }

    @Override
    public void handleOilPaintSelected() {
        final OilPaintBrush oilPaintBrush = (OilPaintBrush) mBrushMap.get(OilPaintBrush.class);
        if (oilPaintBrush != null) {
            handleBrushSelection(oilPaintBrush);
        }
    }

    @Override
    public void handleWatercolorSelected() {
        final WatercolorBrush watercolorBrush = (WatercolorBrush) mBrushMap.get(WatercolorBrush.class);
        if (watercolorBrush != null) {
            handleBrushSelection(watercolorBrush);
        }
    }

    @Override
    public void handleEraserSelected() {
        final Eraser eraser = (Eraser) mBrushMap.get(Eraser.class);
        if (eraser != null) {
            handleBrushSelection(eraser);
        }
    }

    @Override
    public void handleOpenBrushesSelected() {
        KidsLog.i(TAG,"handleCurrentBrushSelected()");
        // Taps on the current brush icon are dropped while a stroke is in progress, so the
        // settings cannot open mid-stroke.
        if (mIsCanvasBeingTouched) {
            KidsLog.i(TAG,"Click on current brush icon has been ignored. Canvas is currently being touched.");
            return;
        }
        if (null != mView) {
            mView.showBrushSettings();
        }
    }

    @Override
    public void handleBrushSettingsShown() {
        if (null != mView) {
            // Refreshes everything the settings panel shows for the selected brush: the brush set,
            // the title, the size buttons and the wetness buttons. Nothing happens without a view.
            updateBrushSet();
            final Brush currentBrush = mBrushMap.getSelectedItem();
            if (currentBrush != null) {
                mView.updateBrushTitle(currentBrush);
            }
            updateBrushSizesSet();
            updateBrushWetnessLevelsSet();
        }
    }

    @Override
    public void handleBrushSettingsPreviewReady() {
        KidsLog.i(TAG, "handleBrushSettingsPreviewReady()");
        final Brush brush = mBrushMap.getSelectedItem();
        if (brush != null) {
            // The preview brush is set only once the view reports that the preview is ready, so
            // the preview shows the selected brush with its current size and wetness.
            mSetPreviewBrushUC.executeUseCase(brush);
        }
    }

    @Override
    public void handleSmallestBrushSizeSelection() {
        // Each size button maps to its size class, which handleBrushSizeChanged selects on the
        // current brush.
        handleBrushSizeChanged(Smallest.class);
    }

    @Override
    public void handleSmallBrushSizeSelection() {
        handleBrushSizeChanged(Small.class);
    }

    @Override
    public void handleMediumBrushSizeSelection() {
        handleBrushSizeChanged(Medium.class);
    }

    @Override
    public void handleLargeBrushSizeSelection() {
        handleBrushSizeChanged(Large.class);
    }

    @Override
    public void handleLargestBrushSizeSelection() {
        handleBrushSizeChanged(Largest.class);
    }

    @Override
    public void handleLowBrushWetnessLevelSelection() {
        // Each wetness button maps to its wetness level class, which
        // handleBrushWetnessLevelChanged selects on the current brush.
        handleBrushWetnessLevelChanged(Low.class);
    }

    @Override
    public void handleRegularBrushWetnessLevelSelection() {
        handleBrushWetnessLevelChanged(Regular.class);
    }

    @Override
    public void handleHighBrushWetnessLevelSelection() {
        handleBrushWetnessLevelChanged(High.class);
    }

    @Override
    public void handleDoneBrushSettingsDialog() {
        KidsLog.i(TAG,"handleDoneBrushSettingsDialog()");
        if (null != mView) {
            mView.hideBrushSettings();
        }
    }

    @Override
    public void handleColorMixerButtonSelection() {
        KidsLog.i(TAG, "handleColorMixerButtonSelection()");
        // Before toggling the mixer dialog, this deselects the palette and swaps the eraser back
        // to the last drawing brush. It then reapplies the brush's last mixed color as a user
        // action, which checks the mixer button and sends that color to the engine.
        mColorsSet.deselect();
        updateColorArea();
        if (isEraserSelected()) {
            changeBrush(mBrushMap.getLastSelectedDrawingBrush());
        }
        final Brush sBrush = mBrushMap.getSelectedItem();
        if (sBrush != null) {
            handleMixedColorDataUpdated(sBrush, sBrush.getLastMixedColorData(mResourcesModel), true);
        }
        if (mView != null) {
            // The same button both opens and closes the mixer, depending on whether the view
            // reports it as visible.
            if (mView.isColorMixerVisible()) {
                KidsLog.i(TAG, "handleColorMixerButtonSelection() Hiding the Color Mixer.");
                mView.hideColorMixerDialog();
            } else {
                KidsLog.i(TAG, "handleColorMixerButtonSelection() Showing the Color Mixer.");
                mView.showColorMixerDialog();
            }
        }
    }

    @Override
    public void handleColorMixerReady() {
        KidsLog.i(TAG, "handleColorMixerReady()");
        final Brush brush = mBrushMap.getSelectedItem();
        if (brush != null) {
            // The mixer canvas gets the selected brush once it reports ready, matching how the
            // preview is handled.
            mSetColorMixerBrushUC.executeUseCase(brush);
        }
    }

    @Override
    public void handleDoneColorMixerDialog() {
        KidsLog.i(TAG, "handleDoneColorMixerDialog()");
        if (mView != null) {
            mView.hideColorMixerDialog();
        }
    }

    @Override
    public void handleMixedColorDataUpdated(@NonNull final PhysicsEngineJNI.ColorData colorData, final boolean isUserAction) {
        // Forwards engine mixer updates to the private overload for the selected brush. If no
        // brush is selected, the update is dropped.
        final Brush selectedBrush = mBrushMap.getSelectedItem();
        if (selectedBrush != null) {
            handleMixedColorDataUpdated(selectedBrush, colorData, isUserAction);
        }
    }

    @Override
    public void handleClearColorMixer() {
        KidsLog.i(TAG, "handleClearColorMixer()");
        // Only the mixer canvas is cleared here. The main canvas is cleared through
        // discardCanvasContent.
        mClearColorMixerCanvasUC.clearCanvas();
    }

    @Override
    public void handleDrawingCanvasHelpButtonSelection() {
        KidsLog.i(TAG, "handleDrawingCanvasHelpButtonSelection()");
        SharedPreferenceUtils.notifyDrawingMakerHelpCompleted(mParentalRepository.getCurrentActiveProfileId());
        if (mView != null) {
            mView.hideOverlayTutorial();
        }
    }

    @Override
    public void handleBackKeyPressed() {
        // While the canvas is zoomed, Back restores the zoom instead of taking the base action, so
        // leaving the screen takes a second press.
        if (PhysicsEngineJNI.getInstance().isZoomed()) {
            KidsLog.i(TAG, "handleBackKeyPressed() Project is zoomed. Restoring to 100%...");
            PhysicsEngineJNI.getInstance().onAutoRecoverZoom();
        } else {
            super.handleBackKeyPressed();
        }
    }

    @NonNull
    @Override
    protected Mode getMode() {
        return Mode.DRAWING_MODE;
    }

    @NonNull
    @Override
    protected UndoRedoForDrawingUC getUndoRedoUC() {
        return mUndoRedoUC;
    }

    @Override
    protected void discardCanvasContent(final boolean fromResetButton) {
        // The canvas is disabled before clearing so no strokes are taken during the clear.
        // onClearCompleted enables it again.
        if (mView != null) {
            mView.disableCanvas();
        }
        mClearMainCanvasUC.clearCanvas();
    }

    @Override
    protected void saveProject() {
        final Mode mode = getMode();
        // The restored project name depends on the mode. The drawing name is the same one the
        // constructor checks to choose its load path.
        final String restoredProjectName = mode.isSticker()
                ? "restored_project_for_free_sticker_maker" : "restored_project_for_drawing_maker";
        mSaveUC.saveProjectAsync(mode, restoredProjectName, mBrushMap,
                mParentalRepository, mArtStudioRepository);
    }

    @Override
    protected void saveCanvasContent() {
        mSaveUC.saveFreeDrawingAsyncTask(mParentalRepository, mArtStudioRepository);
    }

    @Override
    protected void saveCanvasContentAndProject(@NonNull final String projectName) {
        // Saves the project and the free drawing together, passing the current layer snapshot,
        // which may still be null.
        mSaveUC.saveProjectAndFreeDrawingAsync(getMode(), projectName, mBrushMap, mLayerSnapshot,
                mParentalRepository, mArtStudioRepository);
    }

    @Override
    protected void shutDownEngine() {
        // Engine shutdown is asynchronous, and onEngineShutdownComplete runs only when the engine
        // reports the event as processed.
        PhysicsEngineJNI.getInstance().deInitPhysicsEngineJNI(false, new PhysicsEngineJNI.EventListener() {
            @Override
            public void onEventProcessed() {
                DrawingPresenter.this.onEngineShutdownComplete();
            }
        });
    }

    @Override
    protected void restoreDefaultBrushAndColor() {
        // After the base class restores the defaults, the now-selected brush is applied again so
        // the view and the engine match it.
        super.restoreDefaultBrushAndColor();
        changeBrush(mBrushMap.getSelectedItem());
    }

    @Override
    protected void updateBrushSet() {
        super.updateBrushSet();
        Brush selectedBrush;
        // The open-brushes button is refreshed for the selected brush after the base brush set
        // update, and only when a view exists.
        if (null != mView) {
            selectedBrush = mBrushMap.getSelectedItem();
            if (null != selectedBrush) {
                mView.updateOpenBrushesButton(selectedBrush);
            }
        }
    }

    private void handleMixedColorDataUpdated(@NonNull final Brush brush,
                                             @NonNull final PhysicsEngineJNI.ColorData colorData, final boolean isUserAction) {
        // The brush always takes the mixed color, even without a view. Only with a view is the
        // mixer button updated, the color sent to the engine and, for user actions, the color
        // remembered as the brush's last mixed color.
        brush.setBrushColor(new MixedBrushColor(colorData));
        if (mView != null) {
            // A user action checks the mixer button and stores the color. An engine-driven update
            // leaves the stored color alone and unchecks the button.
            if (isUserAction) {
                mView.updateColorMixerButton(colorData);
                mView.checkColorMixerButton();
                brush.setLastMixedColorData(colorData);
            } else {
                mView.uncheckColorMixerButton();
            }
            updateBrushSet();
            PhysicsEngineJNI.getInstance().onSetBrushMixedColor(colorData);
        }
    }

    private void handleBrushSizeChanged(final Class clazz) {
        final Brush sBrush = mBrushMap.getSelectedItem();
        if (sBrush != null) {
            // The new size is pushed to all three targets. The size buttons are refreshed even
            // when no brush is selected, although updateBrushSizesSet then returns early.
            sBrush.selectBrushSize(clazz);
            invokeSetBrushUseCase(sBrush);
        }
        updateBrushSizesSet();
    }

    private void handleBrushWetnessLevelChanged(final Class clazz) {
        final Brush sBrush = mBrushMap.getSelectedItem();
        if (sBrush != null) {
            // Works the same way as the size change, but for the wetness level and its buttons.
            sBrush.selectWetnessLevel(clazz);
            invokeSetBrushUseCase(sBrush);
        }
        updateBrushWetnessLevelsSet();
    }

    private void invokeSetBrushUseCase(@NonNull final Brush sBrush) {
        // Applies one brush to the main canvas, the settings preview and the color mixer in turn.
        // Every path that changes the brush or one of its attributes goes through here to keep the
        // three in step.
        mSetMainBrushUC.executeUseCase(sBrush);
        mSetPreviewBrushUC.executeUseCase(sBrush);
        mSetColorMixerBrushUC.executeUseCase(sBrush);
    }

    private void changeBrush(@Nullable final Brush brush) {
        // With no view or no brush, nothing changes, not even the brush map selection.
        if (mView == null || brush == null) {
            return;
        }

        mView.uncheckColorMixerButton();

        // Brushes that support mixing enable the mixer button, and other drawing brushes disable
        // it. The eraser leaves the button in its current state.
        if (brush.isColorMixerSupported()) {
            mView.changeColorMixerButtonState(true);
        } else if (!(brush instanceof Eraser)) {
            mView.changeColorMixerButtonState(false);
        }
        mView.hideColorMixerDialog();
        invokeSetBrushUseCase(brush);

        final BrushColor brushColor = brush.getBrushColor();
        // A solid color selects the matching palette entry and is sent to the engine as an
        // Integer. A mixed color deselects the palette instead.
        if (isSolid(brushColor)) {
            mColorsSet.setSelectedItem(((SolidBrushColor) brushColor).getColor());
            PhysicsEngineJNI.getInstance().onSetBrushColor((Integer) brushColor.getColor());
        } else {
            mColorsSet.deselect();
            if (isMixed(brushColor)) {
                final PhysicsEngineJNI.ColorData lastMixedColorData = brush.getLastMixedColorData(mResourcesModel);
                final PhysicsEngineJNI.ColorData colorData = (PhysicsEngineJNI.ColorData) brushColor.getColor();
                // A mixed color counts as a user action only when it equals the brush's remembered
                // mix. For example, if the color equals getLastMixedColorData, the mixer button is
                // checked; otherwise it is unchecked.
                handleMixedColorDataUpdated(brush, colorData, lastMixedColorData.equals(colorData));
            }
        }
        updateColorArea();
        mView.updateColorMixerButton(brush.getLastMixedColorData(mResourcesModel));

        // The brush is stored as selected before the refreshes that follow, because they read the
        // selection from the map. Steps earlier in this method that read the map still see the
        // previous brush.
        mBrushMap.setSelectedItem(brush);
        updateBrushSet();
        mView.updateBrushTitle(brush);
        updateBrushSizesSet();
        updateBrushWetnessLevelsSet();
    }

    @Override
    @CallSuper
    public void handleBrushSelection(@NonNull final Brush brush) {
        super.handleBrushSelection(brush);
        // Whether the brush counts as selected is read after the base handling. A brush that is
        // not selected is switched to through changeBrush, while one that is selected only opens
        // its settings under the flavor rules.
        final boolean selected = brush.isSelected();

        if (ResourceUtils.isSmartphoneFlavor()) {
            handleBrushSelectionForSmartphone(selected);
        } else {
            handleBrushSelectionForTabletOrNotLongScreen(selected);
        }
        if (!selected)
            changeBrush(brush);
    }

    /**
     * Handle with brush selection for flavour smartphone.
     * The brush settings should be open only for long screens. When the screen is not long,
     * the handling for tablet should be executed.
     */
    private void handleBrushSelectionForSmartphone(final boolean selected) {
        // On long screens a smartphone opens the brush settings for every selection, even
        // mid-stroke. Other smartphone screens follow the tablet rules.
        if (mResourcesModel.isLongScreen()) {
            if (mView != null) {
                mView.showBrushSettings();
            } else {
                KidsLog.e(TAG, "Error to process 'handleBrushSelectionForSmartphone'. 'mView' instance is null.");
            }
        } else {
            handleBrushSelectionForTabletOrNotLongScreen(selected);
        }
    }

    /**
     * Handle with brush selection for flavour tablet.
     * The brush settings should be open for flavour TABLET and for the SMARTPHONE when the screen state is not long
     */
    private void handleBrushSelectionForTabletOrNotLongScreen(final boolean selected) {
        // Settings open only when the brush is already selected and the canvas is not being
        // touched.
        if (selected) {
            if (!mIsCanvasBeingTouched) {
                if (mView != null) {
                    mView.showBrushSettings();
                } else {
                    KidsLog.e(TAG, "Error to process 'handleBrushSelectionForTablet'. 'mView' instance is null.");
                }
            }
        }
    }

    private boolean isEraserSelected() {
        return mBrushMap.getSelectedItem() instanceof Eraser;
    }

    private boolean isSolid(@Nullable final BrushColor brushColor) {
        return brushColor instanceof SolidBrushColor;
    }

    private boolean isMixed(@Nullable final BrushColor brushColor) {
        return brushColor instanceof MixedBrushColor;
    }

    private void updateBrushSizesSet() {
        final Brush selectedBrush = mBrushMap.getSelectedItem();
        if (selectedBrush == null || mView == null)
            return;

        // Each size attribute of the selected brush is sent to the view one at a time.
        for (final Brush.Attribute attribute : selectedBrush.getSizesSet().values()) {
            mView.updateBrushSize(attribute);
        }
    }

    private void updateBrushWetnessLevelsSet() {
        final Brush selectedBrush = mBrushMap.getSelectedItem();
        if (selectedBrush == null || mView == null)
            return;
        // The wetness row is shown only for brushes that have wetness levels, and hidden
        // otherwise.
        if (selectedBrush.hasWetnessLevels()) {
            mView.showBrushWetnessLevels();
            for (final Brush.Attribute attribute : selectedBrush.getWetnessLevelsSet().values()) {
                mView.updateBrushWetnessLevel(attribute);
            }
        } else {
            mView.hideBrushWetnessLevels();
        }
    }

    @Override
    protected void handleFoldUnfoldDevice() {
        KidsLog.i(TAG, "handleFoldUnfoldDevice()");

        // After the delay, the runnable dismisses the overlay and then runs the base fold/unfold
        // handling. It runs on the executor's thread, not on the caller's.
        final Runnable dismissProgress = new Runnable() {
            @Override
            public void run() {
                dismissProgressOverlay();
                DrawingPresenter.super.handleFoldUnfoldDevice();
            }
        };

        // A new single-thread scheduler is created for each fold or unfold. shutdown in the
        // finally block stops new tasks, but the already scheduled delayed task still runs by the
        // executor's default policy.
        final ScheduledExecutorService schExecutor = Executors.newSingleThreadScheduledExecutor();
        try {
            schExecutor.schedule(dismissProgress, DELAY_TO_COMPLETE_FOLD_UNFOLD_FLOW, TimeUnit.MILLISECONDS);
            showProgressOverlay();
        } catch (
                RuntimeException exception) {
            KidsLog.e(TAG, "Error to process 'handleFoldUnfoldDevice()'.", exception.getCause());
            super.handleFoldUnfoldDevice();
        } finally {
            schExecutor.shutdown();
        }
    }

    private void showProgressOverlay() {
        if (mView != null) {
            mView.showProgressOverlay();
        }
    }

    private void dismissProgressOverlay() {
        if (mView != null) {
            mView.dismissProgressOverlay();
        }
    }
}
