package com.example.villageline;

import com.bumptech.glide.request.target.ViewTarget;
import com.example.villageline.Module.Observer.Postman;
import com.example.villageline.UtilityClass.PublicMethods;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The app's own application for the tests. Robolectric makes a new application for every test in one process,
 * while static state stays from the test before: Glide's mark that a request was made (MyApplication's one-time
 * ViewTarget.setTagId would refuse), the time of the last accepted tap (Robolectric's clock starts again) and the
 * Postman observers of the screens of the test before. Clear them first, as a new process would have them.
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        set(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        set(PublicMethods.class, "lastClickTime", -1L);
        ((List<?>) get(Postman.class, "observers", Postman.getInstance())).clear();
        super.onCreate();
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            field(type, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Class<?> type, String name, Object owner) {
        try {
            return field(type, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
