package com.mj.tv.ott_360ky_rcky;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
