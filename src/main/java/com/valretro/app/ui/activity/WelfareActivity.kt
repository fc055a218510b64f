/*
 * Shows the welfare screen: coin balance, a seven-day sign-in strip, a task list, and optional
 * banner and mini-program ad slots. onCreate styles the views, wires the list and pull-to-refresh,
 * sets up the ads and calls initData, which fetches the task index and fills the views from it.
 * Pull-to-refresh and a successful reward claim both call initData again. mTaskList holds the last
 * fetched data; WelfareItemClick and WelfareItemClickCallback read its list, signin and qdnum.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.valretro.app.R
import com.valretro.app.bean.AdvBean
import com.valretro.app.bean.TaskBean
import com.valretro.app.bean.User
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.adapter.WelfareTaskListAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.Logger
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ResUtil
import com.valretro.app.utils.ToastUtils
import com.zj.zjsdk.ad.ZjAdError
import com.zj.zjsdk.ad.ZjBannerAd
import com.zj.zjsdk.ad.ZjBannerAdListener
import com.zj.zjsdk.ad.ZjMiniListener
import com.zj.zjsdk.ad.ZjMiniPrograms
import com.zj.zjsdk.ad.ZjNativeExpressAd
import com.zj.zjsdk.ad.ZjNativeExpressAdListener
import com.zj.zjsdk.core.config.AdConfigManager

/**
 * Serves as the listener for both the banner's native express ad and the mini-program ad, and all
 * of its ad callbacks are empty.
 */
class WelfareActivity : BaseActivity(), ZjNativeExpressAdListener, ZjMiniListener {

    private var nativeExpressAd: ZjNativeExpressAd? = null
    /**
     * Banner slot from the init config; only its type is read here, while the ad id comes from the
     * flow slot.
     */
    private var bannerAd: AdvBean? = null

    /**
     * Built in initRecycleView and given new lists by initData, which relies on onCreate having
     * created it first.
     */
    var mEverydayAdapter: WelfareTaskListAdapter? = null

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welfare)

        findViewById<TextView>(R.id.tv_gold_bg).background = QUtils.getGradientDrawable(mActivity, 47, R.color.color_ffa)
        findViewById<TextView>(R.id.tv_sign).background = QUtils.getGradientDrawable(mActivity, 20, R.color.white)
        findViewById<ConstraintLayout>(R.id.layout_sign).background = QUtils.getGradientDrawable(mActivity, 6, R.color.white)

        // There are seven day cells, tv_num_1 to tv_num_7, and six dots between them, so the dot
        // branch stops at i = 6.
        for (i in 1..7) {
            findViewById<TextView>(ResUtil.getId(mActivity, "tv_num_$i")).background = QUtils.getGradientDrawable(mActivity, 8, R.color.color_ff9)
            if (i <= 6)
                findViewById<TextView>(ResUtil.getId(mActivity, "tv_dot_$i")).background = QUtils.getGradientDrawable(mActivity, 3, R.color.color_ff75)
        }
        findViewById<ImageView>(R.id.iv_return).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // 下拉刷新上拉的监听
        initRecycleView()


        // Only banner type 1 loads an ad: a native express ad using the flow slot's appid, drawn
        // into layout_banner_ad. Any other type, or no banner at all, hides the container.
        bannerAd = QUtils.getInitBean()?.adsList?.banner
        if (bannerAd != null) {
            if (bannerAd!!.type == 1) {
                // 信息流 banner
                nativeExpressAd = ZjNativeExpressAd(mActivity,
                        QUtils.getInitBean()!!.adsList!!.flow!!.appid,
                        this,
                        findViewById<FrameLayout>(R.id.layout_banner_ad))
                nativeExpressAd!!.loadAd()
                findViewById<FrameLayout>(R.id.layout_banner_ad).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.layout_banner_ad).visibility = View.GONE
            }
        } else {
            findViewById<FrameLayout>(R.id.layout_banner_ad).visibility = View.GONE
        }

        // 微信小程序（广告配置里有小程序广告位时）
        miniPosId = AdConfigManager.getInstance().findAdIdByType("WECHAT_MINI")
        // The entry is hidden when the lookup yields an empty id.
        findViewById<TextView>(R.id.tv_mini).visibility = if (miniPosId == "") View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_mini).setOnClickListener(MyClick())

        initData()
    }


    var TAG = "FragmentWelfare"
    fun initData() {
        // A logged-out user sends no request, so the views keep their layout defaults.
        if (QUtils.getUser().isLogin) {

            RClient.getImpl(mActivity, true).getTaskIndex(LinkedHashMap<String, Any>(), object : ResponseCallBack<TaskBean> {
                override fun success(taskBean: TaskBean?) {
                    // Stored before the views are filled, so the list click handlers read the same
                    // data the screen shows.
                    mTaskList = taskBean!!
                    findViewById<TextView>(R.id.tv_gold).text = taskBean.cion
                    findViewById<TextView>(R.id.tv_sign).text = "今日已+" + taskBean.day_cion


                    // signin[i] goes to cell i + 1, so signin[0] is the day 1 reward.
                    for (i in 0 until taskBean.signin.size) {
                        var tvNum = findViewById<TextView>(ResUtil.getId(mActivity, "tv_num_" + (i + 1)))
                        tvNum.text = "+" + taskBean.signin[i]
                    }
                    if (taskBean.qdnum > 0) {
                        var seekBar = findViewById<SeekBar>(R.id.seek_num)
                        // pro maps streak length to bar position, so qdnum 3 uses pro[2] = 34;
                        // dots 1 through qdnum are then hidden.
                        seekBar.progress = pro[taskBean.qdnum - 1]
                        for (i in 1..taskBean.qdnum) {
                            var currentTextView = findViewById<TextView>(ResUtil.getId(mActivity, "tv_dot_$i"))
                            currentTextView?.visibility = View.INVISIBLE // 6 个点，满 7 天时没有第 7 个
                        }
                    }

                    // The number starts at index 6, right after the five characters and the space
                    // before it. For qdnum 12, the colour span and the 60px size span cover
                    // indices 6 to 8, the two digits.
                    val spannableString = SpannableString("已连续签到 " + taskBean.qdnum + " 天")
                    val foregroundColorSpan = ForegroundColorSpan(getColor(R.color.color_ff75))
                    spannableString.setSpan(foregroundColorSpan, 6, 6+taskBean.qdnum.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    val absoluteSizeSpan = AbsoluteSizeSpan(60)
                    spannableString.setSpan(absoluteSizeSpan, 6, 6+taskBean.qdnum.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    findViewById<TextView>(R.id.tv_sign_num).text = spannableString
                    mEverydayAdapter!!.setListData(mTaskList.list)
                    // Refresh is ended in both success and fail, so the pull indicator stops once
                    // the request answers.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

                }

                override fun fail(errorMsg: String?) {
                    Logger.i(TAG, "$errorMsg")
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                }
            })
        }

    }


    /**
     * Created at construction with this activity, so it exists before onCreate hands it to the
     * adapter.
     */
    private val itemClick = WelfareItemClick(this)

    /**
     * 初始化列表
     */
    private fun initRecycleView() {
        // Starts from the list in mTaskList as constructed; initData replaces it after the fetch.
        mEverydayAdapter = WelfareTaskListAdapter(mActivity, mTaskList.list, 1, itemClick)
        val manager = LinearLayoutManager(mActivity)
        manager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_everyday).let {
            it.layoutManager = manager
        }
        findViewById<RecyclerView>(R.id.recycler_everyday).let {
            it.adapter = mEverydayAdapter
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(
                object : OnRefreshListener {
                    override fun onRefresh(it: RefreshLayout) {
                        initData()
                    }
                }
        )
    }

    var mTaskList = TaskBean()

    /**
     * Seek bar progress for streaks of 1 to 7 days, indexed by qdnum - 1.
     */
    var pro = arrayListOf(3, 19, 34, 50, 65, 81, 97)

    private var miniPosId = ""

    /**
     * Only the mini-program entry is handled: it loads the ad at miniPosId, passing the user's id
     * as a string, with this activity as the listener.
     */
    override fun click(v: View?, arg: Int) {
        if (v!!.id == R.id.tv_mini) ZjMiniPrograms(mActivity, miniPosId, QUtils.getUser().id.toString(), this).loadAd()
    }

    // 激励视频看完后领取奖励
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2013 is the request code WelfareItemClick uses to start RewardVideoActivity, so only a
        // video that returns RESULT_OK leads to a claim.
        if (requestCode == 2013 && resultCode == RESULT_OK) subTaskVod()
    }

    // banner广告接口 start
    private lateinit var objAd: ZjBannerAd

    var zjBanAd: ZjBannerAdListener = WelfareBannerAdListener()

    /**
     * 广告请求成功
     */
    override fun onZjAdLoaded() {}

    override fun onZjAdShow() {}

    override fun onZjAdClicked() {}

    override fun onZjAdClosed() {}

    /**
     * 广告请求失败的回调方法。
     *
     * @param adError 失败的错误源
     */
    override fun onZjAdError(adError: ZjAdError?) {

    }

    /**
     * Posts the reward claim with no parameters; on success it shows a toast and refetches so the
     * coins and tasks update.
     */
    fun subTaskVod() {
        RClient.getImpl(mActivity).getTaskVod(LinkedHashMap<String, Any>(), object : ResponseCallBack<User> {
            override fun success(tData: User?) {
                ToastUtils.showMessage(mActivity, "领取奖励成功")
                initData()
            }

            override fun fail(errorMsg: String?) {
            }
        })
    }
}
