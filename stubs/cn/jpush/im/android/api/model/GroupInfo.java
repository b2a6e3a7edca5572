package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.List;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see ImStore): a group from groups.json (or an empty one for an unknown id).
public class GroupInfo {
    private final long groupID;
    private final String groupName;
    final List<UserInfo> members = new ArrayList<>();

    GroupInfo(long groupID, String groupName) {
        this.groupID = groupID;
        this.groupName = groupName;
    }

    public long getGroupID() {
        return groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    /** The member with this user name, or null when that user is not in the group. */
    public UserInfo getGroupMemberInfo(String userName) {
        for (UserInfo u : members) {
            if (u.getUserName().equals(userName)) {
                return u;
            }
        }
        return null;
    }

    public List<UserInfo> getGroupMembers() {
        return new ArrayList<>(members);
    }
}
