/*
 * Loads the current user's invitation data once, in onCreate, and fills the screen from a single
 * getUserShare response. That response supplies the intro text, an invited-count summary, the
 * share link, a QR image, a rules list and an invite history list. Both lists get their layout
 * managers before the request is sent, and they get their adapters only when the response arrives.
 * A failed request shows the server message as a toast and leaves the screen unfilled.
 */
package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.InviteFriendBean
import com.valretro.app.bean.ReadBookBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.adapter.CheckRuleAdapter
import com.valretro.app.ui.adapter.InvitationHistoryAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

/**
 * 邀请好友：邀请说明、邀请链接和二维码、邀请规则、邀请记录
 */
class InviteFriendsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_friends)
        findViewById<TextView>(R.id.top_title).text = "邀请好友"
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        findViewById<RecyclerView>(R.id.recycler_rule).layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.recycler_history).layoutManager = LinearLayoutManager(mActivity)
        initData()
    }

    private fun initData() {
        // The request sends no parameters, and every view filled below comes from this one
        // response.
        RClient.getImpl(mActivity).getUserShare(LinkedHashMap(), object : ResponseCallBack<InviteFriendBean> {
            override fun success(t: InviteFriendBean?) {
                findViewById<TextView>(R.id.tv_invite_text).text = t!!.text
                // For example, nums = 2 and day = 6 give "已邀请 2 人，获得 6 天VIP".
                findViewById<TextView>(R.id.tv_invite_nums).text = "已邀请 ${t.nums} 人，获得 ${t.day} 天VIP"
                findViewById<TextView>(R.id.tv_share_url).text = t.share_url
                QUtils.loadImage(findViewById<ImageView>(R.id.iv_qrcode), t.qrcode)
                findViewById<RecyclerView>(R.id.recycler_rule).adapter = CheckRuleAdapter(mActivity, t.share_rules)
                // 邀请记录：好友昵称和获得的VIP天数
                val history = t.my.map { ReadBookBean().apply { name = it.nickname; chapter_name = "获得 ${it.vipday} 天VIP" } }
                findViewById<RecyclerView>(R.id.recycler_history).adapter = InvitationHistoryAdapter(mActivity, history)
            }

            override fun fail(errorMsg: String?) {
                ToastUtils.showMessage(mActivity, "$errorMsg")
            }
        })
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
        }
    }

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }
}
