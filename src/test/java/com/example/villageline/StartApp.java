package com.example.villageline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.example.villageline.Module.constants.AppConstants;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.Properties;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Start"): the host's part. Backend stand-in on this machine (port villageline.port,
 * default 8090), the launcher activity, then the plug-in calls of -Dcalls in order as the web page makes them
 * ("name [json args] name ..."), following each activity they start; prints the scripts sent to the page and
 * saves a PNG of the last screen in the build dir. A step "push {json}" plays the push service: the broadcast the
 * push SDK sends when the user opens a notification, with that JSON as its extra; the launcher intent it starts is
 * not followed, as the running app is only brought to the front. Runs the app's own MyApplication.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppConstants.MAIN_URL = BackendServer.start(Integer.getInteger("villageline.port", 8090));
        System.out.println("backend stand-in: " + AppConstants.MAIN_URL);
        Activity top = TestSupport.startHome();
        System.out.println("application: " + top.getApplication().getClass().getName());
        settle();
        String list = System.getProperty("calls", "").trim();
        JsonReader calls = new JsonReader(new StringReader(list));
        calls.setLenient(true);
        while (!list.isEmpty() && calls.peek() != JsonToken.END_DOCUMENT) {
            String method = calls.nextString();
            String args = calls.peek() == JsonToken.BEGIN_ARRAY || calls.peek() == JsonToken.BEGIN_OBJECT
                    ? JsonParser.parseReader(calls).toString() : "[]";
            if (method.equals("push")) {
                String pkg = top.getPackageName();
                top.getApplicationContext().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                        .addCategory(pkg).setPackage(pkg).putExtra("cn.jpush.android.EXTRA", args));
                System.out.println("push opened " + args);
                settle();
                // The receiver starts the launcher intent: on a device it only brings the running task to the front
                // as it was, so it is taken off the started list instead of being followed.
                Intent started = shadowOf(top).peekNextStartedActivity();
                if (started != null && started.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    shadowOf(top).getNextStartedActivity();
                }
                if (top.isFinishing()) { // receiveApp closed the screens above home
                    top = MyApplication.getTaskActivity();
                }
                continue;
            }
            System.out.println("call " + method + " " + args + " -> " + TestSupport.call(method, args));
            settle();
            while (shadowOf(top).peekNextStartedActivity() != null) {
                top = TestSupport.next(top);
                settle();
            }
        }
        System.out.println("scripts sent to the page:");
        TestSupport.scripts().forEach(System.out::println);
        View decor = top.getWindow().getDecorView();
        int w = top.getResources().getDisplayMetrics().widthPixels, h = top.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        Properties build = new Properties(); // the build's settings for Robolectric: its resources are in the build dir
        build.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        File png = new File(new File(build.getProperty("android_resource_apk")).getParentFile(), "start-" + top.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png);
    }

    /** Lets the app's requests and answers run for a moment. */
    private static void settle() {
        long end = System.currentTimeMillis() + 2000;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > end);
    }
}
