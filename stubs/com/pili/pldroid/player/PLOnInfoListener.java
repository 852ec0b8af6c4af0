// Stand-in for PLDroidPlayer (com.pili.pldroid.player): see PLMediaPlayer.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
