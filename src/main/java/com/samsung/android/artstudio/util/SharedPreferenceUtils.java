/*
 * Stores per-kid flags in one private SharedPreferences file per kid id, named by appending the id
 * to a fixed prefix, so kid 3 uses shared_preferences_kid_3. Every reader and writer goes through
 * getSharedPreference, which needs the application context from KidsStudioApp. Without that
 * context, reads return false and writes are logged and dropped. The boolean keys default to
 * false, and the notify methods only ever set them to true, while the new-creation flag can be set
 * either way. deleteSharedPreferenceByKidId removes a kid's whole file, after which every flag
 * reads false again.
 */
package com.samsung.android.artstudio.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.KidsStudioApp;
import com.samsung.android.artstudio.util.log.KidsLog;

public class SharedPreferenceUtils {
    private static final String SHARED_PREFERENCE_PREFIX = "shared_preferences_kid_";
    private static final String KEY_NEW_CREATION = "key_new_creations";
    private static final String KEY_STICKER_MAKER_INTRO_VIDEO_COMPLETED = "key_sticker_maker_intro_video_completed";
    private static final String KEY_SELECT_STICKER_MAKER_TUTORIAL_COMPLETED = "key_sticker_maker_tutorial_completed";
    private static final String KEY_DRAWING_MAKER_HELP_COMPLETED = "key_drawing_maker_help_completed";
    private static final String KEY_DEBUG_ENABLED = "key_debug_enabled";

    @NonNull
    private static String getSharedPreferenceName(int kidId) {
        return SHARED_PREFERENCE_PREFIX + kidId;
    }

    @Nullable
    private static SharedPreferences getSharedPreference(int kidId) {
        SharedPreferences sharedPreference = null;
        Context context = KidsStudioApp.getAppContext();
        if (context != null) {
            KidsLog.i("KS:Application", "Current user ID: " + kidId);
            sharedPreference = context.getSharedPreferences(getSharedPreferenceName(kidId), Context.MODE_PRIVATE);
        } else {
            KidsLog.e("KS:Application", "Impossible to get Shared Preference File. Context is null!");
        }
        return sharedPreference;
    }

    @Nullable
    private static SharedPreferences.Editor getSharedPreferenceEditor(int kidId) {
        SharedPreferences.Editor sharedPreferenceEditor = null;
        SharedPreferences sharedPreference = getSharedPreference(kidId);
        if (sharedPreference != null) {
            sharedPreferenceEditor = sharedPreference.edit();
        } else {
            KidsLog.e("KS:Application", "Impossible to get Shared Preference File. Context is null!");
        }
        return sharedPreferenceEditor;
    }

    public static boolean isDrawingMakerHelpCompleted(int kidId) {
        boolean result = false;
        SharedPreferences pref = getSharedPreference(kidId);
        if (pref != null) {
            // A missing file or key reads as false, so a new kid starts with the help not
            // completed.
            result = pref.getBoolean(KEY_DRAWING_MAKER_HELP_COMPLETED, false);
        }
        KidsLog.i("KS:Application", "isDrawingMakerHelpCompleted() result: " + result);
        return result;
    }

    /** Returns true if there's a new creation flagged in the shared preference or false if not. */
    public static boolean hasNewCreation(int kidId) {
        boolean result = false;
        SharedPreferences pref = getSharedPreference(kidId);
        if (pref != null) {
            result = pref.getBoolean(KEY_NEW_CREATION, false);
        }
        KidsLog.i("KS:Application", "hasNewCreation() result: " + result);
        return result;
    }

    /**
     * Unlike the notify methods, this can also clear the flag. apply() updates the in-memory
     * values at once and writes to disk asynchronously, so hasNewCreation sees the new value right
     * away.
     */
    public static void updateNewCreationFlagStatus(int kidId, boolean newFlagStatus) {
        SharedPreferences.Editor prefEditor = getSharedPreferenceEditor(kidId);
        if (prefEditor != null) {
            prefEditor.putBoolean(KEY_NEW_CREATION, newFlagStatus);
            prefEditor.apply();
        } else {
            KidsLog.e("KS:Application", "Impossible to update new creations preference. Its editor is null!");
        }
    }

    public static boolean isStickerMakerIntroVideoCompleted(int kidId) {
        boolean result = false;
        SharedPreferences pref = getSharedPreference(kidId);
        if (pref != null) {
            result = pref.getBoolean(KEY_STICKER_MAKER_INTRO_VIDEO_COMPLETED, false);
        }
        KidsLog.i("KS:Application", "isStickerMakerIntroVideoCompleted() result: " + result);
        return result;
    }

    public static boolean isStickerMakerTutorialCompleted(int kidId) {
        boolean result = false;
        SharedPreferences pref = getSharedPreference(kidId);
        if (pref != null) {
            result = pref.getBoolean(KEY_SELECT_STICKER_MAKER_TUTORIAL_COMPLETED, false);
        }
        KidsLog.i("KS:Application", "isStickerMakerTutorialCompleted() result: " + result);
        return result;
    }

    /**
     * This key is only read in this class, so it stays false unless something else writes it to
     * the same file.
     */
    public static boolean isDebugEnabled(int kidId) {
        boolean result = false;
        SharedPreferences pref = getSharedPreference(kidId);
        if (pref != null) {
            result = pref.getBoolean(KEY_DEBUG_ENABLED, false);
        }
        KidsLog.i("KS:Application", "isDebugEnabled() result: " + result);
        return result;
    }


    public static void notifyDrawingMakerHelpCompleted(int kidId) {
        SharedPreferences.Editor prefEditor = getSharedPreferenceEditor(kidId);
        if (prefEditor != null) {
            prefEditor.putBoolean(KEY_DRAWING_MAKER_HELP_COMPLETED, true);
            prefEditor.apply();
        } else {
            KidsLog.e("KS:Application", "Impossible to update shared preference. Its editor is null!");
        }
    }

    public static void notifyStickerMakerIntroVideoCompleted(int kidId) {
        SharedPreferences.Editor prefEditor = getSharedPreferenceEditor(kidId);
        if (prefEditor != null) {
            prefEditor.putBoolean(KEY_STICKER_MAKER_INTRO_VIDEO_COMPLETED, true);
            prefEditor.apply();
        } else {
            KidsLog.e("KS:Application", "Impossible to update shared preference. Its editor is null!");
        }
    }


    /**
     * Sets the key that isStickerMakerTutorialCompleted reads.
     */
    public static void notifySelectStickerHelpCompleted(int kidId) {
        SharedPreferences.Editor prefEditor = getSharedPreferenceEditor(kidId);
        if (prefEditor != null) {
            prefEditor.putBoolean(KEY_SELECT_STICKER_MAKER_TUTORIAL_COMPLETED, true);
            prefEditor.apply();
        } else {
            KidsLog.e("KS:Application", "Impossible to update shared preference. Its editor is null!");
        }
    }

    public static void deleteSharedPreferenceByKidId(int kidId) {
        Context context = KidsStudioApp.getAppContext();
        if (context != null) {
            KidsLog.i("KS:Application", "Shared Preference deleted for kid: " + kidId);
            String sharedPrefName = getSharedPreferenceName(kidId);
            // deleteSharedPreferences returns false when the file could not be removed. That
            // failure is only logged, not reported to the caller.
            if (!context.deleteSharedPreferences(sharedPrefName)) {
                KidsLog.e("KS:Application", "An error happened when deleting Shared Preference: " + sharedPrefName);
            }
        } else {
            KidsLog.e("KS:Application", "Impossible to delete Shared Preference File. Context is null!");
        }
    }

}
