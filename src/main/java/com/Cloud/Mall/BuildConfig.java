package com.Cloud.Mall;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
