package cn.jpush.im.android.api.enums;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): delivery state of a message.
public enum MessageStatus { created, send_success, receive_success }
