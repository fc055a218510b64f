// Plain stand-in for GSYVideoPlayer's GSYVideoPlayer view (com.shuyu.gsyvideoplayer); full screen stays in this view.
package com.shuyu.gsyvideoplayer.video.base;

public class GSYVideoPlayer extends GSYBaseVideoPlayer {
    public GSYVideoPlayer(android.content.Context context, android.util.AttributeSet attrs) { super(context, attrs); }

    public GSYVideoPlayer getFullWindowPlayer() { return null; }
}
