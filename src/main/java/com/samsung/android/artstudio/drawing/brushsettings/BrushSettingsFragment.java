/*
 * Shows brush settings in a dialog with a live brush preview drawn by the native physics engine.
 * onCreateView inflates a device-specific layout, caches the title and wetness section, and sets
 * up the preview surface, whose renderer is registered with the engine. Presenter-driven update
 * methods then mark the selected brush, size and wetness level by view id, and each does nothing
 * once the view is gone. Closing waits for the preview engine to deinitialize, and the window's
 * placement and height come from resources and orientation.
 */
package com.samsung.android.artstudio.drawing.brushsettings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.fragments.CanvasDialogFragment;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.model.brush.Brush;
import com.samsung.android.artstudio.util.AccessibilityUtils;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.view.BrushImageView;

import framework.jni.PhysicsEngineJNI;

public class BrushSettingsFragment extends CanvasDialogFragment<BrushSettingsCanvasDialog, BrushSettingsRenderer> implements IBrushSettingsContract.View {

    /**
     * Null until onCreateView runs, so updateBrushTitle skips the update before then.
     */
    private TextView mTitleView;
    /**
     * The wetness section that is shown or hidden for each brush; also null before onCreateView.
     */
    private View mWetnessLevelsSection;

    @Override
    public void onStart() {
        super.onStart();
        // getDialog and getWindow can each be null, in which case window setup is skipped instead
        // of failing.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Position and height are applied before the flags, and this class's flags hook is
                // empty.
                setUpWindowPositionAndHeight(window);
                setUpWindowFlags(window);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout id is resolved per device type; any lookup below returns null in a variant
        // that lacks that id.
        View brushSettingsContainer = inflater.inflate(
                ResourceUtils.getLayoutIDByDevice(getResources(),
                        R.layout.brush_settings),
                container, false);

        mTitleView = brushSettingsContainer.findViewById(R.id.drawing_tool_name);
        mWetnessLevelsSection = brushSettingsContainer.findViewById(R.id.wetness_section);

        // The size and wetness options are constraint layout Groups, and their member views lose
        // the click property and action for accessibility.
        View brushSizes = brushSettingsContainer.findViewById(R.id.brush_sizes);
        setUpContentDescriptionForOptionsGroup(brushSettingsContainer, brushSizes);
        View wetnessLevels = brushSettingsContainer.findViewById(R.id.wetness_levels);
        setUpContentDescriptionForOptionsGroup(brushSettingsContainer, wetnessLevels);
        AccessibilityUtils.setCustomRoleDescription(brushSettingsContainer.findViewById(R.id.brush_size_label),
                getString(R.string.content_description_sub_header));
        AccessibilityUtils.setCustomRoleDescription(brushSettingsContainer.findViewById(R.id.wetness_label),
                getString(R.string.content_description_sub_header));

        setUpCanvasSurfaceView(brushSettingsContainer);

        setUpButtonShapes(brushSettingsContainer, R.id.done_brush_settings);
        return brushSettingsContainer;
    }

    // Overridden to wait for the deinitialization of the brush preview engine before dismissing.
    @Override
    public void dismiss() {
        // The fragment is dismissed only once the engine calls back, and the qualified super call
        // reaches the superclass dismiss rather than this override, which would start another
        // deinitialization.
        PhysicsEngineJNI.getInstance().deInitBrushPreviewEngine(false, new PhysicsEngineJNI.EventListener() {
            @Override
            public void onEventProcessed() {
                BrushSettingsFragment.super.dismiss();
            }
        });
    }

    @Override
    public void updateBrushTitle(@NonNull Brush selectedBrush) {
        if (mTitleView != null) {
            // Also gives the title the header role description for accessibility.
            mTitleView.setText(selectedBrush.getDescriptionResId());
            AccessibilityUtils.setCustomRoleDescription(mTitleView, getString(R.string.content_description_header));
        }
    }

    @Override
    public void updateBrush(@NonNull Brush selectedBrush) {
        // Does nothing if the view is not created or already destroyed, or if the context is
        // detached.
        if (getView() != null) {
            BrushImageView selectedBrushView = getView().findViewById(selectedBrush.getViewId());
            if (selectedBrushView != null && getContext() != null) {
                ResourcesModel resources = new ResourcesModel(getContext());
                selectedBrushView.setSelected(selectedBrush.isSelected());
                selectedBrushView.setBrushColor(selectedBrush.getBrushColor(), selectedBrush.getMaskDrawableResId(resources));
                selectedBrushView.setContentDescription(getString(selectedBrush.getDescriptionResId()));
            }
        }
    }

    @Override
    public void updateBrushSize(@NonNull Brush.Attribute brushSize) {
        if (getView() != null) {
            // Each size attribute maps to its own view by id, and the selected flag comes from the
            // attribute, so deselection also goes through here.
            View selectedBrushSizeView = getView().findViewById(brushSize.getViewId());
            if (selectedBrushSizeView != null) {
                selectedBrushSizeView.setSelected(brushSize.isSelected());
            }
        }
    }

    /**
     * Shown or hidden through the cached section, so both calls do nothing before onCreateView.
     */
    @Override
    public void showBrushWetnessLevels() {
        if (mWetnessLevelsSection != null) {
            mWetnessLevelsSection.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBrushWetnessLevels() {
        if (mWetnessLevelsSection != null) {
            // GONE rather than INVISIBLE, so the section gives up its layout space.
            mWetnessLevelsSection.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateBrushWetnessLevel(@NonNull Brush.Attribute wetnessLevel) {
        if (getView() != null) {
            View selectedWetnessLevelView = getView().findViewById(wetnessLevel.getViewId());
            if (selectedWetnessLevelView != null) {
                selectedWetnessLevelView.setSelected(wetnessLevel.isSelected());
            }
        }
    }

    @Override
    protected float getHorizontalMargin(float screenWidth) {
        int horizontalMarginPixels = ResourceUtils.getDimensionPixelSize(getResources(),
                R.dimen.brush_settings_margin_horizontal);
        // The margin as a fraction of the screen width, e.g. 24 px on a 1200 px screen gives 0.02;
        // a zero width gives infinity, not an exception.
        return horizontalMarginPixels / screenWidth;
    }

    @Override
    protected float getVerticalMargin(float screenHeight) {
        int verticalMarginPixels = ResourceUtils.getDimensionPixelSize(getResources(),
                R.dimen.brush_settings_margin_vertical);
        // The same fraction as the horizontal margin, e.g. 48 px on a 1600 px tall screen gives
        // 0.03.
        return verticalMarginPixels / screenHeight;
    }

    @Override
    protected void setUpWindowFlags(@NonNull Window dialogWindow) {
        // do nothing
    }

    @Override
    protected int getGravity() {
        // The horizontal side follows layout direction and the vertical side follows orientation,
        // e.g. right-to-left landscape gives END | BOTTOM and left-to-right portrait gives START |
        // TOP.
        return (ResourceUtils.isRTL(getResources()) ? Gravity.END : Gravity.START)
                | (ResourceUtils.isPortrait(getResources()) ? Gravity.TOP : Gravity.BOTTOM);
    }

    @Override
    protected int getHeight() {
        // Smartphone builds and portrait screens size the dialog to its content; any other
        // landscape case uses a fixed height from resources.
        if (ResourceUtils.isSmartphoneFlavor() || ResourceUtils.isPortrait(getResources())) {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }

        return ResourceUtils.getDimensionPixelSize(getResources(),
                R.dimen.brush_settings_dialog_height_landscape);
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        // A touch outside cancels the dialog, and for a BrushSettingsCanvasDialog that cancel also
        // waits for engine deinitialization.
        return true;
    }

    @NonNull
    @Override
    protected BrushSettingsCanvasDialog createCustomDialog() {
        return new BrushSettingsCanvasDialog(requireContext(), getTheme());
    }

    @NonNull
    @Override
    protected BrushSettingsRenderer createCustomRenderer() {
        return new BrushSettingsRenderer();
    }

    @Override
    protected void setUpCanvasSurfaceView(@Nullable View contentView) {
        super.setUpCanvasSurfaceView(contentView);
        // After the base setup, the renderer field is handed to the engine as its preview
        // renderer. The host context becomes the readiness listener only if it implements the
        // interface; otherwise surface changes still initialize the engine but notify nobody.
        PhysicsEngineJNI.getInstance().setPreviewRenderer(mCustomRenderer);
        if (getContext() instanceof IOnBrushPreviewReadinessListener) {
            mCustomRenderer.setOnBrushPreviewReadinessListener((IOnBrushPreviewReadinessListener) getContext());
        }
    }

    private void setUpContentDescriptionForOptionsGroup(@Nullable View parent, @Nullable View group) {
        // Does nothing unless the view is a constraint layout Group and the parent exists; member
        // views are looked up in the parent by the Group's referenced ids.
        if (group instanceof Group && parent != null) {
            int[] viewIDs = ((Group) group).getReferencedIds();
            for (int viewID : viewIDs) {
                AccessibilityUtils.removeClickPropertyAndAction(parent.findViewById(viewID));
            }
        }
    }

    @Override
    protected int getSurfaceViewResId() {
        return R.id.preview_area;
    }
}
