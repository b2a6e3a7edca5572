package cn.jpush.im.android.api.enums;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): conversation kinds.
public enum ConversationType { single, group }
