// Stand-in for JPush (cn.jpush.android), which no registry serves: there is no push service here, so the
// app's set-up calls are only accepted.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
    }
}
