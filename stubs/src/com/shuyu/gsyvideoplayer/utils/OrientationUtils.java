// Plain stand-in for GSYVideoPlayer's OrientationUtils (com.shuyu.gsyvideoplayer): turns the screen when asked.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationUtils {
    private final Activity activity;
    private boolean land;

    public OrientationUtils(Activity activity, Object player) { this.activity = activity; }

    /**
     * Ignored here; in the library, setEnable turns sensor-driven rotation on or off.
     */
    public void setEnable(boolean enable) { }

    public void resolveByClick() {
        land = !land;
        activity.setRequestedOrientation(land ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void releaseListener() { }

    public int backToProtVideo() {
        if (land) resolveByClick();
        return 0;
    }
}
