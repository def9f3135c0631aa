package com.aldelin.sgcp;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.hebei.sgcp";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "hebei_mobile";
  public static final int VERSION_CODE = 566004;
  public static final String VERSION_NAME = "2.6.4";
  public static final boolean isXingtaiVpn = false;
}
