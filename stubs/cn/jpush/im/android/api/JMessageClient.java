/*
 * Forwards each call to the in-process ImStore and never reaches a server; callback answers are
 * queued with ImStore.post, so they arrive after the call returns, holding what the store gave at
 * call time.
 */
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.callback.GetGroupIDListCallback;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.ImStore;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import java.util.List;

// Stand-in for the JMessage IM SDK: the client facade over the in-process store (model/ImStore).
// No init is needed; callbacks and events run on the main thread.
public class JMessageClient {

    /** Receivers get MessageEvent, MessageRetractEvent, ... on their public onEvent(X) methods. */
    public static void registerEventReceiver(Object receiver) {
        ImStore.register(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        ImStore.unregister(receiver);
    }

    /** Any non-blank user name logs in (code 0), whatever the password. */
    public static void login(String userName, String password, BasicCallback callback) {
        int code = ImStore.login(userName);
        ImStore.post(() -> callback.gotResult(code, code == 0 ? "Success" : "invalid username"));
    }

    public static void logout() {
        ImStore.logout();
    }

    public static UserInfo getMyInfo() {
        return ImStore.myInfo();
    }

    public static List<Conversation> getConversationList() {
        return ImStore.myConversations();
    }

    public static int getAllUnReadMsgCount() {
        int n = 0;
        for (Conversation c : ImStore.myConversations()) {
            n += c.getUnReadMsgCnt();
        }
        return n;
    }

    /**
     * Both appKey overloads ignore the appKey and find the peer by user name alone, unlike the
     * SDK, which keeps conversations with other apps' users apart.
     */
    public static Conversation getSingleConversation(String userName, String appKey) {
        return ImStore.mine(ConversationType.single, userName, false);
    }

    public static Conversation getSingleConversation(String userName) {
        return ImStore.mine(ConversationType.single, userName, false);
    }

    public static Conversation getGroupConversation(long groupId) {
        return ImStore.mine(ConversationType.group, String.valueOf(groupId), false);
    }

    public static void enterSingleConversation(String userName) {
        ImStore.enter(ConversationType.single, userName);
    }

    public static void enterSingleConversation(String userName, String appKey) {
        ImStore.enter(ConversationType.single, userName);
    }

    public static void enterGroupConversation(long groupId) {
        ImStore.enter(ConversationType.group, String.valueOf(groupId));
    }

    public static void exitConversation() {
        ImStore.enter(null, null);
    }

    public static void sendMessage(Message message) {
        ImStore.send(message);
    }

    public static void getGroupInfo(long groupId, GetGroupInfoCallback callback) {
        GroupInfo g = ImStore.group(groupId);
        ImStore.post(() -> callback.gotResult(g == null ? 898002 : 0, g == null ? "group not exist" : "Success", g));
    }

    /** The groups the logged-in user belongs to (an empty list, never null). */
    public static void getGroupIDList(GetGroupIDListCallback callback) {
        List<Long> ids = ImStore.myGroupIds();
        ImStore.post(() -> callback.gotResult(0, "Success", ids));
    }

    public static void getGroupMembers(long groupId, RequestCallback<List<GroupMemberInfo>> callback) {
        List<GroupMemberInfo> members = ImStore.groupMembers(groupId);
        ImStore.post(() -> callback.gotResult(members == null ? 898002 : 0, members == null ? "group not exist" : "Success", members));
    }
}
