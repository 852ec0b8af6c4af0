// Stand-in for DKPlayer's VideoView (com.dueeeke.videoplayer), which no registry serves under this name (and the
// ijkplayer behind it is native code): a FrameLayout around Android's own VideoView that keeps the url and the
// play state the app sets.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

public class VideoView extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    private final android.widget.VideoView player;
    private String url;
    private int playState = STATE_IDLE;
    private boolean looping;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new android.widget.VideoView(context);
        addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        player.setOnPreparedListener(mp -> mp.setLooping(looping));
        player.setOnCompletionListener(mp -> {
            if (!looping) playState = STATE_IDLE;
        });
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /** Starts (or restarts) the set url. */
    public void start() {
        if (url == null || url.isEmpty()) return;
        player.setVideoPath(url);
        player.start();
        playState = STATE_PLAYING;
    }

    public void pause() {
        if (playState != STATE_PLAYING) return;
        player.pause();
        playState = STATE_PAUSED;
    }

    public void resume() {
        if (playState != STATE_PAUSED) return;
        player.start();
        playState = STATE_PLAYING;
    }

    public void release() {
        player.stopPlayback();
        playState = STATE_IDLE;
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING;
    }

    public int getCurrentPlayState() {
        return playState;
    }

    /** No full screen here: the back press is never taken. */
    public boolean onBackPressed() {
        return false;
    }
}
