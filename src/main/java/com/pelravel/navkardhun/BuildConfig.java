package com.pelravel.navkardhun;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
