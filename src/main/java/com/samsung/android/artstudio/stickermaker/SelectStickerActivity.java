/*
 * Runs the sticker template picker screen as a passive view driven by a presenter taken from a
 * ViewModel. The presenter calls the show, change and launch methods here, and clicks, list
 * events, camera results and save results go back to it through getPresenter(). The front camera
 * is driven with Camera2: openCamera picks the sizes and transforms, then takes a one-permit
 * semaphore that the device callbacks give back. onOpened builds the preview session, and
 * capturePicture walks the mState machine through focus lock, optional AE precapture, still
 * capture and unlock. JPEG frames from the ImageReader reach the presenter as ImageModel objects,
 * and saving them is posted to a second HandlerThread. Most view updates are posted to the UI
 * thread because several of these calls arrive from the camera thread.
 */
package com.samsung.android.artstudio.stickermaker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Size;
import android.util.SparseIntArray;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.primitives.Ints;
import com.samsung.android.artstudio.R;
import com.samsung.android.artstudio.common.BaseActivity;
import com.samsung.android.artstudio.file.FileManagerFactory;
import com.samsung.android.artstudio.file.IFileManager;
import com.samsung.android.artstudio.fragments.ProgressOverlayFragment;
import com.samsung.android.artstudio.model.ImageModel;
import com.samsung.android.artstudio.stickermaker.adapter.StickerTemplateAdapter;
import com.samsung.android.artstudio.stickermaker.adapter.StickerTemplateItemLandscapeDecoration;
import com.samsung.android.artstudio.stickermaker.adapter.StickerTemplateItemPortraitDecoration;
import com.samsung.android.artstudio.stickermaker.adapter.StickerTemplateLayoutManager;
import com.samsung.android.artstudio.stickermaker.data.StickerTemplateItem;
import com.samsung.android.artstudio.stickermaker.data.model.StickerTemplate;
import com.samsung.android.artstudio.stickermaker.states.tutorial.SmartTipViewInfo;
import com.samsung.android.artstudio.stickermaker.view.StickerTemplateFrameView;
import com.samsung.android.artstudio.stickermaker.view.tutorial.SmartTipView;
import com.samsung.android.artstudio.util.AccessibilityUtils;
import com.samsung.android.artstudio.util.ActivityUtils;
import com.samsung.android.artstudio.util.FaceRectUtils;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.imagesaver.IOnImageSaveListener;
import com.samsung.android.artstudio.util.imagesaver.ImageSaverRunnable;
import com.samsung.android.artstudio.util.log.KidsLog;
import com.samsung.android.artstudio.view.IRecyclerViewListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * SelectStickerActivity displays the sticker templates list.
 *
 * It uses / does the following:
 * 1. It obtains an instance of ISelectStickerContract.Presenter from a SelectStickerViewModel. <p>
 * 2. It fills a RecyclerView instance with the sticker templates available. <p>
 * 3. It opens the front-facing camera device and shows its preview inside a StickerTemplateFrameView
 * to allow the user to take a picture of themselves. It hooks itself to the viewfinder's SurfaceTexture
 * to be called back when it is set up, resized or destroyed. <p>
 * 4. It shows a ProgressOverlayFragment instance. <p>
 * 5. It launches either StickerMakerActivity or AnimatedStickerMakerActivity.
 */
public class SelectStickerActivity extends BaseActivity
    implements ISelectStickerContract.View, TextureView.SurfaceTextureListener, IRecyclerViewListener {

    private static final String TAG_CAMERA = "KS:Camera";
    private static final String TAG_VIEW = "KS:View";

    /**
     * Targets for choosing the JPEG size. CompareSizesByAspectRatioAndArea turns 1920x1080 into a
     * target ratio of about 1.778 and an area of 2,073,600 pixels, and chooseOptimalPreviewSize
     * also caps the preview height at MAX_PREVIEW_HEIGHT.
     */
    private static final int MAX_PREVIEW_WIDTH = 1920;
    private static final int MAX_PREVIEW_HEIGHT = 1080;
    /**
     * Milliseconds openCamera waits for mCameraOpenCloseLock. If an earlier open or close still
     * holds the permit after 2.5 seconds, the open counts as failed and the presenter gets
     * handleOpenCameraError.
     */
    private static final int CAMERA_LOCK_ACQUIRE_TIMEOUT = 2500;

    /**
     * Largest allowed gap between a preview size's width/height ratio and the JPEG ratio. For
     * example 1440x1080 (1.33333) matches a 4000x3000 JPEG (1.33333), while 1280x720 (1.77778) is
     * rejected.
     */
    private static final float ASPECT_TOLERANCE = 0.001f;

    /**
     * States of the capture flow, kept in mState and read by onCapture in mSessionCaptureCallback.
     * The normal path is IDLE, PREVIEW, WAITING_LOCK, optionally WAITING_PRE_CAPTURE and
     * WAITING_NON_PRE_CAPTURE, then TAKING_PICTURE and PICTURE_TAKEN. CLOSING is set by
     * closeCamera and by device errors, and it makes the callbacks stop acting.
     */
    private enum CAMERA_STATE {
        IDLE,           /* Camera device is being opened. */
        PREVIEW,        /* Camera is showing a preview. */
        WAITING_LOCK,   /* Camera is waiting to get its AF locked. */
        WAITING_PRE_CAPTURE, /* Camera is waiting for AE pre-capture. */
        WAITING_NON_PRE_CAPTURE,    /* Camera is waiting for its non-AE pre-capture state. */
        TAKING_PICTURE, /* Camera is taking a still picture. */
        PICTURE_TAKEN,  /* A picture was taken. */
        CLOSING         /* Camera device is about to be closed. */
    }

    /**
     * Maps a Surface.ROTATION_* display rotation to the degree offset used by getJpegOrientation.
     * For example ROTATION_0 gives 90, so with a sensor orientation of 270 the JPEG orientation is
     * (90 + 270 + 270) % 360 = 270.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * showProgressOverlay adds the overlay under this tag and dismissProgressOverlay finds it
     * again by the same tag, so the two methods stay paired through this value.
     */
    private static final String PROGRESS_OVERLAY_FRAGMENT_TAG = "progress_overlay_fragment_tag";

    /**
     * Filled lazily by getPresenter(). Only the preview capture-failure callback reads the field
     * directly instead of going through getPresenter().
     */
    @Nullable
    private ISelectStickerContract.Presenter mPresenter = null;

    @Nullable
    private SmartTipView mSmartTip;
    @Nullable
    private StickerTemplateFrameView mStickerTemplateFrameView;
    @Nullable
    private ImageView mCameraButtonImageView;

    @Nullable
    private RecyclerView mStickerTemplateListView;

    @Nullable
    private ImageView mConfirmTemplateButton;
    private ImageView mConfirmFreeDrawingButton;

    private ImageView mArFreeDrawingGlassesIcon;

    /**
     * Set in onConfigured, even while closing, and cleared by closeCamera. lockFocus checks it for
     * null before sending a request.
     */
    private CameraCaptureSession mCameraCaptureSession;

    /**
     * Assigned only in onOpened when the state is not CLOSING. captureStillPicture returns early
     * while it is null.
     */
    private CameraDevice mCameraDevice;
    /**
     * Chosen by setUpPreviewSize. The viewfinder transform, the face rect transform, the session
     * setup and every onSurfaceTextureUpdated read it, so setUpPreviewSize has to run before any
     * of them.
     */
    private Size mPreviewSize;

    /**
     * JPEG reader that holds at most one image. Its surface is the only target of still captures
     * and is also an output of the preview session.
     */
    private ImageReader mImageReader;

    /**
     * Handler of the background-priority ImageSaver thread that runs each ImageSaverRunnable; it
     * is set to null by stopBackgroundThreads.
     */
    private Handler mImageSaverHandler;

    /**
     * Shared builder for the preview. lockFocus, runPreCaptureSequence and unlockFocus set AF or
     * AE trigger keys on it and build one-shot requests from it; the repeating request was built
     * from it once, in onConfigured.
     */
    private CaptureRequest.Builder mPreviewRequestBuilder;

    /**
     * Single permit. openCamera takes it before requesting the device and the device callbacks
     * give it back; closeCamera takes it too, so a close waits until a pending open has finished.
     */
    private final Semaphore mCameraOpenCloseLock = new Semaphore(1);

    /** True while an open request holds the permit and has not reached onOpened yet. */
    private volatile boolean mIsCameraOpenPending = false;

    /**
     * Written from the thread that calls openCamera and closeCamera and from the camera background
     * thread in the callbacks; onCapture reads it on every capture result.
     */
    private CAMERA_STATE mState;
    /**
     * Sensor orientation in degrees, read from CameraCharacteristics. While it is null,
     * getJpegOrientation returns 0 and setUpFaceRectTransform does nothing.
     */
    @Nullable private Integer mSensorOrientation;

    /**
     * Set from the camera's face detect modes. When false, the preview request leaves face
     * detection off and onCapture never calls processFace.
     */
    private boolean mIsFaceDetectionSupported = false;

    /**
     * Thread that runs the device, session, capture and ImageReader callbacks through
     * mBackgroundHandler.
     */
    @Nullable private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    @Nullable private HandlerThread mImageSaverThread;

    /**
     * Callbacks for the asynchronous open started in openCamera; they run on mBackgroundHandler.
     */
    private final CameraDevice.StateCallback mCameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            KidsLog.i(TAG_CAMERA, "Camera successfully opened.");

            // Allow the CameraOpenCloseLock semaphore to be decreased by another thread.
            releasePendingOpenPermit();

            // closeCamera may have run while the open was pending. In that case the new device is
            // closed at once instead of being stored and given a session.
            if (mState != CAMERA_STATE.CLOSING) {
                SelectStickerActivity.this.mCameraDevice = camera;
                createCameraPreviewSession();
            } else {
                KidsLog.e(TAG_CAMERA, "Failed to create preview session. Camera is being closed.");
                camera.close();
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            KidsLog.i(TAG_CAMERA, "Camera disconnected.");
            // Marks the state CLOSING so pending session and capture callbacks stop acting, then
            // closes the device. If onOpened never came, onClosed gives back the open permit.
            mState = CAMERA_STATE.CLOSING;
            cameraDevice.close();
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int error) {
            KidsLog.e(TAG_CAMERA, "Camera failed to be opened. Error code: " + error);

            // Handled like a disconnect: the device is closed, and when the error arrives before
            // onOpened, onClosed returns the permit the open request still holds.
            mState = CAMERA_STATE.CLOSING;
            cameraDevice.close();
        }

        // The other possible end of an open request: if the device closes without ever having
        // opened, this is where the permit taken in openCamera is given back.
        @Override
        public void onClosed(@NonNull CameraDevice camera) {
            KidsLog.i(TAG_CAMERA, "Camera closed.");

            // Allow the CameraOpenCloseLock semaphore to be decreased by another thread.
            releasePendingOpenPermit();
        }
    };

    /** Gives back an open request's permit once, at whichever of its ends comes first. */
    private void releasePendingOpenPermit() {
        // The flag limits the release to once per open request. onOpened and later onClosed both
        // call this method, and only the first finds the flag set, so one open does not add two
        // permits.
        if (mIsCameraOpenPending) {
            mIsCameraOpenPending = false;
            mCameraOpenCloseLock.release();
        }
    }

    /**
     * Callbacks for the preview session created in createCameraPreviewSession; they run on
     * mBackgroundHandler.
     */
    private final CameraCaptureSession.StateCallback mSessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            KidsLog.i(TAG_CAMERA, "Capture session successfully created and configured.");
            // Stored even when the camera is closing, so closeCamera can still close the session.
            mCameraCaptureSession = session;

            if (mState != CAMERA_STATE.CLOSING) {
                if (null != mCameraDevice && null != mPreviewRequestBuilder) {
                    try {
                        // The state becomes PREVIEW before the repeating request starts, so
                        // onCapture treats the very first results as preview frames and runs face
                        // processing on them.
                        mState = CAMERA_STATE.PREVIEW;

                        // The repeating request keeps the viewfinder fed and sends every result
                        // through mSessionCaptureCallback. This is how face detection and the
                        // capture state machine get their input.
                        mCameraCaptureSession.setRepeatingRequest(
                            mPreviewRequestBuilder.build(),
                            mSessionCaptureCallback, mBackgroundHandler);

                        // Notify presenter that camera preview started.
                        getPresenter().handleCameraPreviewStarted();
                    } catch (CameraAccessException e) {
                        KidsLog.e(TAG_CAMERA, "Failed to fire up the capture session.", e);
                    }
                } else {
                    KidsLog.e(TAG_CAMERA, "Failed to fire up the capture session. " +
                        "mCameraDevice: " + mCameraDevice + " | mPreviewRequestBuilder: " + mPreviewRequestBuilder
                    );
                }
            } else {
                KidsLog.e(TAG_CAMERA, "Failed to fire up the capture session. Camera is being closed.");
            }
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            // Nothing else happens here: mState stays at IDLE and the presenter is not called.
            KidsLog.e(TAG_CAMERA, "Capture session failed to be created.");
        }
    };

    /**
     * Runs on mBackgroundHandler each time a still capture delivers a JPEG to mImageReader.
     */
    private final ImageReader.OnImageAvailableListener mOnImageAvailableListener =
        new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            if (mState != CAMERA_STATE.CLOSING) {
                // acquireLatestImage drops any older queued image; with room for one image in the
                // reader, at most one can be waiting.
                Image img = reader.acquireLatestImage();

                // The ImageModel records the JPEG orientation and the portrait flag at delivery
                // time. postImageSaverRunnable later reads them back to rotate and mirror the
                // picture.
                getPresenter().handlePictureCaptured(
                    new ImageModel(
                        img,
                        getJpegOrientation(),
                        ResourceUtils.isPortrait(getResources())
                    )
                );

                // Closing the Image frees the reader's only slot. Until it is closed, the next
                // still capture cannot deliver an image.
                img.close();
            } else {
                KidsLog.e(TAG_CAMERA, "Failed to process incoming image. Camera is being closed.");
            }
        }

    };

    /**
     * Receives the results of the repeating preview request and of the one-shot lock-focus and
     * precapture requests that reuse this callback; onCapture advances mState from them.
     */
    private final CameraCaptureSession.CaptureCallback mSessionCaptureCallback =
        new CameraCaptureSession.CaptureCallback() {

            @Override
            public void onCaptureProgressed(@NonNull CameraCaptureSession session,
                                            @NonNull CaptureRequest request,
                                            @NonNull CaptureResult partialResult) {
                // Partial results go through the same state machine, so AF and AE changes are
                // acted on as soon as the device reports them.
                onCapture(partialResult);
            }

            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                           @NonNull CaptureRequest request,
                                           @NonNull TotalCaptureResult result) {
                onCapture(result);
            }

            @Override
            public void onCaptureFailed(@NonNull CameraCaptureSession session,
                                        @NonNull CaptureRequest request,
                                        @NonNull CaptureFailure failure) {
                KidsLog.w(TAG_CAMERA, "Capture request for the preview session has failed. " +
                    "Reason: " + failure.getReason() + ".");

                // Notify presenter that camera preview has failed.
                mPresenter.handleCameraPreviewFailed();
            }

            // Runs on mBackgroundHandler for every result. Each case reads the AF or AE state and
            // decides whether to keep waiting, move to the next state or take the picture.
            private void onCapture(@NonNull CaptureResult result) {
                switch (mState) {
                    case PREVIEW: {
                        // Face statistics exist only when the request enabled
                        // STATISTICS_FACE_DETECT_MODE, which createCameraPreviewSession does under
                        // this same flag.
                        if (mIsFaceDetectionSupported) {
                            processFace(
                                result.get(CaptureResult.STATISTICS_FACES),
                                result.get(CaptureResult.SCALER_CROP_REGION)
                            );
                        }

                        break;
                    }

                    case WAITING_LOCK: {
                        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                        KidsLog.i(TAG_CAMERA, "Capture request is complete while waiting for AF lock. " +
                            "AF state: " + afState);

                        // A null or INACTIVE AF state means no focus scan is running, so the
                        // picture is taken without waiting. A fixed-focus camera is one example.
                        // Any other AF state, such as scanning, leaves mState at WAITING_LOCK, and
                        // the next result is checked again.
                        if (afState == null || afState == CaptureResult.CONTROL_AF_STATE_INACTIVE) {
                            captureStillPicture();
                        } else if (afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED ||
                            afState == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) {

                            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                            KidsLog.i(TAG_CAMERA, "AE state: " + aeState);

                            // If exposure has already converged, no precapture metering is needed.
                            // Otherwise the AE precapture trigger is sent and the flow continues
                            // in WAITING_PRE_CAPTURE.
                            if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED) {
                                captureStillPicture();
                            } else {
                                runPreCaptureSequence();
                            }
                        }

                        break;
                    }

                    case WAITING_PRE_CAPTURE: {
                        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                        KidsLog.i(TAG_CAMERA, "Capture request is complete while waiting for AE pre-capture. " +
                            "AE state: " + aeState);

                        // The wait first requires AE to report PRECAPTURE, or to report nothing,
                        // before it watches for AE to leave that state. This way a result produced
                        // before the trigger took effect cannot end the wait early.
                        if (aeState == null || aeState == CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                            mState = CAMERA_STATE.WAITING_NON_PRE_CAPTURE;
                        }

                        break;
                    }

                    case WAITING_NON_PRE_CAPTURE: {
                        Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);

                        // Once AE has left PRECAPTURE, metering is done and the still capture
                        // starts.
                        if (aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_PRECAPTURE) {
                            captureStillPicture();
                        }

                        break;
                    }

                    // Preview results that arrive while the still capture is in flight end up
                    // here, so they cannot start a second capture.
                    case TAKING_PICTURE: {
                        KidsLog.i(TAG_CAMERA, "Capture request ignored. " +
                            "Picture is already being captured...");

                        break;
                    }

                    case CLOSING: {
                        KidsLog.i(TAG_CAMERA, "Capture request ignored. " +
                            "Camera device is being closed...");

                        break;
                    }

                    // IDLE and PICTURE_TAKEN land here. After a picture is taken, every preview
                    // result logs this warning, and face processing stops because processFace runs
                    // only in PREVIEW.
                    default: {
                        KidsLog.w(TAG_CAMERA, "Capture request ignored. Unexpected state: " + mState);
                    }
                }
            }
        };

    /**
     * Creates the presenter on first use through a ViewModel scoped to this activity, so a
     * recreated activity gets the same presenter. Every presenter call in this class except the
     * preview-failure callback goes through here.
     */
    @NonNull
    @Override
    protected ISelectStickerContract.Presenter getPresenter() {
        if (null == mPresenter) {
            ViewModelProvider.AndroidViewModelFactory factory =
                new ViewModelProvider.AndroidViewModelFactory(getApplication());
            ViewModelProvider viewModelProvider = new ViewModelProvider(this, factory);
            SelectStickerViewModel viewModel =
                viewModelProvider.get(SelectStickerViewModel.class);
            mPresenter = viewModel.getPresenter();
        }

        return mPresenter;
    }

    /*==== LIFECYCLE METHODS ====*/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The views are bound first and handleViewCreated is called last, so any view method the
        // presenter calls during that hand-off finds the fields already set.
        super.onCreate(savedInstanceState);

        if (ResourceUtils.isSmartphoneFlavor()) {
            setContentView(R.layout.choose_sticker_activity_phone);
        } else {
            setContentView(R.layout.choose_sticker_activity);
        }

        mConfirmTemplateButton = findViewById(R.id.confirm_template_button);
        AccessibilityUtils.addCustomLabelForClickAction(mConfirmTemplateButton,
            getString(R.string.content_description_go_to_canvas),
            false);

        mConfirmFreeDrawingButton = findViewById(R.id.confirm_free_drawing_button);
        AccessibilityUtils.addCustomLabelForClickAction(mConfirmFreeDrawingButton,
            getString(R.string.content_description_go_to_canvas),
            false);

        mArFreeDrawingGlassesIcon = findViewById(R.id.free_drawing_glasses_icon);

        mStickerTemplateFrameView = findViewById(R.id.sticker_template_preview);
        mCameraButtonImageView = findViewById(R.id.sticker_camera_button);

        mStickerTemplateListView = findViewById(R.id.stickers_list);

        setUpCameraButtonParams();

        getPresenter().handleViewCreated(this);
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.P)
    public void applyDisplayCutoutInsets(@NonNull DisplayCutout displayCutout) {
        // After the base class has applied the cutout, a smart tip that is already built gets the
        // new inset bounds. One created later reads them in showSmartTip.
        super.applyDisplayCutoutInsets(displayCutout);

        if (mSmartTip != null) {
            mSmartTip.setWindowInsets(getWindowInsetBounds(), true);
        }
    }

    /**
     * Creates two handler threads: one for the camera and ImageReader callbacks, and one at
     * background priority for saving pictures. openCamera and postImageSaverRunnable read the
     * handlers when they run, so they rely on this having been called first.
     */
    @Override
    public void startBackgroundThreads() {
        KidsLog.i(TAG_CAMERA, "Starting background thread for camera-related tasks...");

        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());

        KidsLog.i(TAG_CAMERA, "Starting background thread for picture saving task...");
        mImageSaverThread = new HandlerThread("ImageSaver", Process.THREAD_PRIORITY_BACKGROUND);
        mImageSaverThread.start();
        mImageSaverHandler = new Handler(mImageSaverThread.getLooper());
    }

    @Override
    public void stopBackgroundThreads() {
        // Each thread is quit and joined before its handler reference is cleared, so work already
        // queued, such as a pending picture save, can finish first.
        stopBackgroundThread(mBackgroundThread);
        mBackgroundThread = null;
        mBackgroundHandler = null;

        stopBackgroundThread(mImageSaverThread);
        mImageSaverThread = null;
        mImageSaverHandler = null;
    }

    /** Terminate specified background thread and their looper message queue. */
    private void stopBackgroundThread(@Nullable HandlerThread backgroundThread) {
        if (backgroundThread != null) {
            KidsLog.i(TAG_CAMERA, "Quitting background thread " + backgroundThread.getName() + " safely...");
            // quitSafely lets messages that are already due run before the looper stops, and join
            // blocks the caller until the thread has ended. If the wait is interrupted, quit()
            // stops the looper without running the remaining messages.
            backgroundThread.quitSafely();

            try {
                backgroundThread.join();
                KidsLog.i(TAG_CAMERA, "Background thread " + backgroundThread.getName() + " successfully died.");
            } catch (InterruptedException e) {
                KidsLog.e(TAG_CAMERA, "Error while waiting for background thread " + backgroundThread.getName() + " to die. " +
                    "Forcefully quitting it...", e
                );

                backgroundThread.quit();
            }
        }
    }

    /** Set up camera button size and margin values from the dimension resources. */
    private void setUpCameraButtonParams() {
        if (mCameraButtonImageView != null) {
            final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCameraButtonImageView.getLayoutParams();

            if (params != null) {
                final int buttonSize = ResourceUtils.getDimensionPixelSize(getResources(), R.dimen.sticker_camera_button_size);
                final int buttonMargin = ResourceUtils.getDimensionPixelSize(getResources(), R.dimen.sticker_camera_button_margin);

                // The button is made square from one dimension resource, and the start and bottom
                // margins share a second one.
                params.width = params.height = buttonSize;
                params.setMarginStart(buttonMargin);
                params.bottomMargin = buttonMargin;

                mCameraButtonImageView.setLayoutParams(params);
            } else {
                KidsLog.e(TAG_VIEW, "Unable to process 'setUpCameraButtonParams'. " +
                    "'params' instance is null."
                );
            }
        } else {
            KidsLog.e(TAG_VIEW, "Unable to process 'setUpCameraButtonParams'. " +
                "'mCameraButtonImageView' instance is null."
            );
        }
    }

    /*==== TextureView.SurfaceTextureListener IMPLEMENTATION METHODS ====*/

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Reached when the viewfinder's SurfaceTexture becomes ready after openCamera() registered
        // this listener because the surface did not exist yet. The surface size stands in for the
        // view size.
        KidsLog.i(TAG_CAMERA, "onSurfaceTextureAvailable() size: " + width + "x" + height);

        openCamera(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        KidsLog.i(TAG_CAMERA, "onSurfaceTextureSizeChanged() size: " + width + "x" + height);

        // Only the viewfinder matrix is recomputed; the session and the preview size stay as they
        // are.
        setUpTextureViewTransform(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        KidsLog.i(TAG_CAMERA, "onSurfaceTextureDestroyed()");
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Re-applies the chosen preview size as the buffer size on every new frame.
        surface.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
    }

    /*==== CAMERA HELPER METHODS ====*/

    /**
     * Helper method that attempts to open the camera device that refers to the front-facing camera.
     *
     * @param width The viewfinder width in pixels.
     * @param height The viewfinder height in pixels.
     *
     */
    @SuppressWarnings("MissingPermission")
    private void openCamera(int width, int height) {
        // Every failure path sets this flag, so the presenter is told once, after all the checks
        // have run.
        boolean failedToOpenCamera = false;

        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);

            if (manager != null) {
                try {
                    // Each counter can reach at most 1, because the loop breaks at the first front
                    // camera whether or not the lock was taken. With no front camera both stay at
                    // 0, and the open counts as failed.
                    int numCamerasRequested = 0;
                    int numCameraSemaphoresFailedToLock = 0;

                    // go through each connected camera and find the front one...
                    for (String cameraId : manager.getCameraIdList()) {
                        KidsLog.i(TAG_CAMERA, "Checking camera ID: " + cameraId);

                        CameraCharacteristics characteristics =
                            manager.getCameraCharacteristics(cameraId);

                        final Integer facing =
                            characteristics.get(CameraCharacteristics.LENS_FACING);

                        if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                            KidsLog.i(TAG_CAMERA, "Front camera ID: " + cameraId);

                            int displayRotation = getWindowManager().getDefaultDisplay().getRotation();
                            mSensorOrientation =
                                characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                            KidsLog.i(TAG_CAMERA, "Display rotation: " + displayRotation +
                                " | sensor orientation: " + mSensorOrientation);
                            // Order matters here. setUpPreviewSize sets mPreviewSize and
                            // mImageReader, which the two transform set-ups read next, and the
                            // sensor orientation stored just above feeds setUpFaceRectTransform.
                            // All of this runs before the lock is taken, so it happens even when
                            // the lock then times out.
                            setUpPreviewSize(characteristics);
                            setUpTextureViewTransform(width, height);
                            setUpFaceRectTransform(displayRotation);
                            setUpFaceDetectionSupport(characteristics);

                            // Waits up to CAMERA_LOCK_ACQUIRE_TIMEOUT for an earlier open or close
                            // to finish. On success, the flag marks the permit as held by this
                            // request until onOpened or onClosed gives it back.
                            if (!mCameraOpenCloseLock.tryAcquire(
                                    CAMERA_LOCK_ACQUIRE_TIMEOUT,
                                    TimeUnit.MILLISECONDS)) {
                                ++numCameraSemaphoresFailedToLock;
                                break;
                            } else {
                                mState = CAMERA_STATE.IDLE;
                                mIsCameraOpenPending = true;
                                ++numCamerasRequested;
                                // The open completes asynchronously through mCameraStateCallback
                                // on mBackgroundHandler; nothing here waits for it.
                                manager.openCamera(
                                    cameraId,
                                    mCameraStateCallback,
                                    mBackgroundHandler);

                                // The front camera was found and opened, so we can break the loop now.
                                break;
                            }
                        }
                    }

                    if (numCameraSemaphoresFailedToLock > 0) {
                        KidsLog.e(TAG_CAMERA, "Could not lock " + numCameraSemaphoresFailedToLock + " camera semaphore(s)");
                        failedToOpenCamera = true;
                    }

                    if (numCamerasRequested > 0) {
                        KidsLog.i(TAG_CAMERA, "Actually opening " + numCamerasRequested + " camera(s)...");
                    } else {
                        failedToOpenCamera = true;
                    }
                } catch (CameraAccessException | InterruptedException e) {
                    KidsLog.e(TAG_CAMERA, "Unable to open camera.", e);
                    // If the camera manager threw after the permit was taken, the permit is given
                    // back here. If the wait itself was interrupted, the flag is still false and
                    // nothing is released.
                    releasePendingOpenPermit();
                    failedToOpenCamera = true;
                }
            } else {
                KidsLog.e(TAG_CAMERA, "Unable to open camera. Camera manager is null.");
                failedToOpenCamera = true;
            }
        } else {
            KidsLog.e(TAG_CAMERA, "Unable to open camera. Camera permission not granted.");
            failedToOpenCamera = true;
        }

        if (failedToOpenCamera) {
            // Notify presenter about the failure in opening the camera.
            getPresenter().handleOpenCameraError();
        }
    }

    @Override
    public void capturePicture() {
        // Taking a picture begins with an AF lock; the rest of the sequence continues from capture
        // results in onCapture.
        lockFocus();
    }

    /**
     * Run the precapture sequence for capturing a still image. This method should be called when we
     * get a response in {@link #mSessionCaptureCallback} from {@link #lockFocus()}.
     */
    private void runPreCaptureSequence() {
        // The trigger is set on the shared preview builder and sent as one capture. The state
        // changes before the request is sent, so the request's own results are read in
        // WAITING_PRE_CAPTURE.
        try {
            mPreviewRequestBuilder.set(
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START
            );

            mState = CAMERA_STATE.WAITING_PRE_CAPTURE;

            mCameraCaptureSession.capture(
                    mPreviewRequestBuilder.build(),
                    mSessionCaptureCallback,
                    mBackgroundHandler);
        } catch (CameraAccessException e) {
            KidsLog.e(TAG_CAMERA, "Failed to initiate pre capture session.", e);
        }
    }

    /**
     * Capture a still picture.
     */
    private void captureStillPicture() {
        // This can be reached after closeCamera has cleared the device; then no picture is taken
        // and mState stays as it was.
        if (null == mCameraDevice) {
            return;
        }

        try {
            // This is the CaptureRequest.Builder that is used to take a picture.
            final CaptureRequest.Builder captureBuilder =
                mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // Only the ImageReader surface is targeted, so the JPEG goes to
            // mOnImageAvailableListener and this request does not feed the viewfinder.
            captureBuilder.addTarget(mImageReader.getSurface());

            // Use the same AF mode as the preview.
            captureBuilder.set(
                CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
            );

            // Callback for this still capture only. Success and failure both unlock focus, unless
            // the camera is closing, which puts the preview AF back to normal.
            CameraCaptureSession.CaptureCallback CaptureCallback
                = new CameraCaptureSession.CaptureCallback() {

                @Override
                public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                               @NonNull CaptureRequest request,
                                               @NonNull TotalCaptureResult result) {
                    KidsLog.i(TAG_CAMERA, "Capture request for a still picture has succeeded.");

                    if (mState != CAMERA_STATE.CLOSING) {
                        unlockFocus();
                    }
                }

                @Override
                public void onCaptureFailed(@NonNull CameraCaptureSession session,
                                            @NonNull CaptureRequest request,
                                            @NonNull CaptureFailure failure) {
                    KidsLog.w(TAG_CAMERA, "Capture request for a still picture has failed. Reason: " + failure.getReason() + ". " +
                        "Image " + (failure.wasImageCaptured() ? "was" : "was not") + " captured from the camera."
                    );

                    if (mState != CAMERA_STATE.CLOSING) {
                        unlockFocus();
                    }
                }
            };

            // Set before the request is sent, so preview results that arrive meanwhile hit the
            // TAKING_PICTURE case.
            mState = CAMERA_STATE.TAKING_PICTURE;

            mCameraCaptureSession.capture(
                captureBuilder.build(), CaptureCallback,
                mBackgroundHandler
            );
        } catch (CameraAccessException e) {
            KidsLog.e(TAG_CAMERA, "Failed to create a picture capture session.", e);
        }
    }

    /**
     * Retrieve the JPEG orientation from the current screen rotation.
     *
     * @return The JPEG orientation (one of 0, 90, 180 and 270)
     */
    private int getJpegOrientation() {
        // Returns 0 when the sensor orientation is unknown. Example at ROTATION_90 with a sensor
        // orientation of 270: ORIENTATIONS gives 0, so (0 + 270 + 270) % 360 = 180.
        int result = 0;

        if (mSensorOrientation != null) {
            // jpeg rotation is:
            // (current screen rotation) + (sensor orientation) + (270)
            final int sensorOrientation = mSensorOrientation;
            final int screenRotation = getWindowManager().getDefaultDisplay().getRotation();
            result = (ORIENTATIONS.get(screenRotation) + sensorOrientation + 270) % 360;
        }

        return result;
    }

    /** Lock the focus as the first step for a still image capture. */
    private void lockFocus() {
        // Sends one request with AF_TRIGGER_START from the shared builder, setting WAITING_LOCK
        // first so that request's results are judged for focus lock. Without a session, the method
        // only logs and leaves the state as it was.
        KidsLog.i(TAG_CAMERA, "Locking focus...");

        if (mCameraCaptureSession != null) {
            try {
                mPreviewRequestBuilder.set(
                    CaptureRequest.CONTROL_AF_TRIGGER,
                    CameraMetadata.CONTROL_AF_TRIGGER_START
                );

                mState = CAMERA_STATE.WAITING_LOCK;
                mCameraCaptureSession.capture(
                    mPreviewRequestBuilder.build(),
                    mSessionCaptureCallback,
                    mBackgroundHandler
                );
            } catch (CameraAccessException e) {
                KidsLog.e(TAG_CAMERA, "Error while requesting capture session to lock focus.", e);
            }
        } else {
            KidsLog.e(TAG_CAMERA, "Error while locking focus. Capture session is null.");
        }
    }

    /** Unlock the focus. Use after taking a still picture. */
    private void unlockFocus() {
        KidsLog.i(TAG_CAMERA, "Unlocking focus...");

        // Sends AF_TRIGGER_CANCEL once so auto-focus leaves the locked state. mState becomes
        // PICTURE_TAKEN only when that request completes.
        try {
            // Reset the auto-focus trigger
            mPreviewRequestBuilder.set(
                CaptureRequest.CONTROL_AF_TRIGGER,
                CameraMetadata.CONTROL_AF_TRIGGER_CANCEL
            );

            mCameraCaptureSession.capture(
                mPreviewRequestBuilder.build(),
                new CameraCaptureSession.CaptureCallback() {
                    @Override
                    public void onCaptureCompleted(@NonNull CameraCaptureSession session,
                                                   @NonNull CaptureRequest request,
                                                   @NonNull TotalCaptureResult result) {
                        mState = CAMERA_STATE.PICTURE_TAKEN;
                    }
                },
                mBackgroundHandler
            );
        } catch (CameraAccessException e) {
            KidsLog.e(TAG_CAMERA, "Error while requesting session to unlock focus.", e);
        }
    }

    /**
     * Sets up the image reader (using jpeg format pictures) and viewfinder draw area size based on supported output
     * sizes.
     */
    private void setUpPreviewSize(@NonNull CameraCharacteristics characteristics) {
        // When the stream configuration map is missing, mImageReader and mPreviewSize keep
        // whatever values they had.
        StreamConfigurationMap map = characteristics.get(
            CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
        );
        if (map != null) {
            // For still image captures, we use the jpeg output closest to the target aspect ratio
            // and area.
            final List<Size> jpegOutputSizes = Arrays.asList(
                map.getOutputSizes(ImageFormat.JPEG));
            // Picks the JPEG size whose ratio is closest to 1920/1080 and, on an equal ratio,
            // whose area is closest to 1920x1080. For example, from 4032x3024, 3840x2160 and
            // 1920x1080 it chooses 1920x1080.
            final Size largest = Collections.max(
                jpegOutputSizes,
                new CompareSizesByAspectRatioAndArea(
                    MAX_PREVIEW_WIDTH,
                    MAX_PREVIEW_HEIGHT));

            for (final Size candidate : jpegOutputSizes) {
                float aspectRatio = (float) candidate.getWidth() / candidate.getHeight();
                KidsLog.i(TAG_CAMERA, "JPEG output size: " + candidate + " (aspect ratio: " + aspectRatio + ")");
            }

            KidsLog.i(TAG_CAMERA, "Picked up JPEG output size " + largest + ".");

            // Its listener runs on mBackgroundHandler, the same thread as the capture callbacks.
            mImageReader = ImageReader.newInstance(
                largest.getWidth(),
                largest.getHeight(),
                ImageFormat.JPEG,
                1 // Only allow 1 image to be retrieved from the pipeline at a given time
            );

            mImageReader.setOnImageAvailableListener(
                mOnImageAvailableListener,
                mBackgroundHandler
            );

            // Preview sizes must match this ratio within ASPECT_TOLERANCE, so the viewfinder shows
            // the same framing as the saved JPEG.
            final double jpegAspectRatio = (double) largest.getWidth() / largest.getHeight();

            // Also pick up a preview size with the same aspect ratio, so that the camera feed
            // is not distorted.
            mPreviewSize = chooseOptimalPreviewSize(
                map.getOutputSizes(SurfaceTexture.class),
                largest.getWidth(),
                largest.getHeight(),
                jpegAspectRatio
            );

            KidsLog.i(TAG_CAMERA, "Picked up preview output size " + mPreviewSize + ".");

        }
    }

    /**
     * Only SIMPLE mode is looked for. A missing mode array also gives false, through contains.
     */
    private void setUpFaceDetectionSupport(@NonNull CameraCharacteristics characteristics) {
        int[] faceDetectModes =
            characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);

        if (faceDetectModes != null) {
            for (int i = 0, len = faceDetectModes.length; i < len; ++i) {
                KidsLog.i(TAG_CAMERA, "Found face detection mode: " + faceDetectModes[i]);
            }
        }

        this.mIsFaceDetectionSupported = contains(faceDetectModes, CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE);

        if (!this.mIsFaceDetectionSupported) {
            KidsLog.w(TAG_CAMERA, "Face detection is NOT supported.");
        }
    }

    /**
     * Builds the viewfinder matrix. texRect swaps the preview's sides, so a 1920x1080 preview
     * becomes a 1080x1920 rectangle. At ROTATION_0 the matrix stays the identity.
     */
    private void setUpTextureViewTransform(final int width, final int height) {
        int viewWidth = width;
        int viewHeight = height;

        int previewWidth = mPreviewSize.getWidth();
        int previewHeight = mPreviewSize.getHeight();

        KidsLog.i(TAG_CAMERA, "setUpTextureViewTransform() " +
            "view: " + viewWidth + "x" + viewHeight + " | " +
            "preview: " + previewWidth + "x" + previewHeight);

        // Zero sizes, such as a view that has not been laid out yet, skip the update and leave the
        // previous matrix in place.
        if (viewWidth > 0 && viewHeight > 0 && previewWidth > 0 && previewHeight > 0) {

            int rotation = getWindowManager().getDefaultDisplay().getRotation();
            KidsLog.i(TAG_CAMERA, "setUpTextureViewTransform() display rotation: " + rotation );

            Matrix matrix = new Matrix();
            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            RectF texRect = new RectF(0, 0, previewHeight, previewWidth);

            float centerX = viewRect.centerX();
            float centerY = viewRect.centerY();

            // In landscape, the swapped texture rectangle is centred on the view, mapped with
            // FILL, then scaled to cover and rotated. ROTATION_90 gives 90 * (1 - 2) = -90 degrees
            // and ROTATION_270 gives 90 * (3 - 2) = 90 degrees.
            if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
                /*
                    We first need to re-map the viewRect and texRect to our coordinate system...
                */
                texRect.offset(centerX - texRect.centerX(),
                    centerY - texRect.centerY());

                matrix.setRectToRect(viewRect, texRect, Matrix.ScaleToFit.FILL);

                /*
                    Then:

                    1) Compute the scale factor as "max(viewHeight/previewHeight, viewWidth/previewWidth)"...
                    2) Upscale the matrix "S" times...
                    3) Rotate the view according to the display rotation...
                 */
                float scale = Math.max(
                    (float) viewHeight / previewHeight,
                    (float) viewWidth / previewWidth
                );

                // Example: a 1000x800 view with a 1920x1080 preview gives max(800/1080, 1000/1920)
                // = max(0.741, 0.521) = 0.741. The larger factor makes the image cover the whole
                // view, and whatever overflows is cut off at the view edges.
                matrix.postScale(scale, scale, centerX, centerY);
                matrix.postRotate(90 * (rotation - 2), centerX, centerY);
            } else if (Surface.ROTATION_180 == rotation) {
                // An upside-down display only needs a half turn around the centre.
                matrix.postRotate(180, centerX, centerY);
            }

            if (mStickerTemplateFrameView != null) {
                mStickerTemplateFrameView.setViewfinderTransformMatrix(matrix);
            }
        } else {
            KidsLog.e(TAG_CAMERA, "Failed to configure viewfinder transform matrix.");
        }
    }

    /**
     * Method that does the proper face rect rotation according to the display rotation
     *
     * @param displayRotation current display rotation.
     */
    private void setUpFaceRectTransform(int displayRotation) {
        // displayRotation is a Surface.ROTATION_* index, so it is multiplied by 90. With a sensor
        // orientation of 270, ROTATION_0 gives (360 - 270) % 360 = 90 and ROTATION_90 gives (360 -
        // 0) % 360 = 0. The result goes to FaceRectUtils before any face is processed.
        if (mSensorOrientation != null) {
            int rotation = (360 - ((mSensorOrientation + displayRotation * 90) % 360)) % 360;

            FaceRectUtils.setTransformParams(
                mPreviewSize,
                rotation,
                ResourceUtils.isPortrait(getResources())
            );
        }
    }

    /** Creates a new {@link CameraCaptureSession} for camera preview. */
    private void createCameraPreviewSession() {
        // Called from onOpened on the camera thread. The buffer size is set before the Surface is
        // made, so the camera streams at mPreviewSize. The preview request targets only the
        // viewfinder, while the session is configured with both the viewfinder and the ImageReader
        // surface so that later still requests can target the reader.
        try {
            SurfaceTexture texture = null;

            if (mStickerTemplateFrameView != null) {
                texture = mStickerTemplateFrameView.getViewfinderSurfaceTexture();
            }

            if (texture != null) {
                texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());

                // This is the output Surface we need to start preview.
                Surface surface = new Surface(texture);

                // We set up a CaptureRequest.Builder with the output Surface.
                mPreviewRequestBuilder =
                    mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);

                // Turn on face detection...
                if (mIsFaceDetectionSupported) {
                    mPreviewRequestBuilder.set(
                        CaptureRequest.STATISTICS_FACE_DETECT_MODE,
                        CameraCharacteristics.STATISTICS_FACE_DETECT_MODE_SIMPLE
                    );
                    mPreviewRequestBuilder.set(
                        CaptureRequest.CONTROL_SCENE_MODE,
                        CameraCharacteristics.CONTROL_SCENE_MODE_FACE_PRIORITY
                    );
                }

                mPreviewRequestBuilder.set(
                    CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                );

                // Set up Surface as the target output for builder.
                mPreviewRequestBuilder.addTarget(surface);

                KidsLog.i(TAG_CAMERA, "Creating capture session...");

                final List<Surface> outputSurfaces;

                // The image reader surface is also an output of the session, so still pictures can be captured.
                outputSurfaces =
                    Arrays.asList(surface, mImageReader.getSurface());

                // Here, we create a CameraCaptureSession for camera preview.
                mCameraDevice.createCaptureSession(
                    outputSurfaces,
                    mSessionStateCallback,
                    mBackgroundHandler
                );
            } else {
                // Without a viewfinder texture no session is created, and mState stays at IDLE.
                KidsLog.e(TAG_CAMERA, "Unable to create camera preview session. " +
                    "Surface reference is null!");
            }
        } catch (CameraAccessException e) {
            KidsLog.e(TAG_CAMERA, "Error while creating camera session.", e);
        }
    }

    /**
     * Retrieves the optimal preview size for the given parameters.
     *
     * The algorithm is as follows:
     * 1) It computes a max height based on the minimum value between maxWidth and maxHeight.
     * Note that we also enforce an upper height limit.
     * 2) It iterates through the set of available sizes and it tries to find the best
     * one by discarding an output size whether
     *      A) Its width-to-height aspect ratio differs from the target one by more than the tolerance value;
     *      B) Its height is greater than the maximum height value computed above.
     *
     * @param sizes Programmatically-acquired camera feed/preview sizes.
     * @param maxWidth Maximum preview/feed width.
     * @param maxHeight Maximum preview/feed height.
     * @param targetAspectRatio The preview size width-to-height aspect ratio we want.
     * @return An element out of the set of available sizes that best fits our desired
     *   preview feed size values.
     */
    private Size chooseOptimalPreviewSize(Size[] sizes,
                                          int maxWidth, int maxHeight,
                                          double targetAspectRatio) {

        KidsLog.i(TAG_CAMERA, "chooseOptimalPreviewSize() " +
            "maxWidth: " + maxWidth + " | maxHeight: " + maxHeight + " | " +
            "targetAspectRatio: " + targetAspectRatio);

        // Example: for a 4000x3000 JPEG, min(4000, 3000) = 3000 is capped to 1080. Then 1440x1080
        // and 960x720 pass, 1280x720 fails the ratio test, 2048x1536 fails the height test, and
        // 1440x1080 wins as the height closest to 1080. If no size passes both tests, the list
        // stays empty and Collections.max throws NoSuchElementException.
        int effectiveMaxHeight =
            Math.min(Math.min(maxWidth, maxHeight), MAX_PREVIEW_HEIGHT);

        // Collect the supported resolutions that have fit the height/width
        // restrictions.
        List<Size> bigEnough = new ArrayList<>();
        for (Size sz: sizes) {
            double realAspectRatio =
                (double) sz.getWidth() / sz.getHeight();

            if (Math.abs(realAspectRatio - targetAspectRatio) > ASPECT_TOLERANCE) {
                KidsLog.i(TAG_CAMERA, "chooseOptimalPreviewSize() " +
                    sz + " ignored. Its aspect ratio is no good (" + realAspectRatio + ").");

                continue;
            }

            int height = sz.getHeight();

            if (height > effectiveMaxHeight) {
                KidsLog.i(TAG_CAMERA, "chooseOptimalPreviewSize() " +
                    sz + " ignored. Its height is too large (" + sz.getHeight() + ").");

                continue;
            }

            KidsLog.i(TAG_CAMERA, "chooseOptimalPreviewSize() " +
                sz + " is a potential candidate (aspectRatio: " + realAspectRatio +
                ", height: " + height + ").");

            bigEnough.add(sz);
        }

        // Pick the one whose height is closest to the maximum height.
        return Collections.max(
            bigEnough,
            new CompareSizeByHeight(effectiveMaxHeight)
        );
    }

    /*==== ISelectStickerContract.View IMPLEMENTATION METHODS ====*/

    @Override
    public void showSavedPicture(File imageFile) {
        // Posted to the frame view's UI thread, so this method can be called from any thread.
        if (mStickerTemplateFrameView != null) {
            mStickerTemplateFrameView.post(new Runnable() {
                @Override
                public void run() {
                    mStickerTemplateFrameView.setSelfPictureSource(imageFile);
                }
            });
        }
    }

    /** Maps the detected face to view coordinates and updates the frame view with it. */
    private void processFace(final Face[] faces, final Rect sensorRect) {
        // Runs on the camera thread for every preview result. The face rectangle is converted to
        // view pixels and tested here, and the presenter is told right away when it lies inside
        // the bounds; only the drawing update is posted to the UI thread. faces and sensorRect
        // come straight from the result and can be null when the device left them out.
        if (null != mStickerTemplateFrameView) {
            final RectF viewFaceRect =
                FaceRectUtils.transformCameraRectToViewRect(
                    faces,
                    sensorRect,
                    mStickerTemplateFrameView.getWidth(),
                    mStickerTemplateFrameView.getHeight()
                );

            final boolean isFaceWithinBoundaries =
                mStickerTemplateFrameView.isFaceWithinBoundaries(viewFaceRect);

            if (isFaceWithinBoundaries) {
                KidsLog.i(TAG_CAMERA, "Detected face is INSIDE boundaries.");
                getPresenter().handleFaceWithinBoundaries();
            }

            mStickerTemplateFrameView.post(new Runnable() {
                @Override
                public void run() {
                    mStickerTemplateFrameView.setFaceRect(viewFaceRect);
                    mStickerTemplateFrameView.setFaceWithinBoundaries(isFaceWithinBoundaries);
                }
            });
        }
    }

    @Override
    public void showStickerTemplateList(@NonNull List<StickerTemplateItem> stickerTemplateList) {
        // Portrait scrolls the list horizontally and landscape vertically, each with its matching
        // item decoration.
        if (mStickerTemplateListView != null) {
            final boolean isPortrait = ResourceUtils.isPortrait(getResources());

            StickerTemplateLayoutManager layoutManager =
                new StickerTemplateLayoutManager(
                    SelectStickerActivity.this,
                    isPortrait ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL,
                    false
                );

            mStickerTemplateListView.setLayoutManager(layoutManager);

            mStickerTemplateListView.setAdapter(new StickerTemplateAdapter(stickerTemplateList));

            mStickerTemplateListView.addItemDecoration(
                isPortrait ?
                    new StickerTemplateItemPortraitDecoration() :
                    new StickerTemplateItemLandscapeDecoration()
            );
        }
    }

    @Override
    public void updateStickerTemplateList() {
        if (mStickerTemplateListView != null) {
            // The adapter is fetched on the calling thread, but the change notification runs on
            // the UI thread, where RecyclerView needs it.
            RecyclerView.Adapter adapter = mStickerTemplateListView.getAdapter();

            if (adapter != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void changeStickerTemplateListScrollState(boolean canScroll) {
        if (mStickerTemplateListView != null) {
            StickerTemplateLayoutManager layoutManager =
                (StickerTemplateLayoutManager) mStickerTemplateListView.getLayoutManager();

            if (layoutManager != null) {
                // Until showStickerTemplateList has set a layout manager, nothing happens here.
                // The cast assumes the list's layout manager is a StickerTemplateLayoutManager.
                layoutManager.setCanScroll(canScroll);
            }
        }
    }

    @Override
    public void changeAccessibilityImportanceOfStickerTemplateList(boolean isImportant) {
        if (mStickerTemplateListView != null) {
            // NO_HIDE_DESCENDANTS hides the list and all of its items from accessibility services,
            // not only the RecyclerView itself.
            mStickerTemplateListView.setImportantForAccessibility(
                isImportant ?
                    View.IMPORTANT_FOR_ACCESSIBILITY_AUTO :
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    @Override
    public void scrollToStickerTemplateItem(int stickerTemplatePosition) {
        if (mStickerTemplateListView != null) {
            mStickerTemplateListView.smoothScrollToPosition(stickerTemplatePosition);
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void updateStickerTemplateAnchor(int stickerTemplatePosition) {
        if (mStickerTemplateListView != null) {
            // Gives the on-screen item at that layout position a fixed id, so lookups by id, such
            // as the smart tip's anchor lookup, can reach it. If that item is not laid out, no
            // holder is found and nothing changes.
            RecyclerView.ViewHolder vh = mStickerTemplateListView.findViewHolderForLayoutPosition(stickerTemplatePosition);

            if (vh != null) {
                vh.itemView.setId(R.id.sticker_template_for_tutorial);
            }
        }
    }

    @Override
    public void changeCameraButtonVisibility(boolean visible) {
        KidsLog.i(TAG_VIEW, "Setting camera button to " + (visible ? "visible" : "gone") + "...");

        if (mCameraButtonImageView != null) {
            // GONE rather than INVISIBLE, so the hidden button also gives up its space in the
            // layout.
            mCameraButtonImageView.post(new Runnable() {
                @Override
                public void run() {
                    mCameraButtonImageView.setVisibility(
                        visible ?
                            View.VISIBLE :
                            View.GONE);
                }
            });
        }
    }

    @Override
    public void changeCameraButtonContentDescription(@Nullable String contentDescriptionStr) {
        if (mCameraButtonImageView != null) {
            mCameraButtonImageView.post(new Runnable() {
                @Override
                public void run() {
                    mCameraButtonImageView.setContentDescription(contentDescriptionStr);
                }
            });
        }
    }

    @Override
    public void changeCameraButtonClickActionLabel(@Nullable final String label) {
        // A null label is ignored, which leaves any earlier click label in place.
        if (mCameraButtonImageView != null && label != null) {
            mCameraButtonImageView.post(new Runnable() {
                @Override
                public void run() {
                    AccessibilityUtils.addCustomLabelForClickAction(mCameraButtonImageView, label, false);
                }
            });
        }
    }

    @Override
    public void changeCameraViewfinderVisibility(boolean visible) {
        KidsLog.i(TAG_VIEW, "Setting camera viewfinder to " + (visible ? "visible" : "gone") + "...");

        if (mStickerTemplateFrameView != null) {
            mStickerTemplateFrameView.post(new Runnable() {
                @Override
                public void run() {
                    mStickerTemplateFrameView.setCameraViewfinderVisibility(visible);
                }
            });
        }
    }

    @Override
    public void changeDefaultPictureVisibility(boolean visible) {
        KidsLog.i(TAG_VIEW, "Setting default picture to " + (visible ? "visible" : "gone") + "...");

        if (mStickerTemplateFrameView != null) {
            mStickerTemplateFrameView.post(new Runnable() {
                @Override
                public void run() {
                    mStickerTemplateFrameView.setDefaultPictureVisibility(visible);
                }
            });
        }
    }

    @Override
    public void changeSelfPictureVisibility(boolean visible) {
        KidsLog.i(TAG_VIEW, "Setting self picture to " + (visible ? "visible" : "gone") + "...");

        if (mStickerTemplateFrameView != null) {
            mStickerTemplateFrameView.post(new Runnable() {
                @Override
                public void run() {
                    mStickerTemplateFrameView.setSelfPictureVisibility(visible);
                }
            });
        }
    }

    @Override
    public void changeFaceSilhouetteVisibility(boolean visible) {
        KidsLog.i(TAG_VIEW, "Setting face silhouette to " + (visible ? "visible" : "gone") + "...");

        if (mStickerTemplateFrameView != null) {
            // Unlike its neighbours, this calls the frame view directly instead of posting, so it
            // has to be called on the UI thread.
            mStickerTemplateFrameView.setFaceSilhouetteVisibility(visible);
        }
    }

    @Override
    public void changeFaceDetectionGuideVisibility(boolean visible) {
        KidsLog.i(TAG_VIEW, "Setting face detection guide to " + (visible ? "visible" : "gone") + "...");

        if (mStickerTemplateFrameView != null) {
            mStickerTemplateFrameView.post(new Runnable() {
                @Override
                public void run() {
                    mStickerTemplateFrameView.setFaceDetectionGuideVisibility(visible);
                }
            });
        }
    }

    @Override
    public void changeFaceRectVisibility(boolean visible) {
        KidsLog.i(TAG_VIEW, "Setting face rect to " + (visible ? "visible" : "gone") + "...");

        if (mStickerTemplateFrameView != null) {
            mStickerTemplateFrameView.post(new Runnable() {
                @Override
                public void run() {
                    mStickerTemplateFrameView.setFaceRectVisibility(visible);
                }
            });
        }
    }

    @Override
    public void changeGoToTemplateCanvasButtonVisibility(final boolean visible) {
        KidsLog.i(TAG_VIEW, "Setting template confirmation button to " + (visible ? "visible" : "gone") + "...");

        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mConfirmTemplateButton) {
                    mConfirmTemplateButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public void changeGoToFreeDrawingCanvasButtonVisibility(final boolean visible) {
        KidsLog.i(TAG_VIEW, "Setting free drawing confirmation button to " + (visible ? "visible" : "gone") + "...");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mConfirmFreeDrawingButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void changeAccessibilityImportanceOfGoToTemplateCanvasButton(boolean isImportant) {
        if (mConfirmTemplateButton != null) {
            // YES and NO affect only the button itself, unlike the NO_HIDE_DESCENDANTS used for
            // the list and the preview.
            mConfirmTemplateButton.setImportantForAccessibility(
                isImportant ?
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES :
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO
            );
        }
    }

    @Override
    public void changeFreeDrawingGlassesIconVisibility(boolean visible) {
        KidsLog.i(TAG_VIEW, "Setting free drawing glasses image to " + (visible ? "visible" : "gone") + "...");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mArFreeDrawingGlassesIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void changeStickerPreviewVisibility(boolean visible) {
        KidsLog.i(TAG_VIEW, "Setting sticker template preview to " + (visible ? "visible" : "gone") + "...");

        if (null != mStickerTemplateFrameView) {
            mStickerTemplateFrameView.post(new Runnable() {
                @Override
                public void run() {
                    mStickerTemplateFrameView.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    @Override
    public void changeStickerPreviewContentDescription(@Nullable final String contentDescriptionStr) {
        if (mStickerTemplateFrameView != null) {
            mStickerTemplateFrameView.post(new Runnable() {
                @Override
                public void run() {
                    mStickerTemplateFrameView.setContentDescription(contentDescriptionStr);
                }
            });
        }
    }

    @Override
    public void changeStickerPreviewRoleDescription(@Nullable final String roleDescription) {
        // Calls the view directly instead of posting, so, like the accessibility setters, it has
        // to be called on the UI thread.
        if (mStickerTemplateFrameView != null) {
            mStickerTemplateFrameView.setCustomRoleDescription(roleDescription);
        }
    }

    @Override
    public void changeAccessibilityImportanceOfStickerPreview(boolean isImportant) {
        if (mStickerTemplateFrameView != null) {
            mStickerTemplateFrameView.setImportantForAccessibility(
                isImportant ?
                    View.IMPORTANT_FOR_ACCESSIBILITY_AUTO :
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    @Override
    public void updateStickerTemplatePreview(@NonNull final StickerTemplate stickerTemplate) {
        if (null != mStickerTemplateFrameView) {
            mStickerTemplateFrameView.post(new Runnable() {
                @Override
                public void run() {
                    // Whether the template animates is decided when it is bound, by ResourceUtils,
                    // rather than passed in by the presenter.
                    mStickerTemplateFrameView.setStickerTemplate(
                        stickerTemplate,
                        ResourceUtils.shouldStickerTemplateBeAnimated(SelectStickerActivity.this));
                }
            });
        }
    }

    @Override
    public void savePictureForPreview(@NonNull ImageModel imageModel,
                                      @NonNull File folder,
                                      final int quality) {
        KidsLog.i(TAG_VIEW, "Saving preview picture to file storage...");
        // Preview pictures are saved as JPEG and canvas pictures, below, as PNG. Both report back
        // to the presenter through the listener when ImageSaverRunnable has finished.
        postImageSaverRunnable(imageModel, folder, Bitmap.CompressFormat.JPEG, quality, new IOnImageSaveListener() {
            @Override
            public void onImageSaved(boolean wasPictureSavedToStorage) {
                getPresenter().handlePreviewPictureSaved(wasPictureSavedToStorage);
            }
        });
    }

    @Override
    public void savePictureForCanvas(@NonNull ImageModel imageModel,
                                     @NonNull File canvasPictureFolder,
                                     final int quality) {
        KidsLog.i(TAG_VIEW, "Saving canvas picture to file storage...");
        postImageSaverRunnable(imageModel, canvasPictureFolder, Bitmap.CompressFormat.PNG, quality, new IOnImageSaveListener() {
            @Override
            public void onImageSaved(boolean wasPictureSavedToStorage) {
                getPresenter().handleCanvasPictureSaved(wasPictureSavedToStorage);
            }
        });
    }

    /**
     * Builds the rotation and mirror matrix and the other parameters on the calling thread, then
     * posts ImageSaverRunnable to the ImageSaver thread to do the rest.
     */
    private void postImageSaverRunnable(@NonNull ImageModel imageModel,
                                        @NonNull File folder,
                                        @NonNull Bitmap.CompressFormat compressFormat,
                                        int quality,
                                        @NonNull IOnImageSaveListener onImageSaveListener) {
        final int jpegOrientation = imageModel.getJpegOrientation();

        // Matrix will be built according to JPEG orientation and device's orientation.
        final Matrix matrix = new Matrix();
        // Rotate by the jpeg orientation...
        matrix.postRotate(jpegOrientation);

        /*
         * Mirror the captured picture: horizontally (-1, 1) if it was taken in portrait mode,
         * vertically (1, -1) if it was taken in landscape mode.
         */
        if (imageModel.wasPortrait()) {
            // postScale comes after the rotation, so the flip acts on the already rotated picture.
            // For example, with orientation 270 in portrait the image is turned 270 degrees and
            // then mirrored left to right.
            matrix.postScale(-1f, 1f);
        } else {
            matrix.postScale(1F, -1F);
        }

        Size personPictureSize = ResourceUtils.getDrawableSize(getResources(), R.drawable.ar_free_drawing_mask_default_image_03);

        IFileManager fileManager = FileManagerFactory.createFileManager(getApplicationContext());

        byte[] imageByteArray = imageModel.getByteArray();

        // With no bytes nothing is posted and the listener is never called, so the presenter's
        // handle...Saved method does not run for that picture.
        if (imageByteArray != null) {
            mImageSaverHandler.post(
                new ImageSaverRunnable(
                    imageByteArray,
                    matrix,
                    personPictureSize,
                    folder,
                    quality,
                    compressFormat,
                    fileManager,
                    onImageSaveListener
                )
            );
        }
    }

    @Override
    public void showProgressOverlay() {
        // Each call shows a new fragment under the same tag; dismissProgressOverlay looks one up
        // by that tag.
        ProgressOverlayFragment progressOverlayFragment = new ProgressOverlayFragment();
        progressOverlayFragment.show(getSupportFragmentManager(), PROGRESS_OVERLAY_FRAGMENT_TAG);
    }

    @Override
    public void dismissProgressOverlay() {
        Fragment fragment = getSupportFragmentManager()
            .findFragmentByTag(PROGRESS_OVERLAY_FRAGMENT_TAG);

        // The instanceof check also rejects null, so dismissing when no overlay is found does
        // nothing.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismiss();
        }
    }

    @Override
    public void showSmartTip(@NonNull SmartTipViewInfo smartTipViewInfo) {
        // The tip view is built once with the current window insets and then reused; hideSmartTip
        // drops it, so the next call builds a new one.
        if (null == mSmartTip) {
            mSmartTip = SmartTipView.make(
                this,
                new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT),
                getWindowInsetBounds()
            );
        }

        // The anchor is found by the id in SmartTipViewInfo. A list item tagged by
        // updateStickerTemplateAnchor can be found this way while it is attached.
        mSmartTip.show(
            (ViewGroup) findViewById(R.id.choose_sticker_root_view),
            findViewById(smartTipViewInfo.getAnchorViewId()),
            smartTipViewInfo
        );
    }

    @Override
    public void hideSmartTip() {
        if (null != mSmartTip) {
            mSmartTip.hide();
            mSmartTip = null;
        } else {
            KidsLog.w(TAG_VIEW, "hideSmartTip() - SmartTipView is already null!");
        }
    }

    /*==== IRecyclerViewListener IMPLEMENTATION METHODS ====*/

    @Override
    public void onViewLayoutChanged(int viewId) {
        // Call presenter's view-specific methods according to the view ID.
        switch (viewId) {
            // Only these two view ids are forwarded to the presenter; layout changes of any other
            // view are ignored.
            case R.id.confirm_template_button: {
                getPresenter().handleGoToCanvasButtonDisplayed();
                break;
            }

            case R.id.stickers_list: {
                getPresenter().handleStickerTemplateListDisplayed();
                break;
            }

            default: {
                /* no-op */
            }
        }
    }

    @Override
    public void onRecyclerViewItemDisplayed(int position) {
        getPresenter().handleStickerTemplateItemDisplayed(position);
    }

    @Override
    public void onRecyclerViewItemClicked(int position) {
        getPresenter().handleStickerTemplateItemClicked(position);
    }

    /*==== ONCLICK METHODS ====*/

    /**
     * Click handler of the go-to-canvas button.
     *
     * It calls into
     * {@link ISelectStickerContract.Presenter#handleGoToCanvasButtonSelection()}
     *
     * @param v View instance that was tapped.
     */
    public void onGoToCanvasButtonClicked(View v) {
        getPresenter().handleGoToCanvasButtonSelection();
    }

    /**
     * Click handler of the camera button.
     *
     * It calls into
     * {@link ISelectStickerContract.Presenter#handleCameraButtonSelection()}
     *
     * @param v View instance that was tapped.
     */
    public void onCameraButtonClicked(View v) {
        getPresenter().handleCameraButtonSelection();
    }

    /*==== IMPLEMENTATION HELPER METHODS ====*/

    @Override
    public void launchStickerMaker(@Nullable String projectName,
                                   @NonNull File canvasFile) {
        // The extra keys and value types, a String and a File, have to match what
        // StickerMakerActivity reads; the File travels as a Serializable.
        Intent intent = new Intent(this, StickerMakerActivity.class);
        intent.putExtra("project_name", projectName);
        intent.putExtra("canvas_bg_file", canvasFile);
        ActivityUtils.safeStartActivity(this, intent);
    }

    @Override
    public void launchAnimatedStickerMaker(@Nullable String projectName,
                                           @Nullable StickerTemplate stickerTemplate) {
        Intent intent = new Intent(this, AnimatedStickerMakerActivity.class);
        intent.putExtra("project_name", projectName);
        // The template goes under "sticker_template_obj" next to the same "project_name" key used
        // for StickerMakerActivity.
        intent.putExtra("sticker_template_obj", stickerTemplate);
        ActivityUtils.safeStartActivity(this, intent);
    }

    @Override
    public void openCamera() {
        // Opens right away when the viewfinder surface exists. Otherwise this activity becomes the
        // surface listener, and onSurfaceTextureAvailable calls openCamera(width, height) once the
        // surface is ready.
        KidsLog.i(TAG_CAMERA, "Opening camera device...");

        if (mStickerTemplateFrameView != null) {
            if (mStickerTemplateFrameView.isViewfinderSurfaceAvailable()) {
                openCamera(
                    mStickerTemplateFrameView.getWidth(),
                    mStickerTemplateFrameView.getHeight()
                );
            } else {
                KidsLog.i(TAG_CAMERA, "SurfaceTexture is not yet available.");
                mStickerTemplateFrameView.setSurfaceTextureListener(this);
            }
        }
    }

    @Override
    public void closeCamera() {
        KidsLog.i(TAG_CAMERA, "Closing camera device...");

        try {
            // CLOSING is set before waiting for the lock. Callbacks still running on the camera
            // thread, including an onOpened about to release the permit, then close or ignore
            // their results instead of starting new work.
            mState = CAMERA_STATE.CLOSING;
            // Blocks without a timeout until a pending open has released its permit. By then a
            // device being opened has either been stored already or been closed by onOpened.
            mCameraOpenCloseLock.acquire();
            // The session, which writes into the reader's surface, is closed first, then the
            // device, then the reader.
            if (null != mCameraCaptureSession) {
                mCameraCaptureSession.close();
                mCameraCaptureSession = null;
            }
            if (null != mCameraDevice) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
            if (null != mImageReader) {
                mImageReader.close();
                mImageReader = null;
            }
        } catch (InterruptedException e) {
            KidsLog.e(TAG_CAMERA, "Unable to close camera.", e);
        } finally {
            // The permit goes back so a later openCamera can take it.
            mCameraOpenCloseLock.release();
        }
    }

    // on back pressed action
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default finish does not happen here; the
        // presenter decides what the back button does.
        getPresenter().handleHWBackButtonClick();
    }

    private boolean contains(@Nullable int[] inputArray, int value) {
        // Null-safe wrapper around Ints.contains: a null array, as when a camera lacks the
        // face-mode key, counts as not containing the value.
        return inputArray != null && Ints.contains(inputArray, value);
    }

    @Override
    @IdRes
    protected int getRootViewID() {
        return R.id.choose_sticker_root_view;
    }

    /*==== PRIVATE TYPE AND CLASSES ====*/

    /** Compares two {@code Size}s based on their aspect ratios first and then on their areas. */
    private static class CompareSizesByAspectRatioAndArea implements Comparator<Size>, Serializable {
        private static final long serialVersionUID = 6151823984954446469L;

        private final float mTargetAspectRatio;
        private final float mTargetArea;

        /**
         * The target ratio is the longest side over the shortest, so 1080x1920 gives the same
         * 1.778 as 1920x1080. The area is width times height, 2,073,600 for the MAX_PREVIEW
         * bounds.
         */
        CompareSizesByAspectRatioAndArea(int width, int height) {
            final int longestSide = Math.max(width, height);
            final int shortestSide = Math.min(width, height);

            mTargetAspectRatio = (float) longestSide / shortestSide;
            mTargetArea = width * height;
        }

        @Override
        public int compare(Size a, Size b) {
            final float firstSizeWidth  = a.getWidth();
            final float firstSizeHeight = a.getHeight();
            final float secondSizeWidth  = b.getWidth();
            final float secondSizeHeight = b.getHeight();

            final float firstSizeAspectRatio  = firstSizeWidth / firstSizeHeight;
            final float secondSizeAspectRatio = secondSizeWidth / secondSizeHeight;

            // We check the difference between the size aspect ratio and our desired candidate one...
            final float firstAspectRatioDifference = Math.abs(firstSizeAspectRatio - mTargetAspectRatio);
            final float secondAspectRatioDifference = Math.abs(secondSizeAspectRatio - mTargetAspectRatio);

            // Also check that the first candidate has a resolution closer to our desired picture
            // preview...
            final float firstSizeDiffBetweenTargetArea = Math.abs(firstSizeWidth * firstSizeHeight - mTargetArea);
            final float secondSizeDiffBetweenTargetArea = Math.abs(secondSizeWidth * secondSizeHeight - mTargetArea);

            // We now pick the resolution that gives us the smallest aspectRatioDifference/diffBetweenTargetArea...
            final int aspectRatioSign = (int) Math.signum(secondAspectRatioDifference - firstAspectRatioDifference);
            // A positive result means a is the closer size, so Collections.max returns the closest
            // one. Example: with a = 1920x1080 (ratio gap 0) and b = 4032x3024 (gap 0.444) the
            // result is +1. Only exactly equal ratio gaps fall back to area: 3840x2160 and
            // 1920x1080 both have gap 0, and 1920x1080 wins with area gap 0 against 6,220,800.
            return aspectRatioSign == 0 ? (int) Math.signum(secondSizeDiffBetweenTargetArea - firstSizeDiffBetweenTargetArea) : aspectRatioSign;
        }
    }

    /**
     * Orders sizes by how close their height is to the target, closer counting as greater, so
     * Collections.max returns the size with the nearest height. With a target of 1080, heights 720
     * and 1080 give gaps of 360 and 0, and 1080 wins.
     */
    private static class CompareSizeByHeight implements Comparator<Size>, Serializable {
        private static final long serialVersionUID = 6064022894031965907L;

        private final int mTargetHeight;

        private CompareSizeByHeight(int targetHeight) {
            this.mTargetHeight = targetHeight;
        }

        @Override
        public int compare(Size firstSize, Size secondSize) {
            // chooseOptimalPreviewSize has already dropped every height above the target, so in
            // that use this picks the tallest remaining size.
            float firstSizeHeightDelta = Math.abs(firstSize.getHeight() - mTargetHeight);
            float secondSizeHeightDelta = Math.abs(secondSize.getHeight() - mTargetHeight);
            return (int) Math.signum(secondSizeHeightDelta - firstSizeHeightDelta);
        }
    }
}
