package com.britedex.www.HealthySelf;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.britedex.www.HealthySelf";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "9.3";
  public static final int VERSION_CODE = 11;
}
