package cn.jpush.im.android.api.model;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see ImStore): an IM user; the user name is the backend userId.
public class UserInfo {
    private final String userName;
    private final String nickname;

    UserInfo(String userName, String nickname) {
        this.userName = userName;
        this.nickname = nickname;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAppKey() {
        return ImStore.APP_KEY;
    }
}
