package com.example.villageline.Receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.MyApplication;
import com.example.villageline.UtilityClass.PublicMethods;

/**
 * Push receiver. When the user opens a push notification, the app is brought to the front and the
 * notification's extra data goes to the web page through HomeActivity.receiveApp. Until a user is
 * logged in the data waits here, and SendNotification hands it over after the login.
 */
public class MyJPushReceiver extends BroadcastReceiver {
    private static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /**
     * Extra data of the last opened notification that has not reached the page yet.
     */
    private static String pendingExtra = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        PublicMethods.e("MyJPushReceiver " + intent.getAction());
        if (!ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            return;
        }
        pendingExtra = intent.getStringExtra(EXTRA_EXTRA);
        // The launcher intent brings a running task to the front, or starts the app.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launch);
        }
        // With a user logged in, the home screen gets the data now.
        Activity activity = MyApplication.getTaskActivity();
        if (activity instanceof HomeActivity && JMessageClient.getMyInfo() != null) {
            SendNotification((HomeActivity) activity);
        }
    }

    /**
     * Hands a waiting notification to the home screen, once; does nothing when none waits.
     */
    public static void SendNotification(HomeActivity activity) {
        if (pendingExtra == null) {
            return;
        }
        String extra = pendingExtra;
        pendingExtra = null;
        activity.runOnUiThread(() -> activity.receiveApp(extra));
    }
}
