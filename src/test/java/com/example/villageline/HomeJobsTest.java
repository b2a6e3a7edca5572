/*
 * Robolectric tests for HomeActivity, the screen that hosts the web runtime, the IM contact list
 * and the push hooks. Each test starts the screen, then acts as the web page by sending plug-in
 * calls through TestSupport.call with a JSON array of arguments. It runs the main looper with
 * idle, idleUntil and later, and then checks views, started intents, shared preferences,
 * AppConstants statics, the IM client and the scripts the activity evaluated in the page, as
 * recorded by TestSupport.scripts. AppConstants, ImStore, the IM client and preferences are static
 * or app-wide, so several tests clear the fields they wait on before acting.
 */
package com.example.villageline;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.villageline.Activity.Home.Chat.ChatActivity;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Activity.Home.Zbar.TestScanActivity;
import com.example.villageline.Activity.WithPat.UserCenter.UserCenterActivity;
import com.example.villageline.Activity.WithPat.WithPatActivity;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.UtilityClass.PublicMethods;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yanzhenjie.permission.PermissionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.ImStore;
import cn.jpush.im.android.api.model.Message;

import static com.example.villageline.TestSupport.call;
import static com.example.villageline.TestSupport.idleUntil;
import static com.example.villageline.TestSupport.scripts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: the home screen's jobs and the web page's plug-in calls; the test plays the page through PluginBridge. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Cleanup after every test is handed to TestSupport.drain, because the tests write app-wide
     * state that outlives a single activity.
     */
    @After
    public void drain() {
        TestSupport.drain();
    }

    // ---- A. app shell / web host ----

    @Test
    public void homeHostsTheWebRuntimeMainViewInForever() {
        HomeActivity home = TestSupport.startHome();
        // HomeActivity registers itself with MyApplication as the task activity once it is set up.
        assertSame(home, MyApplication.getTaskActivity());
        FrameLayout forever = home.findViewById(R.id.forever);
        // The runtime's main view must be the first child of the forever container, not merely
        // somewhere inside it.
        assertSame(mainView(), forever.getChildAt(0));
        assertEquals(View.VISIBLE, mainView().getVisibility());
        // At start the cover (line1) shows and the contact panel (lin_home) stays hidden until the
        // page asks for it.
        assertEquals(View.VISIBLE, home.findViewById(R.id.line1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.lin_home).getVisibility());
    }

    @Test
    public void noticeDialogStoresTheTickAndEitherButtonStartsTheRuntime() {
        TestSupport.server();
        ImStore.reset();
        Application app = RuntimeEnvironment.getApplication();
        // With notifications switched off, HomeActivity shows the notice dialog first and holds
        // back the runtime, so the forever container stays empty until a button is pressed.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);

        HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FrameLayout forever = first.findViewById(R.id.forever);
        // The runtime is not attached while the dialog waits.
        assertEquals(0, forever.getChildCount());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.jmui_cancel_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertSame(mainView(), forever.getChildAt(0));
        // Cancel dismisses the dialog and attaches the runtime, but it opens no settings screen.
        assertNull(shadowOf(first).getNextStartedActivity());
        // Cancel writes no tick, so the next start must show the dialog again.
        assertFalse(prefs("isEnabled").getBoolean("isEnabled", false));

        HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog notice = ShadowDialog.getLatestDialog();
        // The second activity gets its own dialog instance because the box was never ticked.
        assertTrue(notice != dialog && notice.isShowing());
        notice.findViewById(R.id.iv_select).performClick();
        assertTrue(notice.findViewById(R.id.iv_select).isSelected());
        // Ticking iv_select writes isEnabled=true at once, before the commit button is pressed.
        assertTrue(prefs("isEnabled").getBoolean("isEnabled", false));
        notice.findViewById(R.id.jmui_commit_btn).performClick();
        idle();
        Intent settings = shadowOf(second).getNextStartedActivity();
        // Commit opens the system's per-app notification settings for this package and still
        // attaches the runtime behind it.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertSame(mainView(), ((FrameLayout) second.findViewById(R.id.forever)).getChildAt(0));

        // Ticked once: later starts run the web app at once, without the dialog.
        HomeActivity third = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The latest dialog is still the second one, which proves the third start showed no
        // dialog.
        assertSame(notice, ShadowDialog.getLatestDialog());
        assertSame(mainView(), ((FrameLayout) third.findViewById(R.id.forever)).getChildAt(0));
    }

    @Test
    public void whileTheNoticeDialogWaitsANewIntentAndTheEndNeedNoRuntime() {
        TestSupport.server();
        ImStore.reset();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.newIntent(new Intent());
        controller.pause().stop().destroy();
        assertEquals(0, ((FrameLayout) home.findViewById(R.id.forever)).getChildCount());
    }

    @Test
    public void loginFromThePageSavesItFetchesFromTheBackendLogsIntoImAndSetsTags() throws Exception {
        HomeActivity home = TestSupport.startHome();
        // The message is sent before login, so u1 already has one unread conversation when the IM
        // login completes.
        say("u2", "u1", "早上好");
        // getpow and treeMap are nulled so that idleUntil waits for fresh backend answers rather
        // than values left by another test.
        AppConstants.getpow = null;
        AppConstants.treeMap = null;
        TestSupport.login("u1");
        idleUntil(() -> AppConstants.getpow != null && AppConstants.treeMap != null && !AppConstants.treeMap.isEmpty() && tags() != null);

        // The raw argument array the page sent is kept under webToPickPhoto, and its first element
        // holds the login object.
        JSONObject saved = new JSONArray(prefs("webToPickPhoto").getString("webToPickPhoto", "")).getJSONObject(0);
        assertEquals("token-u1", saved.getString("token"));
        assertEquals("token-u1", AppConstants.token);
        assertEquals("u1", AppConstants.userId);
        assertEquals("u1", AppConstants.mMyName);
        assertEquals("v1", AppConstants.villageId);
        assertEquals("u1", AppConstants.nickName);
        assertEquals("13800000001", AppConstants.userMobile);
        assertFalse(AppConstants.requestToken.isEmpty());
        assertEquals("1", AppConstants.getpow);
        assertTrue(AppConstants.treeMap.containsKey("u5"));
        assertEquals("u1", JMessageClient.getMyInfo().getUserName());
        // One row is the conversation from u2, and its unread count appears in the title in
        // parentheses and reaches the page as getUnreadInfo(1).
        assertEquals(1, rows(home));
        assertEquals("联络(1)", title(home));
        assertTrue(scripts().contains("javascript:getUnreadInfo(1)"));
        // The push tags are exactly the village id and the user id.
        assertEquals(new HashSet<>(Arrays.asList("v1", "u1")), tags());
    }

    @Test
    public void logoutFromThePageEndsTheSessionAndClosesStackedScreens() {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u1");
        say("u2", "u1", "hi");
        // Contact shows the panel so that the row count reflects the live list.
        call("Contact", "[]");
        idle();
        assertEquals(1, rows(home));
        // The click guard would drop a call made right after the previous one, so time is advanced
        // before Snapshot.
        later();
        call("Snapshot", "[]");
        Activity feed = TestSupport.next(home);

        call("Logout", "[]");
        // Logout leaves an empty tag set rather than null, which distinguishes cleared tags from
        // never-set tags.
        idleUntil(() -> tags() != null && tags().isEmpty());
        assertNull(JMessageClient.getMyInfo());
        // Screens stacked above home are finished, but home itself stays.
        assertTrue(feed.isFinishing());
        assertFalse(home.isFinishing());
        assertEquals(View.GONE, home.findViewById(R.id.lin_home).getVisibility());
        assertEquals(0, rows(home));
        assertEquals("联络", title(home));
        // Concatenating the four fields proves that each one is the empty string; a null field
        // would add the text "null".
        assertEquals("", AppConstants.token + AppConstants.userId + AppConstants.mMyName + AppConstants.villageId);
    }

    @Test
    public void imLoginStateChangeSignsOutForEachReason() {
        HomeActivity home = TestSupport.startHome();
        // Every reason for a login-state change must lead to the same sign-out, so the loop
        // repeats the whole login, stacking and check sequence for each reason.
        for (LoginStateChangeEvent.Reason reason : LoginStateChangeEvent.Reason.values()) {
            // Scripts and toasts are cleared at the top of each round so the sign-out script and
            // the toast checked below belong to this round.
            scripts().clear();
            TestSupport.login("u1");
            idleUntil(() -> tags() != null && !tags().isEmpty());
            later();
            call("Snapshot", "[]");
            Activity feed = TestSupport.next(home);
            ShadowToast.reset();

            ImStore.dispatch(new LoginStateChangeEvent(reason));
            idleUntil(() -> scripts().contains("javascript:appSignOut()"));
            // Waiting for an empty tag set makes sure the push tags were cleared as part of the
            // sign-out.
            idleUntil(() -> tags().isEmpty());
            assertEquals(home.getString(R.string.Login_again), ShadowToast.getTextOfLatestToast());
            assertNull(JMessageClient.getMyInfo());
            assertTrue(feed.isFinishing());
            assertEquals(View.GONE, home.findViewById(R.id.lin_home).getVisibility());
            assertEquals(0, rows(home));
        }
    }

    @Test
    public void imEventsRefreshTheLiveListOrSendTheUnreadCountAndNotificationsOpenTheChat() {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u1");
        call("Contact", "[]");
        say("u2", "u1", "在吗");
        idle();
        assertEquals(1, rows(home));
        assertEquals("联络(1)", title(home));

        // With the panel hidden, a new message does not add a row; the list stays at one while the
        // page alone hears of it.
        call("ContactHide", "[]");
        scripts().clear();
        say("u3", "u1", "开会了");
        idle();
        assertEquals(1, rows(home));
        // The only script run is the total unread count, 2 (one each from u2 and u3), and no list
        // refresh is triggered.
        assertEquals(Arrays.asList("javascript:getUnreadInfo(2)"), scripts());

        Message fromU3 = JMessageClient.getSingleConversation("u3").getAllMessage().get(0);
        ImStore.dispatch(new NotificationClickEvent(fromU3));
        idle();
        Activity chat = TestSupport.next(home);
        assertTrue(chat instanceof ChatActivity);
        // Tapping a single-chat notification opens ChatActivity with the sender's user name as
        // targetId.
        assertEquals("u3", chat.getIntent().getStringExtra("targetId"));

        // This conversation is a group with id 10001, so tapping its notification passes that
        // number as the long extra groupId instead of a targetId.
        JMessageClient.sendMessage(ImStore.conversation("u2", ConversationType.group, "10001", true)
                .createSendMessage(new TextContent("大家好")));
        idle();
        Message inGroup = JMessageClient.getGroupConversation(10001).getAllMessage().get(0);
        ImStore.dispatch(new NotificationClickEvent(inGroup));
        idle();
        Intent group = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(10001L, group.getLongExtra("groupId", 0));
    }

    @Test
    public void anOpenedPushReachesThePageOnceAUserIsLoggedIn() {
        HomeActivity home = TestSupport.startHome();
        Application app = RuntimeEnvironment.getApplication();
        // A push opened before anyone is logged in is held rather than sent to the page.
        app.sendBroadcast(pushOpened("{\"type\":\"notice\",\"id\":\"n1\"}"));
        idle();
        assertTrue(scripts().stream().noneMatch(s -> s.contains("receiveApp")));

        TestSupport.login("u1");
        // After login the held extra is delivered, and JSON text is passed through as an object
        // literal.
        idleUntil(() -> scripts().contains("javascript:receiveApp({\"type\":\"notice\",\"id\":\"n1\"})"));

        later();
        call("Snapshot", "[]");
        Activity feed = TestSupport.next(home);
        app.sendBroadcast(pushOpened("会议通知"));
        idle();
        // Plain text is passed as a quoted JavaScript string, the delivery finishes stacked
        // screens, and the app launches a screen of its own package.
        assertEquals("javascript:receiveApp(\"会议通知\")", last());
        assertTrue(feed.isFinishing());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), launch.getComponent().getPackageName());
    }

    // ---- B. plug-in calls ----

    @Test
    public void contactPanelShowsAndHidesCoverHidesAndGoHomeOpensTheLauncher() {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u1");
        // The panel is hidden before the message arrives, so the list still shows no rows.
        call("ContactHide", "[]");
        say("u2", "u1", "hi");
        idle();
        assertEquals(0, rows(home));

        call("Contact", "[]");
        assertEquals(View.VISIBLE, home.findViewById(R.id.lin_home).getVisibility());
        // Showing the panel reloads the list, so the conversation that arrived while it was hidden
        // now appears.
        assertEquals(1, rows(home));
        call("ContactHide", "[]");
        assertEquals(View.GONE, home.findViewById(R.id.lin_home).getVisibility());

        // VISIBLE_RELATIVE hides the cover view line1.
        call("VISIBLE_RELATIVE", "[]");
        assertEquals(View.GONE, home.findViewById(R.id.line1).getVisibility());

        call("goHome", "[]");
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        // goHome sends the device to the launcher but leaves the home activity running.
        assertFalse(home.isFinishing());
    }

    @Test
    public void snapshotOpensTheFeedAndUserHomePageOpensThatUsersPage() {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u1");
        // The click guard is waited out before each plug-in call that opens a screen.
        later();
        call("Snapshot", "[]");
        assertTrue(TestSupport.next(home) instanceof WithPatActivity);

        later();
        // The user id passed in the argument object arrives in UserCenterActivity as the extra
        // UserId.
        call("UserHomePage", "[{\"userId\":\"u2\"}]");
        Activity page = TestSupport.next(home);
        assertTrue(page instanceof UserCenterActivity);
        assertEquals("u2", page.getIntent().getStringExtra("UserId"));

        later();
        // A user id made only of whitespace opens no page.
        call("UserHomePage", "[{\"userId\":\" \"}]");
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void syncCallsAnswerSignatureVersionPushIdNetworkAndStoreTheAutoplaySetting() throws Exception {
        HomeActivity home = TestSupport.startHome();
        String answer = call("datawep", "[{\"orderNo\":\"A1\",\"amount\":12,\"timestamp\":\"1700000000000\"}]");
        // datawep answers with a JSON string whose content is the signed object, so it is read as
        // a string value and then parsed.
        JSONObject signed = new JSONObject((String) new JSONTokener(answer).nextValue());
        assertEquals("A1", signed.getString("orderNo"));
        // The numeric amount 12 comes back as the string "12".
        assertEquals("12", signed.getString("amount"));
        String secret = System.getProperty("villageline.signSecret", "VILLAGELINE_SIGN_SECRET");
        // The signature is the MD5 of the parameters sorted by key (amount, orderNo, timestamp),
        // joined as key=value with &, with the secret appended; the secret is read from the same
        // system property the app can be given.
        assertEquals(md5("amount=12&orderNo=A1&timestamp=1700000000000" + secret), signed.getString("sign"));

        // Synchronous calls return JSON-encoded values, so strings come back with their quotes.
        assertEquals("\"1.0\"", call("getVersion", "[]"));
        String pushId = JPushInterface.getRegistrationID(home);
        assertFalse(pushId.isEmpty());
        assertEquals(JSONObject.quote(pushId), call("getRegistrationId", "[]"));

        assertEquals("\"1\"", call("getNetworkType", "[]"));
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the type drops from "1" to "0".
        assertEquals("\"0\"", call("getNetworkType", "[]"));

        call("networkType", "[1]");
        assertEquals(1, prefs("networkType").getInt("networkType", 0));
        assertEquals(1, AppConstants.networkType);
        // networkType is a static field, so it is reset here to keep later tests from seeing 1.
        AppConstants.networkType = 0;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void zbarScanSendsTheScannedOrderNumberToThePage() throws Exception {
        HomeActivity home = TestSupport.startHome();
        File code = new File(home.getCacheDir(), "order.png");
        BitMatrix m = new QRCodeWriter().encode("VL20240501001", BarcodeFormat.QR_CODE, 240, 240);
        int[] px = new int[240 * 240];
        // The matrix is copied in row-major order, so pixel i sits at column i % 240 and row i /
        // 240; for example, i = 241 maps to (1, 1). Set modules become opaque black and all others
        // opaque white.
        for (int i = 0; i < px.length; i++) {
            px[i] = m.get(i % 240, i / 240) ? 0xFF000000 : 0xFFFFFFFF;
        }
        try (FileOutputStream out = new FileOutputStream(code)) {
            Bitmap.createBitmap(px, 240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The scan screen reads the image path from this property, and the finally block removes
        // it so that no other test scans this file.
        System.setProperty("villageline.scanImage", code.getPath());
        try {
            // With camera permission already granted, ZBarScan goes straight to the scanner under
            // request code 10010.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            later();
            call("ZBarScan", "[]");
            ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(10010, request.requestCode);
            TestScanActivity scan = Robolectric.buildActivity(TestScanActivity.class, request.intent).setup().get();
            idleUntil(scan::isFinishing);
            ShadowActivity scanned = shadowOf(scan);
            assertEquals(10010, scanned.getResultCode());
            // The scanner's result is handed back to home by hand, since Robolectric does not
            // route results between activities on its own.
            shadowOf(home).receiveResult(request.intent, scanned.getResultCode(), scanned.getResultIntent());
            idle();
            assertEquals("javascript:getApporderNo({\"orderNumber\":\"VL20240501001\"})", last());
        } finally {
            System.clearProperty("villageline.scanImage");
        }
    }

    @Test
    public void getPhotoPowerRefusedTellsThePage() {
        HomeActivity home = TestSupport.startHome();
        call("getPhotoPower", "[]");
        Activity rationale = TestSupport.next(home);
        // The permission library first shows its own PermissionActivity, and that activity then
        // issues the actual request.
        assertTrue(rationale instanceof PermissionActivity);
        Activity ask = TestSupport.next(rationale);
        String[] asked = shadowOf(ask).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(asked));
        // Nothing is told to the page until the user answers the request.
        assertTrue(scripts().stream().noneMatch(s -> s.contains("isPhonePower")));
        // Refusing both storage and camera makes home send isPhonePower() to the page.
        ask.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("javascript:isPhonePower()", last());
    }

    @Test
    public void installationApkStartsTheInstallerWithAContentUriAndClosesHome() throws Exception {
        HomeActivity home = TestSupport.startHome();
        File apk = new File(home.getFilesDir(), "villageline-2.0.apk");
        Files.write(apk.toPath(), "APK".getBytes(StandardCharsets.UTF_8));
        // The APK path is the only element of the argument array.
        call("InstallationAPK", new JSONArray().put(apk.getPath()).toString());

        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file under filesDir is exposed through the app's file provider as a content URI, and
        // read access is granted to the installer.
        assertEquals("content://com.example.villageline.fileProvider/files/villageline-2.0.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Home finishes itself once the installer has been started.
        assertTrue(home.isFinishing());
    }

    // ---- rules ----

    @Test
    public void blankVillageIdStopsAfterTheBackendCalls() {
        TestSupport.startHome();
        AppConstants.requestToken = "";
        AppConstants.getpow = null;
        AppConstants.treeMap = null;
        call("webToPickPhoto", "[{\"token\":\"token-u4\",\"userId\":\"u4\",\"villageId\":\"\",\"userName\":\"u4\",\"userMobile\":\"13800000004\"}]");
        idleUntil(() -> AppConstants.requestToken != null && !AppConstants.requestToken.isEmpty()
                && AppConstants.getpow != null && AppConstants.treeMap != null && !AppConstants.treeMap.isEmpty());
        // An extra idle lets any work posted after the backend answers run, so the negative checks
        // below are meaningful.
        idle();
        assertEquals("u4", AppConstants.userId);
        // A user without a village gets power "0", where u1 gets "1".
        assertEquals("0", AppConstants.getpow);
        assertNull(JMessageClient.getMyInfo());
        assertTrue(scripts().stream().noneMatch(s -> s.contains("getUnreadInfo")));
        assertNull(tags());
    }

    @Test
    public void aLoginWithoutLogoutShowsOnlyTheNewUsersConversations() {
        HomeActivity home = TestSupport.startHome();
        say("u2", "u3", "通知");
        TestSupport.login("u3");
        call("Contact", "[]");
        assertEquals(1, rows(home));
        scripts().clear();
        // A second login without a logout swaps the list to u5's conversations, which are none,
        // and drops the count from the title.
        TestSupport.login("u5");
        assertEquals(0, rows(home));
        assertEquals("联络", title(home));
    }

    @Test
    public void nullNullLogsInAgainWithTheSavedUser() throws Exception {
        TestSupport.startHome();
        TestSupport.login("u1");
        call("Logout", "[]");
        idle();
        assertNull(JMessageClient.getMyInfo());
        // Logout clears userId to the empty string, yet the saved login array survives, as the
        // final check shows.
        assertEquals("", AppConstants.userId);

        scripts().clear();
        // requestToken is emptied so that the wait below sees the fresh backend call made by the
        // relogin.
        AppConstants.requestToken = "";
        // Two nulls in place of a login object make home log in again with the saved user.
        call("webToPickPhoto", "[null,null]");
        idleUntil(() -> !AppConstants.requestToken.isEmpty() && scripts().contains("javascript:getUnreadInfo(0)"));
        assertEquals("u1", AppConstants.userId);
        assertEquals("token-u1", AppConstants.token);
        assertEquals("v1", AppConstants.villageId);
        assertEquals("u1", JMessageClient.getMyInfo().getUserName());
        assertEquals("u1", new JSONArray(prefs("webToPickPhoto").getString("webToPickPhoto", "")).getJSONObject(0).getString("userId"));
    }

    @Test
    public void backendCode2002SignsOut() {
        HomeActivity home = TestSupport.startHome();
        call("webToPickPhoto", "[{\"token\":\"token-expired\",\"userId\":\"u1\",\"villageId\":\"v1\",\"userName\":\"u1\",\"userMobile\":\"13800000001\"}]");
        // The IM login succeeds first; only the later backend reply for this token triggers the
        // sign-out.
        idleUntil(() -> JMessageClient.getMyInfo() != null && scripts().contains("javascript:getUnreadInfo(0)"));
        later();
        call("UserHomePage", "[{\"userId\":\"u2\"}]");
        Activity page = TestSupport.next(home);
        // Sign-out runs the page's appSignOut(), shows the login-again toast, logs out of IM and
        // finishes the stacked user page.
        idleUntil(() -> scripts().contains("javascript:appSignOut()"));
        assertEquals(home.getString(R.string.Login_again), ShadowToast.getTextOfLatestToast());
        assertNull(JMessageClient.getMyInfo());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aMissingConversationSignsOut() {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u1");
        say("u2", "u1", "hi");
        JMessageClient.sendMessage(ImStore.conversation("u2", ConversationType.group, "10002", true)
                .createSendMessage(new TextContent("hi all")));
        idle();
        List<Message> single = JMessageClient.getSingleConversation("u2").getAllMessage();
        List<Message> group = JMessageClient.getGroupConversation(10002).getAllMessage();
        for (Message tapped : Arrays.asList(single.get(0), group.get(0))) {
            scripts().clear();
            JMessageClient.logout(); // the IM session is gone when the notification is tapped
            ImStore.dispatch(new NotificationClickEvent(tapped));
            idle();
            // Exactly one script runs, and no chat screen is started.
            assertEquals(Arrays.asList("javascript:appSignOut()"), scripts());
            assertEquals(home.getString(R.string.Login_again), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    // ---- helpers ----

    private static void idle() {
        // Runs the tasks that are due now without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass until the click guard in front of a plug-in call takes the next call as a new tap. */
    private static void later() {
        // The clock moves in 600 ms steps until the guard stops reporting a double tap.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        } while (PublicMethods.isFastDoubleClick());
        // The extra 600 ms also puts the next plug-in call 600 ms past the guard check made in the
        // loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static View mainView() {
        // The main view is reached through the web runtime's app, then its root view.
        return TestSupport.web().obtainApp().obtainWebAppRootView().obtainMainView();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The push tags the device holds (null: never set). */
    private static Set<String> tags() {
        // The tags are read from a preference file, where null and an empty set mean different
        // things to the tests.
        return prefs("jpush_standin").getStringSet("tags", null);
    }

    /** from writes text to to, as that user's IM client would. */
    private static void say(String from, String to, String text) {
        // The message goes out through a conversation owned by from, so it lands as unread in to's
        // single conversation.
        JMessageClient.sendMessage(ImStore.conversation(from, ConversationType.single, to, true).createSendMessage(new TextContent(text)));
    }

    private static int rows(HomeActivity home) {
        // Counts the rows of the contact list adapter.
        return ((RecyclerView) home.findViewById(R.id.recycle)).getAdapter().getItemCount();
    }

    private static String title(HomeActivity home) {
        // The title text carries the unread count in parentheses when there is one.
        return ((TextView) home.findViewById(R.id.tv_total_number)).getText().toString();
    }

    private static String last() {
        List<String> s = scripts();
        // Fails the test when the page has received no script at all.
        assertFalse(s.isEmpty());
        return s.get(s.size() - 1);
    }

    private static Intent pushOpened(String extra) {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The category and package are both set to the app, so the broadcast reaches only this
        // app's receiver, carrying the payload under the push extra key.
        return new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(pkg).setPackage(pkg)
                .putExtra("cn.jpush.android.EXTRA", extra);
    }

    private static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // A signum of 1 keeps the digest positive, and %032x restores the leading zeros that
        // BigInteger drops, giving exactly 32 hex digits.
        return String.format("%032x", new BigInteger(1, d));
    }
}
