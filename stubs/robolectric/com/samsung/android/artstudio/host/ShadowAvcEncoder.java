/**
 * Host stand-in for a device's H.264 (AVC) video encoder, which Robolectric lacks: NOT the real thing,
 * it encodes no H.264. MediaCodecList lists one AVC encoder taking its frames from an input surface;
 * each frame posted on that surface comes out of the codec as one output buffer holding the frame's
 * pixels compressed as JPEG. Robolectric's MediaMuxer writes the samples it is given one after
 * another, so the ".mp4" holds one JPEG per encoded frame. Robolectric's ShadowMediaCodec keeps the
 * buffers and reports the output format first; this adds the listing and the input surface.
 */
package com.samsung.android.artstudio.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.ByteArrayOutputStream;

@Implements(MediaCodec.class)
public class ShadowAvcEncoder extends ShadowMediaCodec {

    /** The bytes a buffer holds: room for one compressed frame. */
    private static final int BUFFER_SIZE = 1 << 20;

    /** Lists the encoder and gives it buffers for whole frames; the host calls it at the app's start. */
    public static void install() {
        MediaFormat avc = new MediaFormat();
        avc.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        CodecProfileLevel level = new CodecProfileLevel();
        level.profile = CodecProfileLevel.AVCProfileBaseline;
        level.level = CodecProfileLevel.AVCLevel4;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.avc.encoder").setIsEncoder(true)
                .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc).setIsEncoder(true)
                        .setColorFormats(new int[]{CodecCapabilities.COLOR_FormatSurface})
                        .setProfileLevels(new CodecProfileLevel[]{level}).build()).build());
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new CodecConfig(BUFFER_SIZE, BUFFER_SIZE, (in, out) -> out.put(in)));
    }

    @Implementation
    protected Surface createInputSurface() {
        MediaFormat format = getInputFormat();
        return new InputSurface(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT));
    }

    /** The codec's input surface: a frame drawn on its canvas is queued to the codec when posted. */
    private class InputSurface extends Surface {
        private final Bitmap mFrame;
        private boolean mReleased;

        InputSurface(int width, int height) {
            mFrame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        // It has no native surface, which native graphics would ask for.
        @Override
        public boolean isValid() {
            return !mReleased;
        }

        @Override
        public void release() {
            mReleased = true;
        }

        @Override
        public Canvas lockCanvas(Rect inOutDirty) {
            return new Canvas(mFrame);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // A frame finding every buffer still held by the codec's client is dropped, as on a device.
            int index = native_dequeueInputBuffer(0);
            if (index >= 0) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                mFrame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                getBuffer(true, index).put(jpeg.toByteArray());
                native_queueInputBuffer(index, 0, jpeg.size(), SystemClock.uptimeMillis() * 1000, 0);
            }
        }
    }
}
