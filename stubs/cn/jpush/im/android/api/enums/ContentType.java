package cn.jpush.im.android.api.enums;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): message content kinds (names are matched as strings by the app).
public enum ContentType { text, image, voice, eventNotification, prompt }
