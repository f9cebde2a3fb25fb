package com.landaren.combo;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String COMBO_VERSION = "2.28.0";

  public static final String BUILD_TYPE = "release";

  public static final String LIBRARY_PACKAGE_NAME = "com.landaren.combo";
}
