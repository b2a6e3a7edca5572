package cn.jpush.im.api;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): result callback; code 0 means success.
public abstract class BasicCallback {
    public abstract void gotResult(int code, String desc);
}
