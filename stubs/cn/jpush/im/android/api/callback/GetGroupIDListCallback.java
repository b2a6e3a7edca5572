package cn.jpush.im.android.api.callback;

import java.util.List;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): answer of JMessageClient.getGroupIDList.
public abstract class GetGroupIDListCallback {
    public abstract void gotResult(int code, String desc, List<Long> groupIds);
}
