package com.example.villageline;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.villageline.Activity.Home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PostDetailJobsTest {

    @Test
    public void explore() {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u1");
        TestSupport.call("Snapshot", "[]");
        Activity feed = TestSupport.next(home);
        RecyclerView rv = feed.findViewById(R.id.recycle2);
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        System.out.println("XX count " + rv.getAdapter().getItemCount() + " size " + rv.getWidth() + "x" + rv.getHeight() + " children " + rv.getChildCount());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            System.out.println("XX child " + i + " top " + c.getTop() + " h " + c.getHeight() + " " + ((TextView) c.findViewById(R.id.tv_text)).getText());
        }
    }
}
