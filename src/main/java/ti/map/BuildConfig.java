package ti.map;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "ti.map";
  public static final String BUILD_TYPE = "release";
  public static final String TI_MODULE_NAME = "map";
  public static final String TI_MODULE_LICENSE = "Apache Public License v2";
  public static final String TI_MODULE_COPYRIGHT = "Copyright (c) 2013-present by Example Company, Inc.";
  public static final String TI_MODULE_DESCRIPTION = "External version of Map module to support new Google Map v2 sdk";
  public static final String TI_MODULE_VERSION = "44.0.1";
  public static final String TI_MODULE_AUTHOR = "Example Vendor";
  public static final String TI_MODULE_ID = "ti.map";
}
