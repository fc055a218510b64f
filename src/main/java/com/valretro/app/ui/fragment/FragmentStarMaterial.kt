/*
 * Shows a star's profile. Once the view is set up, it requests the star's info using the id held
 * by the hosting StarDetailsActivity. Each returned field is written into a value label paired
 * with a hint label, and the synopsis is cleaned up before it is shown. setTextData is the shared
 * step for every pair, and a failed request only shows the message as a toast.
 */
package com.valretro.app.ui.fragment

import android.view.View
import android.widget.TextView

import com.valretro.app.R
import com.valretro.app.bean.StarBean
import com.valretro.app.net.RClient
import com.valretro.app.net.ResponseCallBack
import com.valretro.app.ui.activity.StarDetailsActivity
import com.valretro.app.ui.base.BaseFragment
import com.valretro.app.utils.ToastUtils

class FragmentStarMaterial : BaseFragment() {
    override fun getLayout(): Int {
        return R.layout.module_star_material
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
    }

    override fun initData() {
        super.initData()
        // The fragment must be hosted by StarDetailsActivity, because the cast throws otherwise.
        val sid = (activity as StarDetailsActivity).sid
        val params: MutableMap<String, Any> = mutableMapOf()
        params["id"] = sid
        RClient.getImpl(mActivity!!)
            .getStarInfo(params, object : ResponseCallBack<StarBean> {
                override fun success(resultBean: StarBean?) {
                    // Each call pairs a value view with its hint view; a field holding an empty
                    // string hides only its hint and leaves the value view untouched.
                    setTextData(rootView!!.findViewById(R.id.tv_yname), rootView!!.findViewById(R.id.tv_yname_hint), resultBean!!.yname)
                    setTextData(rootView!!.findViewById(R.id.tv_weight), rootView!!.findViewById(R.id.tv_weight_hint), resultBean.weight)
                    setTextData(rootView!!.findViewById(R.id.tv_height), rootView!!.findViewById(R.id.tv_height_hint), resultBean.height)
                    setTextData(rootView!!.findViewById(R.id.tv_nationality), rootView!!.findViewById(R.id.tv_nationality_hint), resultBean.nationality)
                    setTextData(rootView!!.findViewById(R.id.tv_ethnic), rootView!!.findViewById(R.id.tv_ethnic_hint), resultBean.ethnic)
                    setTextData(rootView!!.findViewById(R.id.tv_occupation), rootView!!.findViewById(R.id.tv_occupation_hint), resultBean.professional)
                    setTextData(rootView!!.findViewById(R.id.tv_birthday), rootView!!.findViewById(R.id.tv_birthday_hint), resultBean.birthday)
                    setTextData(rootView!!.findViewById(R.id.tv_birthplace), rootView!!.findViewById(R.id.tv_birthplace_hint), resultBean.city)
                    setTextData(rootView!!.findViewById(R.id.tv_constellation), rootView!!.findViewById(R.id.tv_constellation_hint), resultBean.constellation)
                    setTextData(rootView!!.findViewById(R.id.tv_school), rootView!!.findViewById(R.id.tv_school_hint), resultBean.academy)
                    setTextData(rootView!!.findViewById(R.id.tv_company), rootView!!.findViewById(R.id.tv_company_hint), resultBean.company)
                    // Newlines are removed and each non-overlapping pair of spaces becomes one, in
                    // a single pass, so "a\nb  c" gives "ab c" but four spaces still leave two.
                    val synopsis = resultBean.text.replace("\n", "").replace("  ", " ")
                    if (synopsis == "") {
                        rootView!!.findViewById<TextView>(R.id.tv_synopsis).visibility = View.GONE
                    } else {
                        // The three leading spaces act as a first-line indent.
                        rootView!!.findViewById<TextView>(R.id.tv_synopsis).text = "   $synopsis"
                    }
                }

                override fun fail(msg: String?) {
                    ToastUtils.showMessage(mActivity!!, msg.toString())
                }
            })
    }

    // Hides the hint label when the value is empty, otherwise shows the value
    fun setTextData(view: TextView, hintView: TextView, str: String) {
        // When the value is present, the hint copies the value view's current visibility instead
        // of being forced visible, so a value view hidden in the layout keeps its hint hidden too.
        if (str.isEmpty()) hintView.visibility = View.GONE else {
            hintView.visibility = view.visibility
            view.text = str
        }
    }

    override fun click(v: View?, arg: Int) {

    }


}
