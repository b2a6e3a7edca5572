package com.example.villageline;

import android.app.Activity;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Activity.WithPat.WithPatActivity;
import com.example.villageline.Module.constants.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Test
    public void loginFromThePageThenSnapshotOpensTheFeed() {
        HomeActivity home = TestSupport.startHome();
        assertSame(home, MyApplication.getTaskActivity());
        TestSupport.login("u1");
        assertEquals("u1", AppConstants.userId);
        TestSupport.call("Snapshot", "[]");
        Activity feed = TestSupport.next(home);
        assertTrue(feed instanceof WithPatActivity);
    }
}
