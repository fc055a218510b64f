// Plain stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (com.shuyu.gsyvideoplayer): sets the url, title and
// callback on a player; the look-and-feel options are taken and ignored.
package com.shuyu.gsyvideoplayer.builder;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoOptionBuilder {
    private String url, title;
    private GSYSampleCallBack callBack;

    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }

    public GSYVideoOptionBuilder setVideoTitle(String title) { this.title = title; return this; }

    public GSYVideoOptionBuilder setVideoAllCallBack(GSYSampleCallBack callBack) { this.callBack = callBack; return this; }

    /**
     * The flag is dropped here, and build() always passes false to setUp. The library's builder
     * forwards it to setUp so that the stream is cached while playing.
     */
    public GSYVideoOptionBuilder setCacheWithPlay(boolean b) { return this; }

    public GSYVideoOptionBuilder setLockClickListener(GSYBaseVideoPlayer.LockClickListener l) { return this; }

    public GSYVideoOptionBuilder setGSYVideoProgressListener(GSYBaseVideoPlayer.GSYVideoProgressListener l) { return this; }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean b) { return this; }

    public GSYVideoOptionBuilder setThumbImageView(View view) { return this; }

    public GSYVideoOptionBuilder setShowFullAnimation(boolean b) { return this; }

    public GSYVideoOptionBuilder setNeedLockFull(boolean b) { return this; }

    public GSYVideoOptionBuilder setShowDragProgressTextOnSeekBar(boolean b) { return this; }

    public GSYVideoOptionBuilder setStartAfterPrepared(boolean b) { return this; }

    public GSYVideoOptionBuilder setBottomProgressBarDrawable(Drawable d) { return this; }

    public GSYVideoOptionBuilder setBottomShowProgressBarDrawable(Drawable d, Drawable thumb) { return this; }

    public void build(GSYBaseVideoPlayer player) {
        player.setVideoAllCallBack(callBack);
        player.setUp(url, false, title);
    }
}
