// Stand-in for DKPlayer's ijkplayer factory (com.dueeeke.videoplayer.ijk), which no registry serves: there is
// no native ijkplayer here.
package com.dueeeke.videoplayer.ijk;

import com.dueeeke.videoplayer.player.PlayerFactory;

public class IjkPlayerFactory extends PlayerFactory {
    public static IjkPlayerFactory create() {
        return new IjkPlayerFactory();
    }
}
