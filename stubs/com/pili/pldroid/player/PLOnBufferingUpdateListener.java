// Stand-in for PLDroidPlayer (com.pili.pldroid.player): see PLMediaPlayer.
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
