/*
 * Converts and transforms Android bitmaps. It moves pixels between drawable resources,
 * physics-engine color buffers and bitmaps, writes bitmaps to files, masks, tints, snapshots an
 * ImageView's drawable and center-crops to a target size. Every method is static and shares no
 * state; bitmaps created from scratch use ARGB_8888. File writers return a boolean and log
 * failures instead of throwing.
 */
package com.samsung.android.artstudio.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.model.ResourcesModel;
import com.samsung.android.artstudio.util.log.KidsLog;

import framework.jni.PhysicsEngineJNI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Used by storeBitmapToFile for every format; lossless PNG ignores the quality value, so it
     * only matters for lossy formats.
     */
    private static final int JPEG_COMPRESSION_QUALITY_FOR_STORAGE = 85;

    /**
     * Copies a resource's pixels into a new ColorData in row-major order, so pixel (x, y) sits at
     * index y * width + x; a 100x50 bitmap gives 5000 ints. If the bitmap can't be loaded, the
     * ColorData comes back with its fields left at their defaults.
     */
    @NonNull
    public static PhysicsEngineJNI.ColorData getColorDataFromResource(@NonNull ResourcesModel resourcesModel, @DrawableRes int resourceId) {
        PhysicsEngineJNI.ColorData colorData = new PhysicsEngineJNI.ColorData();

        Bitmap bitmap = resourcesModel.getBitmapFromResource(resourceId, null);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            colorData.data = new int[width * height];
            // Offset 0 and a stride equal to the width pack the rows back to back, with no gaps in
            // the array.
            bitmap.getPixels(colorData.data, 0, width, 0, 0, width, height);
            colorData.width = width;
            colorData.height = height;
        }
        return colorData;
    }

    /**
     * Rebuilds a bitmap from ColorData, whose data must hold at least width * height ints. It then
     * resizes to the requested size with filtering off, so pixels are sampled nearest-neighbour
     * rather than blended.
     */
    @NonNull
    public static Bitmap getBitmapFromColorData(@NonNull PhysicsEngineJNI.ColorData colorData,
                                                int newWidth, int newHeight) {
        Bitmap resultBitmap = Bitmap.createBitmap(colorData.data, colorData.width, colorData.height,
                Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(resultBitmap, newWidth, newHeight, false);
    }

    /**
     * Creates any missing parent directories, then writes the bitmap as PNG at full quality.
     * Because the stream is opened before the null check, a null bitmap still leaves the file
     * created or emptied, and the method returns false.
     */
    public static boolean convertBitmapToPNGFile(
            @Nullable Bitmap sourceBitmap, @NonNull File outputFile) {

        File parent = outputFile.getParentFile();
        // getParentFile is null for a bare file name with no directory part; mkdirs creates every
        // missing level and returns false if that fails.
        if (parent != null && (parent.exists() || parent.mkdirs())) {
            try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                if (sourceBitmap != null) {
                    sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    return true;
                } else {
                    KidsLog.e("KS:Application", "Failed to convert bitmap to PNG file. Given bitmap is null.");
                }
            } catch (IOException exception) {
                KidsLog.e("KS:Application", "Failed to convert bitmap to PNG file.", exception);
            }
        } else {
            KidsLog.e("KS:Application", "Failed to convert bitmap to PNG file. Parent does not exist or could not be created: " + (parent != null ? parent.getAbsolutePath() : null));
        }

        return false;
    }

    /**
     * Produces a bitmap the size of the mask that keeps the source's pixels only where the mask is
     * opaque. The source is drawn at the origin, then DST_IN scales each drawn pixel by the mask's
     * alpha, so a fully transparent mask pixel clears it. Any part of the source beyond the mask's
     * size is clipped.
     */
    @NonNull
    public static Bitmap getMaskedBitmap(@NonNull Bitmap source, @NonNull Bitmap mask) {
        Bitmap maskedBitmap =
                Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        // With no density set, later drawing of the result is not scaled by a density ratio.
        maskedBitmap.setDensity(Bitmap.DENSITY_NONE);
        Canvas canvas = new Canvas(maskedBitmap);
        canvas.drawBitmap(source, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return maskedBitmap;
    }

    /**
     * Write source bitmap into output file.
     * @param source Source bitmap
     * @param outputFile Output file that is used to store bitmap.
     * @param compressFormat Format to compress bitmap data.
     * @return Returns true if bitmap was stored to the file, false otherwise.
     */
    public static boolean storeBitmapToFile(@Nullable Bitmap source,
                                            @Nullable File outputFile,
                                            @NonNull Bitmap.CompressFormat compressFormat) {
        // Stays false unless compression is reached with a non-null bitmap; as in the PNG writer,
        // the file is opened before the bitmap is checked.
        boolean result = false;

        if (outputFile != null) {
            try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                if (source != null) {
                    source.compress(compressFormat,
                            JPEG_COMPRESSION_QUALITY_FOR_STORAGE, fileOutputStream);
                    // Flushes before the try-with-resources block closes the stream.
                    fileOutputStream.flush();
                    result = true;
                } else {
                    KidsLog.e("KS:Application", "Failed to store bitmap to file. Source bitmap is null!");
                }
            } catch (IOException exception) {
                KidsLog.e("KS:Application", "Failed to store bitmap to file.", exception);
            }
        } else {
            KidsLog.e("KS:Application", "Failed to store bitmap to file. Output file is null!");
        }
        return result;
    }

    /**
     * Returns a copy of the source with a single flat color laid over its whole area, or null for
     * a null source.
     */
    @Nullable
    public static Bitmap applyOverlayToBitmap(@Nullable Bitmap sourceBitmap, int colorToFill, int opacity) {
        Bitmap result = null;
        if (sourceBitmap != null) {
            result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Rect rectToFill = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            Paint paint = new Paint();
            canvas.drawBitmap(sourceBitmap, 0f, 0f, null);
            paint.setColor(colorToFill);
            // setAlpha must follow setColor, because setColor also sets alpha from the color's own
            // alpha byte. Opacity is 0 to 255, so 128 blends the fill about half over the source.
            paint.setAlpha(opacity);
            canvas.drawRect(rectToFill, paint);
        }
        return result;
    }

    /**
     * Renders the ImageView's current drawable into a bitmap of the drawable's intrinsic size. It
     * returns null when there is no drawable or the intrinsic size isn't positive; for example, a
     * ColorDrawable reports -1.
     */
    @Nullable
    public static Bitmap getImageViewAsBitmap(@NonNull ImageView imageView) {
        KidsLog.i("KS:Application", "getBitmapFromView()");
        Bitmap result = null;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            if (drawableWidth > 0 && drawableHeight > 0) {
                result = Bitmap.createBitmap(drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                // draw uses the bounds the drawable already has; this method leaves them
                // unchanged.
                drawable.draw(canvas);
            } else {
                KidsLog.e("KS:Application", "getBitmapFromView() Failed to get Bitmap from ImageView. drawableWidth: " + drawableWidth +
                        " | drawableHeight: " + drawableHeight);
            }
        } else {
            KidsLog.e("KS:Application", "getBitmapFromView() Failed to get Bitmap from ImageView. Drawable is null.");
        }
        return result;
    }

    /**
     * Scales the source until it covers the target on both axes, keeping its aspect ratio, then
     * crops the centred target-sized area. For a 400x200 source and a 100x100 target, the ratios
     * are 2 and 1, so the else branch applies: the scaled size is 200x100 and the crop starts at x
     * = 50.
     */
    public static Bitmap scaleAndCropBitmap(Bitmap sourceBitmap, int targetWidth, int targetHeight) {
        float aspectRatio = (float) sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();
        float targetAspectRatio = (float) targetWidth / (float) targetHeight;

        int scaledWidth;
        int scaledHeight;
        int xOffset = 0;
        int yOffset = 0;

        // For a 200x400 source and a 100x100 target, 1 > 0.5, so the width is fitted. The scaled
        // size is 100x200 and the crop starts at y = (200 - 100) / 2 = 50.
        if (targetAspectRatio > aspectRatio) {
            //Image aspect ratio is more vertical.
            scaledWidth = targetWidth;
            scaledHeight = (int) ((float) sourceBitmap.getHeight() * ((float) targetWidth / (float) sourceBitmap.getWidth()));
            yOffset = (scaledHeight - targetHeight) / 2;
        } else {
            //Image aspect ratio is more horizontal.
            scaledWidth = (int) ((float) sourceBitmap.getWidth() * ((float) targetHeight / (float) sourceBitmap.getHeight()));
            scaledHeight = targetHeight;
            xOffset = (scaledWidth - targetWidth) / 2;
        }

        // Filtering is off, so scaling uses nearest-neighbour sampling.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, false);

        return Bitmap.createBitmap(scaledBitmap, xOffset, yOffset, targetWidth, targetHeight);
    }

}
