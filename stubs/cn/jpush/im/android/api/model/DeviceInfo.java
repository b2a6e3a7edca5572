package cn.jpush.im.android.api.model;

// Stand-in for the JMessage IM SDK (in-process, in-memory; see ImStore): a logged-in device (only named as a type by the app).
public class DeviceInfo {
}
