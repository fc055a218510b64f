/*
 * Plays one locally stored video full screen and saves how far the user got. initView reads the
 * playId extra, loads the VideoLoadBean, builds orientationUtils and the thumbnail, then calls
 * showVideo. showVideo applies the URL, title and callbacks, seeks to the saved position and
 * starts playback. Rotation is turned on only after the video is prepared and is turned off while
 * the screen is locked. finish() writes the current position in seconds to the local database and
 * sends it to the server, and onDestroy releases the orientation listener and all GSY players.
 */
package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.google.android.exoplayer2.SeekParameters
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.valretro.app.R
import com.valretro.app.bean.VideoBean
import com.valretro.app.bean.VideoLoadBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.Logger
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.SqlDataUtils
import com.valretro.app.utils.StatusBarUtil
import com.valretro.app.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_simple_play.*
import me.jessyan.autosize.internal.CancelAdapt
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class SimplePlayer : BaseActivity(),CancelAdapt {

    var TAG = "SimplePlayer"

    /**
     * Holds a freshly built bean until initView loads the record; if initView exits early it stays
     * that way, and finish() checks its vid before saving anything.
     */
    var mVideo = VideoLoadBean()
    override fun getStateView(): View? {
        return null
    }
    override fun click(v: View?, arg: Int) {}

    /**
     * Assigned only after the playId check in initView, so on the early-exit path it is never set;
     * onDestroy guards for that.
     */
    private lateinit var orientationUtils: OrientationUtils
    lateinit var gsyVideoOption: GSYVideoOptionBuilder
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_play)
        initView()
    }

    private fun initView() {

        // A missing extra also reads as 0, so the check treats it as invalid; return stops the
        // rest of the setup from running without a record.
        var playId  = intent.getIntExtra("playId",0)
        if (playId == 0){
            ToastUtils.showMessage(mActivity,"影视异常！")
            finish()
            return
        }
        mVideo = SqlDataUtils.getVideoLoadById(playId)
        // Enabled here, but onPrepared later sets it to match isRotateWithSystem.
        orientationUtils = OrientationUtils(this, video_player)
        // 是否可以旋转
        orientationUtils.setEnable(true)
        var imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        QUtils.loadImage(imageView, mVideo.vodPic)
        video_player.setThumbImageView(imageView)
        video_player.titleTextView.visibility = View.VISIBLE
        video_player.backButton.visibility = View.VISIBLE

        // 是否可以滑动调整
        video_player.setIsTouchWiget(true)

        //返回按键功能监听
        video_player.backButton.setOnClickListener { finish() }

        //播放器初始化
        video_player.startPlayLogic()

        StatusBarUtil.setFullScreen(mActivity, 1)

        // Runs after the first startPlayLogic; it applies the URL and start position and then
        // calls startPlayLogic again on the current player.
        showVideo()
    }
    //配置播放器并开始播放
    private fun showVideo() {


        gsyVideoOption = GSYVideoOptionBuilder()
        var imageView = ImageView(this)
        gsyVideoOption
                .setIsTouchWiget(true)
                .setThumbImageView(imageView)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(mVideo.vodUrl)
                .setShowDragProgressTextOnSeekBar(true)
                .setStartAfterPrepared(true)
                .setBottomProgressBarDrawable(getDrawable(R.drawable.bar_video_progress))
                .setBottomShowProgressBarDrawable(getDrawable(R.drawable.bar_video_progress),getDrawable(R.drawable.bg_f7b_4))
                .setCacheWithPlay(true)
                .setVideoTitle(mVideo.vodName)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onPrepared(url: String, vararg objects: Any) {

                        // Logs the first extra argument the player passes with the event.
                        Logger.i("VideoDetailsPlay", "***** onPrepared **** " + objects[0])
                        super.onPrepared(url, *objects)
                        //开始播放了才能旋转和全屏
                        orientationUtils.setEnable(video_player.isRotateWithSystem)
                        // Only the Exo2 kernel gets NEXT_SYNC, which moves seeks to the next sync
                        // frame; other kernels keep their default seek behaviour.
                        if (video_player.gsyVideoManager.player is Exo2PlayerManager) {
                            (video_player.gsyVideoManager.player as Exo2PlayerManager).setSeekParameter(SeekParameters.NEXT_SYNC)
                            Logger.i("VideoDetailsPlay", "***** setSeekParameter **** ")
                        }
                    }

                    override fun onStartPrepared(url: String?, vararg objects: Any) {
                        super.onStartPrepared(url, *objects)
                    }


                    override fun onEnterFullscreen(url: String, vararg objects: Any) {
                        super.onEnterFullscreen(url, *objects)
                        Logger.i(
                            "VideoDetailsPlay",
                            "***** onEnterFullscreen1 **** " + objects[0]
                        )
                    }

                    override fun onAutoComplete(url: String, vararg objects: Any) {
                        super.onAutoComplete(url, *objects)
                        Logger.i("VideoDetailsPlay", "加载完成")
                    }

                    override fun onClickStartError(url: String, vararg objects: Any) {
                        super.onClickStartError(url, *objects)

                    }

                    override fun onQuitFullscreen(url: String, vararg objects: Any) {
                        super.onQuitFullscreen(url, *objects)
                        Logger.i("VideoDetailsPlay", "***** onQuitFullscreen3 **** " + objects[0])
                        if (orientationUtils != null) {
                            // Returns the screen to portrait once full screen is closed.
                            orientationUtils.backToProtVideo()
                        }
                    }
                }).setLockClickListener { view, lock ->
                    if (orientationUtils != null) {
                        // Rotation is blocked while locked, and the source-change label is shown
                        // only during the lock.
                        orientationUtils.setEnable(!lock)
                        if (lock) {
                            tv_video_change_source.visibility = View.VISIBLE
                        } else {
                            tv_video_change_source.visibility = View.GONE
                        }
                    }
                }.setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
                    Debuger.printfLog(
                        " progress " + progress + " secProgress " + secProgress
                                + " currentPosition " + currentPosition + " duration " + duration
                    )
                }.build(getCurPlay())

        // resolveByClick switches orientation, then a full-window player opens, so getCurPlay()
        // returns that player from now on.
        video_player.fullscreenButton.setOnClickListener {
            orientationUtils.resolveByClick()
            video_player.startWindowFullscreen(mActivity, true, true)
            // Posted so the toggle runs after the full-window layout; if the label is GONE when
            // tapped it becomes VISIBLE, and the reverse.
            tv_video_change_source.post {
                tv_video_change_source.visibility =
                        if (tv_video_change_source.visibility == View.VISIBLE)
                            View.GONE
                        else View.VISIBLE
            }
        }

        //设置起始进度
        try {
            // The stored duration is in seconds and the player wants milliseconds, so a saved 90
            // gives a start at 90000 ms. Any exception only shows a toast, and playback still
            // starts below.
            getCurPlay().setSeekOnStart(mVideo.duration.toLong() * 1000)
        }catch (e:Exception){
            ToastUtils.showMessage(mActivity,"设置进度异常")
        }

        getCurPlay().startPlayLogic()
    }

    /**
     * Returns the full-window player when one exists, so options and seeks go to the player that
     * is on screen.
     */
    private fun getCurPlay(): GSYVideoPlayer {
        return if (video_player.fullWindowPlayer != null) {
            video_player.fullWindowPlayer
        } else video_player
    }

    override fun onPause() {
        super.onPause()
        video_player.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        video_player.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard covers the initView path that finishes before orientationUtils is assigned.
        if (::orientationUtils.isInitialized) orientationUtils.releaseListener()
        // Releases every GSY player, not only this screen's view.
        GSYVideoManager.releaseAllVideos()
    }

    override fun finish() {
        super.finish()
        // Skipped while vid is 0, which covers the case where no record was loaded.
        if (mVideo.vid != 0L) setVideoSeek() // 没有 playId 时不记录
        // Clears the callbacks so no player events reach this activity after it finishes.
        video_player.setVideoAllCallBack(null)
    }

    private fun setVideoSeek(){
        var params: MutableMap<String, Any> = mutableMapOf()
        params["vid"] = mVideo.vid
        params["zid"] = mVideo.zid
        params["jid"] = mVideo.jid
        // The position is in milliseconds, so 125400 ms is stored as 125 s.
        params["duration"] = video_player.currentPositionWhenPlaying /1000
        // Stored under vodNetworkUrl before the network call, so the local resume point is kept
        // even if the upload fails.
        SqlDataUtils.updatePlayTime(mVideo.vodNetworkUrl, (video_player.currentPositionWhenPlaying / 1000).toInt())
        // On success the server call only logs; on failure it shows the message as a toast, and a
        // null message appears as "null".
        RClient.getImpl(mActivity).getWatchSend(params,object : ResponseCallBack<VideoBean>{
            override fun success(resultBean: VideoBean?) {
                Logger.i(TAG,"写入记录成功")
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity,msg.toString())
            }

        })
    }
}
