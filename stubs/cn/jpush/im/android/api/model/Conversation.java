package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see ImStore): one user's conversation
// with a peer (keyed by user name, whatever app key) or a group (keyed by the decimal group id).
public class Conversation {
    final String owner;
    private final ConversationType type;
    private final String targetId;
    private final Object targetInfo;
    private final long created = System.currentTimeMillis();
    final List<Message> messages = new ArrayList<>();
    int unread;

    Conversation(String owner, ConversationType type, String targetId, Object targetInfo) {
        this.owner = owner;
        this.type = type;
        this.targetId = targetId;
        this.targetInfo = targetInfo;
    }

    /** The logged-in user's conversation with userName, created when missing; null when logged out. */
    public static Conversation createSingleConversation(String userName, String appKey) {
        return ImStore.mine(ConversationType.single, userName, true);
    }

    public static Conversation createGroupConversation(long groupId) {
        return ImStore.mine(ConversationType.group, String.valueOf(groupId), true);
    }

    public ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    /** UserInfo of the peer for a single chat, GroupInfo for a group chat. */
    public Object getTargetInfo() {
        return targetInfo;
    }

    public String getTitle() {
        if (targetInfo instanceof UserInfo) {
            String nick = ((UserInfo) targetInfo).getNickname();
            return nick == null || nick.isEmpty() ? targetId : nick;
        }
        String name = ((GroupInfo) targetInfo).getGroupName();
        return name == null || name.isEmpty() ? targetId : name;
    }

    private synchronized Message latest() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public ContentType getLatestType() {
        Message m = latest();
        return m == null ? ContentType.text : m.getContentType();
    }

    public String getLatestText() {
        Message m = latest();
        MessageContent c = m == null ? null : m.getContent();
        if (c instanceof TextContent) {
            return ((TextContent) c).getText();
        }
        return c instanceof PromptContent ? ((PromptContent) c).getPromptText() : "";
    }

    /** Time of the latest message, or the creation time of an empty conversation. */
    public long getLastMsgDate() {
        Message m = latest();
        return m == null ? created : m.getCreateTime();
    }

    public synchronized int getUnReadMsgCnt() {
        return unread;
    }

    public synchronized boolean resetUnreadCount() {
        unread = 0;
        return true;
    }

    public synchronized List<Message> getAllMessage() {
        return new ArrayList<>(messages);
    }

    /** Up to limit messages, skipping the offset newest ones, in the order they were stored. */
    public synchronized List<Message> getMessagesFromNewest(int offset, int limit) {
        int end = Math.max(0, messages.size() - offset);
        return new ArrayList<>(messages.subList(Math.max(0, end - limit), end));
    }

    /** A new outgoing message, stored here at once; JMessageClient.sendMessage delivers it. */
    public Message createSendMessage(MessageContent content) {
        Message m = new Message(this, content, MessageDirect.send, ImStore.user(owner), ImStore.nextServerId());
        synchronized (this) {
            messages.add(m);
        }
        return m;
    }

    public synchronized boolean deleteMessage(int msgId) {
        for (Message m : messages) {
            if (m.getId() == msgId) {
                return messages.remove(m);
            }
        }
        return false;
    }

    public synchronized boolean deleteAllMessage() {
        messages.clear();
        unread = 0;
        return true;
    }

    /** Turns a message sent within ImStore.RETRACT_WINDOW_MS into a prompt, here and at each receiver. */
    public void retractMessage(Message message, BasicCallback callback) {
        int code = ImStore.retract(message);
        ImStore.post(() -> callback.gotResult(code, code == 0 ? "Success" : "retract time out"));
    }
}
