package com.mirarel.hello_geojit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.mirarel.hello_geojit";
  public static final String BUILD_TYPE = "debug";
}
