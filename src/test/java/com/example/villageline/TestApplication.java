package com.example.villageline;

import com.bumptech.glide.request.target.ViewTarget;
import com.example.villageline.UtilityClass.PublicMethods;

import java.lang.reflect.Field;

/**
 * The app's own application for the tests. Robolectric makes a new application for every test in one process,
 * while static state stays from the test before: Glide's mark that a request was made (MyApplication's one-time
 * ViewTarget.setTagId would refuse) and the time of the last accepted tap (Robolectric's clock starts again).
 * Clear both first, as a new process would have them.
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        set(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        set(PublicMethods.class, "lastClickTime", -1L);
        super.onCreate();
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
