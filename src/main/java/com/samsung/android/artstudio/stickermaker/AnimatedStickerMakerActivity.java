/*
 * Activity where a sticker template is colored and optionally animated, acting as the passive view
 * of a presenter taken from a ViewModel. User events such as template taps, camera and toggle
 * clicks and progress dialog cancellation go to the presenter, which calls back through the
 * contract methods. Those callbacks show the template, recolor its parts, drive the progress
 * dialog and smart tips, and switch accessibility importance during the tutorial. onCreate
 * inflates the layout and binds views before telling the presenter the view exists. A save task
 * pulls the rendered bitmap back through onBitmapRequest.
 */
package com.samsung.android.artstudio.stickermaker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.common.BaseDrawingActivity;
import com.samsung.android.artstudio.fragments.IOnDialogListener;
import com.samsung.android.artstudio.fragments.ProgressDialogFragment;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.stickermaker.states.tutorial.SmartTipViewInfo;
import com.samsung.android.artstudio.stickermaker.view.IOnStickerTemplateInteractionListener;
import com.samsung.android.artstudio.stickermaker.view.StickerTemplateFrameView;
import com.samsung.android.artstudio.stickermaker.view.StickerTemplateToggleImageView;
import com.samsung.android.artstudio.stickermaker.view.tutorial.SmartTipView;
import com.samsung.android.artstudio.usecase.save.SaveNonAnimatedStickerTask;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.util.HashMap;

public class AnimatedStickerMakerActivity extends BaseDrawingActivity
        implements IAnimatedStickerMakerContract.View,
                   SaveNonAnimatedStickerTask.AnimatedStickerGetBitmap,
                   IOnStickerTemplateInteractionListener,
                   IOnDialogListener {

    private static final String TAG = "KS:View";

    /** Presenter/ViewModel */
    @Nullable
    private IAnimatedStickerMakerContract.Presenter mPresenter;

    /** Canvas view area where the template will be displayed for editing */
    @Nullable
    private StickerTemplateFrameView mStickerTemplateFrameView;

    /**
     * Bound in initUI; the null checks below cover layouts without this view, since findViewById
     * then returns null.
     */
    private StickerTemplateToggleImageView mStickerTemplateToggleButton;

    @Nullable
    private SmartTipView mSmartTip;

    @Nullable
    private Group mNonTutorialViews;

    @Nullable
    private View mColorsListArea;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The phone flavor gets its own layout; initUI must follow setContentView and precede
        // handleViewCreated so presenter callbacks find the views bound.
        super.onCreate(savedInstanceState);
        if (ResourceUtils.isSmartphoneFlavor()) {
            setContentView(R.layout.animated_sticker_maker_phone);
        } else {
            setContentView(R.layout.animated_sticker_maker);
        }
        initUI();
        getPresenter().handleViewCreated(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    public void applyDisplayCutoutInsets(@NonNull DisplayCutout displayCutout) {
        // Only a tip that is already showing needs the new inset bounds; a tip created later
        // receives them in showSmartTip.
        super.applyDisplayCutoutInsets(displayCutout);
        if (mSmartTip != null) {
            mSmartTip.setWindowInsets(getWindowInsetBounds(), true);
        }
    }

    @NonNull
    @Override
    public IAnimatedStickerMakerContract.Presenter getPresenter() {
        // Created lazily, with ViewModelProvider returning the same ViewModel across configuration
        // changes, so the presenter keeps its state; the factory receives the project name, the
        // template from the intent extras and whether the template should animate.
        if (mPresenter == null) {
            mPresenter = new ViewModelProvider(this, new AnimatedStickerMakerViewModelFactory(
                    getApplication(),
                    getIntent().getStringExtra("project_name"),
                    (StickerTemplate) getIntent().getSerializableExtra(
                            "sticker_template_obj"),
                    ResourceUtils.shouldStickerTemplateBeAnimated(this)))
                    .get(AnimatedStickerMakerViewModel.class)
                    .getPresenter();
        }
        return mPresenter;
    }

    @Override
    protected void initUI() {
        // super.initUI() runs first; mControlBarArea is a base-class field and is used here
        // without a null check.
        super.initUI();
        mColorsListArea = findViewById(R.id.color_area_items);
        mStickerTemplateFrameView = findViewById(R.id.canvas);
        mStickerTemplateToggleButton = findViewById(R.id.sticker_template_toggle_button);
        findViewById(R.id.btn_launch_camera_widgets).setVisibility(View.VISIBLE);
        mControlBarArea.setTranslationZ(
                ResourceUtils.getDimension(getResources(), R.dimen.control_bar_area_translation_z));
        // The group's referenced ids are the views whose accessibility is switched off while the
        // tutorial runs.
        mNonTutorialViews = findViewById(R.id.non_tutorial_views);
    }

    @Override
    public void switchProgressDialogToHorizontalBar(int max) {
        // Posted to the UI thread so the presenter may call this from a worker thread; the max is
        // set before the switch to a horizontal bar, and nothing happens when no progress dialog
        // is shown.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ProgressDialogFragment progressDialogFragment =
                        getProgressDialogFragment();
                if (progressDialogFragment != null) {
                    progressDialogFragment.setMaxProgress(max);
                    progressDialogFragment.switchToHorizontalBar();
                }
            }
        });
    }

    @Override
    public void updateProgressDialog(int currentProgress) {
        // Same UI-thread posting as above; the update is dropped when no dialog exists.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ProgressDialogFragment progressDialogFragment =
                        getProgressDialogFragment();
                if (progressDialogFragment != null) {
                    progressDialogFragment.updateProgress(currentProgress);
                }
            }
        });
    }

    @Override
    protected int getMessageResIdForProgressDialog(boolean isSaving) {
        return isSaving ? R.string.saving_sticker_animations
                        : R.string.loading_sticker_animations;
    }

    @Override
    public void onDialogCancelled(@NonNull DialogFragment fragment) {
        // Only cancelling the progress dialog is forwarded; other dialogs are ignored here.
        if (fragment instanceof ProgressDialogFragment) {
            getPresenter().handleProgressDialogCancelled();
        }
    }

    @Override
    public void onStickerTemplateClicked(float x, float y) {
        getPresenter().handleStickerTemplateClicked(x, y);
    }

    @Override
    public void showTemplate(@NonNull StickerTemplate template) {
        if (mStickerTemplateFrameView != null) {
            mStickerTemplateFrameView.setStickerTemplate(template, false);
        }
    }

    @Override
    protected int getNumberOfColorPaletteItemsPerPage() {
        return ResourceUtils.getInteger(getResources(),
                R.integer.color_palette_items_per_page_for_stickers);
    }

    @Override
    public int getHotColorAtPos(float x, float y) {
        // Transparent is returned when the canvas view is missing, so a tap then reads as no
        // colorable part.
        if (mStickerTemplateFrameView != null) {
            return mStickerTemplateFrameView.getHotColorAtPos(x, y);
        }
        return Color.TRANSPARENT;
    }

    @Override
    public void updateStickerTemplateContent(@NonNull String contentID, @Nullable Integer color) {
        if (mStickerTemplateFrameView != null) {
            // A null color is passed on unchanged to the canvas view.
            mStickerTemplateFrameView.updateStickerTemplateContentColor(contentID, color);
        }
    }

    @Override
    public void updateStickerTemplateColorMap(@NonNull HashMap<String, Integer> coloredObjects) {
        if (mStickerTemplateFrameView != null) {
            mStickerTemplateFrameView.updateContentToColorMap(coloredObjects);
        }
    }

    @Override
    public void changeFaceSilhouetteVisibility(boolean visible) {
        KidsLog.i(TAG, "changeFaceSilhouetteVisibility() to " + (visible ? "visible." : "invisible."));
        if (mStickerTemplateFrameView != null) {
            mStickerTemplateFrameView.setFaceSilhouetteVisibility(visible);
        }
    }

    /** On camera button event */
    public void onCameraButtonClicked(View view) {
        getPresenter().handleCameraButtonSelection();
    }

    /** On toggle button event - on/off static/animation */
    public void onToggleButtonClick(View view) {
        // Calls from views that are not Checkable are ignored, so only the toggle reaches the
        // presenter.
        if (!(view instanceof Checkable)) {
            return;
        }
        getPresenter().handleToggleButtonSelection();
    }

    @Nullable
    @Override
    public Bitmap onBitmapRequest(boolean shouldCreateStaticFrame) {
        // Returns null when the canvas view is missing, so the save task must handle a missing
        // bitmap.
        if (mStickerTemplateFrameView != null) {
            return mStickerTemplateFrameView.getStickerBitmap(shouldCreateStaticFrame);
        } else {
            KidsLog.e(TAG, "Could not retrieve bitmap from Lottie view. " +
                    "'mStickerTemplateFrameView' is null.");
        }
        return null;
    }

    @Override
    public void updatePaletteColorAnchor(int position) {
        if (mColorAreaRecyclerView != null) {
            // Only a laid-out holder exists; for a position off screen this is null and no anchor
            // is set.
            final RecyclerView.ViewHolder currentHolder =
                    mColorAreaRecyclerView.findViewHolderForLayoutPosition(position);
            if (currentHolder != null) {
                // Gives the palette item the id that a smart tip can use as its anchor through
                // getAnchorViewId.
                currentHolder.itemView.setId(R.id.palette_color_for_tutorial);
            }
        }
    }

    @Override
    public void showSmartTip(@NonNull SmartTipViewInfo smartTipViewInfo) {
        // Built once and reused until hideSmartTip clears it; it fills the parent and is raised by
        // smart_tip_view_translation_z.
        if (mSmartTip == null) {
            mSmartTip = SmartTipView.make(this,
                    new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                            ConstraintLayout.LayoutParams.MATCH_PARENT),
                    getWindowInsetBounds());
            mSmartTip.setTranslationZ(
                    ResourceUtils.getDimension(getResources(), R.dimen.smart_tip_view_translation_z));
        }
        // The anchor is looked up by id on every show, so a tip may point at a different view each
        // time.
        mSmartTip.show((ViewGroup) findViewById(R.id.layout_root),
                findViewById(smartTipViewInfo.getAnchorViewId()),
                smartTipViewInfo);
    }

    @Override
    public void hideSmartTip() {
        if (mSmartTip != null) {
            mSmartTip.hide();
            // Cleared so the next showSmartTip builds a new tip and applyDisplayCutoutInsets skips
            // the hidden one.
            mSmartTip = null;
        } else {
            KidsLog.w(TAG, "hideSmartTip() - SmartTipView is already null!");
        }
    }

    @Override
    public void changeToggleButtonState(boolean enabled) {
        if (mStickerTemplateToggleButton != null) {
            mStickerTemplateToggleButton.setEnabled(enabled);
        }
    }

    @Override
    public void checkToggleButton() {
        if (mStickerTemplateToggleButton != null) {
            mStickerTemplateToggleButton.setChecked(true);
        }
    }

    @Override
    public void uncheckToggleButton() {
        if (mStickerTemplateToggleButton != null) {
            mStickerTemplateToggleButton.setChecked(false);
        }
    }

    @Override
    @IdRes
    protected int getRootViewID() {
        // The same root id that showSmartTip attaches the tip to.
        return R.id.layout_root;
    }

    @Override
    public void changeAccessibilityImportanceOfNonTutorialViews(boolean important) {
        if (mNonTutorialViews != null) {
            // Each referenced id must exist in the layout, since findViewById's result is used
            // without a check; hiding uses NO_HIDE_DESCENDANTS so children are hidden too.
            for (int id : mNonTutorialViews.getReferencedIds()) {
                findViewById(id).setImportantForAccessibility(important ?
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES :
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    @Override
    public void changeAccessibilityImportanceOfColorsList(boolean important) {
        if (mColorsListArea != null) {
            // Restores AUTO rather than YES, leaving the framework to decide importance again.
            mColorsListArea.setImportantForAccessibility(important ?
                    View.IMPORTANT_FOR_ACCESSIBILITY_AUTO :
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    @Override
    public void changeVisibilityOfFocusableAreaInStickerTemplate(boolean visible) {
        if (mStickerTemplateFrameView != null) {
            mStickerTemplateFrameView.setFocusableAreaInTutorialVisibility(visible);
        }
    }

    @Override
    public void changeAccessibilityImportanceOfCameraButton(boolean important) {
        if (mCameraButton != null) {
            // NO, not NO_HIDE_DESCENDANTS, so only the button itself is removed from
            // accessibility.
            mCameraButton.setImportantForAccessibility(important ?
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES :
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    @Override
    public void changeCameraButtonContentDescription(@Nullable String description) {
        if (mCameraButton != null) {
            mCameraButton.setContentDescription(description);
        }
    }
}
