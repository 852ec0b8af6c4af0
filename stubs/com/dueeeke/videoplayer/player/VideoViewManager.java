// Stand-in for DKPlayer (com.dueeeke.videoplayer), which no registry serves under this name: keeps the
// player configuration the app sets.
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static VideoViewConfig config;

    public static void setConfig(VideoViewConfig videoViewConfig) {
        config = videoViewConfig;
    }
}
