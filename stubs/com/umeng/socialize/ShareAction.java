// Stand-in for Umeng share (com.umeng.socialize), which no registry serves. open() shows the share board with
// the chosen platforms; there is no sharing service here, so picking one ends in onError and closing the
// board in onCancel.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) names[i] = platforms[i].toString();
        new AlertDialog.Builder(activity)
                .setTitle(media == null ? "分享" : media.getTitle())
                .setItems(names, (dialog, which) -> {
                    if (listener == null) return;
                    listener.onStart(platforms[which]);
                    listener.onError(platforms[which], new IllegalStateException("分享服务不可用"));
                })
                .setOnCancelListener(dialog -> {
                    if (listener != null) listener.onCancel(null);
                })
                .show();
    }
}
