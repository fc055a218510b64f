// Plain stand-in for GSYVideoPlayer's player view (com.shuyu.gsyvideoplayer): a renderer that takes the url and
// reports start/prepared/complete and full screen to its callback; nothing decodes, the position stays where it starts.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class GSYBaseVideoPlayer extends FrameLayout {
    public interface LockClickListener { void onClick(View view, boolean lock); }

    public interface GSYVideoProgressListener { void onProgress(long progress, long secProgress, long currentPosition, long duration); }

    public static final int CURRENT_STATE_NORMAL = 0, CURRENT_STATE_PREPAREING = 1, CURRENT_STATE_PLAYING = 2, CURRENT_STATE_PAUSE = 5;
    public String mUrl = "", mTitle = "";
    public long mSeekOnStart, mPosition;
    public boolean mLockCurScreen, mIfCurrentIsFullscreen;
    protected int mCurrentState;
    protected GSYSampleCallBack mCallBack = new GSYSampleCallBack();
    protected TextView mTitleTextView;
    protected ImageView mBackButton, mFullscreenButton;

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(mTitleTextView = new TextView(context));
        addView(mBackButton = new ImageView(context));
        addView(mFullscreenButton = new ImageView(context));
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url == null ? "" : url;
        mTitle = title == null ? "" : title;
        mTitleTextView.setText(mTitle);
    }

    public void startPlayLogic() {
        if (mUrl.isEmpty()) return;
        mCurrentState = CURRENT_STATE_PREPAREING;
        GSYVideoManager.instance().listener = this;
        mCallBack.onStartPrepared(mUrl, mTitle, this);
        post(() -> {
            if (mCurrentState != CURRENT_STATE_PREPAREING) return;
            mCurrentState = CURRENT_STATE_PLAYING;
            mPosition = mSeekOnStart;
            mCallBack.onPrepared(mUrl, mTitle, this);
        });
    }

    /** The media reached its end. */
    public void onAutoCompletion() {
        mCurrentState = CURRENT_STATE_NORMAL;
        mCallBack.onAutoComplete(mUrl, mTitle, this);
    }

    public void release() { mCurrentState = CURRENT_STATE_NORMAL; }

    /**
     * Only flips the state field here; the library's onVideoPause also pauses the media through
     * its manager.
     */
    public void onVideoPause() { if (mCurrentState == CURRENT_STATE_PLAYING) mCurrentState = CURRENT_STATE_PAUSE; }

    public void onVideoResume() { if (mCurrentState == CURRENT_STATE_PAUSE) mCurrentState = CURRENT_STATE_PLAYING; }

    public int getCurrentState() { return mCurrentState; }

    public long getCurrentPositionWhenPlaying() { return mPosition; }

    public void setSeekOnStart(long seekOnStart) { mSeekOnStart = seekOnStart; }

    /**
     * Marks this same view as full screen and returns it without opening a window. The library
     * instead builds a separate full-screen player, adds it to the window and returns that one.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        mIfCurrentIsFullscreen = true;
        mCallBack.onEnterFullscreen(mUrl, mTitle, this);
        return this;
    }

    public GSYVideoManager getGSYVideoManager() { return GSYVideoManager.instance(); }

    public boolean isRotateWithSystem() { return true; }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) { mCallBack = callBack == null ? new GSYSampleCallBack() : callBack; }

    /**
     * Drops the listener here, while the library calls it when the lock button is tapped.
     */
    public void setLockClickListener(LockClickListener listener) { }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) { }

    public void setThumbImageView(View view) { }

    public void setIsTouchWiget(boolean isTouchWiget) { }

    public TextView getTitleTextView() { return mTitleTextView; }

    public ImageView getBackButton() { return mBackButton; }

    public ImageView getFullscreenButton() { return mFullscreenButton; }
}
