// Stand-in for JMessage IM (cn.jpush.im): see cn.jpush.im.android.api.JMessageClient. What a message carries.
package cn.jpush.im.android.api.content;

public abstract class MessageContent {
}
