// Plain stand-in for ExoPlayer 2's SeekParameters (com.google.android.exoplayer2): the seek modes by name.
package com.google.android.exoplayer2;

public class SeekParameters {
    public static final SeekParameters EXACT = new SeekParameters(), NEXT_SYNC = new SeekParameters();
}
