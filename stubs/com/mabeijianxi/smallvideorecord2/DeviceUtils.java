// Stand-in for the small-video recorder (com.mabeijianxi.smallvideorecord2), which no registry serves.
package com.mabeijianxi.smallvideorecord2;

import android.os.Build;

public class DeviceUtils {
    /** A ZTE device keeps its external storage under another path. */
    public static boolean isZte() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("zte");
    }
}
