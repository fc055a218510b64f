/*
 * Shows the user's watch history as a list and lets entries be deleted. onCreate wires the toolbar
 * and edit-bar buttons, builds MineHistoryAdapter over mListData and calls initData, which fills
 * that shared list from the server. The toolbar's right button flips edit_state through
 * updateEditState; while it is true a row tap selects the row instead of opening
 * VideoDetailsActivity. delete sends the selected vids to the server, and only after success
 * removes them from mListData and leaves edit mode.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.VideoBean
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.adapter.MineHistoryAdapter
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.ToastUtils

/**
 * 观看历史：一周内 / 更早，编辑模式可选择删除
 */
class WatchHistoryActivity : BaseActivity() {

    /**
     * Single list shared by the adapter and by itemClick, so a clicked position indexes the same
     * rows the adapter shows.
     */
    private var mListData: MutableList<VideoBean> = ArrayList()
    private lateinit var mAdapter: MineHistoryAdapter
    private var edit_state = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watch_history)
        findViewById<TextView>(R.id.top_title).text = "观看历史"
        findViewById<TextView>(R.id.top_right1_text).text = "编辑"
        findViewById<TextView>(R.id.top_right1_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.top_right1_text).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_all).setOnClickListener(MyClick())
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(MyClick())

        // Mode argument 1 here; FragmentMine builds the same adapter with 0 for its horizontal
        // strip.
        mAdapter = MineHistoryAdapter(mActivity, mListData, itemClick, 1)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter
        initData()
    }

    private fun initData() {
        RClient.getImpl(mActivity).getWatchList(HashMap(), object : ResponseCallBack<BaseBean<VideoBean>> {
            override fun success(resultBean: BaseBean<VideoBean>?) {
                // Cleared before filling so a repeated load replaces the rows instead of appending
                // to them.
                mListData.clear()
                mListData.addAll(resultBean!!.list!!)
                mAdapter.setListData(mListData)
                // no_message is the empty-state view, shown exactly when the loaded list has no
                // rows.
                findViewById<View>(R.id.no_message).visibility = if (mListData.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }

    // 编辑模式下选择，否则打开详情
    private val itemClick = object : OnRecyclerViewClickListener {
        override fun click(position: Int) {
            // In edit mode the tap goes to mAdapter.choose and no screen is opened.
            if (edit_state) {
                mAdapter.choose(position)
                return
            }
            val intent = Intent(mActivity, VideoDetailsActivity::class.java)
            intent.putExtra("videoId", mListData[position].vid)
            startActivity(intent)
        }
    }

    private fun delete() {
        val deleteList = mAdapter.getDeleteList()
        if (deleteList.isEmpty()) {
            ToastUtils.showMessage(mActivity, "请选择要删除的记录")
            return
        }
        val params: MutableMap<String, Any> = mutableMapOf()
        // Selected vids are joined with commas, e.g. vids 12 and 40 become "12,40".
        params["ids"] = deleteList.joinToString(",") { it.vid.toString() }
        RClient.getImpl(mActivity).getWatchDel(params, object : ResponseCallBack<Any> {
            override fun success(resultBean: Any?) {
                // Rows leave the local list only after the server accepts the deletion; on fail,
                // both the list and edit mode stay as they were.
                mListData.removeAll(deleteList)
                mAdapter.setListData(mListData)
                // Toggles edit_state; after a delete made in edit mode, this returns the screen to
                // normal mode.
                updateEditState()
                findViewById<View>(R.id.no_message).visibility = if (mListData.isEmpty()) View.VISIBLE else View.GONE
                ToastUtils.showMessage(mActivity, "删除成功")
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
            }
        })
    }

    private fun updateEditState() {
        // The one place edit_state changes. The adapter mode, the button label (取消 while editing,
        // 编辑 otherwise) and the ll_edit bar are all updated here, so they stay in step.
        edit_state = !edit_state
        mAdapter.setMode(edit_state)
        findViewById<TextView>(R.id.top_right1_text).text = if (edit_state) "取消" else "编辑"
        findViewById<View>(R.id.ll_edit).visibility = if (edit_state) View.VISIBLE else View.GONE
    }

    override fun click(v: View?, arg: Int) {
        // Dispatches the four buttons registered in onCreate by view id; any other id does
        // nothing.
        when (v!!.id) {
            R.id.top_back -> finish()
            R.id.top_right1_text -> updateEditState()
            R.id.tv_all -> mAdapter.chooseAll()
            R.id.tv_delete -> delete()
        }
    }

    override fun getStateView(): View? {
        return findViewById(R.id.top_view_state)
    }
}
