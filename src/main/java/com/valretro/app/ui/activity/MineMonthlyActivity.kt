/*
 * Screen showing the user's monthly ticket count taken from QUtils.user. The back icon closes it,
 * and tapping the vote-record text requests ticketLog with no parameters. On success, the record
 * list is bound to rv_vote_record through BookCurrencyAdapter, and on failure the message is shown
 * as a toast.
 */
package com.valretro.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.RecordBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.adapter.BookCurrencyAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

class MineMonthlyActivity : BaseActivity() {
    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_monthly_layout)
        val back = findViewById<ImageView>(R.id.iv_back)
        back.setOnClickListener(MyClick())
        val vote = findViewById<TextView>(R.id.tv_vote_record)
        vote.setOnClickListener(MyClick())
        val monthly = findViewById<TextView>(R.id.monthly_num)
        // Read once in onCreate, so the count does not update while the screen stays open.
        monthly.text = QUtils.user.ticket.toString()
    }

    override fun click(v: View?, arg: Int) {
        when (v!!.id) {
            com.halihali.app.R.id.iv_back -> finish()
            R.id.tv_vote_record -> voteRecord()
        }
    }

    // 投票记录
    private fun voteRecord() {
        // Each tap sends a new request, and its success sets a fresh layout manager and adapter,
        // replacing what an earlier tap bound.
        RClient.getImpl(mActivity).ticketLog(mutableMapOf(), object : ResponseCallBack<BaseBean<RecordBean>> {
            override fun success(resultBean: BaseBean<RecordBean>?) {
                val recycler = findViewById<RecyclerView>(R.id.rv_vote_record)
                recycler.layoutManager = LinearLayoutManager(mActivity)
                recycler.adapter = BookCurrencyAdapter(mActivity, resultBean!!.list)
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }

}
