// Stand-in for JMessage IM (cn.jpush.im): see cn.jpush.im.android.api.JMessageClient. Tells the event
// receivers that the logged-in account's state changed, and why.
package cn.jpush.im.android.api.event;

public class LoginStateChangeEvent {
    public enum Reason { user_logout }

    private final Reason reason;

    public LoginStateChangeEvent(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
