// Plain stand-in for GSYVideoPlayer's Debuger (com.shuyu.gsyvideoplayer): logs.
package com.shuyu.gsyvideoplayer.utils;

public class Debuger {
    public static void printfLog(String log) { android.util.Log.i("GSYVideoPlayer", log); }
}
