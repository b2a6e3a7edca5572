package cn.jpush.im.android.api.enums;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): whether a message was sent or received by its owner.
public enum MessageDirect { send, receive }
