// Plain stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer): keeps the playing view and the
// player engine (the ExoPlayer 2 manager stand-in).
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class GSYVideoManager {
    private static final GSYVideoManager manager = new GSYVideoManager();
    private final Object player = new Exo2PlayerManager();
    public GSYBaseVideoPlayer listener;

    public static GSYVideoManager instance() { return manager; }

    public Object getPlayer() { return player; }

    public static void releaseAllVideos() {
        if (manager.listener != null) manager.listener.release();
        manager.listener = null;
    }
}
