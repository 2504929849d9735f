/*
 * Gives model code access to app resources, screen metrics and device memory through a Context it
 * holds only by a weak reference, so this object never keeps that Context from being collected.
 * Each getter follows one path: fetch the Context, delegate to Resources, ResourceUtils,
 * DisplayMetrics or ActivityManager while it is alive, and otherwise log an error and return a
 * fallback value. Callers therefore get null, 0, false or a default instead of an exception when
 * the Context is gone, while exceptions from the delegated calls still pass through.
 */
package com.samsung.android.artstudio.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.Size;

import androidx.annotation.AnyRes;
import androidx.annotation.ArrayRes;
import androidx.annotation.BoolRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ResourcesModel {

    /**
     * Resource type names handed to Resources.getIdentifier, which searches only this app's
     * package for the given name.
     */
    private static final String DEFAULT_RESOURCE_TYPE_COLOR = "color";
    private static final String DEFAULT_RESOURCE_TYPE_STRING = "string";

    /**
     * Cleared once the Context is collected, after which every getter below takes its fallback
     * branch.
     */
    @NonNull
    private final WeakReference<Context> mWeakContext;

    /**
     * BitmapFactory also returns null when the data cannot be decoded, so null here means a decode
     * failure or a collected Context.
     */
    @Nullable
    public Bitmap getBitmapFromResource(@DrawableRes int drawableId, @Nullable BitmapFactory.Options options) {
        Bitmap result = null;

        Context context = mWeakContext.get();
        if (context != null) {
            result = BitmapFactory.decodeResource(context.getResources(), drawableId, options);
        } else {
            KidsLog.e("KS:Application", "Failed to get a bitmap from a drawable resource. The context is not alive.");
        }

        return result;
    }

    /**
     * Only a weak reference is kept, so lookups succeed only while someone else keeps this Context
     * alive.
     */
    public ResourcesModel(@NonNull Context context) {
        mWeakContext = new WeakReference<>(context);
    }

    /**
     * Looks up a color id by its resource name; getIdentifier returns 0 when no such name exists,
     * the same value given when the Context is gone.
     */
    @ColorRes
    int getColorIdentifier(@NonNull String colorName) {
        int result = 0;

        Context context = mWeakContext.get();
        if (context != null) {
            result = context.getResources().getIdentifier(colorName, DEFAULT_RESOURCE_TYPE_COLOR, context.getPackageName());
        } else {
            KidsLog.e("KS:Application", "Failed to get a color resource identifier. The context is not alive.");
        }

        return result;
    }

    /**
     * Same lookup for strings, with 0 meaning either an unknown name or a collected Context.
     */
    @StringRes
    int getStringIdentifier(@NonNull String stringName) {
        int result = 0;

        Context context = mWeakContext.get();
        if (context != null) {
            result = context.getResources().getIdentifier(stringName, DEFAULT_RESOURCE_TYPE_STRING, context.getPackageName());
        } else {
            KidsLog.e("KS:Application", "Failed to get a string resource identifier. The context is not alive.");
        }

        return result;
    }

    /**
     * The caller owns the returned stream and must close it; an unknown id throws
     * Resources.NotFoundException rather than returning null.
     */
    @Nullable
    public InputStream getInputStreamFromResource(@RawRes int resId) {
        InputStream inputStream = null;

        Context context = mWeakContext.get();
        if (context != null) {
            inputStream = context.getResources().openRawResource(resId);
        } else {
            KidsLog.e("KS:Application",
                      "Failed to get an input stream from a drawable resource. The context is not alive.");
        }

        return inputStream;
    }

    /**
     * False is returned both for a false resource and for a collected Context, so the two cases
     * cannot be told apart.
     */
    public boolean getBoolean(@BoolRes int booleanId) {
        boolean result = false;

        Context context = mWeakContext.get();
        if (context != null) {
            result = ResourceUtils.getBoolean(context.getResources(), booleanId);
        } else {
            KidsLog.e("KS:Application", "Failed to get a boolean resource. The context is not alive.");
        }

        return result;
    }

    /**
     * The fallback 0 is fully transparent black as a ColorInt, so a collected Context yields an
     * invisible color rather than an error.
     */
    @ColorInt
    public int getColor(@ColorRes int colorId) {
        @ColorInt int result = 0;

        Context context = mWeakContext.get();
        if (context != null) {
            result = ResourceUtils.getColor(context.getResources(), colorId, null);
        } else {
            KidsLog.e("KS:Application", "Failed to get color resource. The context is not alive.");
        }

        return result;
    }

    /**
     * defaultColor is passed on to ResourceUtils unchanged; null means the context is gone.
     */
    @Nullable
    public int[] getColorArray(@ArrayRes int colorArrayId, @ColorInt int defaultColor) {
        int[] result = null;

        Context context = mWeakContext.get();
        if (context != null) {
            result = ResourceUtils.getColorArray(context.getResources(), colorArrayId, defaultColor);
        } else {
            KidsLog.e("KS:Application", "Failed to get color array resource. The context is not alive.");
        }

        return result;
    }

    @Nullable
    public String[] getStringArray(@ArrayRes int stringArrayId) {
        String[] result = null;

        Context context = mWeakContext.get();
        if (context != null) {
            result = ResourceUtils.getStringArray(context.getResources(), stringArrayId);
        } else {
            KidsLog.e("KS:Application", "Failed to get string array resource. The context is not alive.");
        }

        return result;
    }

    /**
     * emptyResId is forwarded with the array id to ResourceUtils; a null result may come from a
     * collected Context.
     */
    @Nullable
    public int[] getResourcesArray(@ArrayRes int arrayId, @AnyRes int emptyResId) {
        int[] result = null;

        Context context = mWeakContext.get();
        if (context != null) {
            result = ResourceUtils.getResourceIdArray(context.getResources(), arrayId, emptyResId);
        } else {
            KidsLog.e("KS:Application", "Failed to get resources array resource. The context is not alive.");
        }

        return result;
    }

    /**
     * Unlike the other getters this declares NotFoundException from obtainTypedArray, and the
     * caller must recycle a returned TypedArray after use.
     */
    @Nullable
    public TypedArray obtainTypedArray(@ArrayRes int id) throws Resources.NotFoundException {
        TypedArray typedArray = null;

        Context context = mWeakContext.get();
        if (context != null) {
            typedArray = context.getResources().obtainTypedArray(id);
        } else {
            KidsLog.e("KS:Application", "Failed to obtain typed array resource. The context is not alive.");
        }

        return typedArray;
    }

    /**
     * Any number of string ids are forwarded unchanged, and ResourceUtils builds the single
     * description string from them.
     */
    @Nullable
    public String buildAndGetContentDescription(@StringRes int... resIds) {
        String result = null;

        Context context = mWeakContext.get();
        if (context != null) {
            result = ResourceUtils.buildAndGetContentDescription(context.getResources(), resIds);
        } else {
            KidsLog.e("KS:Application", "Failed to build and get string resources. The context is not alive.");
        }

        return result;
    }

    @Nullable
    public String getString(@StringRes int stringId) {
        String result = null;

        Context context = mWeakContext.get();
        if (context != null) {
            result = ResourceUtils.getString(context.getResources(), stringId);
        } else {
            KidsLog.e("KS:Application", "Failed to get string resource. The context is not alive.");
        }

        return result;
    }

    /**
     * formatArgs are forwarded unchanged to ResourceUtils along with the string id.
     */
    @Nullable
    public String getFormattedString(@StringRes int stringId, @NonNull Object... formatArgs) {
        String result = null;

        Context context = mWeakContext.get();
        if (context != null) {
            result = ResourceUtils.getFormattedString(context.getResources(), stringId, formatArgs);
        } else {
            KidsLog.e("KS:Application", "Failed to get formatted string resource. The context is not alive.");
        }

        return result;
    }

    public int getInteger(@IntegerRes int integerId) {
        int result = 0;

        Context context = mWeakContext.get();
        if (context != null) {
            result = ResourceUtils.getInteger(context.getResources(), integerId);
        } else {
            KidsLog.e("KS:Application", "Failed to get integer resource. The context is not alive.");
        }

        return result;
    }

    /**
     * The fallback 0 is not a usable style id, unlike getDrawableId, which keeps its input.
     */
    @StyleRes
    public int getStyle(@StyleRes int styleId) {
        int result = 0;
        Context context = mWeakContext.get();
        if (context != null) {
            result = ResourceUtils.getStyleIDByDevice(context.getResources(), styleId);
        } else {
            KidsLog.e("KS:Application", "Failed to get style resource. The context is not alive.");
        }

        return result;
    }

    public float getFloat(@DimenRes int resource) {
        float result = 0;

        Context context = mWeakContext.get();
        if (context != null) {
            result = ResourceUtils.getFloat(context.getResources(), resource);
        } else {
            KidsLog.e("KS:Application", "Failed to get floating-point resource. The context is not alive.");
        }

        return result;
    }

    /**
     * Falls back to drawableId itself, so callers still get a drawable id when the context is gone.
     */
    @DrawableRes
    public int getDrawableId(@DrawableRes int drawableId) {
        int result = drawableId;

        Context context = mWeakContext.get();
        if (context != null) {
            result = ResourceUtils.getDrawableIDByDevice(context.getResources(), drawableId);
        } else {
            KidsLog.e("KS:Application", "Failed to get drawable ID. The context is not alive.");
        }

        return result;
    }

    /**
     * Values are in pixels from the current display metrics, for example 1080 x 2220; with a
     * collected Context both are 0, so guard any division by width or height.
     */
    public Size getScreenSize() {
        Size result = new Size(0, 0);

        Context context = mWeakContext.get();
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            result = new Size(dm.widthPixels, dm.heightPixels);
        } else {
            KidsLog.e("KS:Application", "Failed to get screen size. The context is not alive.");
        }

        return result;
    }

    /**
     * density scales dp to px, for example 2.0 on a 320 dpi screen turns 10 dp into 20 px; the
     * fallback 1 leaves dp values unscaled.
     */
    public float getScreenDensity() {
        float result = 1;

        Context context = mWeakContext.get();
        if (context != null) {
            result = context.getResources().getDisplayMetrics().density;
        } else {
            KidsLog.e("KS:Application", "Failed to get screen density. The context is not alive.");
        }

        return result;
    }

    /**
     * The fallback 0 is returned when the Context is gone.
     */
    public int getDimensionPixelSize(@DimenRes int dimensionId) {
        int result = 0;

        Context context = mWeakContext.get();
        if (context != null) {
            result = ResourceUtils.getDimensionPixelSize(context.getResources(), dimensionId);
        } else {
            KidsLog.e("KS:Application", "Failed to get dimension in pixel size. The context is not alive.");
        }

        return result;
    }

    public boolean isLongScreen() {
        boolean result = false;

        Context context = mWeakContext.get();
        if (context != null) {
            result = ResourceUtils.isLongScreen(context.getResources());
        } else {
            KidsLog.e("KS:Application", "Failed to check if screen is long. The context is not alive.");
        }

        return result;
    }

    /**
     * Total device RAM in bytes; 0 both when the Context is gone and, with no log entry, when the
     * system service lookup returns null.
     */
    public long getTotalMemory() {
        long result = 0;

        Context context = mWeakContext.get();
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getMemoryInfo fills this object in place, so it must exist before the call.
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            if (activityManager != null) {
                activityManager.getMemoryInfo(memInfo);
                result = memInfo.totalMem;
            }
        } else {
            KidsLog.e("KS:Application", "Failed to get memory info. The context is not alive.");
        }

        return result;
    }

}
