package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): a message was retracted (it now holds a PromptContent).
public class MessageRetractEvent {
    private final Message message;

    public MessageRetractEvent(Message message) {
        this.message = message;
    }

    public Message getRetractedMessage() {
        return message;
    }
}
