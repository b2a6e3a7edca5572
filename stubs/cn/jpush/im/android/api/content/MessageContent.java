package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): base of every message content.
public abstract class MessageContent {
    public abstract ContentType getContentType();
}
