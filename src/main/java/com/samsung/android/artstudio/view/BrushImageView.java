/*
 * Shows a brush icon whose image is a LayerDrawable with a brush_mask layer, and recolors that
 * layer with a brush color. setBrushColor picks the solid or the mixed path. Each path builds a
 * BitmapDrawable from a drawable resource and hands it to setMaskDrawable, which copies the old
 * layer's gravity onto it and swaps it in. That gravity is cached in one field, which
 * setImageResource resets. Selection changes request a new layout and update the accessibility
 * click label.
 */
package com.samsung.android.artstudio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.brush.BrushColor;
import com.samsung.android.artstudio.model.brush.MixedBrushColor;
import com.samsung.android.artstudio.model.brush.SolidBrushColor;
import com.samsung.android.artstudio.util.AccessibilityUtils;
import com.samsung.android.artstudio.util.BitmapUtils;
import com.samsung.android.artstudio.util.ResourceUtils;

public class BrushImageView extends AppCompatImageView {

    /**
     * Gravity of the brush_mask layer. NO_GRAVITY means it has not been read yet, so
     * getMaskGravity looks it up again.
     */
    private int mMaskGravity;

    public BrushImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskGravity = Gravity.NO_GRAVITY;
    }

    /**
     * A null brush color, or a type other than solid or mixed, leaves the image unchanged, though
     * the view still redraws. A zero resource id also leaves it unchanged.
     */
    public void setBrushColor(@Nullable BrushColor brushColor, @DrawableRes int drawableResId) {
        if (brushColor instanceof SolidBrushColor) {
            setSolidBrushColor((SolidBrushColor) brushColor, drawableResId);
        } else if (brushColor instanceof MixedBrushColor) {
            setMixedBrushColor((MixedBrushColor) brushColor, drawableResId);
        }

        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        requestLayout();

        updateAccessibilityInfoAfterSelection(selected);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The new image may place its mask differently, so the cached gravity is cleared and read
        // again at the next mask swap.
        mMaskGravity = Gravity.NO_GRAVITY;
    }

    protected void updateAccessibilityInfoAfterSelection(boolean selected) {
        // Update the accessibility click action label according to the selection state.
        if (selected) {
            // When selected, smartphone builds drop the click action entirely and other builds
            // label it as opening settings. Unselected views are labelled as select.
            if (ResourceUtils.isSmartphoneFlavor()) {
                AccessibilityUtils.removeClickPropertyAndAction(this);
            } else {
                AccessibilityUtils.addCustomLabelForClickAction(this, getResources().getString(R.string.content_description_open_settings), true);
            }
        } else {
            AccessibilityUtils.addCustomLabelForClickAction(this, getResources().getString(R.string.content_description_select), true);
        }
    }

    private void setSolidBrushColor(@NonNull SolidBrushColor brushColor, @DrawableRes int drawableResId) {
        BitmapDrawable brushDrawable = null;

        if (drawableResId != 0) {
            Drawable drawable = getResources().getDrawable(drawableResId, null);
            if (drawable instanceof BitmapDrawable) {
                // mutate gives this drawable its own state, so the color filter does not tint
                // other drawables loaded from the same resource.
                brushDrawable = (BitmapDrawable) drawable.mutate();
            }
        }

        if (brushDrawable != null) {
            // SRC_ATOP paints the color only where the bitmap already has pixels and keeps their
            // alpha, so the brush shape stays and takes the solid color.
            brushDrawable.setColorFilter(new PorterDuffColorFilter(brushColor.getColor(), PorterDuff.Mode.SRC_ATOP));
            setMaskDrawable(brushDrawable);
        }
    }

    private void setMixedBrushColor(@NonNull MixedBrushColor brushColor, @DrawableRes int drawableResId) {
        final Bitmap brushBitmap;
        if (drawableResId != 0) {
            brushBitmap = BitmapFactory.decodeResource(getResources(), drawableResId);
        } else {
            brushBitmap = null;
        }

        if (brushBitmap != null) {
            // The color bitmap is made at the decoded brush bitmap's width and height so that the
            // two line up when one masks the other.
            final Bitmap colorBrushBitmap = BitmapUtils.getBitmapFromColorData(brushColor.getColor(),
                    brushBitmap.getWidth(), brushBitmap.getHeight());
            final Bitmap maskedColorBrushBitmap = BitmapUtils.getMaskedBitmap(colorBrushBitmap, brushBitmap);
            final BitmapDrawable brushDrawable = new BitmapDrawable(getResources(), maskedColorBrushBitmap);
            setMaskDrawable(brushDrawable);
        }
    }

    private int getMaskGravity() {
        // The gravity is read from the existing brush_mask layer only while the cache is empty.
        // setMaskDrawable calls this before swapping the layer, so the first read sees the layer
        // that came with the image resource.
        if (mMaskGravity == Gravity.NO_GRAVITY) {
            final Drawable drawable = getDrawable();
            if (drawable instanceof LayerDrawable) {
                final Drawable currentDrawable = ((LayerDrawable) drawable).findDrawableByLayerId(R.id.brush_mask);
                if (currentDrawable instanceof BitmapDrawable) {
                    mMaskGravity = ((BitmapDrawable) currentDrawable).getGravity();
                }
            }
        }

        return mMaskGravity;
    }

    private void setMaskDrawable(@NonNull BitmapDrawable maskDrawable) {
        maskDrawable.setGravity(getMaskGravity());

        final Drawable drawable = getDrawable();
        // If the image is not a LayerDrawable, the new mask is dropped and the view keeps its old
        // image.
        if (drawable instanceof LayerDrawable) {
            ((LayerDrawable) drawable).setDrawableByLayerId(R.id.brush_mask, maskDrawable);
        }
    }
}
