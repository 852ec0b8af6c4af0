// Stand-in for Qiniu's PLDroidMediaStreaming (com.qiniu.pili.droid.streaming): see MediaStreamingManager.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING, READY, CONNECTING, STREAMING, SHUTDOWN, IOERROR, OPEN_CAMERA_FAIL, DISCONNECTED, TORCH_INFO
}
