package com.example.playwithme;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
