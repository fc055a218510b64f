/*
 * Sells either VIP plans or coin packs, chosen by the "type" extra. getVipIndex loads the user's
 * VIP state, coin balance and plan list. Choosing a plan sets selectIndex, and paying sets
 * isPaying and opens that plan's payurl through ACTION_VIEW. When the screen resumes with isPaying
 * set, getVipIndex runs again and its result is compared with the cached user to decide whether
 * the purchase arrived. A purchase record list loads once through its own request.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.Book
import com.valretro.app.bean.VipBaseBean
import com.valretro.app.bean.VipBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.adapter.BuyRecordAdapter
import com.valretro.app.ui.adapter.VipClassListAdapter
import com.valretro.app.ui.adapter.VipRechargeSelectAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.CatchUtils
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

/**
 * 开通VIP（type = "vip"）/ 金币充值：套餐、VIP等级、消费记录；支付打开套餐的 payurl，回来后到账则 RESULT_OK
 */
class VipPayActivity : BaseActivity() {

    /**
     * Any "type" extra other than "vip", including none at all, selects coin mode.
     */
    private var mType = 0 // 0 VIP，1 金币
    private var mList: MutableList<VipBean> = ArrayList()
    /**
     * Index into mList of the plan chosen in the recharge strip; it starts at the first plan.
     */
    private var selectIndex = 0
    /**
     * Set just before the payment link opens; while it is true, onResume reloads the plan data and
     * the next successful load is treated as a payment check.
     */
    private var isPaying = false

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_pay)
        mType = if (intent.getStringExtra("type") == "vip") 0 else 1
        findViewById<TextView>(R.id.top_title).text = if (mType == 0) "开通VIP" else "金币充值"
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_pay).setOnClickListener(MyClick())
        findViewById<RecyclerView>(R.id.rv_recharge).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_vip_class).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_buy_record).layoutManager = LinearLayoutManager(this)
        initData()
        getBuyRecord()
    }

    private fun initData() {
        val map = HashMap<String, Any>()
        // The server names the coin type "cion".
        map["type"] = if (mType == 0) "vip" else "cion"
        RClient.getImpl(mActivity).getVipIndex(map, object : ResponseCallBack<VipBaseBean<VipBean>> {
            override fun success(resultBean: VipBaseBean<VipBean>?) {
                val bean = resultBean ?: return
                val user = QUtils.getUser()
                if (isPaying) {
                    // Cleared before the comparison, so each payment attempt gets one check; a
                    // failed request leaves it set, and the next resume tries again.
                    isPaying = false
                    // 套餐所售（VIP 或金币）到账才算支付成功
                    if (if (mType == 0) bean.vip > user.vip else bean.cion > (user.cion.toIntOrNull() ?: 0)) {
                        // Both fields are copied into the cached user and passed to
                        // CatchUtils.login before the screen closes with RESULT_OK.
                        user.vip = bean.vip
                        user.cion = bean.cion.toString()
                        CatchUtils.login(user)
                        ToastUtils.showMessage(mActivity, "支付成功")
                        setResult(RESULT_OK)
                        finish()
                        return
                    }
                    // With no increase, the toast appears and the screen is redrawn with the fresh
                    // data.
                    ToastUtils.showMessage(mActivity, "未完成支付")
                }
                // Only a bean.vip of exactly 1 counts as active VIP.
                findViewById<TextView>(R.id.tv_vip_state).text = if (bean.vip == 1) "VIP有效期至${bean.viptime}" else "您还不是VIP"
                findViewById<TextView>(R.id.tv_cion).text = "金币余额：${bean.cion}"
                // A missing list becomes empty, which also makes the pay button do nothing.
                mList = bean.list ?: ArrayList()
                findViewById<RecyclerView>(R.id.rv_recharge).adapter = VipRechargeSelectAdapter(mActivity, mList, object : OnRecyclerViewClickListener {
                    override fun click(position: Int) {
                        selectIndex = position
                    }
                }, mType)
                // The VIP class list is filled only in VIP mode.
                if (mType == 0) findViewById<RecyclerView>(R.id.rv_vip_class).adapter = VipClassListAdapter(mActivity, mList)
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }

    // 消费记录
    private fun getBuyRecord() {
        // The record list is filled only when a list comes back; a failure does nothing.
        RClient.getImpl(mActivity, false).getBuyRecord(HashMap(), object : ResponseCallBack<BaseBean<Book>> {
            override fun success(resultBean: BaseBean<Book>?) {
                val list = resultBean?.list ?: return
                findViewById<RecyclerView>(R.id.rv_buy_record).adapter = BuyRecordAdapter(mActivity, list, object : OnRecyclerViewClickListener {
                    override fun click(position: Int) {
                        val intent = Intent(mActivity, VideoDetailsActivity::class.java)
                        // Each record opens VideoDetailsActivity using the record's id.
                        intent.putExtra("videoId", list[position].id)
                        startActivity(intent)
                    }
                })
            }

            override fun fail(msg: String?) {}
        })
    }

    override fun onResume() {
        super.onResume()
        // On first start isPaying is false, so this does not repeat the load from onCreate.
        if (isPaying) initData()
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            R.id.top_back -> finish()
            // At least one plan must be loaded; the link of the plan at selectIndex is then
            // opened.
            R.id.tv_pay -> if (mList.isNotEmpty()) {
                isPaying = true
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mList[selectIndex].payurl)))
            }
        }
    }
}
