package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): a message received by the logged-in user.
public class MessageEvent {
    private final Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
