// Stand-in for JPush's custom (pass-through) message (cn.jpush.android): see JPushMessageReceiver.
package cn.jpush.android.api;

public class CustomMessage {
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{extra=" + extra + "}";
    }
}
