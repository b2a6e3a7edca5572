/*
 * Tests the launch screen in a Robolectric runtime. With the storage permission granted, starting
 * clears three cached files from the app's files directory and from external storage. It also
 * loads the network type saved in shared preferences into AppConstants, then opens HomeActivity as
 * the task activity. Without the permission, the files stay, and a relaunch flagged as brought to
 * front finishes without starting anything.
 */
package com.example.villageline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Activity.StartPageActivity;
import com.example.villageline.Module.constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Creates a JPEG under the compression path and videos under the app's and external storage's
     * video paths, making missing parent directories first, and returns them so the test can check
     * each one afterwards.
     */
    private static File[] cacheFiles(Context context) throws Exception {
        File[] files = {new File(context.getFilesDir() + AppConstants.PATH_compression, "a.jpg"),
                new File(context.getFilesDir() + AppConstants.video, "b.mp4"),
                new File(Environment.getExternalStorageDirectory() + AppConstants.video, "c.mp4")};
        for (File f : files) {
            f.getParentFile().mkdirs();
            // createNewFile answers false when the file is already there, so this fails unless
            // each file is new.
            assertTrue(f.createNewFile());
        }
        return files;
    }

    @Test
    public void startClearsTheCacheLoadsTheNetworkTypeAndOpensHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only this test grants the permission; the second test runs without it and so takes the
        // path that keeps the cache.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        File[] cache = cacheFiles(app);
        // The saved 2 differs from the 0 set below, so the later check of 2 proves the value was
        // read back from preferences.
        app.getSharedPreferences("networkType", Context.MODE_PRIVATE).edit().putInt("networkType", 2).commit();
        AppConstants.networkType = 0;
        HomeActivity home = TestSupport.startHome();
        for (File f : cache) {
            assertFalse(f.getPath(), f.exists());
        }
        assertEquals(2, AppConstants.networkType);
        // Same instance, not just same class: the application must record this very HomeActivity.
        assertSame(home, MyApplication.getTaskActivity());
    }

    @Test
    public void withoutStoragePermissionTheCacheStaysAndBroughtToFrontOpensNothing() throws Exception {
        File[] cache = cacheFiles(RuntimeEnvironment.getApplication());
        Activity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // Even without the permission, the start page finishes and still hands over to
        // HomeActivity.
        assertTrue(start.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        for (File f : cache) {
            assertTrue(f.getPath(), f.exists());
        }
        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT the start page finishes at once and starts nothing.
        Intent front = new Intent(RuntimeEnvironment.getApplication(), StartPageActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        start = Robolectric.buildActivity(StartPageActivity.class, front).setup().get();
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
