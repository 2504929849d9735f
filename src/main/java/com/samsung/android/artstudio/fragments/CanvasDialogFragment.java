package com.samsung.android.artstudio.fragments;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.drawing.AbstractCanvasSurfaceView;
import com.samsung.android.artstudio.drawing.AbstractCustomRenderer;
import com.samsung.android.artstudio.drawing.IOnDrawingCanvasInteractionListener;
import com.samsung.android.artstudio.util.SystemSettingUtils;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.sem.SemPlatform;

/**
 * Extension of {@link CustomDialogFragment} meant to represent common behaviour of all {@link DialogFragment}s used as canvas fragments in
 * Art Studio. It sets up the position and size of the window dialog object. It also sets up the {@link
 * AbstractCanvasSurfaceView} and {@link AbstractCustomRenderer}.
 *
 * @param <D> Dialog that the {@link DialogFragment} will create
 * @param <R> {@link AbstractCustomRenderer} common renderer
 */
public abstract class CanvasDialogFragment<D extends Dialog, R extends AbstractCustomRenderer> extends CustomDialogFragment {

    @Nullable
    protected R mCustomRenderer;
    @Nullable
    private AbstractCanvasSurfaceView mCanvasSurfaceView;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // The style is set before super.onCreate so that it is in place before onCreateDialog
        // builds the dialog.
        setStyle(STYLE_NORMAL, com.samsung.android.artstudio.R.style.CanvasFloatingDialog);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable final Bundle savedInstanceState) {
        // The subclass supplies the dialog, and the cancel-on-outside-touch rule is applied to
        // every one it returns.
        @SuppressWarnings("unchecked") final D dialog = createCustomDialog();
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return dialog;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPause() {
        super.onPause();
        // The surface view follows the fragment's pause and resume. If setUpCanvasSurfaceView has
        // not run or found no view, only a warning is logged.
        if (mCanvasSurfaceView != null) {
            mCanvasSurfaceView.onPause();
        } else {
            KidsLog.w("KS:View", "Unable to pause surface view. 'mCanvasSurfaceView' is null.");
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        super.onResume();
        if (mCanvasSurfaceView != null) {
            mCanvasSurfaceView.onResume();
        } else {
            KidsLog.w("KS:View", "Unable to resume surface view. 'mCanvasSurfaceView' is null.");
        }
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * Finds the canvas surface view in the root view and attaches a newly created renderer to it.
     *
     * @param view root view
     */
    @CallSuper
    protected void setUpCanvasSurfaceView(@Nullable final View view) {
        // A null root view keeps whatever surface view an earlier call found.
        if (view != null) {
            mCanvasSurfaceView = view.findViewById(getSurfaceViewResId());
        }

        // A new renderer is created on every call, even when no surface view was found, so
        // mCustomRenderer is non-null once this method returns.
        mCustomRenderer = createCustomRenderer();
        mCustomRenderer.setGLSurfaceView(mCanvasSurfaceView);

        if (mCanvasSurfaceView != null) {
            // The interaction listener is attached only when the hosting context implements it.
            if (getContext() instanceof IOnDrawingCanvasInteractionListener) {
                mCanvasSurfaceView.setOnInteractionListener((IOnDrawingCanvasInteractionListener) getContext());
            }

            mCanvasSurfaceView.setRenderer(mCustomRenderer);
            // Drawing on top, together with the translucent format below, lets the canvas show
            // partly transparent content over the window.
            mCanvasSurfaceView.setZOrderOnTop(true);
            final SurfaceHolder holder = mCanvasSurfaceView.getHolder();
            if (holder != null) {
                // Need to set semi-transparent background on texture
                holder.setFormat(PixelFormat.TRANSLUCENT);
            } else {
                KidsLog.w("KS:View", "Unable to set pixel format for " + this + ". There is no surface holder for the canvas surface view.");
            }
        } else {
            KidsLog.e("KS:View", "Unable to set up canvas surface view for " + this + ". 'mCanvasSurfaceView' is null.");
        }
    }

    /**
     * This does something only when the system setting for button backgrounds is on. Ids that are
     * not found are skipped, and passing no ids does nothing.
     */
    protected void setUpButtonShapes(@Nullable View rootView, @IdRes int... buttonIds) {
        if (rootView != null && SystemSettingUtils.isShowButtonBackgroundEnabled(getContext())) {
            for (@IdRes int resId : buttonIds) {
                Button button = rootView.findViewById(resId);
                if (button != null) {
                    SemPlatform.semSetButtonShapeEnabled(button, true);
                }
            }
        }
    }

    /**
     * WindowManager margins are fractions of the screen size, so the subclass turns the pixel
     * width and height into those fractions. The window's height and gravity are replaced
     * outright, and nothing is applied until setAttributes runs.
     */
    protected void setUpWindowPositionAndHeight(@NonNull Window dialogWindow) {
        final WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();

        // Make canvas margins and gravity based on screen dimensions
        final Point screenSize = new Point();
        dialogWindow.getWindowManager()
                .getDefaultDisplay()
                .getSize(screenSize);
        windowParams.horizontalMargin = getHorizontalMargin(screenSize.x);
        windowParams.verticalMargin = getVerticalMargin(screenSize.y);
        windowParams.gravity = getGravity();

        windowParams.height = getHeight();

        dialogWindow.setAttributes(windowParams);
    }

    /**
     * @return new instance of D
     */
    @NonNull
    protected abstract D createCustomDialog();

    /**
     * @return new instance of R
     */
    @NonNull
    protected abstract R createCustomRenderer();

    /**
     * @return true if the canvas dialog should be canceled when the user touches the outside area of the dialog, false otherwise
     */
    protected abstract boolean isCanceledOnTouchOutside();

    /**
     * Set up window flags
     *
     * @param dialogWindow {@link Window} to modify
     */
    protected abstract void setUpWindowFlags(@NonNull Window dialogWindow);

    /**
     * This is the id looked up in the root view. If no view has this id, the renderer gets no
     * surface and pause and resume only log.
     */
    @IdRes
    protected abstract int getSurfaceViewResId();

    protected abstract float getHorizontalMargin(float screenWidth);

    protected abstract float getVerticalMargin(float screenHeight);

    /**
     * The value is written directly to the window's height, so it is either a pixel value or a
     * LayoutParams constant.
     */
    protected abstract int getHeight();

    protected abstract int getGravity();
}
