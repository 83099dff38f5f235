package com.calmelio.NativeApplication;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calmelio.NativeApplication";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_VARIANT = "release";
  public static final String CODEPUSH_KEY = "";
  public static final String VERSION_NAME = "16.9.0";
  public static final int VERSION_CODE = 374;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
  public static final boolean IS_HERMES_ENABLED = true;
}
