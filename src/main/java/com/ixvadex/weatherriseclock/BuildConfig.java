package com.ixvadex.weatherriseclock;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
