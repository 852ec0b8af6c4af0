// Stand-in for JMessage IM (cn.jpush.im): see cn.jpush.im.android.api.JMessageClient. How a call answers:
// responseCode 0 on success, otherwise an error code with its message.
package cn.jpush.im.api;

public abstract class BasicCallback {
    public abstract void gotResult(int responseCode, String responseMessage);
}
