package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see ImStore): one message as stored in its owner's conversation.
// The sender's message and each receiver's copy are separate objects with their own local id and
// one shared server id.
public class Message {
    private final int id;
    final long serverMessageId;
    final Conversation conv;
    final UserInfo fromUser;
    private final MessageDirect direct;
    private final long createTime;
    MessageContent content;
    MessageStatus status;
    final List<Message> copies = new ArrayList<>();

    Message(Conversation conv, MessageContent content, MessageDirect direct, UserInfo fromUser, long serverMessageId) {
        this.id = ImStore.nextId();
        this.conv = conv;
        this.content = content;
        this.direct = direct;
        this.fromUser = fromUser;
        this.serverMessageId = serverMessageId;
        this.createTime = System.currentTimeMillis();
        this.status = direct == MessageDirect.send ? MessageStatus.created : MessageStatus.receive_success;
    }

    public int getId() {
        return id;
    }

    public long getServerMessageId() {
        return serverMessageId;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public ConversationType getTargetType() {
        return conv.getType();
    }

    /** The peer's UserInfo for a single chat, the GroupInfo for a group chat. */
    public Object getTargetInfo() {
        return conv.getTargetInfo();
    }
}
