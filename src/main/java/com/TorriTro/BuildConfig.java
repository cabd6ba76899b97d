package com.TorriTro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
