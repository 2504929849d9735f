/*
 * Button that shows a mixed color inside a fixed mask image, with a check mark and a border. The
 * constructor inflates the child layout and sizes the check image. updateContent paints color data
 * into the mask that the enabled state selects. The checked state has no field of its own: it is
 * the check image's visibility, which setChecked, isChecked and toggle all use.
 */
package com.samsung.android.artstudio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.util.BitmapUtils;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import framework.jni.PhysicsEngineJNI;

public class ColorMixerButton extends ConstraintLayout implements Checkable {
    @NonNull
    private final View mCheckImage;

    @NonNull
    private final ImageView mColorMixedView;

    /**
     * Visible only while the button is enabled.
     */
    private final View mColorMixedBorder;

    public ColorMixerButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.color_mixer_button, this, true);
        mCheckImage = findViewById(R.id.color_mixer_check);
        mColorMixedView = findViewById(R.id.color_mixer_mixed_color);
        mColorMixedBorder = findViewById(R.id.color_mixed_border);
        setUpCheckedImageSize();
    }

    @UiThread
    public void updateContent(@Nullable PhysicsEngineJNI.ColorData colorData) {
        // The mask is decoded on every call and depends on isEnabled, so setEnabled must run first
        // for the dim or the normal mask to match the new state.
        final Bitmap maskBitmap = getMaskImageBitmap();
        // With null color data or a failed decode, the previous image stays in place.
        if (colorData != null && maskBitmap != null) {
            final Bitmap bitmapFromColorData = BitmapUtils.getBitmapFromColorData(
                    colorData, maskBitmap.getWidth(), maskBitmap.getHeight());
            final Bitmap maskedBitmap = BitmapUtils.getMaskedBitmap(bitmapFromColorData, maskBitmap);

            mColorMixedView.setImageBitmap(maskedBitmap);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // isEnabled still returns the old state here because super.setEnabled runs afterwards, so
        // the border changes only when the state actually flips.
        if (isEnabled() != enabled) {
            if (enabled) {
                mColorMixedBorder.setVisibility(View.VISIBLE);
            } else {
                mColorMixedBorder.setVisibility(View.GONE);
            }
        }

        super.setEnabled(enabled);
    }

    @Override
    public void setChecked(boolean checked) {
        mCheckImage.setVisibility(checked ? VISIBLE : GONE);
    }

    @Override
    public boolean isChecked() {
        return mCheckImage.getVisibility() == VISIBLE;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    private void setUpCheckedImageSize() {
        final ViewGroup.LayoutParams params = mCheckImage.getLayoutParams();
        if (params != null) {
            // Width and height get the same dimension, so the check mark is square whatever the
            // inflated layout specified.
            params.width = params.height = ResourceUtils.getDimensionPixelSize(getResources(),
                    R.dimen.palette_color_check_item_size);
            mCheckImage.setLayoutParams(params);
        } else {
            // Without layout params, the check image keeps its inflated size.
            KidsLog.e("KS:View", "Error to process 'setUpCheckedImageSize'. 'params' instance is null.");
        }
    }

    private Bitmap getMaskImageBitmap() {
        return isEnabled() ?
                BitmapFactory.decodeResource(getResources(), R.drawable.color_ic_mixed) :
                BitmapFactory.decodeResource(getResources(), R.drawable.color_ic_mixed_dim) ;
    }
}
