/*
 * Declares the app's custom permission name as a constant string.
 */
package com.sina.app.weiboheadline;

public final class Manifest {
  public static final class permission {
    public static final String SINA_PUSH="com.sina.app.weiboheadline.permission.SINA_PUSH";
  }
}
