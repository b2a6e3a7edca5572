package cn.jpush.im.android.api.event;

import cn.jpush.im.android.api.model.Message;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): a tap on the notification of a received message.
public class NotificationClickEvent {
    private final Message message;

    public NotificationClickEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
