/*
 * Holds the app's custom permission name as a string constant.
 */
package com.lorbenix.wiki;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.lorbenix.wiki.permission.JPUSH_MESSAGE";
  }
}
