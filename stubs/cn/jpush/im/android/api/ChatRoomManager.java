// Stand-in for JMessage IM chat rooms (cn.jpush.im): see JMessageClient. The rooms the user is in are kept
// in memory; leaving a room one is not in answers 851003. Callbacks are answered on the main thread.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

public class ChatRoomManager {
    static final int NOT_IN_ROOM = 851003;
    private static final Set<Long> entered = new HashSet<>();

    public static void enterChatRoom(final long roomId, final RequestCallback<Conversation> callback) {
        synchronized (entered) {
            entered.add(roomId);
        }
        new Handler(Looper.getMainLooper()).post(() ->
                callback.gotResult(0, "Success", Conversation.createChatRoomConversation(roomId)));
    }

    public static void leaveChatRoom(long roomId, final BasicCallback callback) {
        final boolean wasIn;
        synchronized (entered) {
            wasIn = entered.remove(roomId);
        }
        new Handler(Looper.getMainLooper()).post(() ->
                callback.gotResult(wasIn ? 0 : NOT_IN_ROOM, wasIn ? "Success" : "user not in chatroom"));
    }
}
