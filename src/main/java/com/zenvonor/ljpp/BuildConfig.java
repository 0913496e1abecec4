package com.zenvonor.ljpp;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
