// What the Kotlin Android Extensions plugin makes for res/layout/update_name_activity.xml: the views the code uses
@file:JvmName("UpdateNameActivityKt")
package kotlinx.android.synthetic.main.update_name_activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valretro.app.R

val Activity.top_view_state: View get() = findViewById(R.id.top_view_state)
val Activity.top_title: TextView get() = findViewById(R.id.top_title)
val Activity.top_back: TextView get() = findViewById(R.id.top_back)
val Activity.tv_submit: TextView get() = findViewById(R.id.tv_submit)
val Activity.et_name: EditText get() = findViewById(R.id.et_name)
