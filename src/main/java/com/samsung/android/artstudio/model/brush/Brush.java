/*
 * Holds the state and resource lookups that every drawing tool shares. The base constructor fills
 * a five-entry size set with Medium selected and leaves the wetness set empty for subclasses in
 * this package to fill. Subclasses also set the starting color. Callers pick a size or wetness
 * level by class key, and getRealPressure turns the selected size into a value between the
 * Smallest and Largest values. The last mixed color is cached lazily from a drawable resource. The
 * nested Attribute type is the common base for size and wetness entries, each wrapping one fixed
 * float.
 */
package com.samsung.android.artstudio.model.brush;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.model.SelectableItem;
import com.samsung.android.artstudio.model.SelectableSet;
import com.samsung.android.artstudio.model.brush.size.Large;
import com.samsung.android.artstudio.model.brush.size.Largest;
import com.samsung.android.artstudio.model.brush.size.Medium;
import com.samsung.android.artstudio.model.brush.size.Small;
import com.samsung.android.artstudio.model.brush.size.Smallest;
import com.samsung.android.artstudio.util.BitmapUtils;

import framework.jni.PhysicsEngineJNI;

import java.util.Map;

public abstract class Brush extends SelectableItem {
    private static final long serialVersionUID = -4100241128439098822L;

    @NonNull
    private SelectableSet<Class, Attribute> mSizesSet ;
    @NonNull
    SelectableSet<Class, Attribute> mWetnessLevelsSet;
    @Nullable
    BrushColor mBrushColor;
    @Nullable
    private PhysicsEngineJNI.ColorData mLastMixedColorData;

    public Brush() {
        mSizesSet = new SelectableSet<>();
        mSizesSet.put(Smallest.class, new Smallest());
        mSizesSet.put(Small.class, new Small());
        mSizesSet.put(Medium.class, new Medium());
        mSizesSet.put(Large.class, new Large());
        mSizesSet.put(Largest.class, new Largest());
        mSizesSet.setSelectedItem(Medium.class);
        mWetnessLevelsSet = new SelectableSet<>();
        mLastMixedColorData = null;
    }

    public @NonNull
    SelectableSet<Class, Attribute> getSizesSet() {
        return mSizesSet;
    }

    public @NonNull
    SelectableSet<Class, Attribute> getWetnessLevelsSet() {
        return mWetnessLevelsSet;
    }

    public boolean hasWetnessLevels() {
        return !mWetnessLevelsSet.isEmpty();
    }

    public void selectBrushSize(@NonNull Class brushAttributeClass) {
        mSizesSet.setSelectedItem(brushAttributeClass);
    }

    public abstract @IdRes int getViewId();

    public abstract @DrawableRes int getDrawableResId(@NonNull ResourcesModel resources);

    public abstract @DrawableRes int getMaskDrawableResId(@NonNull ResourcesModel resources);

    public abstract @StringRes int getDescriptionResId();

    public @Nullable
    BrushColor getBrushColor() {
        return mBrushColor;
    }

    public void setBrushColor(@NonNull BrushColor brushColor) {
        mBrushColor = brushColor;
    }

    public void setLastMixedColorData(@Nullable PhysicsEngineJNI.ColorData lastMixedColorData) {
        mLastMixedColorData = lastMixedColorData;
    }

    /**
     * Loads the mixed-color image from the drawable resource on the first call and reuses it
     * afterwards. Passing null to setLastMixedColorData makes the next call load it again.
     */
    public @NonNull PhysicsEngineJNI.ColorData getLastMixedColorData(@NonNull ResourcesModel resources) {
        if (mLastMixedColorData == null) {
            mLastMixedColorData = BitmapUtils.getColorDataFromResource(resources, R.drawable.color_ic_mixed);
        }

        return mLastMixedColorData;
    }

    /**
     * Shared default that OilPaintBrush sends as its extra engine attribute.
     */
    float getLoadingAttribute() {
        return 0.75f;
    }

    @Nullable
    Attribute getSelectedWetnessLevel() {
        return mWetnessLevelsSet.getSelectedItem();
    }

    public boolean isColorMixerSupported() {
        return false;
    }

    public void selectWetnessLevel(@NonNull Class brushAttributeClass) {
        mWetnessLevelsSet.setSelectedItem(brushAttributeClass);
    }

    /**
     * Interpolates linearly between the Smallest and Largest values, weighted by the selected
     * size's own value. A weight of 0 gives the Smallest value, 1 gives the Largest, and 0.5 gives
     * their midpoint. With no size selected, sizeValue stays 0 and the Smallest value is returned.
     */
    public float getRealPressure() {
        final float smallestValue = (new Smallest()).getValue();
        final float largestValue = (new Largest()).getValue();

        Attribute size = mSizesSet.getSelectedItem();
        float sizeValue = 0.f;
        if (size != null) {
            sizeValue = size.getValue();
        }

        return smallestValue + (largestValue - smallestValue) * sizeValue;
    }

    public float getWidth() {
        return 1.f;
    }

    public float getOpacity() {
        return 1.f;
    }

    public abstract @NonNull String getPhysicsEngineName();

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * Base brushes add no extra engine attribute; subclasses override this to return a name and
     * value pair.
     */
    public @Nullable Map.Entry<String, Float> getAdditionalAttributeEntry() { return null; }

    public static abstract class Attribute extends SelectableItem {
        private static final long serialVersionUID = -1986035078614508946L;

        private final float mValue;

        public Attribute(float value) {
            mValue = value;
        }

        public float getValue() {
            return mValue;
        }

        public abstract @IdRes int getViewId();

        @NonNull
        @Override
        public String toString() {
            return getClass().getSimpleName();
        }
    }
}
