// Stand-in for the small-video recorder (com.mabeijianxi.smallvideorecord2), which no registry serves:
// there is no camera here; the cache folder the app sets is kept.
package com.mabeijianxi.smallvideorecord2;

public class JianXiCamera {
    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }
}
