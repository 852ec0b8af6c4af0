// Stand-in for Qiniu's PLDroidMediaStreaming (com.qiniu.pili.droid.streaming): see MediaStreamingManager.
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

public interface AudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer srcBuffer, int size, long tsInNanoTime, boolean isEof);
}
