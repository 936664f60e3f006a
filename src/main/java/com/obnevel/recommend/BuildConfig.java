package com.obnevel.recommend;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
