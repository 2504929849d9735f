/*
 * Shows the color mixer as a dialog hosting a GL canvas with Clear and Done buttons, and connects
 * the native engine to this fragment's renderer. onCreateView inflates the layout, sizes the
 * canvas and adjusts the button constraints, then sets up the surface view and button shapes. It
 * keeps both buttons so their enabled state can be switched later. The window is placed by gravity
 * and by margins given as fractions of the screen, and touches outside it reach the windows
 * behind. Both dismiss and the dialog's cancel wait for the engine to deinitialize before the
 * window actually closes.
 */
package com.samsung.android.artstudio.drawing.colormix;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.fragments.CanvasDialogFragment;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import framework.jni.PhysicsEngineJNI;

public class ColorMixPanelFragment extends CanvasDialogFragment<ColorMixCanvasDialog, ColorMixCustomRenderer>
{
    /**
     * Assigned in onCreateView and null before then, which changeColorMixPanelButtonsState checks
     * before use.
     */
    private ColorMixerActionButton mDoneButton;
    private ColorMixerActionButton mClearButton;

    @Override
    protected int getHeight()
    {
        // WRAP_CONTENT lets the window height follow the inflated layout instead of a fixed size.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Non-smartphone flavors switch to the floating dialog style; smartphones keep whatever
        // style is already set.
        if (!ResourceUtils.isSmartphoneFlavor())
        {
            setStyle(STYLE_NORMAL, R.style.ColorMixerFloatingDialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.color_mixer_area, container, false);

        // Each of these steps logs an error instead of throwing when the root is null or not a
        // ConstraintLayout.
        setViewsParams(rootView);

        setUpCanvasSurfaceView(rootView);

        setUpButtonShapes(rootView, R.id.clear_color_mixer, R.id.done_color_mixer);

        mDoneButton = rootView.findViewById(R.id.done_color_mixer);
        mClearButton = rootView.findViewById(R.id.clear_color_mixer);

        return rootView;
    }

    @Override
    public void dismiss()
    {
        // The super dismiss runs only inside the engine callback, so the window stays open until
        // deinitialization finishes; if the callback never fires, the fragment is not dismissed.
        PhysicsEngineJNI.getInstance()
                .deInitColorMixEngine(false, new PhysicsEngineJNI.EventListener()
                {
                    @Override
                    public void onEventProcessed()
                    {
                        ColorMixPanelFragment.super.dismiss();
                    }
                });
    }

    @Override
    protected int getSurfaceViewResId()
    {
        return R.id.color_mixer_preview;
    }

    @Override
    protected boolean isCanceledOnTouchOutside()
    {
        // Returning false keeps the mixer open when the user taps outside it, and with
        // FLAG_NOT_TOUCH_MODAL those taps go to the windows behind.
        return false;
    }

    @Override
    protected float getHorizontalMargin(final float screenWidth)
    {
        // The margin as a fraction of the screen width. For example, 48 px on a 1200 px screen
        // gives 0.04.
        return ResourceUtils.getDimensionPixelSize(this.getResources(), R.dimen.color_mixer_margin_horizontal) / screenWidth;
    }

    @Override
    protected float getVerticalMargin(final float screenHeight)
    {
        // Uses the same fraction as the horizontal margin but against the screen height; for
        // example, 60 px on a 2000 px screen gives 0.03.
        return ResourceUtils.getDimensionPixelSize(this.getResources(), R.dimen.color_mixer_margin_vertical) / screenHeight;
    }

    @Override
    protected int getGravity()
    {
        // The XOR switches sides when exactly one of portrait and RTL holds: portrait LTR gives
        // END, landscape LTR gives START, portrait RTL gives START, and landscape RTL gives END.
        final int horizontalGravity = ResourceUtils.isPortrait(getResources()) ^ ResourceUtils.isRTL(getResources()) ? Gravity.END : Gravity.START;
        return horizontalGravity | Gravity.TOP;
    }

    @Override
    protected void setUpWindowFlags(@NonNull final Window window)
    {
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    @NonNull
    @Override
    protected ColorMixCanvasDialog createCustomDialog()
    {
        // Position, height and flags are applied only when the dialog already has a window;
        // otherwise the dialog is returned without them.
        ColorMixCanvasDialog dialog = new ColorMixCanvasDialog(requireContext(), getTheme());

        Window window = dialog.getWindow();
        if (window != null)
        {
            setUpWindowPositionAndHeight(window);
            setUpWindowFlags(window);
        }

        return dialog;
    }

    @NonNull
    @Override
    protected ColorMixCustomRenderer createCustomRenderer()
    {
        return new ColorMixCustomRenderer();
    }

    @Override
    protected void setUpCanvasSurfaceView(@Nullable final View rootView)
    {
        super.setUpCanvasSurfaceView(rootView);

        // mCustomRenderer is dereferenced here and below, so the base setup must have created it
        // before this point.
        PhysicsEngineJNI.getInstance().setColorMixRenderer(mCustomRenderer);

        // The hosting context gets readiness callbacks if it implements IOnColorMixReadinessListener
        Context context = getContext();
        if (context instanceof IOnColorMixReadinessListener)
        {
            mCustomRenderer.setOnColorMixReadinessListener((IOnColorMixReadinessListener) context);
        }
    }


    // # Constraint Layout Attributes Methods
    private void setViewsParams(@Nullable final View rootView)
    {
        setCanvasAttributes(rootView);
        setDoneButtonConstraintAttributes(rootView);
        setClearButtonConstraintAttributes(rootView);
    }

    private void setCanvasAttributes(@Nullable final View rootView)
    {
        if (rootView != null)
        {
            ConstraintLayout colorMixerCanvas = rootView.findViewById(R.id.color_mixer_canvas);
            if (colorMixerCanvas != null)
            {
                // This cast requires the canvas to sit directly inside a ConstraintLayout;
                // otherwise it throws ClassCastException.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) colorMixerCanvas.getLayoutParams();

                params.width = ResourceUtils.getDimensionPixelSize(this.getResources(), R.dimen.color_mixer_canvas_width);
                params.height = ResourceUtils.getDimensionPixelSize(this.getResources(), R.dimen.color_mixer_canvas_height);

                params.topMargin = ResourceUtils.getDimensionPixelSize(this.getResources(), R.dimen.color_mixer_canvas_margin_top);
                params.bottomMargin = ResourceUtils.getDimensionPixelSize(this.getResources(), R.dimen.color_mixer_canvas_margin_bottom);

                params.setMarginEnd(ResourceUtils.getDimensionPixelSize(this.getResources(), R.dimen.color_mixer_canvas_margin_end));
                params.setMarginStart(ResourceUtils.getDimensionPixelSize(this.getResources(), R.dimen.color_mixer_canvas_margin_start));

                colorMixerCanvas.setLayoutParams(params);
            }
            else
            {
                KidsLog.e("KS:View", "Unable to process 'setCanvasAttributes'. 'colorMixerCanvas' instance is null.");
            }
        }
        else
        {
            KidsLog.e("KS:View", "Unable to process 'setCanvasAttributes'. 'root' instance is null.");
        }
    }

    private void setDoneButtonConstraintAttributes(@Nullable final View rootView)
    {
        if (rootView instanceof ConstraintLayout)
        {
            ConstraintLayout colorMixerAreaConstraintLayout = (ConstraintLayout) rootView;
            ConstraintSet set = new ConstraintSet();
            // Cloning copies the root's current constraints, so when applyTo writes them back,
            // only the connections changed here differ.
            set.clone(colorMixerAreaConstraintLayout);

            // Start
            if (ResourceUtils.isSmartphoneFlavor())
            {
                // Only smartphone flavors chain Done's start to Clear's end, while every flavor
                // pins Done's end to the canvas end.
                set.connect(R.id.done_color_mixer, ConstraintSet.START, R.id.clear_color_mixer, ConstraintSet.END);
            }

            // End
            set.connect(R.id.done_color_mixer, ConstraintSet.END, R.id.color_mixer_canvas, ConstraintSet.END);

            set.applyTo(colorMixerAreaConstraintLayout);
        }
        else
        {
            KidsLog.e("KS:View", "Unable to process 'setDoneButtonConstraintAttributes'. 'root' instance is invalid: " + rootView);
        }
    }

    private void setClearButtonConstraintAttributes(@Nullable final View rootView)
    {
        if (rootView instanceof ConstraintLayout)
        {
            ConstraintLayout colorMixerAreaConstraintLayout = (ConstraintLayout) rootView;
            ConstraintSet set = new ConstraintSet();
            set.clone(colorMixerAreaConstraintLayout);

            // Start
            if (ResourceUtils.isSmartphoneFlavor())
            {
                // On smartphones Clear starts at the canvas start, and in every flavor its end
                // meets Done's start, so the two buttons form a chain that ends at the canvas end.
                set.connect(R.id.clear_color_mixer, ConstraintSet.START, R.id.color_mixer_canvas, ConstraintSet.START);
            }

            // End
            set.connect(R.id.clear_color_mixer, ConstraintSet.END, R.id.done_color_mixer, ConstraintSet.START);

            set.applyTo(colorMixerAreaConstraintLayout);
        }
        else
        {
            KidsLog.e("KS:View", "Unable to process 'setClearButtonConstraintAttributes'. 'root' instance is invalid: " + rootView);
        }
    }

    /**
     * Enabled and clickable are set together, and each button is checked on its own, so a null
     * Clear does not stop Done from being updated.
     */
    public void changeColorMixPanelButtonsState(boolean enable)
    {
        KidsLog.i("KS:View", "changeColorMixPanelButtonsState() to " + (enable ? "enabled." : "disabled."));

        if (mClearButton != null)
        {
            mClearButton.setEnabled(enable);
            mClearButton.setClickable(enable);
        }
        else
        {
            KidsLog.e("KS:View", "Unable to change Color Mixer 'Clear' button state. Button view is null");
        }

        if (mDoneButton != null)
        {
            mDoneButton.setEnabled(enable);
            mDoneButton.setClickable(enable);
        }
        else
        {
            KidsLog.e("KS:View", "Unable to change Color Mixer 'Done' button state. Button view is null");
        }
    }
}
