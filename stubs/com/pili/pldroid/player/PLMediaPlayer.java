// Stand-in for PLDroidPlayer (com.pili.pldroid.player), which no registry serves (a jar with native code):
// nothing is played here. The player keeps its options, the stream address and the display it is given;
// prepareAsync() reports it prepared on the main thread (once a data source is set), start() and stop()
// keep whether it plays.
package com.pili.pldroid.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;

public class PLMediaPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AVOptions options;
    private String dataSource;
    private SurfaceHolder display;
    private boolean looping;
    private boolean playing;
    private boolean released;
    private PLOnPreparedListener onPrepared;
    private PLOnVideoSizeChangedListener onVideoSizeChanged;
    private PLOnCompletionListener onCompletion;
    private PLOnErrorListener onError;
    private PLOnInfoListener onInfo;
    private PLOnBufferingUpdateListener onBufferingUpdate;

    public PLMediaPlayer(Context context, AVOptions options) {
        this.options = options;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setOnPreparedListener(PLOnPreparedListener l) { onPrepared = l; }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener l) { onVideoSizeChanged = l; }

    public void setOnCompletionListener(PLOnCompletionListener l) { onCompletion = l; }

    public void setOnErrorListener(PLOnErrorListener l) { onError = l; }

    public void setOnInfoListener(PLOnInfoListener l) { onInfo = l; }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener l) { onBufferingUpdate = l; }

    /** No stream is read: no metadata. */
    public HashMap<String, String> getMetadata() {
        return new HashMap<>();
    }

    public long getVideoBitrate() {
        return 0;
    }

    public int getVideoFps() {
        return 0;
    }

    public void setWakeMode(Context context, int mode) {
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) throw new IllegalArgumentException("empty data source");
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void prepareAsync() {
        if (dataSource == null) throw new IllegalStateException("no data source");
        final long asked = SystemClock.uptimeMillis();
        main.post(() -> {
            if (!released && onPrepared != null) onPrepared.onPrepared((int) (SystemClock.uptimeMillis() - asked));
        });
    }

    public void start() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        released = true;
    }
}
