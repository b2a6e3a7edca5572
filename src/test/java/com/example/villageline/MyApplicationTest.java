/*
 * Boots the application from the manifest under Robolectric and checks three things: the running
 * application object is the one the static accessor returns, adding the same activity twice stores
 * it once, and removeTop finishes every activity above the first one while leaving the first
 * running.
 */
package com.example.villageline;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void bootsFromTheManifestAndKeepsTheTaskListRules() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getIns());
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        Activity third = Robolectric.buildActivity(Activity.class).create().get();
        // second is added twice on purpose, so the expected size of 3 is what shows that a
        // repeated add is not stored again.
        for (Activity a : new Activity[]{first, second, second, third}) {
            app.addTaskActivity_(a);
        }
        assertEquals(3, MyApplication.TaskoList.size());
        assertSame(first, MyApplication.getTaskActivity());
        // With the list first, second, third, removeTop must finish the last two and keep the
        // first, which getTaskActivity returned.
        app.removeTop();
        assertFalse(first.isFinishing());
        assertTrue(second.isFinishing());
        assertTrue(third.isFinishing());
    }
}
