package com.obbemex.phoneassistant;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
