/*
 * Stacks a camera viewfinder, face-rectangle and boundary overlays, a captured photo, a face
 * silhouette, a Lottie sticker and a color-guide image, and implements the frame contract so the
 * presenter built in the constructor can drive them. Touch events go to the presenter, which calls
 * back into the translate, scale and animate methods. Each of those applies the same change to the
 * three zoom holders (sticker, silhouette and color guide), so the layers move together.
 * setStickerTemplate and onSizeChanged both rerun updateLayout, which picks colors, aspect ratio
 * and content for the template, while onDraw fits the sticker and color-guide matrices whenever
 * their current matrix is empty. getHotColorAtPos maps a touch back into the color guide's pixels,
 * and getStickerBitmap composites the layers onto white.
 */
package com.samsung.android.artstudio.stickermaker.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.samsung.android.artstudio.KidsStudioApp;
import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.model.Point;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.util.AccessibilityUtils;
import com.samsung.android.artstudio.util.BitmapUtils;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.artstudio.util.lottie.LottieUtils;
import com.samsung.android.artstudio.view.IOnViewLayoutChangeListener;

import java.io.File;
import java.util.HashMap;

public class StickerTemplateFrameView extends ConstraintLayout implements ScaleGestureDetector.OnScaleGestureListener, IStickerTemplateFrameContract.View {

    /**
     * Receives touch and scale events and decides which contract methods to call back on this
     * view; it is created once in the constructor and never replaced.
     */
    @NonNull
    private final IStickerTemplateFrameContract.Presenter mPresenter;

    @NonNull
    private final TextureView mCameraTextureView;

    @NonNull
    private final FaceRectView mFaceRectView;

    @NonNull
    private final FaceBoundariesView mFaceBoundariesView;

    @NonNull
    private final ImageView mSelfPictureImageView;

    @NonNull
    private final ImageView mFaceDetectionGuide;

    @NonNull
    private final ImageView mDefaultPicture;

    @NonNull
    private final LottieAnimationView mStickerView;

    /**
     * Its bitmap is what getHotColorAtPos samples, and its holder gets every transform the sticker
     * holder gets, so a touch maps to the same spot on both.
     */
    private final ColorGuideImageView mColorGuideView;

    @NonNull
    private final ImageView mFaceSilhouetteView;

    @NonNull
    private final View mFocusableAreaInTutorial;

    /**
     * Read once from the app in initAttributes; when true, composited bitmaps get red guide lines
     * drawn over a visible silhouette.
     */
    private boolean mIsDebugEnabled;

    /**
     * Set to true on an ACTION_DOWN once the sticker holder reports a valid start matrix; nothing
     * here resets it, so after that every later event is handled.
     */
    private boolean mCanHandleOnTouch;

    /**
     * Chooses in updateLayout between playing the Lottie animation and loading the static color
     * guide.
     */
    private boolean mShowAnimatedSticker;

    /**
     * Last template given to setStickerTemplate; while it is null, onSizeChanged only logs.
     */
    @Nullable
    private StickerTemplate mStickerTemplate;

    /**
     * Fed events only when mIsZoomable is true, but its focus point is read for every handled
     * event as the position passed to the presenter.
     */
    @NonNull
    private final ScaleGestureDetector mScaleGestureDetector;

    /**
     * The sticker holder is the reference: bounds, current scale and start scale are all read from
     * its matrix.
     */
    @NonNull
    private final ZoomableImageViewHolder mStickerViewHolder;

    @NonNull
    private final ZoomableImageViewHolder mFaceSilhouetteViewHolder;

    @NonNull
    private final ZoomableImageViewHolder mColorGuideViewHolder;

    /**
     * Absolute limits set by setUpStartValues, in the same units as getCurrentScale; both stay 0
     * until that call.
     */
    private float mCalculatedMinScale;

    private float mCalculatedMaxScale;

    /**
     * The overlay colors tint the silhouette and the background colors fill this view, picked by
     * template type; TRANSPARENT means the current value is left as it is, not cleared.
     */
    private int mOverlayColorFreeDrawing = Color.TRANSPARENT;

    private int mOverlayColorSticker = Color.TRANSPARENT;

    private int mBackgroundColorFreeDrawing = Color.TRANSPARENT;

    private int mBackgroundColorSticker = Color.TRANSPARENT;

    /**
     * Set from the zoomable attribute; it stays false when attrs is null or reading the attributes
     * fails first.
     */
    private boolean mIsZoomable = false;

    public StickerTemplateFrameView(final Context context,
                                    @Nullable final AttributeSet attrs) {
        super(context, attrs);
        // The hosting Context doubles as the interaction listener when it implements the
        // interface; otherwise the presenter gets null.
        final IOnStickerTemplateInteractionListener stickerTemplateInteractionListener;
        if (context instanceof IOnStickerTemplateInteractionListener) {
            stickerTemplateInteractionListener = (IOnStickerTemplateInteractionListener) context;
        } else {
            stickerTemplateInteractionListener = null;
        }
        mPresenter = new StickerTemplateFramePresenter(this, stickerTemplateInteractionListener);
        // Inflation must come before the findViewById calls, and the holders need the views they
        // wrap, so this order cannot change.
        LayoutInflater.from(context).inflate(R.layout.sticker_template_frame, this, true);
        mCameraTextureView = (TextureView) findViewById(R.id.camera_texture_view);
        mFaceRectView = (FaceRectView) findViewById(R.id.face);
        mFaceBoundariesView = (FaceBoundariesView) findViewById(R.id.face_boundaries);
        mSelfPictureImageView = (ImageView) findViewById(R.id.sticker_template_self_picture);
        mFaceDetectionGuide = findViewById(R.id.sticker_template_face_detection_guide);
        mDefaultPicture = findViewById(R.id.sticker_template_default_picture);
        mStickerView = (LottieAnimationView) findViewById(R.id.sticker_template_frame);
        mColorGuideView = (ColorGuideImageView) findViewById(R.id.sticker_template_color_guide);
        mFaceSilhouetteView = (ImageView) findViewById(R.id.sticker_template_face_silhouette);
        mFocusableAreaInTutorial = findViewById(R.id.sticker_template_focusable_area_in_tutorial);
        // Only needs the focusable-area view, so the delegate is attached right after the lookup.
        setUpAccessibilityInfoForFocusableArea();
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        final Resources resources = context.getResources();
        mStickerViewHolder = new ZoomableImageViewHolder(mStickerView, resources);
        mFaceSilhouetteViewHolder = new ZoomableImageViewHolder(mFaceSilhouetteView, resources);
        mColorGuideViewHolder = new ZoomableImageViewHolder(mColorGuideView, resources);
        // Runs last because it looks up the border view and sets the colors and mIsZoomable that
        // updateLayout and onTouchEvent read.
        initAttributes(context, attrs);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        // Until the start matrix is valid an ACTION_DOWN returns false; a view that rejects
        // ACTION_DOWN gets no further events of that gesture, so the check is retried on the next
        // DOWN.
        if (!mCanHandleOnTouch && ev.getAction() == MotionEvent.ACTION_DOWN) {
            mCanHandleOnTouch = mStickerViewHolder.isStartMatrixValid();
        }
        boolean result = false;
        if (mCanHandleOnTouch) {
            result = true;
            // The presenter hears about every handled event before the per-action call below.
            mPresenter.handleTouchEventAny();

            // Scale gestures are only detected when zooming is enabled
            if (mIsZoomable) {
                mScaleGestureDetector.onTouchEvent(ev);
            }

            // Get the masked action
            final int action = ev.getActionMasked();
            final int pointerCount = ev.getPointerCount();

            // This focus point, the centre of the pointers the detector tracked, is the viewport
            // position every handler below receives; only UP and CANCEL also pass the raw event X
            // and Y.
            final float touchedViewportX = mScaleGestureDetector.getFocusX();
            final float touchedViewportY = mScaleGestureDetector.getFocusY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mPresenter.handleTouchEventDown(pointerCount, touchedViewportX, touchedViewportY);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mPresenter.handleTouchEventFingerDown(pointerCount, touchedViewportX, touchedViewportY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    mPresenter.handleTouchEventMove(pointerCount, touchedViewportX, touchedViewportY);
                    break;
                case MotionEvent.ACTION_UP:
                    mPresenter.handleTouchEventUp(pointerCount, touchedViewportX, touchedViewportY, ev.getX(), ev.getY());
                    // ACTION_UP goes through performClick so accessibility click handling runs,
                    // and its result becomes the return value.
                    return performClick();
                case MotionEvent.ACTION_POINTER_UP:
                    mPresenter.handleTouchEventFingerUp(pointerCount, touchedViewportX, touchedViewportY);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mPresenter.handleTouchEventCancel(pointerCount, touchedViewportX, touchedViewportY, ev.getX(), ev.getY());
                    break;
                default:
                    // Any other masked action, such as hover or outside, is reported as unhandled.
                    result = false;
            }
        }
        return result;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Reads border visibility, four colors and the zoomable flag from the custom styleable; each
     * falls back to false or TRANSPARENT.
     */
    private void initAttributes(final Context context, @Nullable final AttributeSet attrs) {
        if (attrs != null) {
            // defStyleAttr and defStyleRes are both 0, so only values from the XML tag and the
            // theme are used.
            final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StickerTemplateFrameView, 0, 0);
            try {
                final boolean showBorder = typedArray.getBoolean(R.styleable.StickerTemplateFrameView_showBorder, false);
                final View border = findViewById(R.id.sticker_template_border);
                border.setVisibility(showBorder ? VISIBLE : GONE);

                mBackgroundColorFreeDrawing = typedArray.getColor(R.styleable.StickerTemplateFrameView_backgroundColorFreeDrawing, Color.TRANSPARENT);
                mBackgroundColorSticker = typedArray.getColor(R.styleable.StickerTemplateFrameView_backgroundColorSticker, Color.TRANSPARENT);
                mOverlayColorFreeDrawing = typedArray.getColor(R.styleable.StickerTemplateFrameView_overlayColorFreeDrawing, Color.TRANSPARENT);
                mOverlayColorSticker = typedArray.getColor(R.styleable.StickerTemplateFrameView_overlayColorSticker, Color.TRANSPARENT);

                mIsZoomable = typedArray.getBoolean(R.styleable.StickerTemplateFrameView_zoomable, false);
            } catch (final RuntimeException e) {
                KidsLog.e("KS:View", "Unable to initialize StickerTemplateFrameView.", e);
            } finally {
                typedArray.recycle();
            }
        } else {
            KidsLog.e("KS:View", "Unable to initialize StickerTemplateFrameView. Invalid attribute set.");
        }
        // The debug flag is read even when attrs is null.
        mIsDebugEnabled = KidsStudioApp.isDebugEnabled();
    }

    /**
     * Stores the template and mode, then relays out at once; if the view has no size yet,
     * onSizeChanged reruns updateLayout with the stored template once it does.
     */
    public void setStickerTemplate(@NonNull final StickerTemplate stickerTemplate, final boolean showAnimatedSticker) {
        mStickerTemplate = stickerTemplate;
        mShowAnimatedSticker = showAnimatedSticker;
        updateLayout(mStickerTemplate);
    }

    /**
     * Puts the description on the sticker view instead of this layout, so screen readers announce
     * it there; super is not called.
     */
    @Override
    public void setContentDescription(final CharSequence contentDescription) {
        mStickerView.setContentDescription(contentDescription);
    }

    public void setCustomRoleDescription(@Nullable final String roleDescription) {
        AccessibilityUtils.setCustomRoleDescription(mStickerView, roleDescription);
    }

    /**
     * Recolors Lottie content nodes by name through LottieUtils; a failure is only logged and
     * nothing is thrown.
     */
    public void updateContentToColorMap(@NonNull final HashMap<String, Integer> contentToColorMap) {
        if (!LottieUtils.applyContentToColorMap(mStickerView, contentToColorMap)) {
            KidsLog.e("KS:View", "Failed to update content-to-color map. Given map: " + contentToColorMap);
        }
    }

    public void updateStickerTemplateContentColor(@NonNull final String contentNodeName,
                                                  @Nullable final Integer newColor) {
        LottieUtils.updateStickerTemplateContentColor(mStickerView, contentNodeName, newColor);
    }

    public void setSurfaceTextureListener(final TextureView.SurfaceTextureListener listener) {
        mCameraTextureView.setSurfaceTextureListener(listener);
    }

    /**
     * The boundaries view owns the area the face rectangle must fit inside.
     */
    public boolean isFaceWithinBoundaries(final RectF faceRect) {
        return mFaceBoundariesView.isRectWithinBoundaries(faceRect);
    }

    public void setFaceRect(final RectF faceRect) {
        mFaceRectView.setBoundRect(faceRect);
    }

    public void setFaceWithinBoundaries(final boolean isFaceWithinBounds) {
        mFaceBoundariesView.setFaceWithinBoundaries(isFaceWithinBounds);
    }

    /**
     * Applied to the camera texture view so the preview keeps its aspect ratio inside the frame.
     */
    public void setViewfinderTransformMatrix(final Matrix aspectRatioTransformMatrix) {
        mCameraTextureView.setTransform(aspectRatioTransformMatrix);
    }

    public SurfaceTexture getViewfinderSurfaceTexture() {
        return mCameraTextureView.getSurfaceTexture();
    }

    public boolean isViewfinderSurfaceAvailable() {
        return mCameraTextureView.isAvailable();
    }

    public void setCameraViewfinderVisibility(final boolean isVisible) {
        mCameraTextureView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setDefaultPictureVisibility(final boolean isVisible) {
        mDefaultPicture.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Decodes the whole file at full size on the calling thread; BitmapFactory returns null when
     * decoding fails, which clears the image view.
     */
    @UiThread
    public void setSelfPictureSource(final File pathToPhoto) {
        Bitmap bitmap = BitmapFactory.decodeFile(pathToPhoto.getAbsolutePath());
        mSelfPictureImageView.setImageBitmap(bitmap);
    }

    @UiThread
    public void setSelfPictureVisibility(final boolean isVisible) {
        mSelfPictureImageView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setFaceSilhouetteVisibility(final boolean isVisible) {
        mFaceSilhouetteView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setFaceDetectionGuideVisibility(final boolean isVisible) {
        mFaceDetectionGuide.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * One flag shows or hides both the face rectangle and the boundary view.
     */
    public void setFaceRectVisibility(final boolean isFaceRectVisible) {
        mFaceRectView.setVisibility(isFaceRectVisible ? VISIBLE : GONE);
        mFaceBoundariesView.setVisibility(isFaceRectVisible ? VISIBLE : GONE);
    }

    public void setFocusableAreaInTutorialVisibility(final boolean isVisible) {
        mFocusableAreaInTutorial.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * SRC_ATOP tints only the silhouette's opaque pixels. A TRANSPARENT choice leaves any earlier
     * filter in place, so switching from a sticker template to a free-drawing one with no
     * free-drawing overlay keeps the sticker tint.
     */
    private void updateOverlayColorFilter(@NonNull final StickerTemplate stickerTemplate) {
        final int overlayColor = (stickerTemplate.isFreeDrawing()) ? mOverlayColorFreeDrawing : mOverlayColorSticker;
        if (overlayColor != Color.TRANSPARENT) {
            final ColorFilter colorFilter = new PorterDuffColorFilter(overlayColor, PorterDuff.Mode.SRC_ATOP);
            mFaceSilhouetteView.setColorFilter(colorFilter);
        }
    }

    /**
     * After super lays out the children, a Context implementing IOnViewLayoutChangeListener is
     * told this view's id, but only when its bounds changed.
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        KidsLog.i("KS:View", "onLayout() changed: " + changed);
        super.onLayout(changed, left, top, right, bottom);
        if ((getContext() instanceof IOnViewLayoutChangeListener) && changed) {
            final IOnViewLayoutChangeListener listener = (IOnViewLayoutChangeListener) getContext();
            listener.onViewLayoutChanged(getId());
        }
    }

    /**
     * A new size invalidates the fitted matrices and silhouette placement, so the stored template
     * is laid out again.
     */
    @Override
    protected void onSizeChanged(final int viewWidth, final int viewHeight, final int oldViewWidth, final int oldViewHeight) {
        KidsLog.i("KS:View", "onSizeChanged() from " + oldViewWidth + "x" + oldViewHeight + " to " + viewWidth + "x" + viewHeight);
        super.onSizeChanged(viewWidth, viewHeight, oldViewWidth, oldViewHeight);
        if (mStickerTemplate != null) {
            updateLayout(mStickerTemplate);
        } else {
            KidsLog.e("KS:View", "Unable to update StickerTemplateFrame. 'mStickerTemplate' is null.");
        }
    }

    /**
     * Order matters: colors and aspect ratio first, then the content, then holder resets, and the
     * silhouette matrix last because it reads the current width and height.
     */
    private void updateLayout(@NonNull final StickerTemplate stickerTemplate) {
        updateBackgroundColor(stickerTemplate);
        updateOverlayColorFilter(stickerTemplate);
        updateAspectRatio(stickerTemplate);
        if (!stickerTemplate.isFreeDrawing()) {
            // Sticker templates load a Lottie JSON asset; playAnimation runs only when nothing is
            // playing, so repeated layouts do not restart it.
            mStickerView.setAnimation(stickerTemplate.getJsonAssetName());
            if (mShowAnimatedSticker) {
                if (!mStickerView.isAnimating()) {
                    mStickerView.playAnimation();
                }
            } else {
                // Static mode loads the template's color guide and resets its holder for the new
                // image.
                mColorGuideView.setImageResource(stickerTemplate.getColorGuideResId());
                mColorGuideViewHolder.reset();
            }
        } else {
            // Free drawing clears the sticker image with resource id 0, leaving only the
            // silhouette and background.
            mStickerView.setImageResource(0);
        }
        // Reset on every layout so the sticker's matrix no longer carries zoom or pan from the
        // previous template or size.
        mStickerViewHolder.reset();
        configureFaceSilhouetteScaleMatrix(stickerTemplate);
    }

    /**
     * Same TRANSPARENT rule as the overlay: an unset color keeps whatever background the view
     * already has.
     */
    private void updateBackgroundColor(@NonNull final StickerTemplate stickerTemplate) {
        final int backgroundColor = (stickerTemplate.isFreeDrawing()) ? mBackgroundColorFreeDrawing : mBackgroundColorSticker;
        if (backgroundColor != Color.TRANSPARENT) {
            setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Sets the ConstraintLayout dimensionRatio, 9:16 for free drawing and 10:16 for stickers; the
     * cast needs a ConstraintLayout parent or it throws ClassCastException.
     */
    private void updateAspectRatio(@NonNull final StickerTemplate stickerTemplate) {
        final LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (stickerTemplate.isFreeDrawing()) {
            layoutParams.dimensionRatio = AspectRatio.PORTRAIT_9_X_16.getLayoutConstraintValue();
        } else {
            layoutParams.dimensionRatio = AspectRatio.PORTRAIT_10_X_16.getLayoutConstraintValue();
        }
        setLayoutParams(layoutParams);
    }

    /**
     * Returns the ARGB color of the guide pixel under a view-coordinate touch, or TRANSPARENT when
     * the guide is not a BitmapDrawable or the point lands outside it. With a 500x800 guide, a
     * touch mapping to x = 500 fails the x < width check and returns TRANSPARENT.
     */
    public int getHotColorAtPos(final float touchedX, final float touchedY) {
        int hotColorAtPos = Color.TRANSPARENT;
        final Drawable guideDrawable = mColorGuideView.getDrawable();
        if (guideDrawable instanceof BitmapDrawable) {
            final Point touchedPointInImagePoint = convertTouchedPointToImagePoint(touchedX, touchedY);
            final Bitmap guideBitmap = ((BitmapDrawable) guideDrawable).getBitmap();
            if (touchedPointInImagePoint.x >= 0 && touchedPointInImagePoint.x < guideBitmap.getWidth()
                    && touchedPointInImagePoint.y >= 0 && touchedPointInImagePoint.y < guideBitmap.getHeight()) {
                hotColorAtPos = guideBitmap.getPixel(touchedPointInImagePoint.x, touchedPointInImagePoint.y);
            } else {
                KidsLog.w("KS:View", "Image point " + touchedPointInImagePoint + " exceeds bitmap bounds (" + guideBitmap.getWidth() + "x" + guideBitmap.getHeight() + ")");
            }
        } else {
            KidsLog.e("KS:View", "Failed to obtain color at position (" + touchedX + ", " + touchedY + "). Color guide's drawable: " + guideDrawable);
        }
        return hotColorAtPos;
    }

    /**
     * Inverting the guide's image matrix undoes its current zoom and pan, turning view coordinates
     * into bitmap pixel coordinates.
     */
    private Point convertTouchedPointToImagePoint(final float touchedX, final float touchedY) {
        final float[] touchedPoint = {touchedX, touchedY};
        final Matrix imageMatrix = mColorGuideView.getInvertedImageMatrix();
        imageMatrix.mapPoints(touchedPoint);
        return new Point(touchedPoint[0], touchedPoint[1]);
    }

    /**
     * Places the silhouette from the template's percentages of the view size. For a 1000x1600 view
     * and a 400x400 drawable with width 0.5, height 0.25, left 0.2 and top 0.3, the scale is 1.25
     * by 1.0 and the translation is 200 by 480; the result becomes the start matrix that
     * getStickerBitmap draws with.
     */
    private void configureFaceSilhouetteScaleMatrix(@NonNull final StickerTemplate stickerTemplate) {
        // Check if the image view is configured and if we can update its scale matrix
        final Drawable faceSilhouette = mFaceSilhouetteView.getDrawable();
        if (faceSilhouette != null) {
            final float viewWidth = getWidth();
            final float viewHeight = getHeight();
            final float drawableWidth = faceSilhouette.getIntrinsicWidth();
            final float drawableHeight = faceSilhouette.getIntrinsicHeight();
            // Skipped before the first layout (size 0) or for a drawable with no intrinsic size,
            // which reports -1.
            if (viewWidth > 0 && viewHeight > 0 && drawableWidth > 0 && drawableHeight > 0) {
                // Get from the sticker template the data required to update the matrix and apply
                // into the image view
                final float translationX = stickerTemplate.getMarginLeftPercentage() * viewWidth;
                final float translationY = stickerTemplate.getMarginTopPercentage() * viewHeight;
                final float scaleFactorX = viewWidth * stickerTemplate.getWidthPercentage() / drawableWidth;
                final float scaleFactorY = viewHeight * stickerTemplate.getHeightPercentage() / drawableHeight;
                mFaceSilhouetteViewHolder.reset();
                mFaceSilhouetteViewHolder.applyRotation(stickerTemplate.getRotateAngle());
                mFaceSilhouetteViewHolder.applyScale(scaleFactorX, scaleFactorY);
                mFaceSilhouetteViewHolder.applyTranslation(translationX, translationY);
                mFaceSilhouetteViewHolder.updateStartMatrix();
            } else {
                KidsLog.e("KS:View", "Unable to update face silhouette. viewWidth: " + viewWidth + ", viewHeight: " + viewHeight
                        + ", drawableWidth: " + drawableWidth + ", drawableHeight: " + drawableHeight);
            }
        } else {
            KidsLog.e("KS:View", "Unable to update face silhouette. There is not drawable set into face silhouette view.");
        }
    }

    /**
     * Holders whose current matrix is empty are fitted here, at draw time, when the measured size
     * is known.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        if (mStickerViewHolder.isCurrentMatrixEmpty()) {
            configureScaleMatrix(mStickerViewHolder, mStickerView.getDrawable());
            mStickerViewHolder.updateStartMatrix();
        }
        if (mColorGuideViewHolder.isCurrentMatrixEmpty()) {
            configureScaleMatrix(mColorGuideViewHolder, mColorGuideView.getDrawable());
            mColorGuideViewHolder.updateStartMatrix();
        }
        super.onDraw(canvas);
    }

    /**
     * Stretches the drawable to fill the measured container, scaling X and Y separately, so aspect
     * ratio is not kept: a 500x500 drawable in a 1000x1600 container gets scale 2.0 by 3.2.
     * Nothing is applied when the container is unsized or the drawable has no intrinsic size.
     */
    private void configureScaleMatrix(final ZoomableImageViewHolder holder, final Drawable drawable) {
        final float containerWidth = getMeasuredWidth();
        final float containerHeight = getMeasuredHeight();
        KidsLog.i("KS:View", "Container size: " + containerWidth + "x" + containerHeight);
        if (containerWidth > 0 && containerHeight > 0) {
            if (drawable != null) {
                final float drawableWidth = drawable.getIntrinsicWidth();
                final float drawableHeight = drawable.getIntrinsicHeight();
                KidsLog.i("KS:View", "View's drawable size: " + drawableWidth + "x" + drawableHeight);
                if (drawableHeight > 0 && drawableWidth > 0) {
                    final float scaleFactorX = containerWidth / drawableWidth;
                    final float scaleFactorY = containerHeight / drawableHeight;
                    holder.applyScale(scaleFactorX, scaleFactorY);
                    holder.updateStartMatrix();
                }
            } else {
                KidsLog.e("KS:View", "Impossible to set the scale matrix. The view's drawable is null!");
            }
        }
    }

    /**
     * Returns the sticker as BitmapUtils renders it, or null while the view has no size. With
     * overlayBackground it returns a view-sized ARGB_8888 composite: white, then the visible
     * silhouette, then the sticker, then debug lines, each drawn with its holder's start matrix,
     * not the current one.
     */
    @Nullable
    public Bitmap getStickerBitmap(final boolean overlayBackground) {
        final int viewWidth = getWidth();
        final int viewHeight = getHeight();
        Bitmap stickerBitmap = null;
        if (viewWidth > 0 && viewHeight > 0) {
            stickerBitmap = BitmapUtils.getImageViewAsBitmap(mStickerView);
            if (overlayBackground) {
                final Bitmap backgroundBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                final Canvas backgroundCanvas = new Canvas(backgroundBitmap);
                backgroundCanvas.drawColor(Color.WHITE);
                if (mFaceSilhouetteView.getVisibility() == VISIBLE) {
                    final Bitmap faceSilhouetteBitmap = BitmapUtils.getImageViewAsBitmap(mFaceSilhouetteView);
                    if (faceSilhouetteBitmap != null) {
                        backgroundCanvas.drawBitmap(faceSilhouetteBitmap, mFaceSilhouetteViewHolder.getStartMatrix(), bitmapPaint);
                        // The intermediate silhouette bitmap is recycled as soon as it has been
                        // drawn onto the composite.
                        faceSilhouetteBitmap.recycle();
                    }
                }
                if (stickerBitmap != null) {
                    backgroundCanvas.drawBitmap(stickerBitmap, mStickerViewHolder.getStartMatrix(), bitmapPaint);
                    // Recycled after drawing, and the reference is replaced by the composite
                    // below, so the caller never gets a recycled bitmap.
                    stickerBitmap.recycle();
                }
                if (mIsDebugEnabled) {
                    if (mFaceSilhouetteView.getVisibility() == VISIBLE) {
                        drawEyesPosition(backgroundCanvas, mFaceSilhouetteViewHolder.getStartMatrix(), bitmapPaint);
                    }
                }
                stickerBitmap = backgroundBitmap;
            }
        } else {
            KidsLog.e("KS:View", "Failed to get sticker bitmap. viewWidth: " + viewWidth + " | viewHeight: " + viewHeight);
        }

        return stickerBitmap;
    }

    /**
     * Draws one horizontal red line at 37% of the height and vertical lines at 34% and 66% of the
     * width on a bitmap sized like the mask frame drawable, then maps it with the silhouette's
     * start matrix. For a 400x400 mask the lines sit at y = 148 and x = 136 and 264.
     */
    private void drawEyesPosition(@NonNull final Canvas backgroundCanvas, @NonNull final Matrix startMatrix, @NonNull final Paint bitmapPaint) {
        final Bitmap maskLine = BitmapFactory.decodeResource(getResources(), R.drawable.photo_taking_phase_mask_frame);
        final int width = maskLine.getWidth();
        final int height = maskLine.getHeight();
        final Bitmap backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(backgroundBitmap);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.RED);
        canvas.drawLine(0f, (float) height * 0.37f, (float) width, (float) height * 0.37f, paint);

        canvas.drawLine((float) width * 0.34f, 0f, (float) width * 0.34f, (float) height, paint);
        canvas.drawLine((float) width * 0.66f, 0f, (float) width * 0.66f, (float) height, paint);

        backgroundCanvas.drawBitmap(backgroundBitmap, startMatrix, bitmapPaint);
    }

    @Override
    public void setUpStartValues(final float minScaleFactor, final float maxScaleFactor) {
        // Limits are relative to the fitted start scale. Both use the start X scale, matching the
        // current scale. Start scales 2.0 and 3.2 with factors 1 and 3 give limits 2.0 and 6.0.
        mCalculatedMinScale = minScaleFactor * mStickerViewHolder.getStartMatrixValue(Matrix.MSCALE_X);
        mCalculatedMaxScale = maxScaleFactor * mStickerViewHolder.getStartMatrixValue(Matrix.MSCALE_X);
    }

    /**
     * Refreshes each holder's cached values from its matrix so the presenter's following reads see
     * the latest transform.
     */
    @Override
    public void setUpCurrentValues() {
        mStickerViewHolder.updateCurrentMatrixValues();
        mFaceSilhouetteViewHolder.updateCurrentMatrixValues();
        mColorGuideViewHolder.updateCurrentMatrixValues();
    }

    /**
     * Bounds are the sticker's displayed rectangle, translation plus intrinsic size times scale:
     * translation (-100, 50), a 500x500 drawable and scale 2.5 give right 1150 and bottom 1300.
     * All three holders share these bounds; without a sticker drawable the old bounds stay.
     */
    @Override
    public void setUpBoundValues() {
        final Drawable stickerDrawable = mStickerView.getDrawable();
        if (stickerDrawable != null) {
            final float leftBound = mStickerViewHolder.getMatrixValue(Matrix.MTRANS_X);
            final float topBound = mStickerViewHolder.getMatrixValue(Matrix.MTRANS_Y);
            final float rightBound = mStickerViewHolder.getMatrixValue(Matrix.MTRANS_X) + stickerDrawable.getIntrinsicWidth() * mStickerViewHolder.getMatrixValue(Matrix.MSCALE_X);
            final float bottomBound = mStickerViewHolder.getMatrixValue(Matrix.MTRANS_Y) + stickerDrawable.getIntrinsicHeight() * mStickerViewHolder.getMatrixValue(Matrix.MSCALE_Y);
            mStickerViewHolder.setBounds(leftBound, topBound, rightBound, bottomBound);
            mFaceSilhouetteViewHolder.setBounds(leftBound, topBound, rightBound, bottomBound);
            mColorGuideViewHolder.setBounds(leftBound, topBound, rightBound, bottomBound);
        }
    }

    /**
     * The bound getters read from the sticker holder only; the other holders hold the same copy
     * from setUpBoundValues.
     */
    @Override
    public float getLeftBound() {
        return mStickerViewHolder.getBounds().left;
    }

    @Override
    public float getRightBound() {
        return mStickerViewHolder.getBounds().right;
    }

    @Override
    public float getTopBound() {
        return mStickerViewHolder.getBounds().top;
    }

    @Override
    public float getBottomBound() {
        return mStickerViewHolder.getBounds().bottom;
    }

    @Override
    public float getViewportWidth() {
        return getWidth();
    }

    @Override
    public float getViewportHeight() {
        return getHeight();
    }

    /**
     * Displayed size is intrinsic size times the current scale on that axis, or 0 with no sticker
     * drawable.
     */
    @Override
    public float getDisplayedWidth() {
        final float width;
        final Drawable stickerDrawable = mStickerView.getDrawable();
        if (stickerDrawable != null) {
            width = stickerDrawable.getIntrinsicWidth() * mStickerViewHolder.getMatrixValue(Matrix.MSCALE_X);
        } else {
            width = 0f;
        }
        return width;
    }

    @Override
    public float getDisplayedHeight() {
        final float height;
        final Drawable stickerDrawable = mStickerView.getDrawable();
        if (stickerDrawable != null) {
            height = stickerDrawable.getIntrinsicHeight() * mStickerViewHolder.getMatrixValue(Matrix.MSCALE_Y);
        } else {
            height = 0f;
        }
        return height;
    }

    @Override
    public float getMinScale() {
        return mCalculatedMinScale;
    }

    @Override
    public float getMaxScale() {
        return mCalculatedMaxScale;
    }

    /**
     * Only the X scale is reported; after the stretch fit, X and Y differ, for example 2.0 against
     * 3.2.
     */
    @Override
    public float getCurrentScale() {
        return mStickerViewHolder.getMatrixValue(Matrix.MSCALE_X);
    }

    @Override
    public float getOriginalScale() {
        return mStickerViewHolder.getStartMatrixValue(Matrix.MSCALE_X);
    }

    @Override
    public boolean isScaleInProgress() {
        return mScaleGestureDetector.isInProgress();
    }

    /**
     * The same shift on all three holders keeps the silhouette and color guide aligned with the
     * sticker.
     */
    @Override
    public void translate(final float horizontally, final float vertically) {
        mStickerViewHolder.applyTranslation(horizontally, vertically);
        mFaceSilhouetteViewHolder.applyTranslation(horizontally, vertically);
        mColorGuideViewHolder.applyTranslation(horizontally, vertically);
    }

    /**
     * One factor for both axes around the pivot, so the X-to-Y ratio left by the stretch fit is
     * kept while zooming.
     */
    @Override
    public void scale(final float zoomFactor, final float pivotPointX, final float pivotPointY) {
        mStickerViewHolder.applyScale(zoomFactor, zoomFactor, pivotPointX, pivotPointY);
        mFaceSilhouetteViewHolder.applyScale(zoomFactor, zoomFactor, pivotPointX, pivotPointY);
        mColorGuideViewHolder.applyScale(zoomFactor, zoomFactor, pivotPointX, pivotPointY);
    }

    /**
     * The lower-bound animations take no argument, while the upper-bound ones below pass the view
     * width or height.
     */
    @Override
    public void animateTranslationToLowerBoundInX() {
        mStickerViewHolder.animateTranslationToLowerX();
        mFaceSilhouetteViewHolder.animateTranslationToLowerX();
        mColorGuideViewHolder.animateTranslationToLowerX();
    }

    @Override
    public void animateTranslationToLowerBoundInY() {
        mStickerViewHolder.animateTranslationToLowerY();
        mFaceSilhouetteViewHolder.animateTranslationToLowerY();
        mColorGuideViewHolder.animateTranslationToLowerY();
    }

    @Override
    public void animateTranslationToUpperBoundInX() {
        mStickerViewHolder.animateTranslationToUpperX(getWidth());
        mFaceSilhouetteViewHolder.animateTranslationToUpperX(getWidth());
        mColorGuideViewHolder.animateTranslationToUpperX(getWidth());
    }

    @Override
    public void animateTranslationToUpperBoundInY() {
        mStickerViewHolder.animateTranslationToUpperY(getHeight());
        mFaceSilhouetteViewHolder.animateTranslationToUpperY(getHeight());
        mColorGuideViewHolder.animateTranslationToUpperY(getHeight());
    }

    @Override
    public void animateTranslationToStart() {
        mStickerViewHolder.animateTranslationToStart();
        mFaceSilhouetteViewHolder.animateTranslationToStart();
        mColorGuideViewHolder.animateTranslationToStart();
    }

    /**
     * Passes the incremental factor and the current X scale; returning true tells the detector the
     * factor was consumed, while false lets it keep accumulating.
     */
    @Override
    public boolean onScale(final ScaleGestureDetector detector) {
        return mPresenter.handleScale(detector.getScaleFactor(), mStickerViewHolder.getMatrixValue(Matrix.MSCALE_X));
    }

    @Override
    public boolean onScaleBegin(final ScaleGestureDetector detector) {
        // Returning false here makes the detector ignore the rest of that scale gesture.
        return mPresenter.handleScaleBegin(mStickerViewHolder.getMatrixValue(Matrix.MSCALE_X));
    }

    @Override
    public void onScaleEnd(final ScaleGestureDetector detector) {
        mPresenter.handleScaleEnd();
    }

    /**
     * Gives the tutorial's focusable area a button role and a click action labelled with the fill
     * string, so screen readers announce it as a tappable control.
     */
    private void setUpAccessibilityInfoForFocusableArea() {
        ViewCompat.setAccessibilityDelegate(mFocusableAreaInTutorial, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(final View host, final AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setRoleDescription(getResources().getString(R.string.content_description_button));
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK,
                        getResources().getString(R.string.content_description_fill)));
            }
        });
    }

    /**
     * Each value holds a ConstraintLayout dimensionRatio string in width:height form, applied by
     * updateAspectRatio.
     */
    private enum AspectRatio {
        PORTRAIT_9_X_16("9:16"), PORTRAIT_10_X_16("10:16");

        private final String mLayoutConstraintValue;

        AspectRatio(final String layoutConstraintValue) {
            mLayoutConstraintValue = layoutConstraintValue;
        }

        private String getLayoutConstraintValue() {
            return mLayoutConstraintValue;
        }
    }

}
