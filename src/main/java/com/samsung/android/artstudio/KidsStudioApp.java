/*
 * Application object that stores itself as the process-wide context in its constructor, so static
 * helpers can reach it early. attachBaseContext swaps in a density-overridden context. onCreate
 * then loads the native libraries and reads the debug flag for the active profile. Static getters
 * expose the stored context and that flag.
 */
package com.samsung.android.artstudio;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.samsung.android.artstudio.repository.ParentalRepositoryFactory;
import com.samsung.android.artstudio.util.NativeLibrariesManager;
import com.samsung.android.artstudio.util.ResourceUtils;
import com.samsung.android.artstudio.util.SharedPreferenceUtils;

public class KidsStudioApp extends Application {
    private static boolean sIsDebugEnabled;
    private static Context sAppContext;

    public KidsStudioApp() {
        setAppContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        loadNativeLibraries();
        // The debug flag is per profile: the parental repository supplies the active profile id,
        // and the preference lookup keys on it. The flag stays false until this line runs.
        setDebugEnabled(SharedPreferenceUtils.isDebugEnabled(ParentalRepositoryFactory.getParentalRepository(this).getCurrentActiveProfileId()));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ResourceUtils.getContextWithOverriddenDensity(base));
    }

    private static void setDebugEnabled(boolean debugEnabled) {
        sIsDebugEnabled = debugEnabled;
    }

    public static void setAppContext(Context context) {
        sAppContext = context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static boolean isDebugEnabled() {
        return sIsDebugEnabled;
    }

    public static Resources getResourcesFromAppContext() {
        // Returns null instead of throwing when no context has been stored yet.
        return sAppContext != null ? sAppContext.getResources() : null;
    }


    protected void loadNativeLibraries() {
        NativeLibrariesManager.loadNativeLibraries();
    }
}
