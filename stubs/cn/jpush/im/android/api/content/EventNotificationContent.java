/*
 * Holds one group membership change as its kind, affected user names and display text, each
 * returned exactly as given.
 */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.util.List;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): a group membership change, sent as a group message.
public class EventNotificationContent extends MessageContent {
    public enum EventNotificationType { group_member_added, group_member_removed, group_member_exit }

    private final EventNotificationType type;
    private final List<String> userNames;
    private final String eventText;

    public EventNotificationContent(EventNotificationType type, List<String> userNames, String eventText) {
        this.type = type;
        this.userNames = userNames;
        this.eventText = eventText;
    }

    public EventNotificationType getEventNotificationType() {
        return type;
    }

    public List<String> getUserNames() {
        return userNames;
    }

    public String getEventText() {
        return eventText;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.eventNotification;
    }
}
