// Stand-in for JMessage IM (cn.jpush.im): see cn.jpush.im.android.api.JMessageClient. A chat-room conversation.
package cn.jpush.im.android.api.model;

import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.CustomContent;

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

    /** A custom message from the logged-in account, to be sent with JMessageClient.sendMessage. */
    public Message createSendCustomMessage(Map<? extends String, ? extends String> valuesMap) {
        CustomContent content = new CustomContent();
        content.setAllValues(valuesMap);
        return new Message(this, content, JMessageClient.getMyInfo());
    }
}
