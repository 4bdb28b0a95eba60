package com.renmetra.e5;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
