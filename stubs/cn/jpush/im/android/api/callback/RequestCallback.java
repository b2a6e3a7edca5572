package cn.jpush.im.android.api.callback;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): generic result callback.
public abstract class RequestCallback<T> {
    public abstract void gotResult(int code, String desc, T result);
}
