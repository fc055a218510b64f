/*
 * Shows the profile tab: header texts for name, VIP state, coins and tickets, a horizontal strip
 * of recently watched videos, and a fixed settings menu. showUser runs from initData, when the tab
 * is shown again, and when request 123 or 300 returns. A logged-out user is drawn from the cached
 * user, while a logged-in one is first refreshed through getUserInfo. setHeader then fills the
 * header and rebuilds the history strip from user.watchList.
 */
package com.valretro.app.ui.fragment

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.SettingOption
import com.valretro.app.bean.User
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.activity.LoginActivity
import com.valretro.app.ui.activity.MineMonthlyActivity
import com.valretro.app.ui.activity.VideoDetailsActivity
import com.valretro.app.ui.activity.WelfareActivity
import com.valretro.app.ui.adapter.MineHistoryAdapter
import com.valretro.app.ui.adapter.MineSettingAdapter
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.utils.QUtils

/**
 * 我的：用户信息、月票、设置列表
 */
class FragmentMine : BaseFragment() {

    val PERMISSIONS_All_CAMERA = arrayOf(Manifest.permission.CAMERA)

    /**
     * Menu rows in display order; the third SettingOption argument numbers them 1 to 8.
     */
    val settingList: MutableList<SettingOption> = mutableListOf(
        SettingOption(R.mipmap.icon_mine_setting, "设置", 1),
        SettingOption(R.mipmap.icon_mine_invite, "邀请好友", 2),
        SettingOption(R.mipmap.icon_mine_scan, "扫一扫", 3),
        SettingOption(R.mipmap.icon_mine_exchange, "卡密兑换", 4),
        SettingOption(R.mipmap.icon_mine_comment, "我的评论", 5),
        SettingOption(R.mipmap.icon_mine_cast, "投屏", 6),
        SettingOption(R.mipmap.icon_mine_feedback, "意见反馈", 7),
        SettingOption(R.mipmap.icon_mine_about, "关于我们", 8)
    )

    // 设置列表点击
    private val settingClick = FragmentMineRecyclerViewClickClosure(this)

    // 最近观看：封面点击回传视频 id
    private val historyClick = object : OnRecyclerViewClickListener {
        override fun click(position: Int) {
            startActivity(Intent(activity, VideoDetailsActivity::class.java).putExtra("videoId", position))
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_mine
    }

    override fun initView(rootView: View) {
        rootView.findViewById<TextView>(R.id.mine_tv_ticket).setOnClickListener(MyClick())
        rootView.findViewById<TextView>(R.id.mine_tv_welfare).setOnClickListener(MyClick())
        rootView.findViewById<RecyclerView>(R.id.mine_rv_history).layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        val recycler = rootView.findViewById<RecyclerView>(R.id.mine_rv_setting)
        recycler.layoutManager = LinearLayoutManager(mActivity)
        // The settings adapter is set once; only the history adapter is replaced later, in
        // setHeader.
        recycler.adapter = MineSettingAdapter(mActivity!!, settingList, settingClick)
    }

    override fun initData() {
        showUser()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Refreshes the header each time a hide/show switch makes this tab visible again.
        if (!hidden) {
            showUser()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 123 is the login request started from the welfare entry below; either code triggers a
        // header refresh.
        if (requestCode == 123 || requestCode == 300) {
            showUser()
        }
    }

    // 登录后从后台取最新资料
    private fun showUser() {
        // Cached user: used as is when logged out, and as the fallback if the refresh fails.
        val user = QUtils.getUser()
        if (!user.isLogin) {
            setHeader(user)
            return
        }
        RClient.getImpl(mActivity!!, false).getUserInfo(mutableMapOf(), object : ResponseCallBack<User> {
            override fun success(resultBean: User?) {
                // The server copy is stored first and then read back through QUtils.getUser, so
                // the header shows what was stored.
                QUtils.setUser(resultBean!!)
                setHeader(QUtils.getUser())
            }

            override fun fail(msg: String?) {
                setHeader(user)
            }
        })
    }

    private fun setHeader(user: User) {
        // A response that arrives after the view is gone is ignored.
        val root = rootView ?: return
        root.findViewById<TextView>(R.id.mine_tv_name).text = if (user.isLogin) user.nickname else "点击登录"
        // Empty when logged out; vip 1 shows the expiry time, and any other value shows 普通用户.
        root.findViewById<TextView>(R.id.mine_tv_vip).text = if (!user.isLogin) "" else if (user.vip == 1) "VIP会员 ${user.viptime}到期" else "普通用户"
        root.findViewById<TextView>(R.id.mine_tv_cion).text = "金币 ${user.cion}"
        root.findViewById<TextView>(R.id.mine_tv_ticket).text = "月票 ${user.ticket}"
        // A new mode-0 adapter over the user's watchList replaces the previous one on every header
        // refresh.
        root.findViewById<RecyclerView>(R.id.mine_rv_history).adapter = MineHistoryAdapter(mActivity!!, user.watchList, historyClick, 0)
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.mine_tv_ticket -> startActivity(Intent(activity, MineMonthlyActivity::class.java))
            // A logged-out user goes to login with request 123, and onActivityResult then
            // refreshes the header.
            R.id.mine_tv_welfare -> if (QUtils.getUser().isLogin) startActivity(Intent(activity, WelfareActivity::class.java))
                else startActivityForResult(Intent(context, LoginActivity::class.java), 123)
        }
    }
}
