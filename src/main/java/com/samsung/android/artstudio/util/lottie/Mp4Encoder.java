package com.samsung.android.artstudio.util.lottie;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.EncoderCapabilities;
import android.media.MediaCodecInfo.VideoCapabilities;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Handles the process of encoding the frames from a lottie animation into an MP4 video using the
 * MediaCodec, Surface and MediaMuxer APIs.
 *
 * Uses the widely known AVC (also known as H.264) encoding format.
 */
public class Mp4Encoder {
    /**
     * TAG for logging.
     */
    private static final String TAG = "KS:VideoEncoding";

    /**
     * Video encoding format, also known as H.264.
     */
    private static final String ENCODING_FORMAT = MediaFormat.MIMETYPE_VIDEO_AVC;

    /**
     * Current timestamp in microseconds associated with the frame.
     */
    private long mTimeStampUs = 0;

    /**
     * Period between frames, calculated as 1 / frame rate
     * in microseconds.
     */
    private final int mFramePeriod;

    /**
     * Timeout value in microseconds for dequeuing a buffer.
     */
    private static final int DEQUEUE_TIMEOUT = 1_000_000;

    /**
     * Extra information about the buffer set after dequeuing it.
     */
    private MediaCodec.BufferInfo mOutputBufferInfo;

    /**
     * MediaCodec used for encoding files.
     */
    private MediaCodec mMediaCodec;

    /**
     * Surface receives the rendered data from the Lottie animation.
     * It is used as a "Canvas" for Lottie animation instead of the
     * usual "View's Canvas".
     */
    private Surface mEncoderSurface;

    /**
     * MediaMuxer writes the encoded frames into a video file.
     */
    private MediaMuxer mMediaMuxer;

    /**
     * Used for specifying which track is responsible for writing encoded buffer
     * into the file.
     */
    private int mTrackIndex;

    /**
     * ctor to invoke the setup.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    Mp4Encoder(final int width,
               final int height,
               final int frameRate,
               final int iFrameInterval,
               final int bitRate,
               final String outputFileName) {
        // Integer division in microseconds, so the period is rounded down. At 30 fps it is 33333,
        // and 30 frames span 999990 µs. A frameRate of 0 throws ArithmeticException here, before
        // the try block.
        mFramePeriod = 1000000 / frameRate;

        // Any caught failure is logged, the codec and its surface are released, and later fields
        // stay null. After any such failure mMediaCodec is null and encode() only logs.
        try {
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(ENCODING_FORMAT, width, height);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            // COLOR_FormatSurface makes the codec take frames from the input Surface, so no input
            // buffers are ever queued.
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);

            // The first supported bitrate mode wins, in the order CQ, VBR, CBR. If none is
            // supported, KEY_BITRATE_MODE is left unset.
            EncoderCapabilities encoderCapabilities = (EncoderCapabilities) getAVCCodecCapability(EncoderCapabilities.class);
            if (null != encoderCapabilities) {
                // Adds support for bitrate mode if supported.
                // CQ - constant quality with no bit rate restraints.
                if (!setBitrateIfSupported(mediaFormat, encoderCapabilities, EncoderCapabilities.BITRATE_MODE_CQ)) {
                    // VBR - Variable bit rate.
                    if (!setBitrateIfSupported(mediaFormat, encoderCapabilities, EncoderCapabilities.BITRATE_MODE_VBR)) {
                        // Constant bit rate.
                        if (!setBitrateIfSupported(mediaFormat, encoderCapabilities, EncoderCapabilities.BITRATE_MODE_CBR)) {
                            // If everything has failed - the bitrate is attempted to be set, but no guarantee that it will work.
                            KidsLog.e(TAG, "Mp4Encoder() no bitrate mode found! Using default one, whatever it is.");
                        }
                    }
                }
            } else {
                KidsLog.e(TAG, "Mp4Encoder() Failed to find codec's encoder capabilities");
            }

            // MediaCodec requires configure() before createInputSurface(), and both before
            // start().
            mMediaCodec = MediaCodec.createEncoderByType(ENCODING_FORMAT);
            mMediaCodec.configure(mediaFormat, null, null,
                    MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoderSurface = mMediaCodec.createInputSurface();
            mMediaCodec.start();

            // The muxer is not started here. addTrack needs the codec's output format, so encode()
            // adds the track and starts the muxer.
            mMediaMuxer = new MediaMuxer(outputFileName, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mOutputBufferInfo = new MediaCodec.BufferInfo();

        } catch(IOException | IllegalArgumentException | MediaCodec.CryptoException | MediaCodec.CodecException e) {
            KidsLog.e(TAG, "Mp4Encoder() failed with exception: ", e);
            if (null != mEncoderSurface) {
                mEncoderSurface.release();
                mEncoderSurface = null;
            }
            if (null != mMediaCodec) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
        }
    }

    /**
     * Retrieves surface for the Lottie animation to be rendered on.
     */
    Surface getEncoderSurface() {
        return mEncoderSurface;
    }

    /**
     * Handles encoding process. Should be called after each
     * frame rendering.
     *
     * @return the dequeued output buffer index, or INFO_TRY_AGAIN_LATER when there is no codec.
     */
    int encode() {
        // Pulls at most one encoded buffer per call and waits up to DEQUEUE_TIMEOUT (1 s). A
        // timeout only logs, so that frame's output is picked up on a later call.
        if (null == mMediaCodec) {
            KidsLog.e(TAG, "Mp4Encoder encode(): no MediaCodec! (missed setup?)");
            return MediaCodec.INFO_TRY_AGAIN_LATER;
        }
        final int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mOutputBufferInfo,
                DEQUEUE_TIMEOUT);
        if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            KidsLog.w(TAG, "Mp4Encoder encode(): MediaCodec dequeueOutputBuffer - output buffer not available (time out)");
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // The codec reports its output format before the first encoded buffer. That event is
            // the only place the track is added and the muxer started, so no sample is written
            // before it.
            MediaFormat newFormat = mMediaCodec.getOutputFormat();
            mTrackIndex = mMediaMuxer.addTrack(newFormat);
            mMediaMuxer.start();
        } else if (outputBufferIndex < 0) {
            KidsLog.w(TAG, "Mp4Encoder encode(): MediaCodec dequeueOutputBuffer failed with error code: " + outputBufferIndex);
        } else {
            if (mOutputBufferInfo.size > 0) {
                final ByteBuffer outputBuffer = mMediaCodec.getOutputBuffer(outputBufferIndex);
                if (null != outputBuffer) {
                    ((Buffer) outputBuffer).position(mOutputBufferInfo.offset);
                    ((Buffer) outputBuffer).limit(mOutputBufferInfo.offset + mOutputBufferInfo.size);
                    // Timestamps are synthetic and ignore the codec's own value. Each written
                    // sample gets the previous one plus mFramePeriod, starting at 0: 0, 33333,
                    // 66666 at 30 fps.
                    mOutputBufferInfo.presentationTimeUs = mTimeStampUs;
                    mMediaMuxer.writeSampleData(mTrackIndex, outputBuffer, mOutputBufferInfo);
                    mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
                    mTimeStampUs += mFramePeriod;
                }
            } else {
                KidsLog.w(TAG, "Mp4Encoder encode(): unexpected condition. outputBufferIndex = " + outputBufferIndex);
            }
        }
        return outputBufferIndex;
    }

    /**
     * Finalize the encoding process.
     */
    public void finish() {
        // Fields are nulled, so a repeated finish() does nothing. MediaMuxer.stop() throws
        // IllegalStateException when the muxer was never started, which is caught and only logged.
        if (null != mMediaCodec) {
            mMediaCodec.signalEndOfInputStream();
            int outputBufferIndex;
            do {
                mOutputBufferInfo.flags = 0;
                outputBufferIndex = encode();
            } while (outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER
                    && (mOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0);
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
        if (null != mMediaMuxer) {
            try {
                mMediaMuxer.stop();
            } catch (IllegalStateException e) {
                KidsLog.e(TAG, "Mp4Encoder finish(): ignoring IllegalStateException from MediaMuxer.stop().", e);
            } finally {
                mMediaMuxer.release();
            }
            mMediaMuxer = null;
        }
    }

    /**
     * Retrieves max square size supported by the codec encoder when (width == height).
     *
     * @param context Allows to acquire screen size.
     *
     * @return Max supported codec size according to specified MediaCodec.VideoCapabilities.
     *         0 if failed to acquire a codec supported size.
     */
    static int getCodecMaxSupportedSquareSize(@NonNull Context context) {
        // Candidates are tried in order: the codec's max width, then max height, then display
        // width, then display height, each as a square. The result is 0 when no codec or size is
        // found.
        int defaultNotSupported = 0;
        int codecSupportedSize = defaultNotSupported;

        VideoCapabilities videoCapabilities = (VideoCapabilities) getAVCCodecCapability(VideoCapabilities.class);
        if (null != videoCapabilities) {
            // The upper width may exceed the allowed height or break alignment rules, so each
            // candidate is checked with isSizeSupported.
            int upperWidthSize = videoCapabilities.getSupportedWidths().getUpper();
            // To support square size, we only need to verify 1 value of the size, since if
            // a square size is supported, then both height and width are the same.
            if (isSquareSizeSupported(videoCapabilities, upperWidthSize)) {
                codecSupportedSize = upperWidthSize;
            } else {
                int upperHeightSize = videoCapabilities.getSupportedHeights().getUpper();
                if (isSquareSizeSupported(videoCapabilities, upperHeightSize)) {
                    codecSupportedSize = upperHeightSize;
                } else {
                    // If the max square size is not supported, then we check for a supported square size
                    // with values from screen's size.
                    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                    // Can be either landscape (width > height) or portrait (width < height), but
                    // if both of them are not supported, since both wanna create a square size
                    // (width == height), we don't need the check for both of them. We need only 1,
                    // and it is decided in the order below (first width, then height):
                    int widthFromDisplayMetrics = displayMetrics.widthPixels;
                    if (isSquareSizeSupported(videoCapabilities, widthFromDisplayMetrics)) {
                        codecSupportedSize = widthFromDisplayMetrics;
                    } else {
                        int heightFromDisplayMetrics = displayMetrics.heightPixels;
                        if (isSquareSizeSupported(videoCapabilities, heightFromDisplayMetrics)) {
                            codecSupportedSize = heightFromDisplayMetrics;
                        }
                    }
                }
            }

            if (defaultNotSupported != codecSupportedSize) {
                KidsLog.i(TAG, "getCodecMaxSupportedSquareSize() Chosen square size that is supported by the AVC video codec is "
                        + codecSupportedSize + "x" + codecSupportedSize);
            } else {
                KidsLog.e(TAG, "getCodecMaxSupportedSquareSize() Failed to find a square size supported by the AVC video codec. Returning 0.");
            }
        } else {
            KidsLog.i(TAG, "getCodecMaxSupportedSquareSize() Failed to find codec's video capabilities");
        }

        return codecSupportedSize;
    }

    /**
     * Sets KEY_BITRATE_MODE only when the mode is supported and leaves the format untouched
     * otherwise.
     */
    private boolean setBitrateIfSupported(@NonNull MediaFormat mediaFormat, @NonNull EncoderCapabilities encoderCapabilities, int bitrateMode) {
        boolean isSupported = encoderCapabilities.isBitrateModeSupported(bitrateMode);
        if (isSupported) {
            mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, bitrateMode);
        }
        return isSupported;
    }

    private static boolean isSquareSizeSupported(@NonNull VideoCapabilities videoCapabilities, int sizeSquare) {
        return videoCapabilities.isSizeSupported(sizeSquare, sizeSquare);
    }

    // The class must be: MediaCodecInfo.EncoderCapabilities.class or MediaCodecInfo.VideoCapabilities.class
    @Nullable
    private static <T> Object getAVCCodecCapability(@NonNull T clazz) {
        Object codecCapability = null;

        MediaCodecInfo mediaAvcCodecInfo = getAVCCodecInfo();
        if (null != mediaAvcCodecInfo) {
            CodecCapabilities codecCapabilities = mediaAvcCodecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
            if (null != codecCapabilities) {
                if (EncoderCapabilities.class.equals(clazz)) {
                    codecCapability = codecCapabilities.getEncoderCapabilities();
                } else if (VideoCapabilities.class.equals(clazz)) {
                    codecCapability = codecCapabilities.getVideoCapabilities();
                }
            } else {
                KidsLog.e(TAG, "Failed to find AVC codec capabilities.");
            }
        } else {
            KidsLog.e(TAG, "Failed to find an AVC video codec info.");
        }

        return codecCapability;
    }

    @Nullable
    private static MediaCodecInfo getAVCCodecInfo() {
        // Returns the first encoder in MediaCodecList order that lists AVC, or null. This is not
        // necessarily the codec chosen by createEncoderByType.
        final MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        for (MediaCodecInfo mediaCodecInfo : mediaCodecList.getCodecInfos()) {
            if (mediaCodecInfo.isEncoder()) {
                for (String supportedType : mediaCodecInfo.getSupportedTypes()) {
                    if (MediaFormat.MIMETYPE_VIDEO_AVC.equals(supportedType)) {
                        KidsLog.i(TAG, "Found encoder " + mediaCodecInfo.getName() + " which supports AVC video format.");
                        return mediaCodecInfo;
                    }
                }
            }
        }

        KidsLog.e(TAG, "Failed to find an encoder that supports AVC video format.");
        return null;
    }
}
