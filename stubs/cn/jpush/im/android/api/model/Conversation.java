// Stand-in for JMessage IM (cn.jpush.im): see cn.jpush.im.android.api.JMessageClient. A chat-room conversation.
package cn.jpush.im.android.api.model;

public class Conversation {
    private final long roomId;

    private Conversation(long roomId) {
        this.roomId = roomId;
    }

    public static Conversation createChatRoomConversation(long roomId) {
        return new Conversation(roomId);
    }

    public long getRoomId() {
        return roomId;
    }
}
