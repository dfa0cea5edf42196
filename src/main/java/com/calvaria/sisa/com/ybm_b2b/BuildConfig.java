package com.calvaria.sisa.com.ybm_b2b;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calvaria.sisa.com.ybm_b2b";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kor";
  public static final int VERSION_CODE = 162;
  public static final String VERSION_NAME = "2.16.19";
}
