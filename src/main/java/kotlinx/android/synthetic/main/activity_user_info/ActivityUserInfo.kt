// What the Kotlin Android Extensions plugin makes for res/layout/activity_user_info.xml: the views the code uses
@file:JvmName("ActivityUserInfoKt")
package kotlinx.android.synthetic.main.activity_user_info

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valretro.app.R

/**
 * Each read runs findViewById again without caching. The non-null type makes a missing id throw on
 * read, and a view of another class throws ClassCastException.
 */
val Activity.top_view_state: View get() = findViewById(R.id.top_view_state)
/**
 * The same three top_ names also exist in update_name_activity's package. The import decides which
 * one a call uses, and both look up the same ids in whatever layout the activity shows.
 */
val Activity.top_title: TextView get() = findViewById(R.id.top_title)
val Activity.top_back: TextView get() = findViewById(R.id.top_back)
val Activity.userInfo_view_icon: TextView get() = findViewById(R.id.userInfo_view_icon)
val Activity.userInfo_tv_logout: TextView get() = findViewById(R.id.userInfo_tv_logout)
val Activity.userInfo_tv_iconTip: TextView get() = findViewById(R.id.userInfo_tv_iconTip)
val Activity.update_phone: LinearLayout get() = findViewById(R.id.update_phone)
val Activity.userInfo_tv_resetPwdTip: TextView get() = findViewById(R.id.userInfo_tv_resetPwdTip)
val Activity.tv_close_account: TextView get() = findViewById(R.id.tv_close_account)
val Activity.tv_phone_number: TextView get() = findViewById(R.id.tv_phone_number)
