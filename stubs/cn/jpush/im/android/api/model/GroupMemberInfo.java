package cn.jpush.im.android.api.model;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see ImStore): one member of a group.
public class GroupMemberInfo {
    private final UserInfo userInfo;

    GroupMemberInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
