// Stand-in for Umeng share (com.umeng.socialize), which no registry serves: keeps the platform keys the app
// sets; no sharing service runs here.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    static final Map<String, String[]> platforms = new HashMap<>();

    public static void setWeixin(String id, String secret) {
        platforms.put("WEIXIN", new String[]{id, secret});
    }

    public static void setQQZone(String id, String key) {
        platforms.put("QQ", new String[]{id, key});
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        platforms.put("SINA", new String[]{key, secret, redirectUrl});
    }
}
