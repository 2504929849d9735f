package com.samsung.android.artstudio;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.samsung.android.artstudio";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String JUNIT_TEMPORARY_FOLDER = "/home/builduser/qb5_8814/workspace/PACKAGES2/PACKAGES2/app/build/tmp";
}
