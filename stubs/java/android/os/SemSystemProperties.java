// Stand-in for the Samsung platform class android.os.SemSystemProperties, which AOSP (and so
// Robolectric's android-all) lacks. It reads the same system properties through AOSP's own
// android.os.SystemProperties, so a device answers with its real values and a missing key with
// the default ("" when none is given).
package android.os;

public class SemSystemProperties {

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        return SystemProperties.getInt(key, def);
    }
}
