package com.meltario.reservauto;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.meltario.reservauto";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.218.0";
  public static final int VERSION_CODE = 21081601;
}
