package cn.jpush.im.android.api.event;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see model/ImStore): the server ended the login.
public class LoginStateChangeEvent {
    public enum Reason { user_password_change, user_logout, user_deleted }

    private final Reason reason;

    public LoginStateChangeEvent(Reason reason) {
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }
}
