// Stand-in for JMessage IM (cn.jpush.im): see cn.jpush.im.android.api.JMessageClient. A message's kind.
package cn.jpush.im.android.api.enums;

public enum ContentType {
    text, custom
}
