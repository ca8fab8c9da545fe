package com.sina.app.weiboheadline;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sina.app.weiboheadline";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yingyongbao";
  public static final int VERSION_CODE = 193401;
  public static final String VERSION_NAME = "1.9.3";
  public static final boolean LOG_DEBUG = false;
}
