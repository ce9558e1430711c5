package com.zalnovel.rengongjisuan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalnovel.rengongjisuan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "11.0";
}
