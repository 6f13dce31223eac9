/*
 * Holds the app's custom permission name used for JPush messages.
 */
package com.bratarel.life;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.bratarel.life.permission.JPUSH_MESSAGE";
  }
}
