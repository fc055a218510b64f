/*
 * Routes taps on the welfare task list by position. Position 0 fetches the server time and hands
 * the result to WelfareItemClickCallback to sign in. Positions 1 to 3 close the screen and send
 * message what 1014 to the handler registered as "main". Position 4 opens InviteFriendsActivity,
 * and 99 starts RewardVideoActivity with the incentive ad id under request code 2013. Any other
 * position does nothing.
 */
package com.valretro.app.ui.activity

import android.content.Intent
import android.os.Message
import com.valretro.app.inf.OnRecyclerViewClickListener
import com.valretro.app.net.RClient
import com.valretro.app.read.RewardVideoActivity
import com.valretro.app.utils.QUtils

class WelfareItemClick(var activity: WelfareActivity) : OnRecyclerViewClickListener {
    override fun click(position: Int) {
        when (position) {
            0 -> {
                RClient.getImpl(activity.mActivity).getInitTime(LinkedHashMap<String, Any>(), WelfareItemClickCallback(this))
            }
            1, 2, 3 -> {

                activity.finish()
                var message = Message.obtain()
                message.what = 1014
                message.arg1 = 0
                QUtils.getHandlers()["main"]!!.sendMessage(message)
            }
            4 -> {
                activity.startActivity(Intent(activity.mActivity, InviteFriendsActivity::class.java))
            }
            99 -> {
                var intent = Intent(activity.mActivity, RewardVideoActivity::class.java)
                intent.putExtra("adId", QUtils.getInitBean()!!.adsList!!.incentive!!.appid)

                activity.startActivityForResult(intent, 2013)
            }
        }
    }
}
