// What the Kotlin Android Extensions plugin makes for R.layout.fragment_classify_layout (view.* form)
package kotlinx.android.synthetic.main.fragment_classify_layout.view

import android.view.View
import android.widget.ImageView
import com.valretro.app.R
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView

val View.recyclerview: SCRecyclerView get() = findViewById(R.id.recyclerview)
val View.no_message: ImageView get() = findViewById(R.id.no_message)
