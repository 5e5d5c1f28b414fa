package com.ixvadex.widgetdesigncommonlibrary2017;

public final class R$drawable {
    /**
     * Equal to picture_for_reset_remoteviews in the weatherlibrary R$drawable.
     */
    public static final int picture_for_reset_remoteviews = 2131231496;
}
