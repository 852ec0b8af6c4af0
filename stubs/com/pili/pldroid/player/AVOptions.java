// Stand-in for PLDroidPlayer (com.pili.pldroid.player): see PLMediaPlayer.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Options are stored here but never read.
 */
public class AVOptions {
    private final Map<String, Integer> options = new HashMap<>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }
}
