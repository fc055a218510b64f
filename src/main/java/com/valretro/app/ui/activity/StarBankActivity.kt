/*
 * Lists stars in a four-column grid. One getStarList request at startup appends all returned stars
 * to mListData, refreshes the inline adapter and switches the empty-state view. Each cell shows
 * the star's name and a rounded cover. Tapping a cell opens StarDetailsActivity with the StarBean
 * under "star", which that screen reads back as a serializable extra.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.bean.BaseBean
import com.valretro.app.bean.StarBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.other.GlideRoundedCornersTransform
import com.valretro.app.ui.base.BaseActivity
import com.valretro.app.utils.QUtils
import com.valretro.app.utils.ToastUtils

/**
 * 明星库
 */
class StarBankActivity : BaseActivity() {

    private var mListData: MutableList<StarBean> = ArrayList()
    /**
     * The adapter reads mListData directly, so each change to the list needs a matching
     * notifyDataSetChanged call.
     */
    private val mAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // The view holder adds no fields, so binding looks the views up on itemView each time.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.item_star_video, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val star = mListData[position]
            holder.itemView.findViewById<TextView>(R.id.item_tv_name).text = star.name
            // The cover's corners are rounded by 4 on all sides.
            QUtils.loadImage(holder.itemView.findViewById(R.id.item_iv_cover), star.pic,
                GlideRoundedCornersTransform(mActivity, 4f, GlideRoundedCornersTransform.CornerType.ALL))
            // A new listener is set on every bind, so a recycled cell opens the star it currently
            // shows.
            holder.itemView.setOnClickListener {
                val intent = Intent(mActivity, StarDetailsActivity::class.java)
                intent.putExtra("star", star)
                startActivity(intent)
            }
        }

        override fun getItemCount(): Int = mListData.size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_star_bank)
        findViewById<TextView>(R.id.top_title).text = "明星库"
        findViewById<TextView>(R.id.top_back).setOnClickListener(MyClick())
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = GridLayoutManager(mActivity, 4)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter

        RClient.getImpl(mActivity).getStarList(HashMap(), object : ResponseCallBack<BaseBean<StarBean>> {
            override fun success(resultBean: BaseBean<StarBean>?) {
                // Stars are appended, not replaced, since the request runs once in onCreate.
                mListData.addAll(resultBean!!.list!!)
                mAdapter.notifyDataSetChanged()
                // no_message shows only when the server returned no stars.
                findViewById<View>(R.id.no_message).visibility = if (mListData.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun fail(msg: String?) {
                ToastUtils.showMessage(mActivity, msg.toString())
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
