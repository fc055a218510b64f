/*
 * Loads one video from the videoId extra and drives a GSY player for it. Playback state is
 * mVideoData plus mSource, an index into play, and mChapter, an index into that source's ji list.
 * showChapter rebuilds the episode list and then either starts the one-time pre-roll countdown or
 * calls showVideo. showVideo rebuilds the player for the current chapter and starts it unless the
 * chapter is paid and unbought. configClosure is posted after data loads and on every
 * configuration change. Helper classes such as CollectClickListener reach back through public
 * members like mVideoData, login and setCollectShow.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.valretro.app.R
import com.valretro.app.bean.BarrageBean
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.VideoBean
import com.valretro.app.bean.VideoChapterBean
import com.valretro.app.bean.VideoLoadBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.adapter.VideoEpisodeAdapter
import com.valretro.app.ui.adapter.VideoLikeAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.ui.fragment.FragmentDownloadRecord
import com.valretro.app.ui.view.GetDialog
import com.valretro.app.ui.view.video.DemoVideoPlayerView
import com.valretro.app.ui.view.video.GSYVideoPlayer
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.SqlDataUtils
import com.valretro.app.utils.ToastUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 视频详情：播放、选集、换源、弹幕、收藏、片头广告（VIP 可跳过）、付费集购买、下载、投屏、猜你喜欢
 */
class VideoDetailsActivity : BaseActivity() {

    val CODE_VIP = 1001
    var mVideoData = VideoBean()
    /**
     * When true, barrage loaded by getBarrage is shown at once.
     */
    var isBarrage = true
    /**
     * Seconds left in the pre-roll, set from the first player ad's time. onDestroy sets it to -1,
     * and the label clamps negative values to 0.
     */
    var countdown = 0
    lateinit var orientationUtils: OrientationUtils

    private var videoId = 0
    private var mSource = 0 // 线路
    private var mChapter = 0 // 集
    /**
     * Ensures the pre-roll runs at most once per activity, even after the chapter or source
     * changes.
     */
    private var isAdShown = false
    /**
     * Live while the ad countdown runs. In that state showChapter skips showVideo, and the
     * countdown's completion plays whatever chapter is then selected.
     */
    private var countDisposable: Disposable? = null
    private lateinit var detailPlayer: GSYVideoPlayer
    private lateinit var configClosure: VideoDetailsActivityOnConfigurationChangedClosure

    // 当前播放器（全屏时为全屏播放器）
    val curPlay: DemoVideoPlayerView
        get() = (detailPlayer.fullWindowPlayer ?: detailPlayer) as DemoVideoPlayerView

    override fun getStateView(): View? = findViewById(R.id.top_view_state)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_details)
        // A missing extra gives id 0.
        videoId = intent.getIntExtra("videoId", 0)
        detailPlayer = findViewById(R.id.detail_player)
        orientationUtils = OrientationUtils(this, detailPlayer)
        configClosure = VideoDetailsActivityOnConfigurationChangedClosure(this)
        // MyClick(0) reaches click() with arg 0, which finishes before the view id is checked.
        detailPlayer.backButton.setOnClickListener(MyClick(0))
        detailPlayer.fullscreenButton.setOnClickListener(FullscreenClickListener(this))
        detailPlayer.mSendBar.setOnClickListener(MyClick())
        detailPlayer.mNextChapter.setOnClickListener(MyClick())
        detailPlayer.findViewById<TextView>(R.id.video_charge_buy).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_video_change_source).setOnClickListener(ChangeSourceClickListener(configClosure))
        findViewById<TextView>(R.id.tv_download).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_miracast).setOnClickListener(MyClick())
        findViewById<RecyclerView>(R.id.rv_episode).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_like).layoutManager = GridLayoutManager(this, 3)

        RClient.getImpl(mActivity, false).whiteListAdd(HashMap(), VideoDetailsActivityWhiteListAddClosure())
        initData()
    }

    fun initData() {
        RClient.getImpl(mActivity).getVodInfo(hashMapOf("id" to videoId), object : ResponseCallBack<VideoBean> {
            override fun success(resultBean: VideoBean?) {
                // A null result keeps the previous data and skips the redraw.
                mVideoData = resultBean ?: return
                showData()
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }

    private fun showData() {
        findViewById<TextView>(R.id.tv_name).text = mVideoData.name
        findViewById<TextView>(R.id.tv_info).text = "${mVideoData.year} / ${mVideoData.type} / ${mVideoData.actor}"
        findViewById<TextView>(R.id.tv_text).text = mVideoData.text
        val tvFeedback = findViewById<TextView>(R.id.tv_feedback)
        // Source switching is offered only when there are at least two play sources.
        if (mVideoData.play.size > 1) {
            tvFeedback.text = "换源"
            tvFeedback.setOnClickListener(ChangeSourceClickListener(configClosure))
        }
        findViewById<RecyclerView>(R.id.rv_like).adapter = VideoLikeAdapter(this, mVideoData.lovelist, object : OnRecyclerViewClickListener {
            override fun click(position: Int) {
                // Opens a new instance of this activity for the tapped related video.
                val intent = Intent(mActivity, VideoDetailsActivity::class.java)
                intent.putExtra("videoId", mVideoData.lovelist[position].vid)
                startActivity(intent)
            }
        })
        getBarrage()
        // Posted so configClosure runs after the player has been laid out.
        detailPlayer.post(configClosure)
        showChapter()
    }

    // 选集：付费提示，片头广告只在首次播放前
    private fun showChapter() {
        findViewById<RecyclerView>(R.id.rv_episode).adapter = VideoEpisodeAdapter(this, mVideoData.play[mSource].ji, mChapter, object : OnRecyclerViewClickListener {
            override fun click(position: Int) {
                // Choosing an episode re-enters showChapter, which rebuilds the adapter with the
                // new selection.
                mChapter = position
                showChapter()
            }
        })
        setShowChapterPay()
        // The first call with player ads starts the countdown. While a countdown is still live,
        // nothing more happens. Otherwise the chapter plays now: the check is true when there is
        // no disposable or it has been disposed.
        if (!isAdShown && mVideoData.ads.player.isNotEmpty()) {
            isAdShown = true
            startCountDown()
        } else if (countDisposable?.isDisposed != false) {
            showVideo()
        }
    }

    private fun showVideo() {
        // Stops the previous playback before the builder reconfigures the player.
        curPlay.release()
        val chapter = mVideoData.play[mSource].ji[mChapter]
        // A chapter is locked when pay is 1 and is_buy is 0. It gets no URL, is not started, and
        // the charge layout prompts a purchase.
        val locked = chapter.pay == 1 && chapter.is_buy == 0
        GSYVideoOptionBuilder()
            .setUrl(if (locked) "" else chapter.playurl)
            .setVideoTitle("${mVideoData.name} ${chapter.name}")
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onQuitFullscreen(url: String, vararg objects: Any) {
                    orientationUtils.backToProtVideo()
                }
            }).build(detailPlayer)
        if (!locked) curPlay.startPlayLogic()
    }

    private fun startCountDown() {
        // Only the first player ad is used. Its presence was checked by showChapter before calling
        // this.
        countdown = mVideoData.ads.player[0].time
        curPlay.mIvAd.visibility = View.VISIBLE
        curPlay.mTvSkip.visibility = View.VISIBLE
        curPlay.mTvAdDetails.visibility = View.VISIBLE
        QUtils.loadImage(curPlay.mIvAd, mVideoData.ads.player[0].pic)
        // Each emission updates the skip label; for example, an emitted -1 reads "0s". Completion
        // hides the ad views and plays. Errors are ignored.
        countDisposable = Observable.create(VideoDetailsActivityStartCountDownClosure(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ curPlay.mTvSkip.text = "广告 ${maxOf(it, 0)}s | VIP跳过" }, {}, {
                curPlay.mIvAd.visibility = View.GONE
                curPlay.mTvSkip.visibility = View.GONE
                curPlay.mTvAdDetails.visibility = View.GONE
                showVideo()
            })
    }

    fun setShowChapterPay() {
        val chapter = mVideoData.play[mSource].ji[mChapter]
        if (chapter.pay == 1 && chapter.is_buy == 0) {
            // The charge text shows the chapter's coin price.
            curPlay.mChargeLayout.findViewById<TextView>(R.id.video_charge_text).text = "本集为付费内容，需${chapter.cion}金币"
            curPlay.mChargeLayout.visibility = View.VISIBLE
        } else {
            curPlay.mChargeLayout.visibility = View.GONE
        }
    }

    fun setCollectShow() {
        curPlay.mVideoCollect.text = if (mVideoData.fav == 1) "已收藏" else "收藏"
    }

    fun changeSource() {
        // Cycles through the sources in order; with 3 sources, index 2 wraps to 0.
        mSource = (mSource + 1) % mVideoData.play.size
        // Clamps the chapter to the new source's list. Chapter 7 on a source with 5 episodes
        // becomes 4.
        mChapter = minOf(mChapter, mVideoData.play[mSource].ji.size - 1)
        ToastUtils.showMessage(mActivity, "已切换到${mVideoData.play[mSource].name}")
        showChapter()
    }

    fun selectBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(Intent.createChooser(intent, "请选择浏览器"))
    }

    private fun getBarrage() {
        RClient.getImpl(mActivity, false).getBarrageList(hashMapOf("vid" to mVideoData.vid), object : ResponseCallBack<BaseBean<BarrageBean>> {
            override fun success(resultBean: BaseBean<BarrageBean>?) {
                // Replaces any earlier barrage list rather than appending to it.
                curPlay.mTank.list.clear()
                curPlay.mTank.list.addAll(resultBean?.list ?: ArrayList())
                if (isBarrage) curPlay.mTank.show()
            }

            override fun fail(msg: String?) {}
        })
    }

    // 未登录时去登录
    fun login(): Boolean {
        // When logged out, starts the login screen with request 123 and returns false. The caller
        // then stops, and onActivityResult reloads after a successful login.
        if (!QUtils.getUser().isLogin) startActivityForResult(Intent(mActivity, LoginActivity::class.java), 123)
        return QUtils.getUser().isLogin
    }

    private fun sendBarrage() {
        if (!login()) return
        val bean = BarrageBean()
        bean.text = curPlay.mBarText.text.toString()
        // Position in milliseconds becomes whole seconds; 65400 ms is sent as 65.
        bean.time = (curPlay.currentPositionWhenPlaying / 1000).toInt()
        bean.color = "#FFFFFF"
        val map = hashMapOf<String, Any>("vid" to mVideoData.vid, "text" to bean.text, "time" to bean.time, "color" to bean.color)
        RClient.getImpl(mActivity).getBarrageSend(map, object : ResponseCallBack<Any?> {
            override fun success(resultBean: Any?) {
                // The barrage is added locally and the input cleared only after the server accepts
                // it.
                curPlay.mTank.add(bean)
                curPlay.mBarText.setText("")
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }

    private fun goPay() {
        if (!login()) return
        val chapter = mVideoData.play[mSource].ji[mChapter]
        // Shows the chapter price against the balance in mVideoData.user. Confirming hands the
        // chapter id to the pay closure.
        GetDialog.titleMessageTwoDialog(mActivity, "购买本集", "需${chapter.cion}金币，当前余额${mVideoData.user.cion}金币", "取消", "购买",
            VideoDetailsActivityGoPayVideoClosure(this, chapter.id))
    }

    // 付费集未购买时提示购买（下载、投屏前）
    private fun unbought(chapter: VideoChapterBean): Boolean {
        val locked = chapter.pay == 1 && chapter.is_buy == 0
        if (locked) ToastUtils.showMessage(mActivity, "请先购买本集")
        return locked
    }

    // 下载当前集：记入 cache_video 后交给下载服务
    private fun downLoad() {
        val source = mVideoData.play[mSource]
        val chapter = source.ji[mChapter]
        // Download is allowed only when the video's down is 1 and the chapter's down is 0.
        if (mVideoData.down != 1 || chapter.down != 0) {
            ToastUtils.showMessage(mActivity, "该视频暂不支持下载")
            return
        }
        if (unbought(chapter)) return
        val video = VideoLoadBean()
        video.vodName = "${mVideoData.name} ${chapter.name}"
        video.vodPic = mVideoData.pic
        video.vodNetworkUrl = chapter.playurl
        video.zid = source.id
        video.jid = chapter.id
        // The record is stored in the local table before the download starts.
        SqlDataUtils.addLoadVideo(video)
        FragmentDownloadRecord.startLoad(mActivity, chapter.playurl)
    }

    override fun click(v: View?, arg: Int) {
        // Only the back button registers with arg 0.
        if (arg == 0) {
            finish()
            return
        }
        when (v!!.id) {
            R.id.tv_download -> downLoad()
            R.id.tv_miracast -> {
                if (unbought(mVideoData.play[mSource].ji[mChapter])) return
                val intent = Intent(mActivity, MiracastActivity::class.java)
                intent.putExtra("url", mVideoData.play[mSource].ji[mChapter].playurl)
                startActivity(intent)
            }
            R.id.video_send_bar -> sendBarrage()
            R.id.video_charge_buy -> goPay()
            // Does nothing on the last episode.
            R.id.video_next -> if (mChapter + 1 < mVideoData.play[mSource].ji.size) {
                mChapter++
                showChapter()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-runs the layout closure once the player has laid out for the new configuration.
        detailPlayer.post(configClosure)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads the video after the login started by login() succeeds.
        if (requestCode == 123 && resultCode == RESULT_OK) initData()
    }

    override fun onPause() {
        super.onPause()
        curPlay.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        curPlay.onVideoResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sets countdown to -1 before disposing, so the countdown ends from this point on.
        countdown = -1
        countDisposable?.dispose()
        orientationUtils.releaseListener()
        GSYVideoManager.releaseAllVideos()
    }
}
