package com.weldelin.flipmea.gbnpp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.weldelin.flipmea.gbnpp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "selfie";
  public static final int VERSION_CODE = 279;
  public static final String VERSION_NAME = "5.0.0.46";
}
