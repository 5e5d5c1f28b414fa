package com.ixvadex.widgetdesigncommonlibrary2017;

/**
 * Android resource IDs for this package.
 */
public final class R {
    public static final class drawable {
        /**
         * Equal to picture_for_reset_remoteviews in the weatherlibrary R.drawable.
         */
        public static final int picture_for_reset_remoteviews = 2131231496;
    }
}
