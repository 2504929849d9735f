package com.samsung.android.artstudio.util;

public class NativeLibrariesManager {

    static {
        //Load the .so native libraries to memory
        System.loadLibrary("SmartCalli");
    }

    /**
     * Calling this only forces class loading, which runs the static loadLibrary once.
     */
    public static void loadNativeLibraries() {

    }
}
