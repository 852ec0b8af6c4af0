// Stand-in for JMessage IM (cn.jpush.im), which no registry serves: no IM service runs here; the app's
// event receivers are kept so that events can be handed to them.
package cn.jpush.im.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JMessageClient {
    static final List<Object> receivers = new ArrayList<>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, boolean msgRoaming) {
    }

    public static void registerEventReceiver(Object receiver) {
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }
}
