package com.teltetec.pamm_light;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
