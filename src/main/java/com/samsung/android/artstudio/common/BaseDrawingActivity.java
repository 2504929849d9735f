/*
 * Shared base for drawing screens: it binds the bottom control bar and the color palette views,
 * forwards click, layout, scroll, dialog-button and canvas-touch events to the presenter from
 * getPresenter(), and applies the presenter's requests back to the UI. initUI() must run before
 * any changeXxxButtonState() call, because those methods use the button fields it fills.
 * showColorArea() builds the palette RecyclerView from an adapter, a grid layout manager, a
 * spacing decoration, an idle-scroll listener and a paging snap helper. The later refresh,
 * scroll-lock and snap calls depend on that setup and do nothing, or fall back to notifying the
 * presenter, when it is missing. Dialogs are found again through fixed fragment tags, so show and
 * dismiss calls can see whether an instance is already attached.
 */
package com.samsung.android.artstudio.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.UiThread;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.appchecker.AppInstallCheckerDialogFragment;
import com.samsung.android.artstudio.appchecker.AppVersionCheckerDialogFragment;
import com.samsung.android.artstudio.drawing.colorarea.ColorAreaAdapter;
import com.samsung.android.artstudio.drawing.colorarea.ColorAreaPageIndicator;
import com.samsung.android.artstudio.drawing.colorarea.ColorAreaSpaceDecoration;
import com.samsung.android.artstudio.drawing.colorarea.CustomGridLayoutManager;
import com.samsung.android.artstudio.drawing.colorarea.GridPagerSnapHelper;
import com.samsung.android.artstudio.fragments.IOnDialogListener;
import com.samsung.android.artstudio.fragments.ProgressDialogFragment;
import com.samsung.android.artstudio.fragments.SaveOrDiscardDialogFragment;
import com.samsung.android.artstudio.model.PaletteColorSet;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.model.brush.Brush;
import com.samsung.android.artstudio.util.AccessibilityUtils;
import com.samsung.android.artstudio.util.ActivityUtils;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.artstudio.view.BrushImageView;
import com.samsung.android.artstudio.view.IRecyclerViewListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the view for the drawing presenter and as the listener for palette items, dialogs and
 * canvas touches. Its dialog callbacks are empty defaults, so a subclass overrides only the ones
 * it needs.
 */
public abstract class BaseDrawingActivity extends BaseActivity implements IBaseDrawingContract.View,
        IRecyclerViewListener, IOnDialogListener, IOnCanvasInteractionListener {
    /**
     * LOG TAG
     */
    private static final String LOG_TAG = "KS:View";

    /**
     * Fragment tag definitions
     */
    private static final String PROGRESS_DIALOG_FRAGMENT_TAG = "progress_dialog_fragment_tag";
    /**
     * getSaveOrDiscardDialogFragment() looks up this tag, which lets showSaveOrDiscardDialog()
     * refuse to open a second copy while one is attached.
     */
    private static final String SAVE_OR_DISCARD_DIALOG_FRAGMENT_TAG = "save_or_discard_dialog_fragment_tag";
    /**
     * The install and update tags are only used when showing those dialogs; nothing in this class
     * looks them up afterwards.
     */
    private static final String NEED_TO_INSTALL_APP_DIALOG_FRAGMENT_TAG = "need_to_install_app_dialog_fragment_tag";
    private static final String NEED_TO_UPDATE_APP_DIALOG_FRAGMENT_TAG = "need_to_update_app_dialog_fragment_tag";

    /**
     * UI visual elements
     */
    protected View mControlBarArea;
    /**
     * The button fields are set by initUI() and stay null until it runs.
     */
    private View mResetButton;
    private View mRedoButton;
    private View mUndoButton;
    private View mSaveButton;
    private View mNewDrawingButton;
    /**
     * Protected so subclasses can reach the camera button; initUI() also gives it accessibility
     * text.
     */
    protected View mCameraButton;

    /**
     * Nullable because it comes from findViewById; every use in this class checks it for null
     * first.
     */
    @Nullable
    protected RecyclerView mColorAreaRecyclerView;
    /**
     * Set only by showColorArea(). While it is null, the snap methods either skip the snap or
     * report the scroll straight to the presenter.
     */
    @Nullable
    private GridPagerSnapHelper mPagerSnapHelper;

    /**
     * [Abstract Methods]
     */
    @Override
    @NonNull
    protected abstract IBaseDrawingContract.Presenter getPresenter();

    /**
     * The page size for the palette. The same value goes to the spacing decoration, the snap
     * helper and the page indicator, so all three agree on where a page ends.
     */
    protected abstract int getNumberOfColorPaletteItemsPerPage();

    /**
     * Called with true for the saving dialog and false for the loading dialog. The subclass picks
     * the message shown.
     */
    @StringRes
    protected abstract int getMessageResIdForProgressDialog(boolean isSaving);

    /**
     * Call this after the layout that holds bottom_control_bar_area is set, since every button is
     * looked up inside that view. Overrides must call super so the shared fields are filled.
     */
    @CallSuper
    protected void initUI() {
        mControlBarArea = findViewById(R.id.bottom_control_bar_area);
        mResetButton = mControlBarArea.findViewById(R.id.reset);
        mRedoButton = mControlBarArea.findViewById(R.id.redo);
        mUndoButton = mControlBarArea.findViewById(R.id.undo);
        mSaveButton = mControlBarArea.findViewById(R.id.save);
        mNewDrawingButton = mControlBarArea.findViewById(R.id.new_drawing);
        mCameraButton = mControlBarArea.findViewById(R.id.btn_launch_camera);

        // Set the role description for accessibility.
        AccessibilityUtils.setCustomRoleDescription(
                ResourceUtils.getString(getResources(), R.string.content_description_button),
                findViewById(R.id.btn_color_mixer_palette),
                mNewDrawingButton,
                mResetButton,
                mRedoButton,
                mUndoButton,
                mSaveButton);

        // The camera app name goes into both the content description and the click-action label,
        // so screen readers name the app the button opens.
        final String cameraAppName = getString(R.string.kids_camera_app_name);
        mCameraButton.setContentDescription(ResourceUtils.getFormattedString(getResources(),
                R.string.content_description_preview_sticker, cameraAppName));
        AccessibilityUtils.addCustomLabelForClickAction(mCameraButton,
                ResourceUtils.getFormattedString(getResources(), R.string.content_description_open_app, cameraAppName),
                false);

        // Init other UI elements
        mColorAreaRecyclerView = findViewById(R.id.color_area_items);
    }

    /**
     * Scroll listeners are removed before super, so the anonymous idle listener, which calls
     * getPresenter(), no longer fires for this activity.
     */
    @Override
    protected void onDestroy() {
        if (mColorAreaRecyclerView != null) {
            mColorAreaRecyclerView.clearOnScrollListeners();
        } else {
            KidsLog.e(LOG_TAG, "Error to clear scroll listener. 'mColorAreaRecyclerView' instance is null.");
        }

        super.onDestroy();
    }

    //region BEGIN UI INTERACTION
    public void onNewDrawingClicked(View view) {
        KidsLog.i(LOG_TAG, "onNewDrawingClicked()");
        getPresenter().handleNewDrawingSelection();
    }

    /**
     * Posted with runOnUiThread so the presenter may call it from any thread. Both enabled and
     * clickable are toggled, so a disabled button also stops taking clicks.
     */
    @Override
    public void changeResetButtonState(final boolean enabled) {
        KidsLog.i(LOG_TAG, "changeResetButtonState() to " + (enabled ? "enabled." : "disabled."));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mResetButton.setEnabled(enabled);
                mResetButton.setClickable(enabled);
            }
        });
    }

    /**
     * Same pattern as the reset button. It is final, so subclasses cannot change how undo, redo
     * and save are toggled.
     */
    @Override
    public final void changeUndoButtonState(final boolean enabled) {
        KidsLog.i(LOG_TAG, "changeUndoButtonState() to " + (enabled ? "enabled." : "disabled."));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUndoButton.setEnabled(enabled);
                mUndoButton.setClickable(enabled);
            }
        });
    }

    @Override
    public final void changeRedoButtonState(final boolean enabled) {
        KidsLog.i(LOG_TAG, "changeRedoButtonState() to " + (enabled ? "enabled." : "disabled."));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRedoButton.setEnabled(enabled);
                mRedoButton.setClickable(enabled);
            }
        });
    }

    @Override
    public final void changeSaveButtonState(final boolean enabled) {
        KidsLog.i(LOG_TAG, "changeSaveButtonState() to " + (enabled ? "enabled." : "disabled."));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSaveButton.setEnabled(enabled);
                mSaveButton.setClickable(enabled);
            }
        });
    }

    @Override
    public void changeNewDrawingButtonState(final boolean enabled) {
        KidsLog.i(LOG_TAG, "changeNewDrawingButtonState() to " + (enabled ? "enabled." : "disabled."));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNewDrawingButton.setEnabled(enabled);
                mNewDrawingButton.setClickable(enabled);
            }
        });
    }

    @Override
    public void changeCameraButtonState(final boolean enabled) {
        KidsLog.i(LOG_TAG, "changeCameraButtonState() to " + (enabled ? "enabled." : "disabled."));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCameraButton.setEnabled(enabled);
                mCameraButton.setClickable(enabled);
            }
        });
    }

    @UiThread
    @Override
    public void updateBrush(@NonNull final Brush brush) {
        // The brush supplies the id of its own view. If this layout has no such view, the update
        // is silently skipped.
        final BrushImageView brushView = findViewById(brush.getViewId());
        if (brushView != null) {
            // Deferred with post so the selection, color and description are applied in the view's
            // message queue. A new ResourcesModel is built on each run to resolve the mask
            // drawable.
            brushView.post(new Runnable() {
                @Override
                public void run() {
                    ResourcesModel resourcesModel = new ResourcesModel(BaseDrawingActivity.this);
                    brushView.setSelected(brush.isSelected());
                    brushView.setBrushColor(brush.getBrushColor(), brush.getMaskDrawableResId(resourcesModel));
                    brushView.setContentDescription(getString(brush.getDescriptionResId()));
                }
            });
        }
    }
    //endregion

    //region BEGIN COLOR AREA
    @Override
    public final void showColorArea(@NonNull PaletteColorSet paletteColorSet) {
        // Without the palette RecyclerView, nothing is set up, and later snap calls find
        // mPagerSnapHelper still null.
        if (mColorAreaRecyclerView != null) {
            int layoutOrientation = LinearLayoutManager.HORIZONTAL;
            boolean isLeftToRightLayout = true;

            final Resources resources = getResources();
            final int currentOrientation = resources.getConfiguration().orientation;
            // Portrait keeps a horizontal, left-to-right grid. Any other orientation value,
            // landscape included, switches to a vertical grid with the left-to-right flag false.
            if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
                layoutOrientation = LinearLayoutManager.VERTICAL;
                isLeftToRightLayout = false;
            }

            // Create the custom adapter for color palette and add it to the recycler view.
            final ColorAreaAdapter colorAdapter = new ColorAreaAdapter(paletteColorSet);
            mColorAreaRecyclerView.setAdapter(colorAdapter);

            // Create the custom layout manager for the new recycler view.
            final int spanCount = ResourceUtils.getInteger(resources, R.integer.color_palette_span_count);
            // The span count comes from an integer resource and is passed to both the layout
            // manager and the spacing decoration.
            CustomGridLayoutManager manager = new CustomGridLayoutManager(
                    this, spanCount, layoutOrientation, isLeftToRightLayout);
            mColorAreaRecyclerView.setLayoutManager(manager);

            // Create item decoration to add custom spacing among items.
            final int maxItemsOnPage = getNumberOfColorPaletteItemsPerPage();
            final int itemSize = ResourceUtils.getDimensionPixelSize(resources, R.dimen.palette_color_item_size);
            final int rowGap = ResourceUtils.getDimensionPixelSize(resources, R.dimen.color_area_item_row_gap);
            ColorAreaSpaceDecoration itemSpaceDecoration = new ColorAreaSpaceDecoration(
                    spanCount, maxItemsOnPage, itemSize, rowGap, layoutOrientation);
            // Each call adds a new decoration rather than replacing one.
            mColorAreaRecyclerView.addItemDecoration(itemSpaceDecoration);

            // Listen to the scroll state to determine the time when the page settled down.
            createColorAreaScrollListener();

            // Use custom snap helper to create a custom paging behavior.
            mPagerSnapHelper = new GridPagerSnapHelper(
                    layoutOrientation, colorAdapter, maxItemsOnPage, isLeftToRightLayout);
            // The snap helper gets the adapter, the page size and the orientation so it can page
            // by whole groups of items. Attaching it here is what gives snapToLastPage and
            // snapToProperPage something to act on.
            mPagerSnapHelper.attachToRecyclerView(mColorAreaRecyclerView);

            // Set up the dots that represents the current position among pages.
            ColorAreaPageIndicator colorAreaPageIndicator = findViewById(R.id.color_area_page_indicator);
            // The indicator gets the total item count and the page size, and listens to the same
            // snap helper, so its dots follow the snapped page.
            colorAreaPageIndicator.attachToView(
                    layoutOrientation, colorAdapter.getItemCount(), maxItemsOnPage, isLeftToRightLayout, mPagerSnapHelper);
        }
    }

    /**
     * Turns view ids whose layout changed into presenter notifications. Ids other than the canvas,
     * the camera button and the palette are ignored.
     */
    @Override
    public void onViewLayoutChanged(int resId) {
        switch (resId) {
            case R.id.canvas:
                getPresenter().handleCanvasDisplayed();
                break;

            case R.id.btn_launch_camera:
                getPresenter().handleCameraButtonDisplayed();
                break;

            case R.id.color_area_items:
                getPresenter().handleColorAreaDisplayed();
                break;
        }
    }

    /**
     * Passes the adapter position through unchanged, for both display and click events.
     */
    @Override
    public void onRecyclerViewItemDisplayed(int position) {
        getPresenter().handleColorItemDisplayed(position);
    }

    @Override
    public void onRecyclerViewItemClicked(int position) {
        getPresenter().handleColorSelection(position);
    }

    /**
     * Runs on the UI thread. notifyDataSetChanged rebinds every palette item. Before
     * showColorArea() sets an adapter, this only logs.
     */
    @Override
    public final void updateColorArea() {
        KidsLog.i(LOG_TAG, "updateColorArea()");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mColorAreaRecyclerView != null) {
                    final RecyclerView.Adapter adapter = mColorAreaRecyclerView.getAdapter();
                    KidsLog.i(LOG_TAG, "BaseDrawingActivity.updateColorArea() - adapter: " + adapter);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    KidsLog.e(LOG_TAG, "Impossible to update color palette. mColorAreaRecyclerView is null");
                }
            }
        });
    }

    /**
     * Lets the presenter lock or unlock palette scrolling through the custom layout manager. It
     * has no effect until showColorArea() has set that manager.
     */
    @Override
    public void changeColorAreaScrollState(boolean isEnabled) {
        if (mColorAreaRecyclerView != null) {
            final CustomGridLayoutManager manager =
                    (CustomGridLayoutManager) mColorAreaRecyclerView.getLayoutManager();
            if (manager != null) {
                manager.setCanScroll(isEnabled);
            }
        }
    }

    /**
     * Does nothing when showColorArea() has not created a snap helper.
     */
    @Override
    public void snapColorAreaToLastPageWithoutAnimation() {
        if (mPagerSnapHelper != null) {
            mPagerSnapHelper.snapToLastPage();
        }
    }

    /**
     * When there is no helper, or snapToProperPage returns false because no snap happened, the
     * presenter is told directly. Otherwise the report is left to the idle listener from
     * createColorAreaScrollListener().
     */
    @Override
    public void snapColorAreaToProperPageWithoutAnimation() {
        KidsLog.i(LOG_TAG, "snapColorAreaToProperPageWithoutAnimation()");
        if (mPagerSnapHelper == null || !mPagerSnapHelper.snapToProperPage(false)) {
            getPresenter().handleColorAreaScrolled();
        }
    }

    @Override
    public void snapColorAreaToProperPageWithAnimation() {
        KidsLog.i(LOG_TAG, "snapColorAreaToProperPageWithAnimation()");
        if (mPagerSnapHelper == null || !mPagerSnapHelper.snapToProperPage(true)) {
            // No snap happened, so notify the scroll result directly.
            getPresenter().handleColorAreaScrolled();
        }
    }

    //endregion

    //region BEGIN ONCLICK METHODS
    public final void onSaveClicked(View view) {
        KidsLog.i(LOG_TAG, "onSaveClicked()");
        getPresenter().handleSaveSelection();
    }

    public final void onUndoClicked(View view) {
        KidsLog.i(LOG_TAG, "onUndoClicked()");
        getPresenter().handleUndoSelection();
    }

    public final void onRedoClicked(View view) {
        KidsLog.i(LOG_TAG, "onRedoClicked()");
        getPresenter().handleRedoSelection();
    }

    public void onResetClicked(View view) {
        KidsLog.i(LOG_TAG, "onResetClicked()");
        getPresenter().handleResetButtonSelection();
    }
    //endregion

    //region BEGIN IOnCanvasInteractionListener
    @Override
    public void onCanvasInteractionStarted() {
        getPresenter().handleCanvasInteractionStarted();
    }

    @Override
    public void onCanvasInteractionEnded() {
        getPresenter().handleCanvasInteractionEnded();
    }
    //endregion

    //region BEGIN PROGRESS DIALOG
    @Override
    public final void showSaveOrDiscardDialog() {
        // A dialog already found under the tag blocks a second one, and the duplicate request is
        // only logged.
        final SaveOrDiscardDialogFragment dialogFragment = getSaveOrDiscardDialogFragment();
        if (dialogFragment == null) {
            final SaveOrDiscardDialogFragment saveDialog = new SaveOrDiscardDialogFragment();
            saveDialog.show(getSupportFragmentManager(), SAVE_OR_DISCARD_DIALOG_FRAGMENT_TAG);
        } else {
            KidsLog.w(LOG_TAG, "Save dialog is already being displayed");
        }
    }

    @Override
    public void dismissSaveOrDiscardDialog() {
        // Dismisses only when the tagged fragment is attached and has the expected type; otherwise
        // it does nothing.
        final SaveOrDiscardDialogFragment dialogFragment = getSaveOrDiscardDialogFragment();
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    @Override
    public final void showSavedToastMessage(boolean showSuccessMessage) {
        // true selects the saved message and false the failure message.
        final int messageId = showSuccessMessage ? R.string.saved_toast_message : R.string.save_failure_toast_message;
        ActivityUtils.displayToastMessage(this, messageId);
    }

    @Override
    public void launchCameraApp(@Nullable final HashMap<String, Serializable> params) {
        final String action = "com.sec.kidsplat.camera.intent.action.MAIN_KIDS_STUDIO";
        final Intent intent = new Intent(action);

        // The implicit intent is built from the action string alone, and FLAG_ACTIVITY_NEW_TASK
        // starts the target in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A null map sends no extras. Otherwise each entry is copied as a Serializable extra under
        // its key.
        if (params != null) {
            for (Map.Entry<String, Serializable> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        ActivityUtils.safeStartActivity(this, intent);
    }

    @Override
    public void showProgressDialogForSavingProcess() {
        // Both progress dialogs share one tag, so dismissProgressDialog() finds whichever one was
        // last shown.
        final int messageId = getMessageResIdForProgressDialog(true);

        final ProgressDialogFragment dialogFragment = ProgressDialogFragment.newInstance(messageId);
        dialogFragment.show(getSupportFragmentManager(), PROGRESS_DIALOG_FRAGMENT_TAG);
    }

    @Override
    public void showProgressDialogForLoadingProcess() {
        final int messageId = getMessageResIdForProgressDialog(false);

        final ProgressDialogFragment dialogFragment = ProgressDialogFragment.newInstance(messageId);
        dialogFragment.show(getSupportFragmentManager(), PROGRESS_DIALOG_FRAGMENT_TAG);
    }

    @Override
    public void dismissProgressDialog() {
        // Does nothing if no ProgressDialogFragment is attached under the tag.
        final ProgressDialogFragment dialogFragment = getProgressDialogFragment();
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }
    //endregion

    //region BEGIN HARDWARE KEY
    @Override
    public final void onBackPressed() {
        // super.onBackPressed() is never called, so the back key does nothing by itself. The
        // activity closes only if the presenter acts, for example through the View contract's
        // finish().
        final IBaseDrawingContract.Presenter presenter = getPresenter();
        presenter.handleBackKeyPressed();
    }
    //endregion

    //region BEGIN DIALOG INTERACTION
    @Override
    public void onDialogShown(@NonNull DialogFragment dialogFragment) {
        // no op
    }

    /**
     * This and the other dialog callbacks are deliberate no-ops that subclasses may override.
     */
    @Override
    public void onDialogDismissed(@NonNull DialogFragment dialogFragment) {
        // no op
    }

    @Override
    public void onDialogPositiveButtonClicked(@NonNull DialogFragment dialogFragment) {
        // no op
    }

    @Override
    public void onDialogNegativeButtonClicked(@NonNull DialogFragment dialogFragment) {
        // no op
    }

    @Override
    public void onDialogCancelled(@NonNull DialogFragment dialogFragment) {
        // no op
    }
    //endregion

    //region BEGIN INTERNAL UTILITY
    protected boolean isColorAreaIdle() {
        // Returns false when the palette view is missing, and while the palette is dragging or
        // settling.
        return mColorAreaRecyclerView != null &&
                mColorAreaRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * These button handlers pass the save or discard choice from the dialog on to the presenter.
     */
    public void onDialogSaveButtonClicked(View view) {
        getPresenter().handleSaveSelectionFromDialog();
    }

    public void onDialogDiscardButtonClicked(View view) {
        getPresenter().handleDiscardSelectionFromDialog();
    }

    @Override
    public void showNeedToInstallAppDialog() {
        // The install dialog is given the camera app's display name, while the update dialog below
        // takes no arguments.
        AppInstallCheckerDialogFragment.newInstance(
                ResourceUtils.getString(getResources(), R.string.kids_camera_app_name))
                .show(getSupportFragmentManager(), NEED_TO_INSTALL_APP_DIALOG_FRAGMENT_TAG);
    }

    @Override
    public void showNeedToUpdateAppDialog() {
        new AppVersionCheckerDialogFragment()
                .show(getSupportFragmentManager(), NEED_TO_UPDATE_APP_DIALOG_FRAGMENT_TAG);
    }

    @Nullable
    protected ProgressDialogFragment getProgressDialogFragment() {
        // Also returns null when a fragment of another type holds the tag, so callers get only a
        // correctly typed dialog or nothing.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_FRAGMENT_TAG);
        if (fragment instanceof ProgressDialogFragment) {
            return (ProgressDialogFragment) fragment;
        } else {
            return null;
        }
    }

    @Nullable
    private SaveOrDiscardDialogFragment getSaveOrDiscardDialogFragment() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(SAVE_OR_DISCARD_DIALOG_FRAGMENT_TAG);
        if (fragment instanceof SaveOrDiscardDialogFragment) {
            return (SaveOrDiscardDialogFragment) fragment;
        } else {
            return null;
        }
    }

    /**
     * Every time the palette's scroll state returns to idle, whether after a drag, a fling or a
     * snap, the presenter is told through handleColorAreaScrolled().
     */
    private void createColorAreaScrollListener() {
        // Add listener to notify IDLE state.
        if (mColorAreaRecyclerView != null) {
            mColorAreaRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        getPresenter().handleColorAreaScrolled();
                    }
                }
            });
        }
    }

    //endregion
}
