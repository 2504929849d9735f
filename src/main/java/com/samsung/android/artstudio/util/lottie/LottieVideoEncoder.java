package com.samsung.android.artstudio.util.lottie;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.artstudio.util.log.LogTag;

import java.lang.ref.WeakReference;

/**
 * Encodes a Lottie animation to MP4 one frame at a time on the main thread. Each frame change
 * reaches onAnimationUpdate, which encodes that frame and posts a step of LOTTIE_FRAME_STEP. For
 * example, with a max frame of 60, frames 1, 3, ..., 59 are encoded (30 frames), and 61 ends the
 * run.
 */
public class LottieVideoEncoder implements ValueAnimator.AnimatorUpdateListener {

    private static final int LOTTIE_MEDIA_CODEC_CONF_FRAME_RATE = 15;
    private static final int LOTTIE_MEDIA_CODEC_CONF_BIT_RATE = 10000000;
    private static final int LOTTIE_MEDIA_CODEC_CONF_I_FRAME_INTERVAL = 1;

    /**
     * The color that replaces very dark pixels before a frame is encoded.
     */
    private final static int BLACK_REPLACEMENT_COLOR = 0xFF202020;

    /**
     * The number of frames the Lottie animation advances in each rendering step.
     */
    private static final int LOTTIE_FRAME_STEP = 2;

    @NonNull
    private final LottieVideoRendererHandler mLottieEncoderHandler;
    @NonNull
    private final RenderingLottieAnimationView mLottieAnimationView;

    /**
     * The {@link Mp4Encoder} which renders the images into a sequence, and the Surface which provides the input for the {@link Mp4Encoder}.
     */
    @Nullable
    private Mp4Encoder mMp4Encoder;
    @Nullable
    private Surface mMp4EncoderSurface;

    /**
     * The {@link Bitmap} that each lottie frame passes through before being moved to the video encoder. We preserve it to avoid recreating in
     * each step.
     */
    @Nullable
    private final Bitmap mTempBitmap;

    /**
     * The pixels of the {@link LottieVideoEncoder#mTempBitmap} stored to apply changes on. They are then applied into the pixels in
     * {@link LottieVideoEncoder#mTempBitmap} to render the result.
     */
    @Nullable
    private final int[] mTempBitmapPixels;

    /**
     * The {@link Canvas} to make the {@link LottieVideoEncoder#mTempBitmap} available on onAnimationUpdate() in repeated calls.
     */
    @Nullable
    private final Canvas mTempBitmapCanvas;

    /**
     * The {@link Paint} to use when rendering {@link LottieVideoEncoder#mTempBitmap} into the surface.
     */
    @Nullable
    private final Paint mTempBitmapPaint;

    /**
     * The absolute Path of the MP4 File that is being created with this class.
     */
    @NonNull
    private final String mOutputVideoPath;

    /**
     * The current {@link IOnMp4ConversionListener} to be notified of operation events.
     */
    @NonNull
    private final IOnMp4ConversionListener mListener;

    /**
     * Creates a {@link Mp4Encoder} which encodes a sequence of images which should be passed continuously as the Lottie animation goes onUpdate.
     *
     * @param context         the context to be used to access the Lottie view.
     * @param listener        The listener to be notified when events related to the encoder occur.
     * @param stickerTemplate the Sticker Template we will create a MP4 from.
     * @param outputVideoPath the file path name to the MP4 file to create from the sticker template contents.
     */
    LottieVideoEncoder(@NonNull final Context context, @NonNull final StickerTemplate stickerTemplate, @NonNull final String outputVideoPath,
                       @NonNull final IOnMp4ConversionListener listener) {
        mListener = listener;
        // The handler is built on the main looper, so every rendering step and every listener
        // callback runs on the main thread.
        mLottieEncoderHandler = new LottieVideoRendererHandler(Looper.getMainLooper(), this);
        mOutputVideoPath = outputVideoPath;

        /* Setup Lottie View */
        KidsLog.i(LogTag.VIDEO_ENCODING, "Setting up the Lottie animation view...");
        mLottieAnimationView = new RenderingLottieAnimationView(context);
        mLottieAnimationView.setAnimation(stickerTemplate.getJsonAssetName());
        KidsLog.i(LogTag.VIDEO_ENCODING, "Set-up of the Lottie animation view is done.");

        // Apply the template's content colors.
        LottieUtils.applyContentToColorMap(mLottieAnimationView, stickerTemplate.getContentToColorMap());

        // Initialize the MP4Encoder. Set the width and height from the Lottie animation
        final int width = mLottieAnimationView.getWidth();
        final int height = mLottieAnimationView.getHeight();
        KidsLog.i(LogTag.VIDEO_ENCODING, "Setting up MP4 encoder and its surface: w: " + width + " h: " + height);

        // If either dimension is 0 or less, all encoder fields stay null. start() then reaches
        // MESSAGE_ENCODING_ERROR, and the listener gets onMp4ConversionCancelled instead of an
        // exception.
        if (width > 0 && height > 0) {
            mMp4Encoder = new Mp4Encoder(width, height, LOTTIE_MEDIA_CODEC_CONF_FRAME_RATE, LOTTIE_MEDIA_CODEC_CONF_I_FRAME_INTERVAL,
                    LOTTIE_MEDIA_CODEC_CONF_BIT_RATE, mOutputVideoPath);
            mMp4EncoderSurface = mMp4Encoder.getEncoderSurface();
            mTempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // One int per pixel, reused for every frame. For example, 512 x 512 gives 262,144
            // ints, about 1 MiB.
            mTempBitmapPixels = new int[width * height];
            mTempBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTempBitmapCanvas = new Canvas(mTempBitmap);
            KidsLog.i(LogTag.VIDEO_ENCODING, "Set-up of MP4 encoder and its surface is done.");

        } else {
            KidsLog.e(LogTag.VIDEO_ENCODING, "Failed to set up MP4 encoder and surface. Lottie animation view has invalid dimensions (w: " +
                    width + " h: " + height + ")");
            mTempBitmap = null;
            mTempBitmapPixels = null;
            mTempBitmapPaint = null;
            mTempBitmapCanvas = null;
            mMp4Encoder = null;
            mMp4EncoderSurface = null;
        }

        // Registered even when setup failed; onAnimationUpdate checks for the null fields itself.
        mLottieAnimationView.addAnimatorUpdateListener(this);
    }

    public void start() {
        KidsLog.i(LogTag.VIDEO_ENCODING, "LottieVideoEncoder.start()");
        mLottieEncoderHandler.sendEmptyMessage(LottieVideoRendererHandler.MESSAGE_START_RENDERING);
    }

    public void stop() {
        KidsLog.i(LogTag.VIDEO_ENCODING, "LottieVideoEncoder.stop()");
        final Message message = mLottieEncoderHandler.obtainMessage(LottieVideoRendererHandler.MESSAGE_STOP_RENDERING);
        // Sent to the front of the queue so it runs before any pending RENDER_NEXT_FRAME.
        // release() then clears the remaining messages.
        mLottieEncoderHandler.sendMessageAtFrontOfQueue(message);
    }

    private void startRendering() {
        if (mMp4Encoder != null && mMp4EncoderSurface != null) {
            // Rendering starts at frame 1. The frame change drives onAnimationUpdate, which
            // encodes the frame and requests the next step.
            mLottieAnimationView.setFrame(1);

            mListener.onMp4ConversionStarted((int) mLottieAnimationView.getMaxFrame());
        } else {
            KidsLog.e(LogTag.VIDEO_ENCODING, "LottieVideoEncoder() Error. Encoder/Surface not properly initialized. Encoder: " + mMp4Encoder +
                    " surface: " + mMp4EncoderSurface);
            final Message message = mLottieEncoderHandler.obtainMessage(LottieVideoRendererHandler.MESSAGE_ENCODING_ERROR);
            mLottieEncoderHandler.sendMessageAtFrontOfQueue(message);
        }
    }

    private void renderNextFrame() {
        final int nextFrame = mLottieAnimationView.getFrame() + LOTTIE_FRAME_STEP;
        // Because of <=, the max frame itself is encoded when a step lands on it. A max of 61
        // gives 1, 3, ..., 61, while a max of 60 stops after 59.
        if (nextFrame <= mLottieAnimationView.getMaxFrame()) {
            mLottieAnimationView.setFrame(nextFrame);
        } else {
            mLottieEncoderHandler.sendEmptyMessage(LottieVideoRendererHandler.MESSAGE_RENDERING_FINISHED);
        }
    }

    private void renderFinished() {
        release();
        mListener.onMp4ConversionCompleted(mOutputVideoPath);
    }

    private void stopRendering() {
        release();
        mListener.onMp4ConversionCancelled();
    }

    /**
     * Listeners and queued messages are removed first, so no further frame update or step reaches
     * the encoder being torn down. The fields are then nulled, so a second call does not finish
     * the encoder or release the surface again.
     */
    private void release() {
        mLottieAnimationView.removeAllAnimatorListeners();
        mLottieAnimationView.removeAllUpdateListeners();
        mLottieEncoderHandler.removeCallbacksAndMessages(null);

        if (mMp4Encoder != null) {
            mMp4Encoder.finish();
            mMp4Encoder = null;
        }

        if (mMp4EncoderSurface != null) {
            mMp4EncoderSurface.release();
            mMp4EncoderSurface = null;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Any missing piece ends the run through MESSAGE_ENCODING_ERROR, which the handler turns
        // into onMp4ConversionCancelled.
        if (mMp4EncoderSurface == null || !mMp4EncoderSurface.isValid() || mMp4Encoder == null || mTempBitmap == null || mTempBitmapPixels ==
                null || mTempBitmapCanvas == null) {
            KidsLog.e(LogTag.VIDEO_ENCODING, "Unable to draw the lottie frame. Stopping video encoder. " + "Mp4EncoderSurface: " +
                    mMp4EncoderSurface + " | Mp4Encoder: " + mMp4Encoder);
            mLottieEncoderHandler.sendEmptyMessage(LottieVideoRendererHandler.MESSAGE_ENCODING_ERROR);
            return;
        }

        final int width = mTempBitmap.getWidth();
        final int height = mTempBitmap.getHeight();

        // Performance: preserving the temp canvas at all times. We erase the surface rendered previously to start drawing on top.
        mTempBitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);

        mLottieAnimationView.draw(mTempBitmapCanvas);

        // First, store the pixels of the created bitmap (set up during encoder creation)
        mTempBitmap.getPixels(mTempBitmapPixels, 0, width, 0, 0, width, height);

        // Replacing very dark pixels
        for (int i = 0; i < mTempBitmapPixels.length; i++) {
            final int pixel = mTempBitmapPixels[i];

            // A pixel is very dark when it is not fully transparent and its red, green and blue values are all below 32.
            if (Color.alpha(pixel) > 0 && Color.red(pixel) < 32 && Color.green(pixel) < 32 && Color.blue(pixel) < 32) {
                // 0xFF202020 is opaque with 32 in each channel, exactly the threshold, so replaced
                // pixels are no longer below 32. A semi-transparent dark pixel becomes fully
                // opaque.
                mTempBitmapPixels[i] = BLACK_REPLACEMENT_COLOR;  // Added in ARGB format.
            }
        }

        // Reapply into the bitmap each modified pixel
        mTempBitmap.setPixels(mTempBitmapPixels, 0, width, 0, 0, width, height);

        final Canvas canvas = mMp4EncoderSurface.lockCanvas(null);
        // SRC with black fills the whole frame, so transparent areas of the Lottie frame come out
        // black in the video. The replacement above keeps near-black content distinguishable from
        // that background.
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
        canvas.drawBitmap(mTempBitmap, 0, 0, mTempBitmapPaint);
        mMp4EncoderSurface.unlockCanvasAndPost(canvas);

        // Encodes the current frame.
        mMp4Encoder.encode();

        final int frame = mLottieAnimationView.getFrame();
        KidsLog.i(LogTag.VIDEO_ENCODING, "Encoding Lottie animation (frame: " + frame + " of " + (int) mLottieAnimationView.getMaxFrame() + ")");
        mListener.onMp4ConversionProgress(frame);

        // Posted to the back of the queue, so a stop() sent to the front is handled before the
        // next frame.
        mLottieEncoderHandler.sendEmptyMessage(LottieVideoRendererHandler.MESSAGE_RENDER_NEXT_FRAME);
    }

    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep the
     * encoder alive. Once the encoder is collected, messages are logged and dropped, and the
     * listener is not called.
     */
    private static class LottieVideoRendererHandler extends Handler {

        static final int MESSAGE_START_RENDERING = 1;
        static final int MESSAGE_RENDER_NEXT_FRAME = 2;
        static final int MESSAGE_RENDERING_FINISHED = 3;
        static final int MESSAGE_STOP_RENDERING = 4;
        static final int MESSAGE_ENCODING_ERROR = 5;

        @NonNull
        private final WeakReference<LottieVideoEncoder> mWeakLottieVideoEncoder;

        private LottieVideoRendererHandler(@NonNull final Looper mainLooper, @NonNull final LottieVideoEncoder lottieVideoEncoder) {
            super(mainLooper);
            mWeakLottieVideoEncoder = new WeakReference<>(lottieVideoEncoder);
        }

        @Override
        public void handleMessage(final Message message) {
            final LottieVideoEncoder encoder = mWeakLottieVideoEncoder.get();
            KidsLog.i(LogTag.VIDEO_ENCODING, "LottieVideoRendererHandler - handleMessage(): handling message " + message.what);

            if (encoder != null) {
                switch (message.what) {
                    case MESSAGE_START_RENDERING:
                        encoder.startRendering();
                        break;
                    case MESSAGE_RENDER_NEXT_FRAME:
                        encoder.renderNextFrame();
                        break;
                    case MESSAGE_RENDERING_FINISHED:
                        encoder.renderFinished();
                        break;
                    // Stop and error share one path, so the listener cannot tell a cancellation
                    // from an encoding failure.
                    case MESSAGE_STOP_RENDERING:
                    case MESSAGE_ENCODING_ERROR:
                        encoder.stopRendering();
                        break;
                    default:
                        KidsLog.w(LogTag.VIDEO_ENCODING, "Unexpected rendering event: " + message.what);
                }
            } else {
                KidsLog.e(LogTag.VIDEO_ENCODING, "LottieVideoRendererHandler - handleMessage(): weak reference is null.");
            }
        }
    }
}
