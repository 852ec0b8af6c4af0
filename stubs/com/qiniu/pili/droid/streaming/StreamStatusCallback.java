// Stand-in for Qiniu's PLDroidMediaStreaming (com.qiniu.pili.droid.streaming): see MediaStreamingManager.
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus);
}
