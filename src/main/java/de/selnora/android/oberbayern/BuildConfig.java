package de.selnora.android.oberbayern;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
