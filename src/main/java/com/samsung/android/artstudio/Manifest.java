/*
 * Exposes the app's custom permission names as string constants: consistency check, launch
 * broadcast, and provider read and write.
 */
package com.samsung.android.artstudio;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    public static final String CONSISTENCY_CHECK_PERMISSION="com.samsung.android.artstudio.services.permission.CONSISTENCY_CHECK_PERMISSION";

    public static final String LAUNCH_PERMISSION="com.samsung.android.artstudio.broadcast.LAUNCH_PERMISSION";

    public static final String READ="com.samsung.android.artstudio.provider.permission.READ";

    public static final String WRITE="com.samsung.android.artstudio.provider.permission.WRITE";
  }
}
