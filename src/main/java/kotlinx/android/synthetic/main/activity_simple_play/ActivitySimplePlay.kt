// What the Kotlin Android Extensions plugin makes for layout activity_simple_play: its views by id.
package kotlinx.android.synthetic.main.activity_simple_play

import android.app.Activity
import android.widget.TextView
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer
import com.valretro.app.R

val Activity.video_player: GSYVideoPlayer get() = findViewById(R.id.video_player)
val Activity.tv_video_change_source: TextView get() = findViewById(R.id.tv_video_change_source)
