// Stand-in for JMessage IM (cn.jpush.im), which no registry serves: no IM service runs here. Accounts live
// in memory for the process: register answers 0 once and then 898001 (user exist); login answers 0 for a
// registered account with its password, 801003 (user not exist) or 801004 (invalid password) otherwise.
// Callbacks are answered on the main thread. Events are handed to the registered receivers by their public
// one-parameter methods that take the event: onEvent(...) at once on the posting thread,
// onEventMainThread(...) on the main thread. A chat-room message sent answers its send callback and then
// reaches the app's other receivers as a ChatRoomMessageEvent; as the IM service hands no member its own
// messages, the screen that sent it (the receiver whose code is on the sending call's stack) is left out.
// A member silenced in the room (ChatRoomManager.addChatRoomSilence) gets 847002 instead.
package cn.jpush.im.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

public class JMessageClient {
    static final int USER_EXIST = 898001;
    static final int USER_NOT_EXIST = 801003;
    static final int INVALID_PASSWORD = 801004;
    static final int SILENCED = 847002;
    static final int NOT_LOGGED_IN = 871300;
    static final int FILE_NOT_FOUND = 871302;

    static final List<Object> receivers = new ArrayList<>();
    private static final Map<String, Account> accounts = new HashMap<>();
    private static Account me;

    private static final class Account {
        final String password;
        final UserInfo info;

        Account(String password, UserInfo info) {
            this.password = password;
            this.info = info;
        }
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context, boolean msgRoaming) {
    }

    public static void registerEventReceiver(Object receiver) {
        synchronized (receivers) {
            if (!receivers.contains(receiver)) receivers.add(receiver);
        }
    }

    public static void unRegisterEventReceiver(Object receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }

    public static void register(String userName, String password, RegisterOptionalUserInfo optionalUserInfo,
                                BasicCallback callback) {
        synchronized (accounts) {
            if (accounts.containsKey(userName)) {
                answer(callback, USER_EXIST, "user exist");
                return;
            }
            String nickname = optionalUserInfo == null ? null : optionalUserInfo.getNickname();
            accounts.put(userName, new Account(password, new UserInfo(userName, nickname)));
        }
        answer(callback, 0, "Success");
    }

    public static void login(String userName, String password, BasicCallback callback) {
        synchronized (accounts) {
            Account account = accounts.get(userName);
            if (account == null) {
                answer(callback, USER_NOT_EXIST, "user not exist");
                return;
            }
            if (password == null || !password.equals(account.password)) {
                answer(callback, INVALID_PASSWORD, "invalid password");
                return;
            }
            me = account;
        }
        answer(callback, 0, "Success");
    }

    public static void logout() {
        synchronized (accounts) {
            me = null;
        }
    }

    /** The logged-in account's profile; null when no one is logged in. */
    public static UserInfo getMyInfo() {
        synchronized (accounts) {
            return me == null ? null : me.info;
        }
    }

    /** The chat room's conversation once the room was entered (ChatRoomManager.enterChatRoom), else null. */
    public static Conversation getChatRoomConversation(long roomId) {
        synchronized (ChatRoomManager.conversations) {
            return ChatRoomManager.conversations.get(roomId);
        }
    }

    public static boolean deleteChatRoomConversation(long roomId) {
        synchronized (ChatRoomManager.conversations) {
            return ChatRoomManager.conversations.remove(roomId) != null;
        }
    }

    /** Sends a chat-room message: see the top of this file. */
    public static void sendMessage(Message message) {
        UserInfo from = message.getFromUser();
        if (from != null && ChatRoomManager.isSilenced(message.getTargetID(), from.getUserName())) {
            answer(message.getOnSendCompleteCallback(), SILENCED, "user is silenced in this chatroom");
            return;
        }
        StackTraceElement[] stack = new Throwable().getStackTrace();
        List<Object> others = new ArrayList<>();
        synchronized (receivers) {
            for (Object receiver : receivers) {
                if (!onStack(receiver, stack)) others.add(receiver);
            }
        }
        answer(message.getOnSendCompleteCallback(), 0, "Success");
        deliver(new ChatRoomMessageEvent(Collections.singletonList(message)), others);
    }

    private static boolean onStack(Object receiver, StackTraceElement[] stack) {
        String name = receiver.getClass().getName();
        for (StackTraceElement frame : stack) {
            if (frame.getClassName().startsWith(name)) return true;
        }
        return false;
    }

    /** Sets the logged-in account's avatar; 871300 (not logged in) or 871302 (no such file) otherwise. */
    public static void updateUserAvatar(java.io.File avatar, BasicCallback callback) {
        synchronized (accounts) {
            if (me == null) {
                answer(callback, NOT_LOGGED_IN, "user not login");
                return;
            }
            if (avatar == null || !avatar.isFile()) {
                answer(callback, FILE_NOT_FOUND, "file not found");
                return;
            }
            me.info.setAvatarFile(avatar);
        }
        answer(callback, 0, "Success");
    }

    /** Copies the chosen field (or all of them) of the given profile to the logged-in account's. */
    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        synchronized (accounts) {
            if (me == null) {
                answer(callback, NOT_LOGGED_IN, "user not login");
                return;
            }
            if (field == UserInfo.Field.nickname || field == UserInfo.Field.all) me.info.setNickname(info.getNickname());
            if (field == UserInfo.Field.gender || field == UserInfo.Field.all) me.info.setGender(info.getGender());
        }
        answer(callback, 0, "Success");
    }

    /**
     * The stand-in's own way in (the IM service's part): hands the event to every registered receiver
     * that has a public onEvent/onEventMainThread method taking it.
     */
    public static void postEvent(final Object event) {
        List<Object> now;
        synchronized (receivers) {
            now = new ArrayList<>(receivers);
        }
        deliver(event, now);
    }

    private static void deliver(final Object event, List<Object> now) {
        Handler main = new Handler(Looper.getMainLooper());
        for (final Object receiver : now) {
            for (final Method method : receiver.getClass().getMethods()) {
                Class<?>[] parameters = method.getParameterTypes();
                if (parameters.length != 1 || !parameters[0].isInstance(event)) continue;
                if (method.getName().equals("onEvent")) {
                    call(receiver, method, event);
                } else if (method.getName().equals("onEventMainThread")) {
                    main.post(() -> {
                        boolean stillRegistered;
                        synchronized (receivers) {
                            stillRegistered = receivers.contains(receiver);
                        }
                        if (stillRegistered) call(receiver, method, event);
                    });
                }
            }
        }
    }

    private static void call(Object receiver, Method method, Object event) {
        try {
            method.setAccessible(true);
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(final BasicCallback callback, final int code, final String message) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, message));
    }
}
