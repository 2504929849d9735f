package com.samsung.android.artstudio.stickermaker;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.drawing.DrawingActivity;
import com.samsung.android.artstudio.drawing.IDrawingContract;

import java.io.File;

/**
 * Activity class of StickerMakerActivity
 */
public class StickerMakerActivity extends DrawingActivity {

    @Nullable
    private IDrawingContract.Presenter mPresenter = null;

    @Override
    protected void initUI() {
        super.initUI();
        findViewById(R.id.btn_launch_camera_widgets).setVisibility(View.VISIBLE);
        if (mCanvasSurfaceView != null) {
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) mCanvasSurfaceView.getLayoutParams();
            // "W," makes the view's width follow its height at 9:16, so a 1600px tall canvas
            // becomes 900px wide. The margins are zeroed so the full computed width is kept.
            layoutParams.dimensionRatio = "W,9:16";
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
        }
    }

    @NonNull
    @Override
    protected IDrawingContract.Presenter getPresenter() {
        // The presenter is taken from the ViewModel on first use and then kept in this field.
        if (mPresenter == null) {
            final String projectName = getIntent().getStringExtra("project_name");
            // If the launching intent has no "canvas_bg_file" extra, this is null and is passed on
            // as null.
            File canvasBgFile = (File)getIntent().getSerializableExtra("canvas_bg_file");
            StickerMakerViewModelFactory factory =
                    new StickerMakerViewModelFactory(getApplication(), projectName, canvasBgFile);
            mPresenter = new ViewModelProvider(this, factory).get(StickerMakerViewModel.class).getPresenter();
        }
        return mPresenter;
    }

    /**
     * Notify camera button click of selection of CameraWidgets menu
     *
     * @param v the view object of button
     */
    public void onCameraButtonClicked(View v) {
        getPresenter().handleCameraButtonSelection();
    }

    @Override
    protected void onStop() {
        // Clears every ViewModel this activity holds once it is finishing, so StickerMakerViewModel
        // does not outlive the stop; on a rotation or a trip home the presenter is kept.
        if (isFinishing()) {
            getViewModelStore().clear();
        }
        super.onStop();
    }
}
