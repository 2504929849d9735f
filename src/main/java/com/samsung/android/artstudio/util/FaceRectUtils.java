/*
 * Maps the first face reported by camera2 from sensor coordinates into the coordinates of a view
 * of a given width and height. setTransformParams must be called first: it stores the preview
 * size, rotation and orientation in static fields that every transform reads. The matrices and
 * rectangles are static objects that are reset and reused on each call rather than allocated.
 */
package com.samsung.android.artstudio.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.camera2.params.Face;
import android.util.Size;

import androidx.annotation.NonNull;

public class FaceRectUtils {
    private static Size sPreviewSize;
    private static int sRotation;
    private static boolean sIsPortrait;

    @NonNull
    private static final Matrix sMatrix = new Matrix();
    @NonNull private static final Matrix sAspectRatio = new Matrix();
    @NonNull private static final RectF sRevisionZoomRect = new RectF();
    @NonNull private static final RectF sActualRect = new RectF();

    public static void setTransformParams(Size previewSize, int rotation, boolean isPortrait) {
        sPreviewSize = previewSize;
        sRotation = rotation;
        sIsPortrait = isPortrait;
    }

    public static RectF transformCameraRectToViewRect(Face[] face, Rect zoom, int width, int height) {
        RectF faceRect = new RectF();

        // An absent or empty face array, or a null zoom rect, yields an all-zero rectangle.
        if (face == null || face.length <= 0 || zoom == null) {
            return faceRect;
        }

        sMatrix.reset();
        sAspectRatio.reset();

        // In landscape the preview's width and height are swapped, so the fitted rectangle has the
        // camera's orientation.
        if (sIsPortrait) { // here we assume that the device's orientation is same to display's orientation.
            // Camera and Display orientation should be same in portrait mode.
            sActualRect.set(0, 0, sPreviewSize.getWidth(), sPreviewSize.getHeight());
        } else {
            // Camera and Display orientation should be different to each other in landscape mode.
            sActualRect.set(0, 0, sPreviewSize.getHeight(), sPreviewSize.getWidth());
        }

        // The zoom rect's origin is saved and removed, so the preview's aspect ratio can be
        // centred inside it and then moved back to sensor coordinates.
        sRevisionZoomRect.set(zoom);
        float left = sRevisionZoomRect.left;
        float top = sRevisionZoomRect.top;
        sRevisionZoomRect.offsetTo(0, 0);

        // CENTER keeps the preview's aspect ratio and centres the largest such rectangle inside
        // the zoom area, giving the part of the sensor the preview shows.
        sAspectRatio.setRectToRect(sActualRect, sRevisionZoomRect, Matrix.ScaleToFit.CENTER);
        sAspectRatio.mapRect(sActualRect);
        sActualRect.offset(left, top);

        // Moves that area's centre to the origin, mirrors it horizontally, and rotates by the
        // stored rotation in degrees, so scaling and centring on the view follow.
        sMatrix.postTranslate(-sActualRect.centerX(), -sActualRect.centerY());
        sMatrix.postScale(-1, 1);
        sMatrix.postRotate(sRotation);

        //if portrait mode, swap the width and height
        if (sIsPortrait) {
            // In portrait the view height is divided by the rectangle's width and the view width
            // by its height, the axes swapped to match the stored rotation.
            sMatrix.postScale(height / sActualRect.width(), width / sActualRect.height());
        } else {
            sMatrix.postScale(width / sActualRect.width(), height / sActualRect.height());
        }

        // Moves the origin to the view's centre, so the result is in view pixels from the top-left
        // corner.
        sMatrix.postTranslate(width / 2.0f, height / 2.0f);

        // Only the first face is mapped; any others in the array are ignored.
        faceRect.set(face[0].getBounds());

        sMatrix.mapRect(faceRect);

        return faceRect;
    }

}
