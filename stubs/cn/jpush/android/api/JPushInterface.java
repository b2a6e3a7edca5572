package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

// Stand-in for the JPush push SDK: no push service here. Tags are kept on the device at once and the
// registration id is a random id made once and kept in SharedPreferences.
public class JPushInterface {
    private static Context app;

    public static void init(Context context) {
        app = context.getApplicationContext();
    }

    /** Keeps the tags as this device's tag set (SharedPreferences "jpush_standin", key "tags"); answers 0 on the main thread. */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        (app != null ? app : context).getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
                .edit().putStringSet("tags", new HashSet<>(tags)).apply();
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, null, tags));
    }

    public static String getRegistrationID(Context context) {
        android.content.SharedPreferences sp = (app != null ? app : context)
                .getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
