package com.example.villageline;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

/**
 * The app's own application for the tests. Robolectric makes a new application for every test in one process,
 * while Glide keeps, from the test before, the mark that a request was made, so MyApplication's one-time
 * ViewTarget.setTagId would refuse: clear that mark first, as a new process would have it.
 */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            used.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
