// What the Kotlin Android Extensions plugin makes for R.layout.fragment_ranking (fragment form)
package kotlinx.android.synthetic.main.fragment_ranking

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.valretro.app.R
import com.valretro.app.ui.view.screcyclerview.SCRecyclerView

val Fragment.ranking_rv: SCRecyclerView get() = view!!.findViewById(R.id.ranking_rv)
val Fragment.no_message: ImageView get() = view!!.findViewById(R.id.no_message)
