package com.jaltafen.yzdj.passenger;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
