/*
 * Drives the drawing screen. On creation it chooses the phone or tablet layout and orientation,
 * binds the toolbar views and the canvas, configures the shared PhysicsEngineJNI instance with a
 * CustomRenderer, and then hands itself to a presenter held by a DrawingViewModel. Control then
 * runs both ways: click handlers and canvas or color-mix callbacks forward to presenter handle
 * methods, and the presenter calls the IDrawingContract.View methods here to update the brush
 * settings, color mixer, tutorial and progress overlays. The two dialog fields are set while their
 * dialog exists and cleared in onDialogDismissed. Many updates go through runOnUiThread or
 * View.post, so callers need not be on the main thread.
 */
package com.samsung.android.artstudio.drawing;

import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.common.BaseDrawingActivity;
import com.samsung.android.artstudio.drawing.brushsettings.BrushSettingsFragment;
import com.samsung.android.artstudio.drawing.brushsettings.IOnBrushPreviewReadinessListener;
import com.samsung.android.artstudio.drawing.colormix.ColorMixCanvasSurfaceView;
import com.samsung.android.artstudio.drawing.colormix.ColorMixPanelFragment;
import com.samsung.android.artstudio.drawing.colormix.IOnColorMixReadinessListener;
import com.samsung.android.artstudio.fragments.ProgressOverlayFragment;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.model.brush.Brush;
import com.samsung.android.artstudio.project.LayerSnapshot;
import com.samsung.android.artstudio.stickermaker.StickerMakerActivity;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.TouchPressureUtils;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.artstudio.view.ColorMixerButton;
import com.samsung.android.artstudio.view.OpenBrushesImageView;

import framework.jni.PhysicsEngineJNI;

public class DrawingActivity extends BaseDrawingActivity implements IDrawingContract.View,
        IOnDrawingCanvasInteractionListener, IOnBrushPreviewReadinessListener, IOnColorMixReadinessListener {

    private static final String TAG = "KS:View";
    /**
     * These tags are used both when showing the dialogs and when looking them up in initUI, so a
     * dialog re-created by the fragment manager is found again under the same name.
     */
    private static final String BRUSH_SETTINGS_FRAGMENT_TAG = "brush_settings_fragment_tag";
    private static final String COLOR_MIXER_FRAGMENT_TAG = "color_mixer_fragment_tag";
    private static final String PROGRESS_OVERLAY_FRAGMENT_TAG = "progress_overlay_fragment_tag";

    /**
     * Set in initUI from R.id.canvas and stays null if the layout has no such view, which is why
     * most uses check it first.
     */
    @Nullable
    protected CanvasSurfaceView mCanvasSurfaceView = null;
    /**
     * The tutorial show and hide methods call this view directly without a null check, so both
     * layouts must contain drawing_canvas_help.
     */
    private View mDrawingCanvasHelp;

    @Nullable
    private View mAirBrushImageView;
    @Nullable
    private View mCrayonImageView;
    @Nullable
    private View mOilPaintImageView;
    @Nullable
    private View mWatercolorImageView;
    @Nullable
    private View mEraserImageView;
    private ColorMixerButton mColorMixerButton;
    @Nullable
    private OpenBrushesImageView mOpenBrushesImageView;

    /**
     * Non-null from the moment showColorMixerDialog creates the panel, or initUI finds a restored
     * one, until onDialogDismissed clears it; the show method uses null to decide whether to
     * create a new panel.
     */
    @Nullable
    private ColorMixPanelFragment mColorMixPanelFragment;
    /**
     * Follows the same rule as the color mixer field, with showBrushSettings creating the dialog,
     * initUI restoring it and onDialogDismissed clearing it.
     */
    @Nullable
    private BrushSettingsFragment mBrushSettingsFragment;

    /**
     * Filled lazily by getPresenter; read presenters through that method, not through this field.
     */
    @Nullable
    private IDrawingContract.Presenter mPresenter = null;

    /**
     * The default handler that was active before this activity installed its own; onDestroy puts
     * it back.
     */
    @Nullable
    private Thread.UncaughtExceptionHandler mPreviousUncaughtExceptionHandler;
    @Nullable
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    // region Lifecycle

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StickerMakerActivity keeps whatever orientation it sets. Every other screen is locked to
        // sensor portrait on the smartphone flavor and to sensor landscape otherwise, with both
        // ways up allowed.
        if (!(this instanceof StickerMakerActivity)) {
            if (ResourceUtils.isSmartphoneFlavor()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        if (ResourceUtils.isSmartphoneFlavor()) {
            setContentView(R.layout.drawing_activity_phone);
        } else {
            setContentView(R.layout.drawing_activity);
        }
        // Must run before initRenderer, which needs mCanvasSurfaceView, and before
        // handleViewCreated, so the presenter's first callbacks find the views already bound.
        initUI();

        TouchPressureUtils.initTouchPressure();

        // The engine gets asset access and the display density scale factor (for example 2.0 on an
        // xhdpi screen) before initRenderer attaches the renderer to it.
        PhysicsEngineJNI.getInstance().setAssetPath(getAssets());
        PhysicsEngineJNI.getInstance().setPixelDensity(getResources().getDisplayMetrics().density);
        initRenderer();

        // Called only after the views and renderer exist, so the presenter can start driving the
        // view methods at once.
        getPresenter().handleViewCreated(this, new ResourcesModel(this));

        // Installed last, once setup has succeeded; onDestroy undoes it.
        setUpDefaultUncaughtExceptionHandler();
    }

    @Override
    protected void initUI() {
        super.initUI();
        mAirBrushImageView = findViewById(R.id.air_brush);
        mCrayonImageView = findViewById(R.id.crayon);
        mOilPaintImageView = findViewById(R.id.oil_paint);
        mWatercolorImageView = findViewById(R.id.watercolor);
        mEraserImageView = findViewById(R.id.eraser);
        mOpenBrushesImageView = findViewById(R.id.open_brushes);

        mDrawingCanvasHelp = findViewById(R.id.drawing_canvas_help);
        mColorMixerButton = findViewById(R.id.btn_color_mixer_palette);

        mCanvasSurfaceView = findViewById(R.id.canvas);

        // After a configuration change the fragment manager re-creates dialogs that were showing.
        // Finding them by tag rebinds the fields, so hide and update calls reach the live dialogs
        // and show calls do not add a second copy.
        mColorMixPanelFragment = (ColorMixPanelFragment) getSupportFragmentManager().findFragmentByTag(COLOR_MIXER_FRAGMENT_TAG);
        mBrushSettingsFragment = (BrushSettingsFragment) getSupportFragmentManager().findFragmentByTag(BRUSH_SETTINGS_FRAGMENT_TAG);
    }

    @Override
    protected @NonNull
    IDrawingContract.Presenter getPresenter() {
        // ViewModelProvider returns the same DrawingViewModel for this activity across recreation,
        // so the presenter survives rotation. The factory, with the possibly null "project_name"
        // extra, is used only when that ViewModel is first created.
        if (mPresenter == null) {
            String projectName = getIntent().getStringExtra("project_name");
            DrawingViewModelFactory factory = new DrawingViewModelFactory(getApplication(), projectName);
            DrawingViewModel drawingViewModel = new ViewModelProvider(this, factory).get(DrawingViewModel.class);
            mPresenter = drawingViewModel.getPresenter();
        }
        return mPresenter;
    }

    @Override
    protected void onDestroy() {
        // Puts back the prior handler in place of the one installed in onCreate, which holds a
        // reference to this activity.
        if (Thread.getDefaultUncaughtExceptionHandler() == mUncaughtExceptionHandler) {
            // Reached only while the current default is still the handler from onCreate, so a
            // handler that other code installed later is left in place.
            Thread.setDefaultUncaughtExceptionHandler(mPreviousUncaughtExceptionHandler);
        }
        super.onDestroy();
    }

    // endregion

    // region UI update

    @Override
    public void updateBrushTitle(@NonNull Brush brush) {
        // Silently does nothing while the brush settings dialog is not open; the same holds for
        // the size and wetness updates below.
        if (mBrushSettingsFragment != null) {
            mBrushSettingsFragment.updateBrushTitle(brush);
        }
    }

    @Override
    public void updateBrush(@NonNull Brush brush) {
        // The base class update runs on the caller's thread; only the dialog update is posted. The
        // null check sits inside the runnable because a dismissal may clear the field before it
        // runs.
        super.updateBrush(brush);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBrushSettingsFragment != null) {
                    mBrushSettingsFragment.updateBrush(brush);
                }
            }
        });
    }

    @Override
    public void showBrushSettings() {
        KidsLog.i(TAG, "showBrushSettings()");
        // The guard stops repeated calls from stacking a second dialog. The field stays set until
        // onDialogDismissed, so calling show again before that callback does nothing.
        if (mBrushSettingsFragment == null) {
            mBrushSettingsFragment = new BrushSettingsFragment();
            mBrushSettingsFragment.show(getSupportFragmentManager(), BRUSH_SETTINGS_FRAGMENT_TAG);
        }
    }

    @Override
    public void hideBrushSettings() {
        KidsLog.i(TAG, "hideBrushSettings()");
        if (mBrushSettingsFragment != null) {
            // dismiss does not clear the field itself; that happens when onDialogDismissed is
            // called for this fragment.
            mBrushSettingsFragment.dismiss();
        } else {
            KidsLog.e(TAG, "hideBrushSettings() - mBrushSettingsFragment is null!");
        }
    }

    @Override
    public void updateOpenBrushesButton(@NonNull Brush brush) {
        if (mOpenBrushesImageView != null) {
            // Posting to the view runs the update on its UI thread. The drawable, the color with
            // its mask, and the accessibility description are all taken from the same brush so
            // they stay consistent.
            mOpenBrushesImageView.post(new Runnable() {
                @Override
                public void run() {
                    ResourcesModel resourcesModel = new ResourcesModel(DrawingActivity.this);
                    mOpenBrushesImageView.setImageResource(brush.getDrawableResId(resourcesModel));
                    mOpenBrushesImageView.setBrushColor(brush.getBrushColor(), brush.getMaskDrawableResId(resourcesModel));
                    mOpenBrushesImageView.setContentDescription(getString(brush.getDescriptionResId()));
                }
            });
        }
    }

    @Override
    public void updateBrushSize(@NonNull Brush.Attribute size) {
        if (mBrushSettingsFragment != null) {
            mBrushSettingsFragment.updateBrushSize(size);
        }
    }

    @Override
    public void updateBrushWetnessLevel(@NonNull Brush.Attribute wetnessLevel) {
        if (mBrushSettingsFragment != null) {
            mBrushSettingsFragment.updateBrushWetnessLevel(wetnessLevel);
        }
    }

    @Override
    public void showBrushWetnessLevels() {
        if (mBrushSettingsFragment != null) {
            mBrushSettingsFragment.showBrushWetnessLevels();
        }
    }

    @Override
    public void hideBrushWetnessLevels() {
        if (mBrushSettingsFragment != null) {
            mBrushSettingsFragment.hideBrushWetnessLevels();
        }
    }

    @Override
    public void showColorMixerDialog() {
        KidsLog.i(TAG, "showColorMixerDialog()");
        // Follows the same single-instance rule as showBrushSettings: a second call before the
        // dismissal callback is ignored.
        if (mColorMixPanelFragment == null) {
            mColorMixPanelFragment = new ColorMixPanelFragment();
            mColorMixPanelFragment.show(getSupportFragmentManager(), COLOR_MIXER_FRAGMENT_TAG);
        }
    }

    @Override
    public void hideColorMixerDialog() {
        KidsLog.i(TAG, "hideColorMixerDialog()");
        if (mColorMixPanelFragment != null) {
            mColorMixPanelFragment.dismiss();
        } else {
            KidsLog.e(TAG, "Impossible to hide the color mixer dialog. Fragment is null!");
        }
    }

    @Override
    public void changeColorMixerButtonState(boolean enable) {
        KidsLog.i(TAG, "changeColorMixerButtonState() to " + (enable ? "enabled." : "disabled."));
        if (mColorMixerButton != null) {
            mColorMixerButton.setEnabled(enable);
        }
    }

    @Override
    public void checkColorMixerButton() {
        // The checked state is always changed on the UI thread, so the presenter can call this
        // from any thread; the same applies to uncheckColorMixerButton.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mColorMixerButton != null) {
                    mColorMixerButton.setChecked(true);
                }
            }
        });
    }

    @Override
    public void uncheckColorMixerButton() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mColorMixerButton != null) {
                    mColorMixerButton.setChecked(false);
                } else {
                    KidsLog.e(TAG, "Impossible to uncheck color mixer button. mColorMixerButton is null.");
                }
            }
        });
    }

    @Override
    public void showOverlayTutorial() {
        // While the help overlay is visible, the toolbar, palette and brush buttons are hidden,
        // together with their children, from accessibility services, so a screen reader reaches
        // only the overlay. mControlBarArea and mColorAreaRecyclerView come from the base class.
        mDrawingCanvasHelp.setVisibility(View.VISIBLE);
        disableImportanceForAccessibility(mColorMixerButton);
        disableImportanceForAccessibility(mControlBarArea);
        disableImportanceForAccessibility(mColorAreaRecyclerView);
        disableImportanceForAccessibility(mAirBrushImageView);
        disableImportanceForAccessibility(mCrayonImageView);
        disableImportanceForAccessibility(mOilPaintImageView);
        disableImportanceForAccessibility(mWatercolorImageView);
        disableImportanceForAccessibility(mEraserImageView);
    }

    @Override
    public void hideOverlayTutorial() {
        // Every listed view is reset to IMPORTANT_FOR_ACCESSIBILITY_YES rather than to its earlier
        // value.
        mDrawingCanvasHelp.setVisibility(View.GONE);
        enableImportanceForAccessibility(mColorMixerButton);
        enableImportanceForAccessibility(mControlBarArea);
        enableImportanceForAccessibility(mColorAreaRecyclerView);
        enableImportanceForAccessibility(mAirBrushImageView);
        enableImportanceForAccessibility(mCrayonImageView);
        enableImportanceForAccessibility(mOilPaintImageView);
        enableImportanceForAccessibility(mWatercolorImageView);
        enableImportanceForAccessibility(mEraserImageView);
    }

    @Override
    public void showProgressOverlay() {
        // Each call adds a new overlay under the same tag. dismissProgressOverlay removes only the
        // one that findFragmentByTag returns, so show and dismiss calls are meant to come in
        // pairs.
        ProgressOverlayFragment progressOverlayFragment = new ProgressOverlayFragment();
        progressOverlayFragment.show(getSupportFragmentManager(), PROGRESS_OVERLAY_FRAGMENT_TAG);
    }

    @Override
    public void dismissProgressOverlay() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(PROGRESS_OVERLAY_FRAGMENT_TAG);
        // The instanceof test is also false when no overlay is found, so dismissing with nothing
        // showing does nothing. dismissAllowingStateLoss lets the dismissal go ahead even after
        // the activity state has been saved.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void updateColorMixerButton(@Nullable final PhysicsEngineJNI.ColorData mixedColorData) {
        // The mixed color may be null and is passed to the button unchanged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mColorMixerButton != null) {
                    mColorMixerButton.updateContent(mixedColorData);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Touch pressure is switched on before the canvas resumes; onStop reverses both steps in
        // the opposite order.
        TouchPressureUtils.changeTspState(this, true);

        if (mCanvasSurfaceView != null) {
            mCanvasSurfaceView.onResume();
        }
    }

    @Override
    protected void onStop() {
        if (mCanvasSurfaceView != null) {
            mCanvasSurfaceView.onPause();
        }

        TouchPressureUtils.changeTspState(this, false);
        super.onStop();
    }

    // endregion

    // region User interactions

    public void onColorMixerButtonClicked(@Nullable View view) {
        KidsLog.i(TAG, "onColorMixerButtonClicked()");
        getPresenter().handleColorMixerButtonSelection();
    }

    public void onDoneColorMixerClicked(@Nullable View v) {
        KidsLog.i(TAG, "onDoneColorMixerClicked()");
        getPresenter().handleDoneColorMixerDialog();
    }

    public void onClearColorMixerClicked(@Nullable View v) {
        KidsLog.i(TAG, "onClearColorMixerClicked()");
        getPresenter().handleClearColorMixer();
    }

    public void onDrawingCanvasHelpOkButtonClicked(@Nullable View view) {
        KidsLog.i(TAG, "onDrawingCanvasHelpOkButtonClicked()");
        getPresenter().handleDrawingCanvasHelpButtonSelection();
    }

    @Override
    public boolean isColorMixerVisible() {
        // Stays false between show() and the panel becoming visible, and after the field is
        // cleared on dismissal.
        return mColorMixPanelFragment != null && mColorMixPanelFragment.isVisible();
    }

    @Override
    public void disableCanvas() {
        // Posted to the UI thread like the other canvas and button updates, so any thread may call
        // it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCanvasSurfaceView != null) {
                    mCanvasSurfaceView.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void enableCanvas() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCanvasSurfaceView != null) {
                    mCanvasSurfaceView.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void disableColorMixerCanvas() {
        if (mColorMixPanelFragment != null) {
            // getView is null before the panel's view is created or after it is destroyed, and
            // nothing is disabled in that case. The panel layout must contain color_mixer_preview,
            // because the lookup result is used without a check.
            View colorMixerWorkingArea = mColorMixPanelFragment.getView();
            if (colorMixerWorkingArea != null) {
                ColorMixCanvasSurfaceView colorMixCanvasSurfaceView = colorMixerWorkingArea.findViewById(R.id.color_mixer_preview);
                colorMixCanvasSurfaceView.setEnabled(false);
            }
        }
    }

    @Override
    public void enableColorMixerCanvas() {
        if (mColorMixPanelFragment != null) {
            View colorMixerWorkingArea = mColorMixPanelFragment.getView();
            if (colorMixerWorkingArea != null) {
                ColorMixCanvasSurfaceView colorMixCanvasSurfaceView = colorMixerWorkingArea.findViewById(R.id.color_mixer_preview);
                colorMixCanvasSurfaceView.setEnabled(true);
            }
        }
    }

    @Override
    public void changeColorMixPanelButtonsState(final boolean enable) {
        // The outer check avoids posting when there is no panel. The inner check repeats it
        // because the panel may be dismissed, clearing the field, before the runnable runs.
        if (mColorMixPanelFragment != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mColorMixPanelFragment != null) {
                        mColorMixPanelFragment.changeColorMixPanelButtonsState(enable);
                    }
                }
            });
        }
    }

    @Override
    protected int getNumberOfColorPaletteItemsPerPage() {
        // The number of palette entries per page comes from a resource, so it can differ between
        // device configurations.
        return ResourceUtils.getInteger(getResources(), R.integer.color_palette_items_per_page_for_drawing);
    }

    @Override
    public void onCanvasContentChanged(@NonNull LayerSnapshot snapshot) {
        // Canvas and color-mix callbacks pass straight through to the presenter; this activity
        // keeps no state for them.
        getPresenter().handleCanvasContentChanged(snapshot);
    }

    @Override
    public void onColorMixed(@NonNull final PhysicsEngineJNI.ColorData colorData, final boolean isUserAction) {
        getPresenter().handleMixedColorDataUpdated(colorData, isUserAction);
    }

    @Override
    public void onColorMixerInteractionStarted() {
        getPresenter().handleColorMixerInteractionStarted();
    }

    @Override
    public void onColorMixerInteractionEnded() {
        getPresenter().handleColorMixerInteractionEnded();
    }

    @Override
    public void onBrushPreviewReady() {
        getPresenter().handleBrushSettingsPreviewReady();
    }

    @Override
    public void onColorMixReady() {
        getPresenter().handleColorMixerReady();
    }

    // endregion

    // region Brush Settings

    public void onAirBrushClicked(View view) {
        // Tool buttons are ignored while the color area is not idle. The size and wetness buttons
        // below are not gated this way.
        if (isColorAreaIdle()) {
            getPresenter().handleAirBrushSelected();
        }
    }

    public void onCrayonBrushClicked(View view) {
        if (isColorAreaIdle()) {
            getPresenter().handleCrayonSelected();
        }
    }

    public void onOilPaintBrushClicked(View view) {
        if (isColorAreaIdle()) {
            getPresenter().handleOilPaintSelected();
        }
    }

    public void onWatercolorBrushClicked(View view) {
        if (isColorAreaIdle()) {
            getPresenter().handleWatercolorSelected();
        }
    }

    public void onEraserClicked(View view) {
        if (isColorAreaIdle()) {
            getPresenter().handleEraserSelected();
        }
    }

    public void onOpenBrushesClicked(View view) {
        if (isColorAreaIdle()) {
            getPresenter().handleOpenBrushesSelected();
        }
    }

    public void onBrushSizeSmallestClicked(View view) {
        getPresenter().handleSmallestBrushSizeSelection();
    }

    public void onBrushSizeSmallClicked(View view) {
        getPresenter().handleSmallBrushSizeSelection();
    }

    public void onBrushSizeMediumClicked(View view) {
        getPresenter().handleMediumBrushSizeSelection();
    }

    public void onBrushSizeLargeClicked(View view) {
        getPresenter().handleLargeBrushSizeSelection();
    }

    public void onBrushSizeLargestClicked(View view) {
        getPresenter().handleLargestBrushSizeSelection();
    }

    public void onWetnessLevelLowClicked(View view) {
        getPresenter().handleLowBrushWetnessLevelSelection();
    }

    public void onWetnessLevelRegularClicked(View view) {
        getPresenter().handleRegularBrushWetnessLevelSelection();
    }

    public void onWetnessLevelHighClicked(View view) {
        getPresenter().handleHighBrushWetnessLevelSelection();
    }

    public void onDoneBrushSettingsClicked(View view) {
        getPresenter().handleDoneBrushSettingsDialog();
    }

    @Override
    public void onDialogShown(@NonNull DialogFragment dialogFragment) {
        // Only the brush settings dialog reports being shown; the color mixer signals readiness
        // through onColorMixReady instead.
        if (dialogFragment instanceof BrushSettingsFragment) {
            getPresenter().handleBrushSettingsShown();
        }
    }

    @Override
    public void onDialogDismissed(@NonNull DialogFragment dialogFragment) {
        KidsLog.i(TAG, "onDialogDismissed() fragment: " + dialogFragment);
        if (dialogFragment instanceof BrushSettingsFragment) {
            // Clearing the field is what allows showBrushSettings or showColorMixerDialog to
            // create a fresh dialog next time.
            mBrushSettingsFragment = null;
        } else if (dialogFragment instanceof ColorMixPanelFragment) {
            mColorMixPanelFragment = null;
        }
    }

    // endregion

    private void initRenderer() {
        // The renderer is linked to the canvas view and registered with the engine. It is still
        // registered with the engine when the layout has no canvas, in which case only the
        // view-side setup is skipped.
        CustomRenderer renderer = new CustomRenderer();
        renderer.setGLSurfaceView(mCanvasSurfaceView);
        if (mCanvasSurfaceView != null) {
            mCanvasSurfaceView.setRenderer(renderer);
            SurfaceHolder holder = mCanvasSurfaceView.getHolder();
            if (null != holder) {
                // RGBA_8888 gives the canvas surface 8 bits each for red, green, blue and alpha.
                holder.setFormat(PixelFormat.RGBA_8888);
            }
        }
        PhysicsEngineJNI.getInstance().setRenderer(renderer);
    }

    private void setUpDefaultUncaughtExceptionHandler() {
        // Process-wide: it takes the place of whatever default handler was set before and then
        // passes the exception on to it. It switches touch pressure off so a dying thread does not
        // leave it enabled.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Kept so onDestroy can restore it.
        mPreviousUncaughtExceptionHandler = previousHandler;
        mUncaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                // Logs the failure and switches touch pressure off, then hands the exception to
                // the earlier handler so its usual handling still happens. With no earlier
                // handler, it stops after switching touch pressure off.
                KidsLog.e(TAG, "Thread " + t.getName() + " terminated due to uncaught exception: " + e.getMessage(), e);
                TouchPressureUtils.changeTspState(DrawingActivity.this, false);
                if (previousHandler != null) {
                    previousHandler.uncaughtException(t, e);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(mUncaughtExceptionHandler);
    }

    private void disableImportanceForAccessibility(@Nullable View view) {
        if (view != null) {
            // NO_HIDE_DESCENDANTS hides both the view and all of its children from accessibility
            // services.
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    private void enableImportanceForAccessibility(@Nullable View view) {
        if (view != null) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }

    @Override
    protected int getMessageResIdForProgressDialog(boolean save) {
        // For example, save set to true selects the "saving" message and false selects the
        // "loading" message.
        return save ? R.string.saving_your_drawing : R.string.loading_your_drawing;
    }

    @Override
    protected @IdRes
    int getRootViewID() {
        return R.id.layout_root;
    }
}
