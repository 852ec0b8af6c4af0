// Stand-in for Qiniu's PLDroidMediaStreaming (com.qiniu.pili.droid.streaming), which no registry serves:
// there is no camera or streaming service here. The manager keeps its settings and reports the states the
// SDK reports, on the main thread: resume() (the camera "opens") PREPARING then READY once prepared;
// startStreaming() CONNECTING then STREAMING (false before READY or without a publish address); pause()
// SHUTDOWN. Nothing is captured or sent.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class MediaStreamingManager {
    private final Handler main = new Handler(Looper.getMainLooper());
    private CameraStreamingSetting cameraSetting;
    private StreamingProfile profile;
    private CameraStreamingSetting.VIDEO_FILTER_TYPE filterType = CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;
    private StreamingStateChangedListener stateListener;
    private StreamingSessionListener sessionListener;
    private StreamStatusCallback statusCallback;
    private AudioSourceCallback audioSourceCallback;
    private volatile boolean ready;
    private volatile boolean streaming;
    private volatile boolean muted;

    public MediaStreamingManager(Context context, GLSurfaceView view, AVCodecType codecType) {
    }

    public boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        this.cameraSetting = setting;
        this.profile = profile;
        return true;
    }

    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        filterType = type;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        statusCallback = callback;
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
        audioSourceCallback = callback;
    }

    public boolean resume() {
        if (profile == null) return false;
        report(StreamingState.PREPARING);
        ready = true;
        report(StreamingState.READY);
        return true;
    }

    public void pause() {
        boolean wasOn = ready;
        ready = false;
        streaming = false;
        if (wasOn) report(StreamingState.SHUTDOWN);
    }

    public boolean startStreaming() {
        if (!ready || profile == null || profile.getPublishUrl() == null) return false;
        report(StreamingState.CONNECTING);
        streaming = true;
        report(StreamingState.STREAMING);
        return true;
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean switchCamera() {
        if (cameraSetting == null) return false;
        cameraSetting.setCameraId(1 - cameraSetting.getCameraId());
        return true;
    }

    public void destroy() {
        ready = false;
        streaming = false;
        stateListener = null;
    }

    private void report(final StreamingState state) {
        main.post(() -> {
            StreamingStateChangedListener l = stateListener;
            if (l != null) l.onStateChanged(state, null);
        });
    }
}
