package cn.jpush.im.android.api.model;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the JMessage IM SDK: the in-process message store behind JMessageClient and
 * Conversation. Every user's conversations live here for the life of the process; one user at a
 * time is logged in. Groups and nicknames come from the class-path resource
 * cn/jpush/im/android/api/groups.json. Callbacks and events run on the main thread.
 * Tests: reset() forgets everything; conversation(owner, type, targetId) gives any user's
 * conversation, whose createSendMessage + JMessageClient.sendMessage act as that user writing.
 */
public final class ImStore {
    public static final String APP_KEY = "YOUR_JMESSAGE_APP_KEY";
    /** Messages older than this can no longer be retracted. */
    public static final long RETRACT_WINDOW_MS = 5 * 60 * 1000L;

    private static String me;
    private static String entered;
    private static final Map<String, Map<String, Conversation>> stores = new HashMap<>();
    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final List<Object> receivers = new ArrayList<>();
    private static Map<Long, GroupInfo> groups;
    private static Map<String, String> nicknames;
    private static int lastId;
    private static long lastServerId;

    private ImStore() {
    }

    /** Logs out and drops every conversation, message and event receiver. */
    public static synchronized void reset() {
        me = null;
        entered = null;
        stores.clear();
        users.clear();
        receivers.clear();
        groups = null;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static synchronized int nextId() {
        return ++lastId;
    }

    static synchronized long nextServerId() {
        return ++lastServerId;
    }

    /** 0 for any non-blank user name. */
    public static synchronized int login(String userName) {
        if (userName == null || userName.trim().isEmpty()) {
            return 801003;
        }
        me = userName;
        entered = null;
        return 0;
    }

    public static synchronized void logout() {
        me = null;
        entered = null;
    }

    /** The logged-in user, or null. */
    public static synchronized UserInfo myInfo() {
        return me == null ? null : user(me);
    }

    public static synchronized UserInfo user(String userName) {
        loadGroups();
        UserInfo u = users.get(userName);
        if (u == null) {
            String nick = nicknames.get(userName);
            u = new UserInfo(userName, nick == null ? "" : nick);
            users.put(userName, u);
        }
        return u;
    }

    public static synchronized GroupInfo group(long groupId) {
        loadGroups();
        return groups.get(groupId);
    }

    /** The members of a group from groups.json, or null for an unknown id. */
    public static synchronized List<GroupMemberInfo> groupMembers(long groupId) {
        GroupInfo g = group(groupId);
        if (g == null) {
            return null;
        }
        List<GroupMemberInfo> list = new ArrayList<>();
        for (UserInfo u : g.members) {
            list.add(new GroupMemberInfo(u));
        }
        return list;
    }

    /** Ids of the groups the logged-in user belongs to. */
    public static synchronized List<Long> myGroupIds() {
        loadGroups();
        List<Long> ids = new ArrayList<>();
        for (GroupInfo g : groups.values()) {
            if (me != null && g.getGroupMemberInfo(me) != null) {
                ids.add(g.getGroupID());
            }
        }
        return ids;
    }

    private static void loadGroups() {
        if (groups != null) {
            return;
        }
        groups = new LinkedHashMap<>();
        nicknames = new HashMap<>();
        try (InputStream in = ImStore.class.getResourceAsStream("/cn/jpush/im/android/api/groups.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject root = new JSONObject(out.toString("UTF-8"));
            JSONObject nicks = root.optJSONObject("nicknames");
            if (nicks != null) {
                for (java.util.Iterator<String> it = nicks.keys(); it.hasNext(); ) {
                    String k = it.next();
                    nicknames.put(k, nicks.getString(k));
                }
            }
            JSONArray arr = root.getJSONArray("groups");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                GroupInfo g = new GroupInfo(o.getLong("id"), o.getString("name"));
                JSONArray members = o.getJSONArray("members");
                for (int j = 0; j < members.length(); j++) {
                    g.members.add(user(members.getString(j)));
                }
                groups.put(g.getGroupID(), g);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read cn/jpush/im/android/api/groups.json", e);
        }
    }

    private static String key(ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    /** owner's conversation with targetId (user name or decimal group id); created when asked to. */
    public static synchronized Conversation conversation(String owner, ConversationType type, String targetId, boolean create) {
        if (owner == null || targetId == null || targetId.isEmpty()) {
            return null;
        }
        Map<String, Conversation> store = stores.get(owner);
        if (store == null) {
            store = new HashMap<>();
            stores.put(owner, store);
        }
        Conversation c = store.get(key(type, targetId));
        if (c == null && create) {
            Object info;
            if (type == ConversationType.single) {
                info = user(targetId);
            } else {
                long gid = Long.parseLong(targetId);
                info = group(gid) != null ? group(gid) : new GroupInfo(gid, "");
            }
            c = new Conversation(owner, type, targetId, info);
            store.put(key(type, targetId), c);
        }
        return c;
    }

    /** The logged-in user's conversation, or null when logged out. */
    public static synchronized Conversation mine(ConversationType type, String targetId, boolean create) {
        return conversation(me, type, targetId, create);
    }

    /** The logged-in user's conversations, newest first (empty when logged out). */
    public static synchronized List<Conversation> myConversations() {
        List<Conversation> list = new ArrayList<>();
        if (me != null && stores.get(me) != null) {
            list.addAll(stores.get(me).values());
        }
        list.sort((a, b) -> Long.compare(b.getLastMsgDate(), a.getLastMsgDate()));
        return list;
    }

    /** Marks the conversation that is open on screen (null type: none); it gains no unread count. */
    public static synchronized void enter(ConversationType type, String targetId) {
        entered = type == null ? null : key(type, targetId);
    }

    /** Delivers a message made by createSendMessage to the peer or to every other group member. */
    public static synchronized void send(Message msg) {
        if (msg.status != MessageStatus.created) {
            return;
        }
        msg.status = MessageStatus.send_success;
        Conversation from = msg.conv;
        List<String> to = new ArrayList<>();
        if (from.getType() == ConversationType.single) {
            to.add(from.getTargetId());
        } else {
            for (UserInfo u : ((GroupInfo) from.getTargetInfo()).members) {
                to.add(u.getUserName());
            }
        }
        to.remove(from.owner);
        for (String r : to) {
            Conversation c = conversation(r, from.getType(),
                    from.getType() == ConversationType.single ? from.owner : from.getTargetId(), true);
            Message copy = new Message(c, msg.content, MessageDirect.receive, msg.fromUser, msg.serverMessageId);
            msg.copies.add(copy);
            synchronized (c) {
                c.messages.add(copy);
                if (!(r.equals(me) && key(c.getType(), c.getTargetId()).equals(entered))) {
                    c.unread++;
                }
            }
            if (r.equals(me)) {
                dispatch(new MessageEvent(copy));
            }
        }
    }

    /** 0 when done; non-zero for a received message or one past the retract window. */
    static synchronized int retract(Message msg) {
        if (msg.getDirect() != MessageDirect.send
                || System.currentTimeMillis() - msg.getCreateTime() > RETRACT_WINDOW_MS) {
            return 855001;
        }
        msg.content = new PromptContent("你撤回了一条消息");
        String name = msg.conv.getType() == ConversationType.single ? "对方"
                : (msg.fromUser.getNickname().isEmpty() ? msg.fromUser.getUserName() : msg.fromUser.getNickname());
        for (Message copy : msg.copies) {
            copy.content = new PromptContent(name + "撤回了一条消息");
        }
        List<Message> all = new ArrayList<>(msg.copies);
        all.add(0, msg);
        for (Message m : all) {
            if (m.conv.owner.equals(me)) {
                dispatch(new MessageRetractEvent(m));
            }
        }
        return 0;
    }

    public static synchronized void register(Object receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public static synchronized void unregister(Object receiver) {
        receivers.remove(receiver);
    }

    /**
     * Calls, on the main thread, each registered receiver's public onEvent / onEventMainThread
     * method whose single parameter accepts the event.
     */
    public static void dispatch(Object event) {
        post(() -> {
            List<Object> now;
            synchronized (ImStore.class) {
                now = new ArrayList<>(receivers);
            }
            for (Object r : now) {
                for (Method m : r.getClass().getMethods()) {
                    if ((m.getName().equals("onEvent") || m.getName().equals("onEventMainThread"))
                            && m.getParameterTypes().length == 1
                            && m.getParameterTypes()[0].isInstance(event)) {
                        try {
                            m.invoke(r, event);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        }
                    }
                }
            }
        });
    }
}
