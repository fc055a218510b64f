// Plain stand-in for GSYVideoPlayer's GSYSampleCallBack (com.shuyu.gsyvideoplayer): the player's callbacks, empty.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Unlike the library's class, implements no VideoAllCallBack interface.
 */
public class GSYSampleCallBack {
    public void onStartPrepared(String url, Object... objects) { }

    public void onPrepared(String url, Object... objects) { }

    public void onAutoComplete(String url, Object... objects) { }

    public void onClickStartError(String url, Object... objects) { }

    public void onEnterFullscreen(String url, Object... objects) { }

    public void onQuitFullscreen(String url, Object... objects) { }
}
