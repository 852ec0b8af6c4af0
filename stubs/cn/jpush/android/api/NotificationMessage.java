// Stand-in for JPush's notification message (cn.jpush.android): no notification arrives here.
package cn.jpush.android.api;

public class NotificationMessage {
}
