/*
 * Bridges the app to a native painting engine: one shared instance holds the Java-side state for
 * the main canvas and for two smaller engines, a brush preview and a color mixer, each of the
 * latter known only by a long handle that is 0 when none exists. Commands that change engine state
 * are wrapped in an Event and posted to the matching renderer's queue, so the native call runs
 * when that renderer processes its queue, and any EventListener is called from inside that event.
 * Queries and a few setters instead call native code at once on the caller's thread. The main
 * canvas needs setRenderer before initPhysicsEngine or any queued command, because each
 * main-canvas command that posts drops its request with an error log while the renderer is null.
 * initPhysicsEngine also derives the canvas scale and device code that getDensityConvertedValue
 * later uses to rescale brush values, and each engine's deinit either queues its teardown on its
 * renderer or, when forced or without a renderer, runs it at once.
 */
package framework.jni;

import android.content.res.AssetManager;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.Event;
import com.samsung.android.artstudio.drawing.AbstractCustomRenderer;
import com.samsung.android.artstudio.drawing.CustomRenderer;
import com.samsung.android.artstudio.drawing.brushsettings.BrushSettingsRenderer;
import com.samsung.android.artstudio.drawing.colormix.ColorMixCustomRenderer;
import com.samsung.android.artstudio.project.LayerSnapshot;
import com.samsung.android.artstudio.util.log.KidsLog;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;

/**
 * The constructor is private and getInstance hands out a single object, so the static fields
 * sInit, sDevice and sInstance and the instance fields below are shared by every caller. The main
 * engine is set up by native_Init_JNI and native_Init_PhysicsEngine and is not addressed by a
 * handle; the preview and mixer engines are addressed by the handles held in fields here.
 */
public class PhysicsEngineJNI {

    public static final float DEFAULT_PEN_PRESSURE = 0.7f;

    private static final int DEVICE_TYPE_PHONE = 0;
    private static final int DEVICE_TYPE_TABLET = 1;

    public static final int LAYER_POS_0 = 0;
    public static final int LAYER_POS_1 = 1;

    public static final int PEN_PRESSURE_EVENT_ID = 100;
    public static final int PEN_POINT_TIME_EVENT_ID = 101;

    /**
     * Queue for all main-canvas work. It is null both before setRenderer and after
     * deInitPhysicsEngineJNISync, and while it is null every queued main-canvas method logs an
     * error and does nothing.
     */
    @Nullable
    private CustomRenderer mRenderer = null;

    // Used to draw the preview for the pen attributes.
    private long mPreviewEngineInstance = 0;
    /**
     * Renderer whose queue carries brush preview work; deInitBrushPreviewEngineSync clears it
     * together with the preview handle above, so after a deinit both are unset until
     * re-initialised and set again.
     */
    @Nullable
    private BrushSettingsRenderer mPreviewRenderer = null;

    // Used to draw the color mixer
    private long mColorMixEngineInstance = 0;
    /**
     * A mixer handle of 0 means no mixer exists, and initColorMixEngine refuses to create a second
     * one until deInitColorMixEngineSync has reset it to 0. The renderer below is set separately
     * through setColorMixRenderer and is cleared by that same sync deinit.
     */
    @Nullable
    private ColorMixCustomRenderer mColorMixRenderer = null;

    /**
     * Numerator in getDensityConvertedValue. It stays 1.0 until setPixelDensity is called, so an
     * unset density shrinks converted values: on the phone branch with no canvas scale, 10 becomes
     * 10 / 3.5 ≈ 2.86.
     */
    private float mPixelDensity = 1.0f;

    /**
     * Canvas size in pixels, written inside the initPhysicsEngine event (either the given original
     * size or the renderer's surface size) and read by onUpdateCurrentScreenDelayed. Both stay 0
     * until that event has run.
     */
    private int mCanvasWidth = 0;
    private int mCanvasHeight = 0;

    /**
     * Ratio of the short surface side to a base of 360, 720 or 1080, set by initPhysicsEngine.
     * getDensityConvertedValue divides by it when asked to, so a larger scale gives a
     * proportionally smaller converted value.
     */
    private float mCanvasScale = 1.0f;

    /**
     * Divisors used by getDensityConvertedValue: the phone one when sDevice equals
     * DEVICE_TYPE_PHONE, the tablet one for any other device code.
     */
    private static final float STANDARD_DPI_PHONE = 3.5f;
    private static final float STANDARD_DPI_TABLET = 1.5f;
    /**
     * Device code given to initPhysicsEngine. It starts at 0, which equals DEVICE_TYPE_PHONE, so
     * density conversion takes the phone branch until an init with a renderer has set a different
     * code.
     */
    private static int sDevice;

    /**
     * True from initPhysicsEngineJNI until the next main-engine deinit; deInitPhysicsEngineJNISync
     * checks it so native_DeInit_JNI is called at most once per init.
     */
    private static boolean sInit = false;

    /**
     * Created on first use by getInstance; the private constructor means no other instance of this
     * class is made by the code here.
     */
    private static PhysicsEngineJNI sInstance = null;

    private PhysicsEngineJNI() {
        KidsLog.i("KS:PhysicsEngineJNI", "PhysicsEngineJNI is called");
    }

    /**
     * Static so getDensityConvertedValue and outside callers can read the device code; it reflects
     * the last initPhysicsEngine call made while a renderer was set.
     */
    public static int getDevice() {
        return sDevice;
    }

    /**
     * Must be called with a renderer before initPhysicsEngine and before any main-canvas command,
     * since those methods check this field at call time. deInitPhysicsEngineJNISync sets it back
     * to null, so a new renderer must be set after each teardown.
     */
    public void setRenderer(@Nullable CustomRenderer renderer) {
        KidsLog.i("KS:PhysicsEngineJNI", "setRenderer called");
        mRenderer = renderer;
    }

    @Nullable
    public AbstractCustomRenderer getRenderer() {
        return mRenderer;
    }

    /**
     * Overwritten when the initPhysicsEngine event runs, so a value set here before init is
     * replaced by the computed one.
     */
    public void setCanvasScale(float canvasScale) {
        mCanvasScale = canvasScale;
    }

    public float getCanvasScale() {
        return mCanvasScale;
    }

    public int getCanvasWidth() {
        return mCanvasWidth;
    }

    public void setCanvasWidth(int width) {
        mCanvasWidth = width;
    }

    public int getCanvasHeight() {
        return mCanvasHeight;
    }

    public void setCanvasHeight(int height) {
        mCanvasHeight = height;
    }

    /**
     * No range check is made; a density of 0 turns every converted brush value into 0.
     */
    public void setPixelDensity(float density) {
        mPixelDensity = density;
    }

    public float getPixelDensity() {
        return mPixelDensity;
    }

    /**
     * Reports only the Java-side flag set by initPhysicsEngineJNI; onGetIsInitialized asks the
     * native engine instead.
     */
    public static boolean hasBeenInit() {
        return sInit;
    }

    /**
     * The first call constructs the object and stores it; every later call returns that same
     * object.
     */
    @NonNull
    public static PhysicsEngineJNI getInstance() {
        if (null == sInstance) {
            sInstance = new PhysicsEngineJNI();
        }
        return sInstance;
    }

    private static native int native_Init_JNI();

    private static native void native_DeInit_JNI();

    /**
     * Runs the native setup directly on the calling thread and then sets sInit once the call
     * returns; the int it returns is not looked at. Canvas sizes, device code and scene parameters
     * come later through initPhysicsEngine.
     */
    public void initPhysicsEngineJNI() {
        KidsLog.i("KS:PhysicsEngineJNI", "initPhysicsEngineJNI is called");
        native_Init_JNI();
        setInitFlag();
    }

    private static void setInitFlag() {
        sInit = true;
    }

    private static void clearInitFlag() {
        sInit = false;
    }

    private static native void native_Set_PhysicsScene(int projectType);

    /**
     * Called straight through on the caller's thread rather than queued, so it is not ordered with
     * events already waiting in the renderer queue.
     */
    public void setPhysicsScene(int projectType) {
        KidsLog.i("KS:PhysicsEngineJNI", "setPhysicsScene is called");
        native_Set_PhysicsScene(projectType);
    }

    /**
     * Deinitializes the physics engine.
     *
     * @param forceShutdown if true, the engine is forced to shutdown instantly.
     * @param listener      a callback for when the engine has been deinitialized. The engine deinitialization happens on the thread of the renderer.
     */
    public void deInitPhysicsEngineJNI(boolean forceShutdown, @Nullable final EventListener listener) {
        KidsLog.i("KS:PhysicsEngineJNI", "deInitPhysicsEngineJNI is called");
        // The renderer queue is used only when a renderer exists and the caller did not force
        // shutdown; otherwise teardown happens right here on the caller's thread and the listener
        // fires before this method returns.
        if (null != mRenderer && !forceShutdown) {
            mRenderer.postDelayedEvent(new Event() {
                @Override
                public void invoke() {
                    // Runs when the renderer reaches the delayed event; the listener is called
                    // after the teardown, on that same thread.
                    deInitPhysicsEngineJNISync();
                    if (null != listener) {
                        listener.onEventProcessed();
                    }
                }

                @NonNull
                @Override
                public String toString() {
                    return "deInitPhysicsEngineJNI";
                }
            });
            // The field is read again because it may have been cleared since the check above, for
            // example by a direct teardown; in that case the event stays queued and only the
            // render request is skipped.
            if (null != mRenderer) {
                mRenderer.requestRender();
            } else {
                KidsLog.i("KS:PhysicsEngineJNI", "Race condition - mRenderer is null");
            }
        } else {
            KidsLog.i("KS:PhysicsEngineJNI", "Renderer is null or forceShutdown is true. De-initializing engine outside the GL thread...");
            deInitPhysicsEngineJNISync();
            if (null != listener) {
                listener.onEventProcessed();
            }
        }
    }

    /**
     * De-initializes the engine in the same thread of this call.
     */
    private void deInitPhysicsEngineJNISync() {
        // mRenderer is cleared before native_DeInit_JNI, so main-canvas methods called from here
        // on see null and log instead of queuing work for an engine being torn down. When the flag
        // is already false the native deinit is skipped, so a repeated deinit only clears the
        // renderer.
        if (PhysicsEngineJNI.hasBeenInit()) {
            mRenderer = null;
            native_DeInit_JNI();
            clearInitFlag();
        } else {
            KidsLog.i("KS:PhysicsEngineJNI", "Engine de-init not necessary.");
        }

        mRenderer = null;
    }

    /**
     * Native color mixer API; every call other than Create takes the handle that Create returned,
     * and the wrappers below that use mColorMixEngineInstance compare it with 0 before calling.
     */
    public static native long native_ColorMixCreate();

    public static native void native_ColorMixInit(long instance, int width, int height);

    public static native void native_ColorMixDestroy(long instance);

    public static native void native_ColorMixRender(long instance);

    public static native void native_ColorMixTouchEvent(long instance, int action, float x, float y, float pressure, long eventTime);

    public static native void native_ColorMixSetBrushColor(long instance, int r, int g, int b, int a);

    public static native void native_ColorMixSetBrush(long instance, String brushName);

    public static native void native_ColorMixSetBrushWidth(long instance, float width);

    public static native void native_ColorMixClear(long instance);

    public static native ColorData native_ColorMixGetMixedData(long instance);

    public static native void native_ColorMixSetMixedData(long instance, ColorData colorData);

    /**
     * Initializes the color mixer engine.
     *
     * @param screenWidth  the screen width, specific for the device.
     * @param screenHeight the screen height, specific for the device.
     */
    public void initColorMixEngine(int screenWidth, int screenHeight) {
        KidsLog.i("KS:PhysicsEngineJNI", "initColorMixEngine is called");

        // Create and init run on the caller's thread, unlike the touch and brush calls, which are
        // queued to the mixer renderer. If a handle is still held the call is ignored, so a new
        // width and height do not take effect until the old mixer has been deinitialized.
        if (0 == mColorMixEngineInstance) {
            mColorMixEngineInstance = native_ColorMixCreate();
            native_ColorMixInit(mColorMixEngineInstance, screenWidth, screenHeight);
            KidsLog.i("KS:PhysicsEngineJNI", "Color mix engine initialized.");
        } else {
            KidsLog.i("KS:PhysicsEngineJNI", "Unable to initialize the color mix engine. An old instance is still alive.");
        }
    }

    /**
     * De-initializes the color mixer engine.
     *
     * @param forceShutdown if true, the engine is forced to shutdown instantly.
     * @param listener      a callback for when the engine has been deinitialized. The engine deinitialization happens on the thread of the renderer.
     */
    public void deInitColorMixEngine(boolean forceShutdown, @Nullable final EventListener listener) {
        KidsLog.i("KS:PhysicsEngineJNI", "deInitColorMixEngine is called");
        // Same choice as for the main engine: queue the teardown on the mixer renderer unless
        // shutdown is forced or no mixer renderer is set, in which case teardown and listener run
        // right here.
        if (null != mColorMixRenderer && !forceShutdown) {
            mColorMixRenderer.postDelayedEvent(new Event() {
                @Override
                public void invoke() {
                    deInitColorMixEngineSync();
                    if (null != listener) {
                        listener.onEventProcessed();
                    }
                }

                @NonNull
                @Override
                public String toString() {
                    return "deInitColorMixEngine";
                }
            });
            // Read again since the field may have been cleared after the first check; the teardown
            // event is already queued, so only the frame request is skipped.
            if (null != mColorMixRenderer) {
                mColorMixRenderer.requestRender();
            } else {
                KidsLog.i("KS:PhysicsEngineJNI", "Race condition - mColorMixRenderer is null");
            }
        } else {
            KidsLog.i("KS:PhysicsEngineJNI", "Renderer is null or forceShutdown is true. De-initializing color mix engine outside the GL thread...");
            deInitColorMixEngineSync();
            if (null != listener) {
                listener.onEventProcessed();
            }
        }
    }

    /**
     * De-initializes the engine in the same thread of this call.
     */
    private void deInitColorMixEngineSync() {
        KidsLog.i("KS:PhysicsEngineJNI", "deInitColorMixEngineSync");
        // The handle is copied and the field zeroed before the native destroy, so any mixer event
        // that runs afterwards sees 0 and logs instead of passing a destroyed handle. The renderer
        // is cleared in both branches, so later mixer commands are dropped until
        // setColorMixRenderer is called again.
        if (0 != mColorMixEngineInstance) {
            final long oldInstance = mColorMixEngineInstance;
            mColorMixEngineInstance = 0;
            // Destroy the color mixer.
            native_ColorMixDestroy(oldInstance);
        } else {
            KidsLog.i("KS:PhysicsEngineJNI", "Unable to de-initialize the color mix engine. There is no instance alive.");
        }
        mColorMixRenderer = null;
        KidsLog.i("KS:PhysicsEngineJNI", "Color mix engine destroyed.");
    }

    /**
     * Sets the color mixer renderer.
     *
     * @param colorMixRenderer the color mixer renderer.
     */
    public void setColorMixRenderer(@Nullable ColorMixCustomRenderer colorMixRenderer) {
        KidsLog.i("KS:PhysicsEngineJNI", "setColorMixRenderer called");
        // Without a renderer set here every onColorMix command is dropped with an error log, even
        // when a mixer handle exists.
        mColorMixRenderer = colorMixRenderer;
    }

    /**
     * Draws the color mixer engine surface.
     */
    public void renderColorMix() {
        KidsLog.i("KS:PhysicsEngineJNI", "renderColorMix called");
        // Not queued: the native render runs on whichever thread calls this, and with no handle it
        // only logs an error.
        if (0 != mColorMixEngineInstance) {
            native_ColorMixRender(mColorMixEngineInstance);
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to render color mix. Invalid engine instance.");
        }
    }

    /**
     * Reads the color mixer data.
     *
     * @return the color mixer data RGB array or null if the color mixer is not initialized.
     */
    @Nullable
    public ColorData onColorMixGetMixedData() {
        KidsLog.i("KS:PhysicsEngineJNI", "onColorMixGetMixedData called.");

        // Reads on the caller's thread without going through the mixer queue, so touches still
        // waiting in that queue are not yet reflected in the returned data. Returns null when no
        // mixer exists.
        if (0 != mColorMixEngineInstance) {
            return native_ColorMixGetMixedData(mColorMixEngineInstance);
        } else {
            return null;
        }
    }

    /**
     * Queues one touch sample for the mixer. The handle is read when the event runs, not now, so a
     * mixer destroyed in between is caught by the 0 check. The listener fires after the touch is
     * handled or after the error log, but it is never called when no mixer renderer is set,
     * because nothing is queued then.
     */
    public void onColorMixDraw(final int action, final float x, final float y, final float pressure, final long eventTime, @Nullable final EventListener listener) {
        KidsLog.i("KS:PhysicsEngineJNI", "onColorMixDraw called.");
        if (null != mColorMixRenderer) {
            mColorMixRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    if (0 != mColorMixEngineInstance) {
                        native_ColorMixTouchEvent(mColorMixEngineInstance, action, x, y, pressure, eventTime);
                    } else {
                        KidsLog.e("KS:PhysicsEngineJNI", "Impossible to handle the touch event. Invalid color mixer engine.");
                    }
                    if (null != listener) {
                        listener.onEventProcessed();
                    }
                }

                @NonNull
                @Override
                public String toString() {
                    return "onColorMixDraw - action: " + action + " | x: " + x + " | y: " + y + " | pressure: " + pressure + " | time: " + eventTime;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to handle the touch event. Color mix renderer is null.");
        }
    }

    public void onColorMixClearCanvas() {
        KidsLog.i("KS:PhysicsEngineJNI", "onColorMixClearCanvas called.");
        if (null != mColorMixRenderer) {
            // Takes no listener, so callers cannot learn when the clear has actually run; the
            // handle is checked when the event runs.
            Event clearEvent = new Event() {
                @Override
                public void invoke() {
                    if (0 != mColorMixEngineInstance) {
                        native_ColorMixClear(mColorMixEngineInstance);
                    } else {
                        KidsLog.e("KS:PhysicsEngineJNI", "Impossible to clear the color mix. Invalid color mix engine.");
                    }
                }

                @Override
                public String toString() {
                    return "onColorMixClearCanvas";
                }
            };
            mColorMixRenderer.postEvent(clearEvent);
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to clear the color mix. Color mix renderer is null.");
        }
    }

    /**
     * The four channels are passed to native code exactly as given, with no clamping to a 0 to 255
     * range.
     */
    public void onColorMixSetBrushColor(final int r, final int g, final int b, final int a) {
        KidsLog.i("KS:PhysicsEngineJNI", "onColorMixSetBrushColor called.");
        if (null != mColorMixRenderer) {
            Event brushColorEvent = new Event() {
                @Override
                public void invoke() {
                    if (0 != mColorMixEngineInstance) {
                        native_ColorMixSetBrushColor(mColorMixEngineInstance, r, g, b, a);
                    } else {
                        KidsLog.e("KS:PhysicsEngineJNI", "Impossible to set brush color. Invalid color mix engine.");
                    }
                }

                @Override
                public String toString() {
                    return "onColorMixSetBrushColor - r: " + r + " | g: " + g + " | b: " + b + " | a: " + a;
                }
            };
            mColorMixRenderer.postEvent(brushColorEvent);
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to set brush color. Color mix renderer is null.");
        }
    }

    /**
     * Loads a ColorData, such as one read earlier through onColorMixGetMixedData, back into the
     * mixer through its queue; the handle is checked when the event runs.
     */
    public void onColorMixSetBrushMixedColor(final ColorData mixedColorData) {
        KidsLog.i("KS:PhysicsEngineJNI", "onColorMixSetBrushMixedColor called.");
        if (null != mColorMixRenderer) {
            Event brushColorEvent = new Event() {
                @Override
                public void invoke() {
                    if (0 != mColorMixEngineInstance) {
                        native_ColorMixSetMixedData(mColorMixEngineInstance, mixedColorData);
                    } else {
                        KidsLog.e("KS:PhysicsEngineJNI", "Impossible to set brush mixed color. Invalid color mix engine.");
                    }
                }

                @Override
                public String toString() {
                    return "onColorMixSetBrushMixedColor";
                }
            };
            mColorMixRenderer.postEvent(brushColorEvent);
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to set brush color. Color mix renderer is null.");
        }
    }

    /**
     * The width is converted by pixel density only, without canvas scale, when the event runs. For
     * example, on the phone branch with density 3.0, a width of 7 becomes 7 × 3.0 / 3.5 = 6.0.
     */
    public void onColorMixSetBrushSize(final float width) {
        KidsLog.i("KS:PhysicsEngineJNI", "onColorMixSetBrushSize called.");
        if (null != mColorMixRenderer) {
            Event brushSizeEvent = new Event() {
                @Override
                public void invoke() {
                    if (0 != mColorMixEngineInstance) {
                        native_ColorMixSetBrushWidth(mColorMixEngineInstance, getDensityConvertedValue(width, false));
                    } else {
                        KidsLog.e("KS:PhysicsEngineJNI", "Impossible to set brush size. Invalid color mix engine.");
                    }
                }

                @Override
                public String toString() {
                    return "onColorMixSetBrushSize - width: " + width;
                }
            };
            mColorMixRenderer.postEvent(brushSizeEvent);
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to set brush size. Color mix renderer is null.");
        }
    }

    /**
     * The brush name goes to the mixer unchanged; the main canvas gets its own brush separately
     * through onSetBrush.
     */
    public void onColorMixSetBrushType(final String brushType) {
        KidsLog.i("KS:PhysicsEngineJNI", "onColorMixSetBrushType called");
        if (null != mColorMixRenderer) {
            mColorMixRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    if (0 != mColorMixEngineInstance) {
                        native_ColorMixSetBrush(mColorMixEngineInstance, brushType);
                    } else {
                        KidsLog.e("KS:PhysicsEngineJNI", "Impossible to set brush type. Invalid color mix engine.");
                    }
                }

                @NonNull
                @Override
                public String toString() {
                    return "onColorMixSetBrushType - brushType: " + brushType;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to set brush type. Color mix renderer is null.");
        }
    }

    public void initPhysicsEngine(int device, float pixelDensity, int surfaceWidth, int surfaceHeight, boolean bFitScreen, int panelWidth, int panelHeight, int maxUndoNum, int maxLayerNum, boolean bNeedInitScissorTest, long freeRAM) {
        // Passes 0 for both original canvas sizes, which makes the init event fall back to the
        // renderer's surface size for the canvas.
        initPhysicsEngine(device, pixelDensity, surfaceWidth, surfaceHeight, 0, 0, bFitScreen, panelWidth, panelHeight, maxUndoNum, maxLayerNum, bNeedInitScissorTest, freeRAM);
    }

    /**
     * surfaceWidth and surfaceHeight here only choose the canvas scale and appear in the log text;
     * the native init receives the renderer's own surface size, read when the event runs.
     * setDevice runs on this thread right after posting, so getDevice already returns the new code
     * while the native init is still waiting in the queue.
     */
    public void initPhysicsEngine(int device, float pixelDensity, int surfaceWidth, int surfaceHeight, int orgCanvasWidth, int orgCanvasHeight, boolean bFitScreen, int panelWidth, int panelHeight, int maxUndoNum, int maxLayerNum, boolean bNeedInitScissorTest, long freeRAM) {
        KidsLog.i("KS:PhysicsEngineJNI", "initPhysicsEngine with parameters is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    final float shortSide = Math.min(surfaceWidth, surfaceHeight);
                    final float THRESHOLD = 0.7f;
                    float criterion = 0.0f;
                    float divider = 0.0f;
                    // The divider is picked from the thresholded short side, the scale itself uses the short side
                    if (shortSide * THRESHOLD >= 1000.0f && freeRAM > (2L * 1024L * 1024L * 1024L)) {
                        criterion = shortSide;
                        divider = 1080.0f;
                    } else if (shortSide * THRESHOLD >= 720.0f) {
                        criterion = shortSide;
                        divider = 720.0f;
                    } else {
                        criterion = shortSide;
                        divider = 360.0f;
                    }

                    // Worked cases: short side 1440 gives 1440 × 0.7 = 1008, so with more than 2
                    // GiB free the divider is 1080 and the scale 1440 / 1080 ≈ 1.33; with less RAM
                    // 1008 ≥ 720 picks 720 and the scale is 2.0. Short side 720 gives 504, below
                    // 720, so the divider is 360 and the scale again 2.0.
                    float canvasScale = criterion / divider;
                    setCanvasScale(canvasScale);

                    // The renderer's surface size is read when the event runs and serves both as
                    // the native surface size and as the canvas fallback below.
                    int surfWidth = mRenderer.getSurfaceWidth();
                    int surfHeight = mRenderer.getSurfaceHeight();

                    // A positive original size wins; 0 or a negative value falls back to the
                    // surface, so orgCanvasWidth 0 on a 1080-wide surface gives a canvas width of
                    // 1080.
                    setCanvasWidth(orgCanvasWidth > 0 ? orgCanvasWidth : surfWidth);
                    setCanvasHeight(orgCanvasHeight > 0 ? orgCanvasHeight : surfHeight);

                    native_Init_PhysicsEngine(device, pixelDensity, bFitScreen, surfWidth, surfHeight, getCanvasWidth(), getCanvasHeight(), panelWidth, panelHeight, maxUndoNum, maxLayerNum, bNeedInitScissorTest);
                }

                @NonNull
                @Override
                public String toString() {
                    // getCanvasWidth and getCanvasHeight are read whenever this text is built, so
                    // it shows 0 or an older size if it is logged before the event has run.
                    return "initPhysicsEngine - codeVersion: " + device + " | screenDensity: " + pixelDensity + " | screenWidth: " + surfaceWidth + " | screenHeight: " + surfaceHeight + " | canvasWidth: " + getCanvasWidth() + " | canvasHeight: " + getCanvasHeight() + " | mustFitScreen: " + bFitScreen + " | thumbnailWidth: " + panelWidth + " | thumbnailHeight: " + panelHeight + " | maxUndoStepNum: " + maxUndoNum + " | maxLayerNum: " + maxLayerNum + " | enableScissorTest: " + bNeedInitScissorTest + " | totalMemory: " + freeRAM;
                }
            });
            setDevice(device);
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to init PhysicsEngine. Renderer is null");
        }
    }

    private static void setDevice(int device) {
        sDevice = device;
    }

    private static native void native_Init_PhysicsEngine(int device, float pixelDensity, boolean bFitScreen, int surfaceWidth, int surfaceHeight, int canvasWidth, int canvasHeight, int panelWidth, int panelHeight, int maxUndoNum, int maxLayerNum, boolean bNeedInitScissorTest);

    private static native void native_Draw_PhysicsEngine();

    /**
     * Runs the native draw on the calling thread with no renderer or init check.
     */
    public void drawPhysicsEngine() {
        native_Draw_PhysicsEngine();
    }

    private static native void native_SetOriginalProjectSize(int width, int height);

    /**
     * Passed straight through on the caller's thread, outside the renderer queue.
     */
    public void setOriginalProjectSize(int width, int height) {
        KidsLog.i("KS:PhysicsEngineJNI", "setOriginalProjectSize is called width: " + width + " height: " + height);
        native_SetOriginalProjectSize(width, height);
    }

    private static native void native_onTouchEvent(int touchID, int touchNum, int eventType, int[] x, int[] y, int customEventNum, int[] customEventID, float[] customEventValue);

    //touchNum count of touches
    //eventType event type, down, up or move
    //x,y the positions of every touch
    //customEventNum count of custom events
    //customEventID the id of custom events
    //customEventValue each custom event has a value
    public void onTouchEvent(final int touchID, final int touchNum, final int eventType, final int[] x, final int[] y, final int customEventNum, final int[] customEventID, final float[] customEventValue, @Nullable final EventListener listener) {
        // The x, y, customEventID and customEventValue arrays are captured by reference with no
        // copy, so the caller must not refill them before the queued event has run. When a
        // listener is given, its callback is queued with postDelayedEvent ahead of the touch
        // itself, which goes through postEvent.
        if (null != mRenderer) {
            if (null != listener) {
                mRenderer.postDelayedEvent(new Event() {
                    @Override
                    public void invoke() {
                        listener.onEventProcessed();
                    }

                    @NonNull
                    @Override
                    public String toString() {
                        return "onTouchEvent callback";
                    }
                });
            }
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onTouchEvent(touchID, touchNum, eventType, x, y, customEventNum, customEventID, customEventValue);
                }

                @NonNull
                @Override
                public String toString() {
                    return "touchEvent (type: " + eventType + ")";
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to handle touch event. Given Renderer is null");
        }
    }

    private static native void native_onHoverEvent(int eventType, int x, int y);

    public void onHoverEvent(final int eventType, final int x, final int y) {
        KidsLog.i("KS:PhysicsEngineJNI", "onHoverEvent is called");
        if (null != mRenderer) {
            // Like the other queued commands, the hover is fire-and-forget: no result and no
            // listener, and a null renderer drops it with an error log.
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onHoverEvent(eventType, x, y);
                }

                @Override
                public String toString() {
                    return "onHoverEvent";
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onHoverEvent failed. Renderer is null");
        }
    }

    private static native void native_onSensorEvent(int sensorType, float xValue, float yValue, float zValue);

    public void onSensorEvent(final int sensorType, final float xValue, final float yValue, final float zValue) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSensorEvent is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onSensorEvent(sensorType, xValue, yValue, zValue);
                }

                @Override
                public String toString() {
                    return "onSensorEvent";
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onSensorEvent failed. Renderer is null");
        }
    }

    private static native void native_onKeyEvent(int keyID);

    public void onKeyEvent(final int keyID) {
        KidsLog.i("KS:PhysicsEngineJNI", "onKeyEvent is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onKeyEvent(keyID);
                }

                @Override
                public String toString() {
                    return "onKeyEvent - keyId: " + keyID;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onKeyEvent failed. Renderer is null");
        }
    }

    private static native void native_SetAssetPath(AssetManager assets);

    /**
     * Hands the AssetManager to native code on the caller's thread; it is not queued, so it can
     * run before events already waiting in the renderer.
     */
    public void setAssetPath(AssetManager assets) {
        KidsLog.i("KS:PhysicsEngineJNI", "setAssetPath is called");
        native_SetAssetPath(assets);
    }

    private static native void native_SetUpcallPath(String modelRootPath, String downloadRootPath);

    /**
     * Both paths go to native code unchanged and immediately on the caller's thread.
     */
    public void setUpCallPath(String modelRootPath, String downloadRootPath) {
        KidsLog.i("KS:PhysicsEngineJNI", "setUpCallPath is called");
        native_SetUpcallPath(modelRootPath, downloadRootPath);
    }

    private static native void native_onMergeLayers(int srcLayerIdx, int dstLayerIdx);

    /**
     * The two indices are passed without any range check; onMergeAllLayers below takes only the
     * destination.
     */
    public void onMergeLayers(final int srcLayerIdx, final int dstLayerIdx) {
        KidsLog.i("KS:PhysicsEngineJNI", "onMergeLayers is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onMergeLayers(srcLayerIdx, dstLayerIdx);
                }

                @Override
                public String toString() {
                    return "onMergeLayers - srcLayerIdx: " + srcLayerIdx + " | dstLayerIdx: " + dstLayerIdx;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onMergeLayers failed. Renderer is null");
        }
    }

    private static native void native_onMergeAllLayers(int dstLayerIdx);

    public void onMergeAllLayers(final int dstLayerIdx) {
        KidsLog.i("KS:PhysicsEngineJNI", "onMergeAllLayers is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onMergeAllLayers(dstLayerIdx);
                }

                @Override
                public String toString() {
                    return "onMergeAllLayers - dstLayerIdx: " + dstLayerIdx;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onMergeAllLayers failed. Renderer is null");
        }
    }

    private static native void native_onDuplicateLayer(int srcLayerIdx);

    public void onDuplicateLayer(final int srcLayerIdx) {
        KidsLog.i("KS:PhysicsEngineJNI", "onDuplicateLayer is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onDuplicateLayer(srcLayerIdx);
                }

                @Override
                public String toString() {
                    return "onDuplicateLayer - srcLayerIdx: " + srcLayerIdx;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onDuplicateLayer failed. Renderer is null");
        }
    }

    private static native void native_onAddLayer(int layerPos, int width, int height);

    /**
     * panelWidth and panelHeight reach the native call as its width and height arguments, while
     * the log text names them thumbnail size.
     */
    public void onAddLayer(final int layerPos, final int panelWidth, final int panelHeight) {
        KidsLog.i("KS:PhysicsEngineJNI", "onAddLayer is called layersPos = " + layerPos);

        if (mRenderer != null) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onAddLayer(layerPos, panelWidth, panelHeight);
                }

                @NonNull
                @Override
                public String toString() {
                    return "onAddLayer - layersPos = " + layerPos + " | thumbnailWidth: " + panelWidth + " | thumbnailHeight: " + panelHeight;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onAddLayer() - mRenderer is null.");
        }
    }

    private static native void native_onAddImageLayer(int layerPos, int width, int height);

    public void onAddImageLayer(final int layerPos, final int panelWidth, final int panelHeight) {
        KidsLog.i("KS:PhysicsEngineJNI", "onAddImageLayer is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onAddImageLayer(layerPos, panelWidth, panelHeight);
                }

                @Override
                public String toString() {
                    return "onAddImageLayer - layersPos = " + layerPos + " | thumbnailWidth: " + panelWidth + " | thumbnailHeight: " + panelHeight;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onAddImageLayer failed. Renderer is null");
        }
    }

    private static native boolean native_isImageLayer(int layerPos);

    /**
     * This and the following layer queries run on the caller's thread, outside the renderer queue,
     * so a layer change still waiting in the queue is not yet visible to them.
     */
    public boolean isImageLayer(int layerPos) {
        KidsLog.i("KS:PhysicsEngineJNI", "isImageLayer is called");
        return native_isImageLayer(layerPos);
    }

    private static native boolean native_isImageLayerLoaded(int layerPos);

    public boolean isImageLayerLoaded(int layerPos) {
        KidsLog.i("KS:PhysicsEngineJNI", "isImageLayerLoaded is called");
        return native_isImageLayerLoaded(layerPos);
    }

    private static native boolean native_isPaperLoaded();

    public boolean isPaperLoaded() {
        KidsLog.i("KS:PhysicsEngineJNI", "isPaperLoaded is called");
        return native_isPaperLoaded();
    }

    private static native boolean native_isImageLayerInEdit(int layerPos);

    public boolean isImageLayerInEdit(int layerPos) {
        KidsLog.i("KS:PhysicsEngineJNI", "isImageLayerInEdit is called");
        return native_isImageLayerInEdit(layerPos);
    }

    private static native void native_enterImageLayerEditMode(int layerPos);

    public void enterImageLayerEditMode(final int layerPos) {
        KidsLog.i("KS:PhysicsEngineJNI", "enterImageLayerEditMode is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_enterImageLayerEditMode(layerPos);
                }

                @Override
                public String toString() {
                    return "enterImageLayerEditMode - layerPos: " + layerPos;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "enterImageLayerEditMode failed. Renderer is null");
        }
    }

    private static native void native_exitImageLayerEditMode(int layerPos, boolean bSave);

    /**
     * bSave is passed through to the native exit; the layer index is not checked here.
     */
    public void exitImageLayerEditMode(final int layerPos, final boolean bSave) {
        KidsLog.i("KS:PhysicsEngineJNI", "exitImageLayerEditMode is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_exitImageLayerEditMode(layerPos, bSave);
                }

                @Override
                public String toString() {
                    return "exitImageLayerEditMode - layerPos: " + layerPos + " | bSave: " + bSave;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "exitImageLayerEditMode failed. Renderer is null");
        }
    }

    private static native void native_onFitImageSizetoCanvas(int layerIdx, boolean bFitWidth, boolean bFitHeight);

    public void onFitImageSizeToCanvas(final int layerIdx, final boolean bFitWidth, final boolean bFitHeight) {
        KidsLog.i("KS:PhysicsEngineJNI", "onFitImageSizeToCanvas is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onFitImageSizetoCanvas(layerIdx, bFitWidth, bFitHeight);
                }

                @Override
                public String toString() {
                    return "onFitImageSizeToCanvas - layerIdx: " + layerIdx + " | bWidth: " + bFitWidth + " | bHeight: " + bFitHeight;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onFitImageSizeToCanvas failed. Renderer is null");
        }
    }

    private static native int native_onAddLayerWithTexture(int layerPos, int width, int height, String textureName, boolean bisImageLayer);

    /**
     * Always passes false as the last native argument, and the int the native call returns is
     * dropped.
     */
    public void onAddLayerWithTexture(final int layerPos, final int panelWidth, final int panelHeight, final String textureName) {
        KidsLog.i("KS:PhysicsEngineJNI", "onAddLayerWithTexture is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onAddLayerWithTexture(layerPos, panelWidth, panelHeight, textureName, false);
                }

                @Override
                public String toString() {
                    return "onAddLayerWithTexture - layerPos: " + layerPos + " | thumbnailWidth: " + panelWidth + " | thumbnailHeight: " + panelHeight + " | name: " + textureName;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onAddLayerWithTexture failed. Renderer is null");
        }
    }

    private static native void native_onDeleteLayer(int layerPos);

    public void onDeleteLayer(final int layerPos) {
        KidsLog.i("KS:PhysicsEngineJNI", "onDeleteLayer is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onDeleteLayer(layerPos);
                }

                @Override
                public String toString() {
                    return "onDeleteLayer - layerPos: " + layerPos;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onDeleteLayer failed. Renderer is null");
        }
    }

    private static native void native_onMoveLayer(int srcIdx, int dstIdx);

    public void onMoveLayer(final int from, final int to) {
        KidsLog.i("KS:PhysicsEngineJNI", "onMoveLayer is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onMoveLayer(from, to);
                }

                @Override
                public String toString() {
                    return "onMoveLayer - from: " + from + " | to: " + to;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onMoveLayer failed. Renderer is null");
        }
    }

    private static native void native_onSelectLayer(int layerPos);

    /**
     * The listener is called inside the same event right after the native select returns; with no
     * renderer neither the select nor the listener runs.
     */
    public void onSelectLayer(final int layerPos, final EventListener eventListener) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSelectLayer is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onSelectLayer(layerPos);
                    if (null != eventListener) {
                        eventListener.onEventProcessed();
                    }
                }

                @Override
                public String toString() {
                    return "onSelectLayer - layerPos: " + layerPos;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onSelectLayer failed. Renderer is null.");
        }
    }

    private static native void native_onSetLayerVisible(int layerPos, boolean isVisible);

    public void onSetLayerVisible(final int layerPos, final boolean bVisible) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetLayerVisible is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onSetLayerVisible(layerPos, bVisible);
                }

                @Override
                public String toString() {
                    return "onSetLayerVisible - layerPos: " + layerPos + " | bVisible: " + bVisible;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onSetLayerVisible failed. Renderer is null");
        }
    }

    private static native void native_onClearLayer(int layerNum);

    /**
     * The current layer index is read now, on the caller's thread, not when the clear runs, so a
     * layer selection still queued ahead of it does not change which layer is cleared.
     */
    public void onClearLayer(@Nullable EventListener listener) {
        onClearLayer(getCurLayerIndex(), listener);
    }

    public void onClearLayer(final int layerNumber, @Nullable final EventListener listener) {
        KidsLog.i("KS:PhysicsEngineJNI", "onClearLayer is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onClearLayer(layerNumber);
                    if (null != listener) {
                        listener.onEventProcessed();
                    }
                }

                @NonNull
                @Override
                public String toString() {
                    return "onClearLayer - layerNumber: " + layerNumber;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onClearLayer failed. Renderer is null.");
        }
    }

    private static native boolean native_needUpdateLayers();

    /**
     * The layer update calls here and below go to native code directly, with no renderer check and
     * no queue.
     */
    public boolean needUpdateLayers() {
        KidsLog.i("KS:PhysicsEngineJNI", "needUpdateLayers is called");
        return native_needUpdateLayers();
    }

    private static native int native_getLayerUpdateMode();

    public int getLayerUpdateMode() {
        KidsLog.i("KS:PhysicsEngineJNI", "getLayerUpdateMode is called");
        return native_getLayerUpdateMode();
    }

    private static native void native_finishUpdateLayers();

    public void finishUpdateLayers() {
        KidsLog.i("KS:PhysicsEngineJNI", "finishUpdateLayers is called");
        native_finishUpdateLayers();
    }

    private static native void native_onUpdateLayers(int operation, int[] textures);

    public void onUpdateLayers(int operation, int[] textures) {
        KidsLog.i("KS:PhysicsEngineJNI", "onUpdateLayers is called");
        native_onUpdateLayers(operation, textures);
    }

    private static native void native_onGetCanvasRawData(int width, int height, int[] surfaceData);

    /**
     * Runs on the caller's thread and writes into the array the caller supplies; nothing is
     * allocated here.
     */
    public void onGetCanvasRawData(int width, int height, int[] destData) {
        KidsLog.i("KS:PhysicsEngineJNI", "onGetCanvasRawData is called");
        native_onGetCanvasRawData(width, height, destData);
    }

    private static native void native_onUpdateCurrentScreen(int width, int height, String filepath);

    /**
     * Immediate variant: uses the renderer's current surface size, read now, and queues through
     * postEvent.
     */
    public void onUpdateCurrentScreen(String filepath, EventListener listener) {
        KidsLog.i("KS:PhysicsEngineJNI", "onUpdateCurrentScreen is called");
        if (null != mRenderer) {
            onUpdateCurrentScreen(mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), filepath, false, listener);
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onUpdateCurrentScreen failed. Renderer is null");
        }
    }

    /**
     * Uses the canvas size stored by initPhysicsEngine instead of the surface size and queues
     * through postDelayedEvent followed by requestRender; if the init event has not run yet, the
     * size is 0 × 0.
     */
    public void onUpdateCurrentScreenDelayed(String filepath, EventListener listener) {
        KidsLog.i("KS:PhysicsEngineJNI", "onUpdateCurrentScreenDelayed is called");
        if (null != mRenderer) {
            onUpdateCurrentScreen(getCanvasWidth(), getCanvasHeight(), filepath, true, listener);
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onUpdateCurrentScreenDelayed failed. Renderer is null");
        }
    }

    private void onUpdateCurrentScreen(final int width, final int height, final String filepath, boolean bDelayed, final EventListener callBack) {
        KidsLog.i("KS:PhysicsEngineJNI", "onUpdateCurrentScreen is called. delayed? " + bDelayed);
        if (null != mRenderer) {
            Event event = new Event() {
                @Override
                public void invoke() {
                    native_onUpdateCurrentScreen(width, height, filepath);

                    if (null != callBack) {
                        callBack.onEventProcessed();
                    }
                }

                @Override
                public String toString() {
                    return "onUpdateCurrentScreen  - screenWidth: " + width + " screenHeight: " + height + " filename: " + filepath + " | isDelayedEvent: " + bDelayed;
                }
            };

            // requestRender follows only the delayed post, so a frame is requested right after
            // queuing; the immediate post does not request one.
            if (bDelayed) {
                mRenderer.postDelayedEvent(event);
                mRenderer.requestRender();
            } else {
                mRenderer.postEvent(event);
            }
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to save preview. Renderer is null");
        }
    }

    private static native void native_onSaveStickerImage(int width, int height, String filepath, boolean addWhiteBackground);

    /**
     * The size comes from the renderer's surface when the event runs, and callBack runs after the
     * native save returns, inside the same event.
     */
    public void onSaveStickerImage(final String filepath, final boolean addWhiteBackground, final EventListener callBack) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSaveStickerImage is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onSaveStickerImage(mRenderer.getSurfaceWidth(), mRenderer.getSurfaceHeight(), filepath, addWhiteBackground);

                    if (null != callBack) {
                        callBack.onEventProcessed();
                    }
                }

                @Override
                public String toString() {
                    return "onSaveStickerImage - filename: " + filepath;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to save sticker. Given Renderer is null");
        }
    }

    private static native String native_getPicNameForShare();

    public String onGetPicNameForShare() {
        KidsLog.i("KS:PhysicsEngineJNI", "onGetPicNameForShare is called");
        return native_getPicNameForShare();
    }

    private static native boolean native_getPicIsSavedFlagForShare();

    public boolean getPicIsSavedFlagForShare() {
        KidsLog.i("KS:PhysicsEngineJNI", "getPicIsSavedFlagForShare is called");
        return native_getPicIsSavedFlagForShare();
    }

    private static native void native_onSaveCurrentScreenForShare(int width, int height, String picName);

    /**
     * Unlike the other saves, the native call runs right here on the caller's thread; the renderer
     * is only checked and asked for a frame afterwards.
     */
    public void onSaveCurrentScreenForShare(final int width, final int height, final String picName) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSaveCurrentScreenForShare is called");
        if (null != mRenderer) {
            native_onSaveCurrentScreenForShare(width, height, picName);
            mRenderer.requestRender();
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onSaveCurrentScreenForShare failed. Renderer is null");
        }
    }

    private static native boolean native_getIsAutoSavedCurrentScreen();

    private static native String native_getAutoSavedPicName();

    public String onGetAutoSavePicName() {
        KidsLog.i("KS:PhysicsEngineJNI", "onGetAutoSavePicName is called");
        return native_getAutoSavedPicName();
    }

    public boolean getIsAutoSavedCurrentScreen() {
        KidsLog.i("KS:PhysicsEngineJNI", "getIsAutoSavedCurrentScreen is called");
        return native_getIsAutoSavedCurrentScreen();
    }

    private static native boolean native_onDeleteAllAutoSavedInfo();

    public boolean onDeleteAllAutoSavedInfo() {
        KidsLog.i("KS:PhysicsEngineJNI", "onDeleteAllAutoSavedInfo is called");
        return native_onDeleteAllAutoSavedInfo();
    }

    private static native void native_onAutoSaveCurrentScreen(int width, int height);

    /**
     * Both this and onLoadScreenImage call native code directly on the caller's thread with no
     * renderer check.
     */
    public void onAutoSaveCurrentScreen(final int width, final int height) {
        KidsLog.i("KS:PhysicsEngineJNI", "onAutoSaveCurrentScreen is called");
        native_onAutoSaveCurrentScreen(width, height);
    }

    private static native void native_onLoadScreenImage(String filepath);

    public void onLoadScreenImage(final String filepath) {
        KidsLog.i("KS:PhysicsEngineJNI", "onLoadScreenImage is called");
        native_onLoadScreenImage(filepath);
    }

    private static native void native_onBeforeZoom(int firstX, int firstY, int secondX, int secondY);

    /**
     * Coordinates are cast to int inside the event, which drops the fraction toward zero: 12.9
     * becomes 12 and -3.7 becomes -3. The log text keeps the original floats.
     */
    public void onBeforeZoom(final float firstX, final float firstY, final float secondX, final float secondY) {
        KidsLog.i("KS:PhysicsEngineJNI", "onBeforeZoom is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onBeforeZoom((int) firstX, (int) firstY, (int) secondX, (int) secondY);
                }

                @NonNull
                @Override
                public String toString() {
                    return "onBeforeZoom - p0: (" + firstX + ", " + firstY + ") | p1: (" + secondX + ", " + secondY + ")";
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onBeforeZoom failed. Renderer is null");
        }
    }

    private static native void native_onZoom(int firstX, int firstY, int secondX, int secondY);

    public void onZoom(final float firstX, final float firstY, final float secondX, final float secondY) {
        KidsLog.i("KS:PhysicsEngineJNI", "onZoom is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onZoom((int) firstX, (int) firstY, (int) secondX, (int) secondY);
                }

                @NonNull
                @Override
                public String toString() {
                    return "onZoom - p0: (" + firstX + ", " + firstY + ") | p1: (" + secondX + ", " + secondY + ")";
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "on zoom error. Renderer is null");
        }
    }

    private static native void native_onAfterZoom();

    /**
     * As in onTouchEvent, the listener is queued with postDelayedEvent before the end-of-zoom is
     * posted. The event's toString calls onGetZoomScale, so building its log text makes a native
     * call on whatever thread prints it.
     */
    public void onAfterZoom(@Nullable final EventListener listener) {
        KidsLog.i("KS:PhysicsEngineJNI", "onAfterZoom is called");
        if (null != mRenderer) {
            if (null != listener) {
                mRenderer.postDelayedEvent(new Event() {
                    @Override
                    public void invoke() {
                        listener.onEventProcessed();
                    }

                    @NonNull
                    @Override
                    public String toString() {
                        return "onAfterZoom - listener callback";
                    }
                });
            }
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onAfterZoom();
                }

                @NonNull
                @Override
                public String toString() {
                    return "onAfterZoom - zoom scale: " + onGetZoomScale();
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "on after zoom error. Renderer is null");
        }
    }

    private static native void native_onAutoRecoverZoom();

    public void onAutoRecoverZoom() {
        KidsLog.i("KS:PhysicsEngineJNI", "onAutoRecoverZoom is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onAutoRecoverZoom();
                }

                @Override
                public String toString() {
                    return "onAutoRecoverZoom";
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "on recover zoom error. Renderer is null");
        }
    }

    private static native float native_onGetZoomScale();

    /**
     * Read directly on the caller's thread; it is also called from the onAfterZoom event's log
     * text.
     */
    public float onGetZoomScale() {
        return native_onGetZoomScale();
    }

    private static native boolean native_isTransformed();

    public boolean isZoomed() {
        return native_isTransformed();
    }

    private static native void native_onClearScene();

    public void onClearScene() {
        KidsLog.i("KS:PhysicsEngineJNI", "onClearScene is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onClearScene();
                }

                @Override
                public String toString() {
                    return "onClearScene";
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onClearScene failed. Renderer is null");
        }
    }

    private static native void native_onRevoke();

    public void onRevoke() {
        KidsLog.i("KS:PhysicsEngineJNI", "onRevoke is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onRevoke();
                }

                @Override
                public String toString() {
                    return "onRevoke";
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onRevoke failed. Renderer is null");
        }
    }

    private static native int native_onUndo();

    /**
     * The listener event is queued with postDelayedEvent before the undo is posted; the listener
     * null check happens inside the event, so that delayed event is queued even without a
     * listener. The native int result is only logged.
     */
    public void onUndo(@Nullable final EventListener listener) {
        KidsLog.i("KS:PhysicsEngineJNI", "onUndo is called");
        if (null != mRenderer) {
            mRenderer.postDelayedEvent(new Event() {
                @Override
                public void invoke() {
                    if (null != listener) {
                        listener.onEventProcessed();
                    }
                }

                @NonNull
                @Override
                public String toString() {
                    return "onUndo callback";
                }
            });

            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    int result = native_onUndo();
                    KidsLog.i("KS:PhysicsEngineJNI", "Result of native_onUndo(): " + result);
                }

                @NonNull
                @Override
                public String toString() {
                    return "onUndo";
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to make undo action. Renderer is null");
        }
    }

    private static native int native_onRedo();

    /**
     * Same shape as onUndo: a delayed listener event first, then the redo, whose int result is
     * only logged.
     */
    public void onRedo(@Nullable final EventListener listener) {
        KidsLog.i("KS:PhysicsEngineJNI", "onRedo is called");
        if (null != mRenderer) {
            mRenderer.postDelayedEvent(new Event() {
                @Override
                public void invoke() {
                    if (null != listener) {
                        listener.onEventProcessed();
                    }
                }

                @NonNull
                @Override
                public String toString() {
                    return "onRedo callback";
                }
            });

            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    int result = native_onRedo();
                    KidsLog.i("KS:PhysicsEngineJNI", "Result of native_onRedo(): " + result);
                }

                @NonNull
                @Override
                public String toString() {
                    return "onRedo";
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to make redo action. Renderer is null");
        }
    }

    private static native boolean native_canBeUndo();

    /**
     * Checked directly, so an undo or redo still waiting in the queue is not yet counted in the
     * answer.
     */
    public boolean canBeUndo() {
        KidsLog.i("KS:PhysicsEngineJNI", "canBeUndo is called");
        return native_canBeUndo();
    }

    private static native boolean native_canBeRedo();

    public boolean canBeRedo() {
        KidsLog.i("KS:PhysicsEngineJNI", "canBeRedo is called");
        return native_canBeRedo();
    }

    private static native void native_clearUndoList();

    /**
     * clearUndoList and clearHistory both run at once on the caller's thread, outside the renderer
     * queue.
     */
    public void clearUndoList() {
        KidsLog.i("KS:PhysicsEngineJNI", "clearUndoList is called");
        native_clearUndoList();
    }

    private static native void native_clearHistory();

    public void clearHistory() {
        KidsLog.i("KS:PhysicsEngineJNI", "clearHistory is called");
        native_clearHistory();
    }

    private static native void native_onSetBrush(String brushname);

    public void onSetBrush(final String brushname) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetBrush is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onSetBrush(brushname);
                }

                @Override
                public String toString() {
                    return "onSetBrush - brushType: " + brushname;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to set Brush. Given Renderer is null");
        }
    }

    /**
     * Always passes DEVICE_TYPE_PHONE as the device type, whatever sDevice holds. As with the
     * mixer, a second init while a handle is alive is ignored and the old size is kept.
     */
    public void initBrushPreviewEngine(int width, int height) {
        KidsLog.i("KS:PhysicsEngineJNI", "initBrushPreviewEngine is called");
        if (0 == mPreviewEngineInstance) {
            mPreviewEngineInstance = native_PenAttrPreviewInit(width, height, DEVICE_TYPE_PHONE);
            KidsLog.i("KS:PhysicsEngineJNI", "Brush preview engine initialized.");
        } else {
            KidsLog.i("KS:PhysicsEngineJNI", "Unable to initialize the brush preview engine. An old instance is still alive.");
        }
    }

    public void deInitBrushPreviewEngine(boolean forceShutdown, @Nullable final EventListener listener) {
        KidsLog.i("KS:PhysicsEngineJNI", "deInitBrushPreviewEngine is called");
        // Same queue-or-direct rule as the other deinits, using the preview renderer's queue.
        if (null != mPreviewRenderer && !forceShutdown) {
            mPreviewRenderer.postDelayedEvent(new Event() {
                @Override
                public void invoke() {
                    deInitBrushPreviewEngineSync();
                    if (null != listener) {
                        listener.onEventProcessed();
                    }
                }

                @NonNull
                @Override
                public String toString() {
                    return "deInitBrushPreviewEngine";
                }
            });
            if (null != mPreviewRenderer) {
                mPreviewRenderer.requestRender();
            } else {
                KidsLog.i("KS:PhysicsEngineJNI", "Race condition - mPreviewRenderer is null");
            }
        } else {
            KidsLog.i("KS:PhysicsEngineJNI", "Renderer is null or forceShutdown is true. De-initializing brush preview engine outside the GL thread...");
            deInitBrushPreviewEngineSync();
            if (null != listener) {
                listener.onEventProcessed();
            }
        }
    }

    /**
     * De-initializes the engine in the same thread of this call.
     */
    private void deInitBrushPreviewEngineSync() {
        KidsLog.i("KS:PhysicsEngineJNI", "deInitBrushPreviewEngineSync");
        // The handle is zeroed before the native destroy, and the preview renderer is cleared in
        // both branches, so preview commands are dropped until a new renderer is set.
        if (0 != mPreviewEngineInstance) {
            final long oldInstance = mPreviewEngineInstance;
            mPreviewEngineInstance = 0;
            // Destroy the brush preview engine.
            native_PenAttrPreviewDestroy(oldInstance);
        } else {
            KidsLog.i("KS:PhysicsEngineJNI", "Unable to de-initialize the brush preview engine. There is no instance alive.");
        }
        mPreviewRenderer = null;
        KidsLog.i("KS:PhysicsEngineJNI", "Brush preview engine destroyed.");
    }

    /**
     * Sets the brush settings renderer.
     *
     * @param renderer the brush settings renderer.
     */
    public void setPreviewRenderer(@Nullable BrushSettingsRenderer renderer) {
        KidsLog.i("KS:PhysicsEngineJNI", "setPreviewRenderer called");
        mPreviewRenderer = renderer;
    }

    /**
     * Draws the brush preview engine surface.
     */
    public void renderBrushPreview() {
        KidsLog.i("KS:PhysicsEngineJNI", "renderBrushPreview called");
        if (0 != mPreviewEngineInstance) {
            native_PenAttrPreviewRender(mPreviewEngineInstance);
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to render brush preview. Invalid engine instance.");
        }
    }

    /**
     * The preview handle is read when the event runs and passed as is; with no preview renderer
     * the call is dropped without any log.
     */
    public void onSetPreviewBrush(final String brushname) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetPreviewBrush is called");
        if (null != mPreviewRenderer) {
            mPreviewRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_PenAttrPreviewSetBrush(mPreviewEngineInstance, brushname);
                }

                @NonNull
                @Override
                public String toString() {
                    return "onSetPreviewBrush - brushType: " + brushname;
                }
            });
        }
    }

    private static native void native_onSetPenAttributeFloat(String brushname, String attrname, float attrvalue);

    /**
     * Only the attribute named pat_pressure_level is converted, using pixel density and canvas
     * scale; on the tablet branch with density 2.0 and scale 1.5, a value of 9 becomes 9 × 2.0 /
     * (1.5 × 1.5) = 8.0. Every other float attribute passes unchanged. The conversion happens when
     * the event runs, so it uses the scale set by an initPhysicsEngine event queued earlier.
     */
    public void onSetPenAttributeFloat(final String brushName, final String attrName, final float attrValue) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetPenAttributeFloat is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    float attribute = attrValue;
                    if ("pat_pressure_level".equals(attrName)) {
                        attribute = getDensityConvertedValue(attrValue, true);
                        KidsLog.i("KS:PhysicsEngineJNI", "Density converted value: " + attribute);
                    }

                    native_onSetPenAttributeFloat(brushName, attrName, attribute);
                }

                @Override
                public String toString() {
                    return "onSetPenAttributeFloat - penType: " + brushName + " | attrType: " + attrName + " | value: " + attrValue;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to set Brush Attribute. Given Renderer is null");
        }
    }

    /**
     * Computes value × density / (base × scale), with base 3.5 when sDevice is DEVICE_TYPE_PHONE
     * and 1.5 otherwise, and scale 1 unless withCanvasScale is true. Example: phone, density 3.0,
     * canvas scale 2.0, value 14 gives 14 × 3.0 / (3.5 × 2.0) = 6.0, and 12.0 without the scale. A
     * zero scale divides by zero in float, giving infinity rather than an exception.
     */
    private float getDensityConvertedValue(float attrValue, boolean withCanvasScale) {
        float newAttrValue = attrValue;
        final float canvasScale = (withCanvasScale) ? getCanvasScale() : 1.0f;
        if (PhysicsEngineJNI.getDevice() == PhysicsEngineJNI.DEVICE_TYPE_PHONE) {
            newAttrValue *= (getPixelDensity() / (PhysicsEngineJNI.STANDARD_DPI_PHONE * canvasScale));
        } else {
            newAttrValue *= (getPixelDensity() / (PhysicsEngineJNI.STANDARD_DPI_TABLET * canvasScale));
        }
        return newAttrValue;
    }

    public void onSetPreviewPenAttributeFloat(final String attrName, final float attrValue) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetPreviewPenAttributeFloat is called");
        // Goes only to the preview handle read when the event runs; the main canvas brush
        // attributes are not touched.
        if (null != mPreviewRenderer) {
            mPreviewRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    float attribute = attrValue;
                    // canvas scale is not applied for preview attributes
                    if ("pat_pressure_level".equals(attrName)) {
                        attribute = getDensityConvertedValue(attrValue, false);
                        KidsLog.i("KS:PhysicsEngineJNI", "Density converted value: " + attribute);
                    }

                    native_PenAttrPreviewSetAttrFloat(mPreviewEngineInstance, attrName, attribute);
                }

                @NonNull
                @Override
                public String toString() {
                    return "onSetPreviewPenAttributeFloat - attrType: " + attrName + " | value: " + attrValue;
                }
            });
        }
    }

    private static native void native_onSetPenAttributeInt(String penType, String attrType, int value);

    /**
     * Int, String and Bool pen attributes are passed unchanged; only the float setter applies
     * density conversion.
     */
    public void onSetPenAttributeInt(final String penType, final String attrType, final int value) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetPenAttributeInt is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onSetPenAttributeInt(penType, attrType, value);
                }

                @Override
                public String toString() {
                    return "onSetPenAttributeInt - penType: " + penType + " | attrType: " + attrType + " | value: " + value;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onSetPenAttributeInt failed. Renderer is null");
        }
    }

    private static native void native_onSetPenAttributeString(String penType, String attrType, String value);

    public void onSetPenAttributeString(final String penType, final String attrType, final String value) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetPenAttributeString is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onSetPenAttributeString(penType, attrType, value);
                }

                @Override
                public String toString() {
                    return "onSetPenAttributeString - penType: " + penType + " | attrType: " + attrType + " | value: " + value;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onSetPenAttributeString failed. Renderer is null");
        }
    }

    private static native void native_onSetPenAttributeBool(String penType, String attrType, boolean value);

    public void onSetPenAttributeBool(final String penType, final String attrType, final boolean value) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetPenAttributeBool is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onSetPenAttributeBool(penType, attrType, value);
                }

                @Override
                public String toString() {
                    return "onSetPenAttributeBool - penType: " + penType + " | attrType: " + attrType + " | value: " + value;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onSetPenAttributeBool failed. Renderer is null");
        }
    }

    /**
     * Builds the stroke from the preview renderer's surface size when the event runs and passes
     * its length, 5, as the touch count; the array is null only if the preview renderer was
     * cleared after posting, and then nothing is sent.
     */
    public void onSetPreviewTouchInfo() {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetPreviewTouchInfo is called");
        if (null != mPreviewRenderer) {
            mPreviewRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    PreviewTouchInfo[] touchInfo = getPreviewTouchInfo(mPreviewRenderer);
                    if (null != touchInfo) {
                        native_SetPreviewTouchInfo(mPreviewEngineInstance, touchInfo.length, touchInfo);
                    }
                }

                @NonNull
                @Override
                public String toString() {
                    return "onSetPreviewTouchInfo";
                }
            });
        }
    }

    /**
     * Builds a fixed five-point zigzag across the surface. For a 400 × 200 surface the points are
     * (20, 100), (110, 180), (200, 100), (290, 20) and (380, 100), at times 0, 50, 100, 150 and
     * 200. Returns null when no renderer is given.
     */
    private PreviewTouchInfo[] getPreviewTouchInfo(AbstractCustomRenderer renderer) {
        PreviewTouchInfo[] touchInfo = null;

        if (null != renderer) {
            final int surfWidth = renderer.getSurfaceWidth();
            final int surfHeight = renderer.getSurfaceHeight();

            // Pressure rises 0.2, 0.5, 0.8 and then falls 0.5, 0.05 along the stroke; positions
            // keep a 20-pixel margin from the surface edges.
            touchInfo = new PreviewTouchInfo[5];
            touchInfo[0] = new PreviewTouchInfo();
            touchInfo[0].posX = 20;
            touchInfo[0].posY = surfHeight / 2;
            touchInfo[0].pressure = 0.2f;
            touchInfo[0].time = 0.0f;

            touchInfo[1] = new PreviewTouchInfo();
            touchInfo[1].posX = (int) (surfWidth * 0.25f + 10.0f);
            touchInfo[1].posY = surfHeight - 20;
            touchInfo[1].pressure = 0.5f;
            touchInfo[1].time = 50.0f;

            touchInfo[2] = new PreviewTouchInfo();
            touchInfo[2].posX = (int) (surfWidth * 0.5f);
            touchInfo[2].posY = surfHeight / 2;
            touchInfo[2].pressure = 0.8f;
            touchInfo[2].time = 100.0f;

            touchInfo[3] = new PreviewTouchInfo();
            touchInfo[3].posX = (int) (surfWidth * 0.75f - 10.0f);
            touchInfo[3].posY = 20;
            touchInfo[3].pressure = 0.5f;
            touchInfo[3].time = 150.0f;

            touchInfo[4] = new PreviewTouchInfo();
            touchInfo[4].posX = surfWidth - 20;
            touchInfo[4].posY = surfHeight / 2;
            touchInfo[4].pressure = 0.05f;
            touchInfo[4].time = 200.0f;
        }

        return touchInfo;
    }

    private static native void native_onSetRotate(int rotateMode);

    public void onSetRotate(final int rotateMode) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetRotate is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onSetRotate(rotateMode);
                }

                @Override
                public String toString() {
                    return "onSetRotate - mode: " + rotateMode;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onSetRotate failed. Renderer is null");
        }
    }

    private static native int native_onGetRotate();

    public int onGetRotate() {
        KidsLog.i("KS:PhysicsEngineJNI", "onGetRotate is called");
        return native_onGetRotate();
    }

    private static native void native_onSetZoomScaleFactor(float scaleX, float scaleY);

    /**
     * Passed to native code directly, outside the renderer queue.
     */
    public void onSetZoomScaleFactor(final float scaleX, final float scaleY) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetZoomScaleFactor is called");
        native_onSetZoomScaleFactor(scaleX, scaleY);
    }

    private static native void native_onSetBrushColor(int[] color_RGBA);

    /**
     * The array is captured without a copy and read when the event runs; the public overload
     * always passes a freshly made one.
     */
    private void onSetBrushColor(final int[] color_RGBA) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetBrushColor is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onSetBrushColor(color_RGBA);
                }

                @Override
                public String toString() {
                    return "onSetBrushColor";
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onSetBrushColor() - Impossible to set color.");
        }
    }

    /**
     * Splits an ARGB int into R, G, B, A order with android.graphics.Color, so 0x80FF0000 becomes
     * [255, 0, 0, 128].
     */
    public void onSetBrushColor(final int renderColor) {
        int[] colorArray = new int[4];
        colorArray[0] = Color.red(renderColor);
        colorArray[1] = Color.green(renderColor);
        colorArray[2] = Color.blue(renderColor);
        colorArray[3] = Color.alpha(renderColor);
        KidsLog.i("KS:PhysicsEngineJNI", "onSetBrushColor is called");
        onSetBrushColor(colorArray);
    }

    private static native void native_onSetBrushMixedColor(ColorData mixedColorData);

    public void onSetBrushMixedColor(@Nullable final ColorData mixedColorData) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetBrushMixedColor is called");
        // Posts only when the renderer, the ColorData and its data array are all non-null; in
        // every other case it logs the renderer and data and drops the call.
        if (null != mRenderer && null != mixedColorData && null != mixedColorData.data) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onSetBrushMixedColor(mixedColorData);
                }

                @NonNull
                @Override
                public String toString() {
                    return "onSetBrushMixedColor";
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onSetBrushMixedColor failed. Renderer: " + mRenderer + " | colorData: " + mixedColorData);
        }
    }

    public static native ColorData native_onGetCurrentBrushMixedColorData();

    @Nullable
    public ColorData onGetCurrentBrushMixedColorData() {
        // Read directly from native code on the caller's thread; a mixed color still waiting in
        // the queue is not reflected yet.
        KidsLog.i("KS:PhysicsEngineJNI", "onGetCurrentBrushMixedColorData is called");
        return native_onGetCurrentBrushMixedColorData();
    }

    private static native void native_onSetUserBrushType(float brushType);

    /**
     * This and onSetBrushSettingValue call native code at once, without the renderer queue.
     */
    public void onSetUserBrushType(float brushType) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetUserBrushType is called");
        native_onSetUserBrushType(brushType);
    }

    private static native void native_onSetBrushSettingValue(float brushTime);

    public void onSetBrushSettingValue(float brushTime) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetBrushSettingValue is called");
        native_onSetBrushSettingValue(brushTime);
    }

    private static native int native_GetLayerNumber();

    public int getLayerNumber() {
        KidsLog.i("KS:PhysicsEngineJNI", "getLayerNumber is called");
        return native_GetLayerNumber();
    }

    private static native int native_GetCurLayerIndex();

    /**
     * Queried directly; onClearLayer with a listener and getLayerSnapshot both use it to pick
     * their layer.
     */
    public int getCurLayerIndex() {
        KidsLog.i("KS:PhysicsEngineJNI", "getCurLayerIndex is called");
        return native_GetCurLayerIndex();
    }

    private static native boolean native_GetLayerVisibleStatus(int layerPos);

    public boolean getLayerVisibleStatus(int layerPos) {
        KidsLog.i("KS:PhysicsEngineJNI", "getLayerVisibleStatus is called");
        return native_GetLayerVisibleStatus(layerPos);
    }

    private static native void native_SetBackground(String bkgFilePath);

    public void setBackground(final String filePath) {
        KidsLog.i("KS:PhysicsEngineJNI", "setBackground is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_SetBackground(filePath);
                }

                @Override
                public String toString() {
                    return "setBackground - bgFilename: " + filePath;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "setBackground failed. Renderer is null");
        }
    }

    private static native void native_ResetBackground();

    public void resetBackground() {
        KidsLog.i("KS:PhysicsEngineJNI", "resetBackground is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_ResetBackground();
                }

                @Override
                public String toString() {
                    return "resetBackground";
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "resetBackground failed. Renderer is null");
        }
    }

    private static native void native_SetPaper(String filePath, int width, int height);

    /**
     * The path and pixel size go to native code unchanged when the event runs.
     */
    public void setPaper(final String filePath, final int pxWidth, final int pxHeight) {
        KidsLog.i("KS:PhysicsEngineJNI", "setPaper is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_SetPaper(filePath, pxWidth, pxHeight);
                }

                @Override
                public String toString() {
                    return "setPaper - bgFilename: " + filePath + " | pxWidth: " + pxWidth + " | pxHeight: " + pxHeight;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "setPaper failed. Renderer is null");
        }
    }

    private static native void native_RemovePaper();

    public void removePaper() {
        KidsLog.i("KS:PhysicsEngineJNI", "removePaper is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_RemovePaper();
                }

                @Override
                public String toString() {
                    return "removePaper";
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "removePaper failed. Renderer is null");
        }
    }

    private static native void native_SetBkgLayerImage(String bkgFilePath);

    public void setBkgLayerImage(final String filePath) {
        KidsLog.i("KS:PhysicsEngineJNI", "setBkgLayerImage is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_SetBkgLayerImage(filePath);
                }

                @Override
                public String toString() {
                    return "setBkgLayerImage - bgFilename: " + filePath;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "setBkgLayerImage failed. Renderer is null");
        }
    }

    private static native boolean native_NeedContinuousRender();

    public boolean needContinuousRender() {
        KidsLog.i("KS:PhysicsEngineJNI", "needContinuousRender is called");
        return native_NeedContinuousRender();
    }

    private static native boolean native_onGetIsInitialized();

    public boolean onGetIsInitialized() {
        KidsLog.i("KS:PhysicsEngineJNI", "onGetIsInitialized is called");
        return native_onGetIsInitialized();
    }

    private static native void native_onProjectInitFinished();

    public void onProjectInitFinished() {
        KidsLog.i("KS:PhysicsEngineJNI", "onProjectInitFinished is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onProjectInitFinished();
                }

                @Override
                public String toString() {
                    return "onProjectInitFinished";
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onProjectInitFinished failed. Renderer is null");
        }
    }

    private static native ImageLayerSaveInfo native_getImageLayerInfo(int layerIdx);

    /**
     * Static and unqueued: reads from native code directly, independent of any renderer.
     */
    public static ImageLayerSaveInfo getImageLayerInfo(int layerIdx) {
        KidsLog.i("KS:PhysicsEngineJNI", "getImageLayerInfo is called");
        return native_getImageLayerInfo(layerIdx);
    }

    private static native ImageLayerSaveInfo native_getImageEditInfo(int layerIdx);

    public static ImageLayerSaveInfo getImageEditInfo(int layerIdx) {
        KidsLog.i("KS:PhysicsEngineJNI", "getImageEditInfo is called");
        return native_getImageEditInfo(layerIdx);
    }

    private static native void native_setImageLayerInfo(int layerIdx, ImageLayerSaveInfo saveInfo, boolean createFromUser, boolean fitSize);

    public void setImageLayerInfo(final int layerIdx, final ImageLayerSaveInfo info, final boolean createFromUser, final boolean fitSize) {
        KidsLog.i("KS:PhysicsEngineJNI", "setImageLayerInfo is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    // An info whose wasScaled is false is reset to scale 1, no rotation and
                    // centred on the surface, so a 1080 × 1920 surface gives centre (540, 960),
                    // and is then marked scaled. This writes into the caller's object, so passing
                    // it again keeps these values instead of recentring.
                    if (!info.wasScaled) {
                        info.scaleX = 1.0f;
                        info.scaleY = 1.0f;
                        info.centerX = mRenderer.getSurfaceWidth() / 2.0f;
                        info.centerY = mRenderer.getSurfaceHeight() / 2.0f;
                        info.rotateAngle = 0.0f;
                        info.wasScaled = true;
                    }
                    native_setImageLayerInfo(layerIdx, info, createFromUser, fitSize);
                }

                @Override
                public String toString() {
                    return "setImageLayerInfo - layerIdx: " + layerIdx;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "setImageLayerInfo failed. Renderer is null");
        }
    }

    private static native void native_setImageEditInfo(int layerIdx, ImageLayerSaveInfo saveInfo);

    public void setImageEditInfo(final int layerIdx, final ImageLayerSaveInfo info) {
        KidsLog.i("KS:PhysicsEngineJNI", "setImageEditInfo is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    // Unlike setImageLayerInfo, the info goes to native code exactly as given,
                    // with no reset of unscaled placement.
                    native_setImageEditInfo(layerIdx, info);
                }

                @Override
                public String toString() {
                    return "setImageEditInfo - layerIdx: " + layerIdx;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "setImageEditInfo failed. Renderer is null");
        }
    }

    private static native byte[][] native_getLayerSnapshot(int layerIdx);

    private static native ColorData[] native_getLayerSnapshotRawData(int layerIdx);

    @NonNull
    public LayerSnapshot getLayerSnapshot() {
        KidsLog.i("KS:PhysicsEngineJNI", "getLayerSnapshot is called");
        // Layer index and raw data are both read on the caller's thread. When native code returns
        // null, a one-element array holding a null entry is used, so the LayerSnapshot always
        // receives a non-null array.
        final int layerIndex = getCurLayerIndex();
        ColorData[] datas = native_getLayerSnapshotRawData(layerIndex);
        if (null == datas) {
            datas = new ColorData[1];
        }
        return new LayerSnapshot(layerIndex, datas);
    }

    private static native void native_setLayerSnapshot(int layerIdx, String fileName, String tmpPath);

    public void setLayerSnapshot(final int layerIdx, final String fileName, final String tempPath) {
        KidsLog.i("KS:PhysicsEngineJNI", "setLayerSnapshot is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    // fileName and tempPath are passed through unchanged; the log text labels them
                    // as an RGB file path and a depth file path.
                    native_setLayerSnapshot(layerIdx, fileName, tempPath);
                }

                @NonNull
                @Override
                public String toString() {
                    return "setLayerSnapshot - layerIdx: " + layerIdx + " | rgbFilePath: " + fileName + " | depthFilePath: " + tempPath;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "setLayerSnapshot failed. Renderer is null");
        }
    }

    private static native boolean native_isProjectModified();

    public boolean isProjectModified() {
        KidsLog.i("KS:PhysicsEngineJNI", "isProjectModified is called");
        return native_isProjectModified();
    }

    private static native void native_restoreProjectModifiedStatus(boolean preProjectModifiedStatus);

    public void restoreProjectModifiedStatus(final boolean preProjectModifiedStatus) {
        KidsLog.i("KS:PhysicsEngineJNI", "restoreProjectModifiedStatus is called");
        if (null != mRenderer) {
            // Queued with postDelayedEvent but, unlike onUpdateCurrentScreenDelayed, no
            // requestRender follows the post.
            mRenderer.postDelayedEvent(new Event() {
                @Override
                public void invoke() {
                    native_restoreProjectModifiedStatus(preProjectModifiedStatus);
                }

                @Override
                public String toString() {
                    return "restoreProjectModifiedStatus - preProjectModifiedStatus: " + preProjectModifiedStatus;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "restoreProjectModifiedStatus failed. Renderer is null");
        }
    }

    private static native int native_onPickColor(int x, int y);

    public int onPickColor(int x, int y) {
        KidsLog.i("KS:PhysicsEngineJNI", "onPickColor is called");
        return native_onPickColor(x, y);
    }

    private static native ColorData native_onPickColorMap(int x, int y);

    public ColorData onPickColorMap(int x, int y) {
        KidsLog.i("KS:PhysicsEngineJNI", "onPickColorMap is called");
        return native_onPickColorMap(x, y);
    }

    private static native int native_ColorMixPickColor(long instance, int x, int y);

    /**
     * Takes the mixer handle from the caller instead of mColorMixEngineInstance, so the caller has
     * to pass a live handle; this method compares nothing with 0.
     */
    public int onPickPaletteColor(long paletteEngine, int x, int y) {
        KidsLog.i("KS:PhysicsEngineJNI", "onPickPaletteColor is called");
        return native_ColorMixPickColor(paletteEngine, x, y);
    }

    private static native ColorData native_ColorMixPickColorMap(long instance, int x, int y);

    /**
     * Same as onPickPaletteColor but returns a ColorData block from the handle the caller
     * supplies.
     */
    public ColorData onPickPaletteColorMap(long paletteEngine, int x, int y) {
        KidsLog.i("KS:PhysicsEngineJNI", "onPickPaletteColorMap is called");
        return native_ColorMixPickColorMap(paletteEngine, x, y);
    }

    private static native int native_onGetMaxLayerNum();

    public int onGetMaxLayerNum() {
        KidsLog.i("KS:PhysicsEngineJNI", "onGetMaxLayerNum is called");
        return native_onGetMaxLayerNum();
    }

    private static native void native_onSetLayerAlpha(int layerIdx, float alpha);

    /**
     * The alpha is set inside a queued event, while onGetLayerAlpha reads directly, so a set still
     * waiting in the queue is not yet seen by the getter.
     */
    public void onSetLayerAlpha(final int currentLayer, final float layerAlpha) {
        KidsLog.i("KS:PhysicsEngineJNI", "onSetLayerAlpha is called");
        if (null != mRenderer) {
            mRenderer.postEvent(new Event() {
                @Override
                public void invoke() {
                    native_onSetLayerAlpha(currentLayer, layerAlpha);
                }

                @Override
                public String toString() {
                    return "onSetLayerAlpha - currentLayer: " + currentLayer + " | layerAlpha: " + layerAlpha;
                }
            });
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "onSetLayerAlpha failed. Renderer is null");
        }
    }

    private static native float native_onGetLayerAlpha(int layerIdx);

    public float onGetLayerAlpha(int layerIdx) {
        KidsLog.i("KS:PhysicsEngineJNI", "onGetLayerAlpha is called");
        return native_onGetLayerAlpha(layerIdx);
    }

    /**
     * Both draw checks run directly; the mixer check takes its handle from the caller rather than
     * from mColorMixEngineInstance.
     */
    public boolean hasCanvasDraw() {
        KidsLog.i("KS:PhysicsEngineJNI", "hasCanvasDraw is called");
        return native_hasCanvasDraw();
    }

    public boolean hasColorMixerDraw(long colorMixer) {
        KidsLog.i("KS:PhysicsEngineJNI", "hasColorMixerDraw is called");
        return native_hasColorMixerDraw(colorMixer);
    }

    /**
     * Called on the thread that runs the work: inside the renderer's event for queued commands, or
     * on the caller's own thread when a deinit runs directly.
     */
    public interface EventListener {
        void onEventProcessed();
    }

    /**
     * Receives a LayerSnapshot such as the one getLayerSnapshot builds from the current layer.
     */
    public interface OnLayerSnapshotListener {
        void onLayerSnapshot(@NonNull LayerSnapshot layerSnapshot);
    }

    /**
     * Placement of an image layer exchanged with native code; wasScaled false marks a placement
     * not yet set, which setImageLayerInfo replaces with identity placement centred on the
     * surface.
     */
    public static class ImageLayerSaveInfo implements Serializable {
        private static final long serialVersionUID = 8637437502906344163L;
        public float scaleX;
        public float scaleY;
        public float centerX;
        public float centerY;
        public float rotateAngle;
        public boolean wasScaled;
        public String filePath;

        public ImageLayerSaveInfo() {
        }

        /**
         * A null path leaves filePath null; wasScaled is false either way, as with the no-argument
         * constructor, so the placement is reset on the first setImageLayerInfo.
         */
        public ImageLayerSaveInfo(@Nullable File imagePath) {
            if (null != imagePath) {
                this.filePath = imagePath.getAbsolutePath();
            }
            this.wasScaled = false;
        }
    }

    /**
     * One sample of the synthetic preview stroke built by getPreviewTouchInfo: a surface position,
     * a pressure between 0 and 1 and a time offset.
     */
    public static class PreviewTouchInfo {
        public int posX;
        public int posY;
        public float pressure;
        public float time;
    }

    /**
     * A block of int pixels with its width and height, exchanged with native code for mixed
     * colors, layer snapshots and color picks.
     */
    public static class ColorData implements Serializable {

        private static final long serialVersionUID = 8637437502906344161L;

        public int[] data;
        public int width;
        public int height;

        /**
         * Stops at the first pixel that differs and returns false; an empty data array counts as
         * clear.
         */
        public boolean isClear() {
            for (int color : data) {
                // 0x00FFFFFF is the clear value of a pixel
                if (16777215 != color) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public boolean equals(Object other) {
            // Compares only the pixel arrays element by element; width and height are ignored, so
            // a 2 × 3 and a 3 × 2 block holding the same six values are equal. hashCode hashes the
            // same array, keeping the two consistent.
            return (other instanceof ColorData && Arrays.equals(((ColorData) other).data, this.data));
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(data);
        }
    }

    private static native void native_onCustomEvent(final int eventID, final float value);

    /**
     * Brush preview native API; each call other than native_PenAttrPreviewInit takes the handle
     * that init returned.
     */
    public static native void native_SetPreviewTouchInfo(long previewInstance, int touchNum, PreviewTouchInfo[] touchInfos);

    public static native long native_PenAttrPreviewInit(int width, int height, int device);

    public static native void native_PenAttrPreviewDestroy(long previewInstance);

    public static native void native_PenAttrPreviewRender(long previewInstance);

    public static native void native_PenAttrPreviewSetBrush(long previewInstance, String name);

    public static native void native_PenAttrPreviewSetAttrFloat(long previewInstance, String attrType, float value);

    public static native void native_PenAttrPreviewSetAttrInt(long previewInstance, String attrType, int value);

    public static native void native_PenAttrPreviewSetAttrString(long previewInstance, String attrType, String value);

    public static native void native_PenAttrPreviewSetAttrBool(long previewInstance, String attrType, boolean value);

    public static native boolean native_hasCanvasDraw();

    public static native boolean native_hasColorMixerDraw(long colorMixer);

    private int suppressFindbugsWarning(int x, int y) {
        if (PhysicsEngineJNI.hasBeenInit()) {
            ColorData colorData = new ColorData();
            colorData.data = new int[10];

            PreviewTouchInfo touchInfo = new PreviewTouchInfo();//only to read attributes
            touchInfo.time = x;
            touchInfo.pressure = y;
            touchInfo.posX = x;
            touchInfo.posY = y;
            return (int) (touchInfo.time + touchInfo.pressure + touchInfo.posX + touchInfo.posY);
        }
        return 0;
    }

    /**
     * Returns 0 after logging an error when no renderer is set; otherwise the renderer's current
     * surface width.
     */
    public int getSurfaceWidth() {
        int surfaceWidth = 0;
        if (null != mRenderer) {
            surfaceWidth = mRenderer.getSurfaceWidth();
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to get the surface width. Given Renderer is null");
        }
        return surfaceWidth;
    }

    /**
     * Same 0 fallback as getSurfaceWidth, for the height.
     */
    public int getSurfaceheight() {
        int surfaceHeight = 0;
        if (null != mRenderer) {
            surfaceHeight = mRenderer.getSurfaceHeight();
        } else {
            KidsLog.e("KS:PhysicsEngineJNI", "Impossible to get the surface height. Given Renderer is null");
        }
        return surfaceHeight;
    }

}
