package com.lorbenix.wiki;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorbenix.wiki";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hiapk";
  public static final int VERSION_CODE = 10100;
  public static final String VERSION_NAME = "1.1.0";
  public static final String SandBox = "false";
  public static final String Env = "com";
}
