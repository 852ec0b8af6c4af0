// Stand-in for Qiniu's PLDroidMediaStreaming (com.qiniu.pili.droid.streaming): see MediaStreamingManager.
// The push settings; the publish address must be a valid URI.
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * The settings are only stored. Only the publish address is read, by
 * MediaStreamingManager.startStreaming, which refuses to stream while it is unset.
 */
public class StreamingProfile {
    public static final int AUDIO_QUALITY_MEDIUM2 = 11;

    public enum BitrateAdjustMode { Auto, Manual, Disable }

    public enum EncoderRCModes { QUALITY_PRIORITY, BITRATE_PRIORITY }

    public enum ENCODING_ORIENTATION { PORT, LAND }

    /** The stream's figures as the streaming reports them. */
    public static class StreamStatus {
    }

    private int videoQuality;
    private int audioQuality;
    private BitrateAdjustMode bitrateAdjustMode;
    private int encodingSizeLevel;
    private EncoderRCModes encoderRCMode;
    private ENCODING_ORIENTATION encodingOrientation;
    private URI publishUrl;

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        audioQuality = quality;
        return this;
    }

    public StreamingProfile setBitrateAdjustMode(BitrateAdjustMode mode) {
        bitrateAdjustMode = mode;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        encodingSizeLevel = level;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        encoderRCMode = mode;
        return this;
    }

    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        publishUrl = new URI(url);
        return this;
    }

    public void setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        encodingOrientation = orientation;
    }

    URI getPublishUrl() {
        return publishUrl;
    }
}
