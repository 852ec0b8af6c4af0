// Stand-in for JMessage IM chat rooms (cn.jpush.im): see JMessageClient. The rooms the user is in are kept
// in memory; leaving a room one is not in answers 851003. Members may be silenced for a while (their
// messages are refused, see JMessageClient.sendMessage); lifting a silence that is not there answers
// 7135008. Callbacks are answered on the main thread.
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public class ChatRoomManager {
    static final int NOT_IN_ROOM = 851003;
    static final int NOT_SILENCED = 7135008;
    private static final Set<Long> entered = new HashSet<>();
    static final Map<Long, Conversation> conversations = new HashMap<>();
    /** room id -> account name -> silenced until (System.currentTimeMillis()) */
    private static final Map<Long, Map<String, Long>> silenced = new HashMap<>();

    /**
     * Here entering records the room and answers 0 for any room id; the real JMessage SDK asks its
     * server and answers an error code when the room cannot be entered.
     */
    public static void enterChatRoom(final long roomId, final RequestCallback<Conversation> callback) {
        synchronized (entered) {
            entered.add(roomId);
        }
        final Conversation conversation;
        synchronized (conversations) {
            Conversation known = conversations.get(roomId);
            conversation = known != null ? known : Conversation.createChatRoomConversation(roomId);
            conversations.put(roomId, conversation);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, "Success", conversation));
    }

    public static void addChatRoomSilence(long roomId, Collection<UserInfo> users, long duration,
                                          final BasicCallback callback) {
        long until = System.currentTimeMillis() + duration;
        synchronized (silenced) {
            Map<String, Long> room = silenced.get(roomId);
            if (room == null) silenced.put(roomId, room = new HashMap<>());
            for (UserInfo user : users) room.put(user.getUserName(), until);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, "Success"));
    }

    public static void delChatRoomSilence(long roomId, Collection<UserInfo> users, final BasicCallback callback) {
        boolean any = false;
        synchronized (silenced) {
            Map<String, Long> room = silenced.get(roomId);
            for (UserInfo user : users) {
                any |= isSilenced(roomId, user.getUserName());
                if (room != null) room.remove(user.getUserName());
            }
        }
        final boolean lifted = any;
        new Handler(Looper.getMainLooper()).post(() ->
                callback.gotResult(lifted ? 0 : NOT_SILENCED, lifted ? "Success" : "user not in silence list"));
    }

    static boolean isSilenced(long roomId, String userName) {
        synchronized (silenced) {
            Map<String, Long> room = silenced.get(roomId);
            Long until = room == null ? null : room.get(userName);
            return until != null && until > System.currentTimeMillis();
        }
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
