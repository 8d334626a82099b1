package com.zennora.view;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
