/**
 * Host stand-in for the device's front camera, which Robolectric lacks: NOT the real thing (no
 * sensor). It extends Robolectric's camera shadows, whose capture session never answers, and its
 * fake ImageReader, whose images hold no bytes; TestKidsStudioApp puts it in place at the app's start.
 * - One front camera: sensor orientation 270, 1920x1080 JPEG, 1280x720 preview, face detection OFF
 *   and SIMPLE.
 * - The session completes a capture at once and the repeating request once per 33 ms of the looper's
 *   clock (none while the clock stands still), on the caller's handler: AF locked after an AF
 *   trigger, AE converged, the whole sensor as crop region, and {@link #face} (none when null). An
 *   ImageReader's surface among the targets gets an image: one plane, a JPEG at the reader's size
 *   in red, green / blue, yellow quarters.
 * - A TextureView gets its SurfaceTexture once laid out with a size (a device's, at its first draw;
 *   the host draws nothing).
 */
package com.samsung.android.artstudio.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession.CaptureCallback;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.hardware.camera2.params.Face;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
public class CameraStandIn extends ShadowCameraCaptureSessionImpl {

    /** The face in front of the camera, in sensor coordinates (0..1920 x 0..1080); none when null. */
    public static volatile Face face;

    private static final Rect SENSOR = new Rect(0, 0, 1920, 1080);
    private static final long FRAME_MILLIS = 33;

    @RealObject
    private CameraCaptureSessionImpl mSession;

    /** The repeating request's next frame: a new repeating request replaces it, closing drops it. */
    private volatile Runnable mRepeatingFrame;

    /** Puts the front camera in the camera manager, no face in front of it; at the app's start. */
    public static void install(Context context) {
        face = null;
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics characteristics = Shadow.extract(front);
        characteristics.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        characteristics.set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        characteristics.set(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES, new int[]{
                CameraCharacteristics.STATISTICS_FACE_DETECT_MODE_OFF, CameraCharacteristics.STATISTICS_FACE_DETECT_MODE_SIMPLE});
        // HAL formats: 0x21 BLOB (JPEG), 0x22 implementation-defined (preview).
        characteristics.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21, new Size(SENSOR.width(), SENSOR.height())).addOutputSize(0x22, new Size(1280, 720)).build());
        try {
            ((ShadowCameraManager) Shadow.extract(context.getSystemService(CameraManager.class))).addCamera("1", front);
        } catch (IllegalArgumentException alreadyThere) {
            // A test ran the app's start again (MainScreenTest): the camera is in place.
        }
    }

    @Implementation(minSdk = 28)
    protected int setRepeatingRequest(CaptureRequest request, CaptureCallback callback, Handler handler) throws CameraAccessException {
        mRepeatingFrame = new Runnable() {
            @Override
            public void run() {
                if (mRepeatingFrame == this) {
                    complete(request, callback);
                    handler.postDelayed(this, FRAME_MILLIS);
                }
            }
        };
        handler.postDelayed(mRepeatingFrame, FRAME_MILLIS);
        return super.setRepeatingRequest(request, callback, handler);
    }

    @Implementation(minSdk = 28)
    protected int capture(CaptureRequest request, CaptureCallback callback, Handler handler) throws CameraAccessException {
        handler.post(() -> complete(request, callback));
        return super.capture(request, callback, handler);
    }

    @Implementation(minSdk = 28)
    protected void close() {
        mRepeatingFrame = null;
        super.close();
    }

    private void complete(CaptureRequest request, CaptureCallback callback) {
        for (Surface target : request.getTargets()) {
            // An ImageReader's surface (Robolectric's FakeSurface) takes the frame; the preview's
            // Surface has no native window here.
            if (target.getClass() != Surface.class) {
                target.unlockCanvasAndPost(target.lockCanvas(null));
            }
        }
        boolean afTrigger = Objects.equals(request.get(CaptureRequest.CONTROL_AF_TRIGGER), CaptureRequest.CONTROL_AF_TRIGGER_START);
        callback.onCaptureCompleted(mSession, request, TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.CONTROL_AF_STATE, afTrigger ? CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED : CaptureResult.CONTROL_AF_STATE_PASSIVE_FOCUSED)
                .set(CaptureResult.CONTROL_AE_STATE, CaptureResult.CONTROL_AE_STATE_CONVERGED)
                .set(CaptureResult.SCALER_CROP_REGION, SENSOR)
                .set(CaptureResult.STATISTICS_FACES, face == null ? new Face[0] : new Face[]{face})
                .build());
    }

    /** Robolectric's fake ImageReader in every graphics mode (native graphics would pick its native one). */
    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader {
    }

    /** An ImageReader image: one plane holding a JPEG of four coloured quarters at the reader's size. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Picture extends ShadowImageReader.ShadowSurfaceImage {

        @Implementation
        protected Image.Plane[] getPlanes() {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
            int width = getWidth() / 2, height = getHeight() / 2;
            for (int i = 0; i < colors.length; i++) {
                paint.setColor(colors[i]);
                canvas.drawRect(i % 2 * width, i / 2 * height, i % 2 * width + width, i / 2 * height + height, paint);
            }
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
            ByteBuffer bytes = ByteBuffer.wrap(jpeg.toByteArray());
            return new Image.Plane[]{new Image.Plane() {
                @Override public int getRowStride() { return 0; }
                @Override public int getPixelStride() { return 0; }
                @Override public ByteBuffer getBuffer() { return bytes; }
            }};
        }
    }

    /** A TextureView: its SurfaceTexture once it has a size, handed to its listener. */
    @Implements(TextureView.class)
    public static class Viewfinder extends ShadowTextureView {

        @RealObject
        private TextureView mView;

        @Implementation
        protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            reflector(TextureViewReflector.class, mView).onSizeChanged(width, height, oldWidth, oldHeight);
            if (mView.getSurfaceTexture() == null && width > 0 && height > 0) {
                SurfaceTexture surface = new SurfaceTexture(false);
                surface.setDefaultBufferSize(width, height);
                mView.setSurfaceTexture(surface);
                if (mView.getSurfaceTextureListener() != null) {
                    mView.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, width, height);
                }
            }
        }
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight);
    }
}
