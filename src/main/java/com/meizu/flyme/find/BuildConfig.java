package com.meizu.flyme.find;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
