// Plain stand-in for GSYVideoPlayer's ExoPlayer 2 engine (tv.danmaku.ijk.media.exo2): keeps the seek setting.
package tv.danmaku.ijk.media.exo2;

import com.google.android.exoplayer2.SeekParameters;

public class Exo2PlayerManager {
    public SeekParameters seekParameters;

    /**
     * Only stores the setting; GSYVideoPlayer's manager also applies it to a running player.
     */
    public void setSeekParameter(SeekParameters seekParameters) { this.seekParameters = seekParameters; }
}
