// Stand-in for the small-video recorder (com.mabeijianxi.smallvideorecord2), which no registry serves: what to
// compress (the local video) and how, built with its Buidler (the library's own spelling).
package com.mabeijianxi.smallvideorecord2.model;

/**
 * Of these settings, only the video path is read by LocalMediaCompress in these stubs. The bitrate
 * config, frame rate, scale and thumbnail time are stored but never used, since no encoder runs
 * here.
 */
public class LocalMediaConfig {
    private final String videoPath;
    private final int captureThumbnailsTime;
    private final BaseMediaBitrateConfig compressConfig;
    private final int frameRate;
    private final float scale;

    private LocalMediaConfig(Buidler b) {
        videoPath = b.videoPath;
        captureThumbnailsTime = b.captureThumbnailsTime;
        compressConfig = b.compressConfig;
        frameRate = b.frameRate;
        scale = b.scale;
    }

    public String getVideoPath() { return videoPath; }

    public int getCaptureThumbnailsTime() { return captureThumbnailsTime; }

    public BaseMediaBitrateConfig getCompressConfig() { return compressConfig; }

    public int getFrameRate() { return frameRate; }

    public float getScale() { return scale; }

    public static class Buidler {
        private String videoPath;
        private int captureThumbnailsTime = 1;
        private BaseMediaBitrateConfig compressConfig;
        private int frameRate;
        private float scale = 1.0f;

        public Buidler setVideoPath(String path) {
            videoPath = path;
            return this;
        }

        public Buidler captureThumbnailsTime(int seconds) {
            captureThumbnailsTime = seconds;
            return this;
        }

        public Buidler doH264Compress(BaseMediaBitrateConfig config) {
            compressConfig = config;
            return this;
        }

        public Buidler setFramerate(int rate) {
            frameRate = rate;
            return this;
        }

        public Buidler setScale(float s) {
            scale = s;
            return this;
        }

        public LocalMediaConfig build() {
            return new LocalMediaConfig(this);
        }
    }
}
