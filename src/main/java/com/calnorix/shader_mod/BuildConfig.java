package com.calnorix.shader_mod;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calnorix.shader_mod";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1144;
  public static final String VERSION_NAME = "Ver1.144";
}
