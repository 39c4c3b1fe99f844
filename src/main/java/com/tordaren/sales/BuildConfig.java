package com.tordaren.sales;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tordaren.sales";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 100001;
  public static final String VERSION_NAME = "2208.29.100001";
}
