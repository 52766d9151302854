package view;

import unity.SdkActivity;

/**
 * Shows the splash over the activity held in SdkActivity.activity, which must already be set.
 */
public class SplashMgr {
    /** Puts the splash over the game's screen until Unity is up. */
    public static void show() {
        SplashCircleView.show(SdkActivity.activity);
    }
}
