package com.cyvanor.freeapp01;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
