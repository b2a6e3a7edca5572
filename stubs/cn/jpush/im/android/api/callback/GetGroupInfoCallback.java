package cn.jpush.im.android.api.callback;

import cn.jpush.im.android.api.model.GroupInfo;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): answer of JMessageClient.getGroupInfo.
public abstract class GetGroupInfoCallback {
    public abstract void gotResult(int code, String desc, GroupInfo groupInfo);
}
