// Stand-in for Qiniu's PLDroidMediaStreaming (com.qiniu.pili.droid.streaming), which no registry serves:
// there is no camera or streaming service here.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    public static void init(Context context) {
    }
}
