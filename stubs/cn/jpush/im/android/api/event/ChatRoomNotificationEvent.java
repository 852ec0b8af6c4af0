// Stand-in for JMessage IM (cn.jpush.im): see cn.jpush.im.android.api.JMessageClient. A member entered or
// left a chat room.
package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.UserInfo;

public class ChatRoomNotificationEvent {
    public enum Type { add_member, del_member }

    private final long roomId;
    private final Type type;
    private final UserInfo user;

    public ChatRoomNotificationEvent(long roomId, Type type, UserInfo user) {
        this.roomId = roomId;
        this.type = type;
        this.user = user;
    }

    public long getChatRoomID() {
        return roomId;
    }

    public Type getType() {
        return type;
    }

    public UserInfo getUser() {
        return user;
    }
}
