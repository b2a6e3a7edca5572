/*
 * Tests the user home page (UserCenterActivity) and the own profile screens, driving them as the
 * web page does. Plug-in calls such as UserHomePage and Snapshot go through TestSupport, and the
 * activities they start are built by hand as the system would. Expected values come from api(),
 * which asks the local backend directly as a seed user, so the screens are checked against the
 * same data they load. Posts a test creates are deleted in finally blocks, and tests that point
 * AppConstants.MAIN_URL elsewhere restore it with TestSupport.server(). settle drains the app's
 * pending calls after each test so that no callback spills into the next one.
 */
package com.example.villageline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Activity.WithPat.UserCenter.ModifyUserInformation.ModifyUserInformationActivity;
import com.example.villageline.Activity.WithPat.UserCenter.ModifyUserInformation.UpdateUsername.UpdateUsernameActivity;
import com.example.villageline.Activity.WithPat.UserCenter.UserCenterActivity;
import com.example.villageline.Module.Data.GetPageDynamicListByCondition.Data.Rows;
import com.example.villageline.Module.constants.AppConstants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpServer;
import com.wildma.pictureselector.PictureSelectActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.view.ImagePreviewActivity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.example.villageline.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: a user's home page, delete / shield from it, and viewing and editing the own profile. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {

    /**
     * The test's own client, separate from the app's ApiClient, so drain() never waits on the
     * test's own calls.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Lets the backend calls still under way (a page's own reload after a shield) answer before the next test. */
    @After
    public void settle() {
        // drain waits, for up to 15 seconds, until the app's OkHttp dispatcher has no running or
        // queued calls and the main looper is idle.
        TestSupport.drain();
    }

    // ---- jobs ----

    @Test
    public void userHomePageShowsProfilePostsPagingAndAvatarPreview() throws Exception {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u1");
        List<String> extra = new ArrayList<>();
        // Ten extra posts push u2 past one page of 10, so load-more has a second page to fetch;
        // their ids are kept for the cleanup.
        for (int i = 0; i < 10; i++) extra.add(publish("u2", "分页测试" + i));
        try {
            // Asked as u1 for u2, the same viewer and subject as the page, so the follow state and
            // counts match what the page shows.
            JsonObject info = api("user/getFirstPageUserInfo", "u1", "{\"otherUserId\":\"u2\"}").getAsJsonObject("data");
            UserCenterActivity page = openHome(home, "u2");
            assertEquals("TA的主页", text(page, R.id.tv_total_number));
            assertEquals("王春花", text(page, R.id.tv_name));
            assertEquals("(幸福村)", text(page, R.id.tv_village));
            assertEquals("村干部", text(page, R.id.tv_label));
            // The follow label depends on isLike: "1" gives the followed label, anything else the
            // plain one.
            assertEquals("1".equals(info.get("isLike").getAsString()) ? "已关注" : "关注", text(page, R.id.tv_focus));
            assertEquals(info.get("attentionCount").getAsString(), text(page, R.id.tv_focus_sum));
            assertEquals(info.get("fansCount").getAsString(), text(page, R.id.tv_fans_sum));
            // The menu button shows on someone else's page; the own-page test expects it GONE.
            assertEquals(View.VISIBLE, page.findViewById(R.id.jmui_right_btn).getVisibility());
            // over 10 posts by u2: page 1 holds 10, load-more adds the rest, pull-to-refresh starts again at page 1
            int total = Math.min(20, api("dynamic/getPageDynamicListByCondition", "u1", "{\"type\":\"otherUser\","
                    + "\"otherUserId\":\"u2\",\"pageNo\":\"1\",\"pageSize\":\"10\"}").getAsJsonObject("data").get("count").getAsInt());
            // total is the count capped at 20, which is two pages of 10: a count of 13 gives 13,
            // and a count of 25 gives 20, since one load-more adds at most one page.
            assertEquals(10, rows(page).size());
            assertEquals("王春花", ((TextView) row(page, 0).findViewById(R.id.tv_name)).getText().toString());
            // A positive dy is a pull up at the end, which loads the next page.
            pull(page, 1000);
            TestSupport.idleUntil(() -> rows(page).size() == total);
            // The seed post p1 is expected among the rows once the second page has been appended.
            assertTrue(rows(page).stream().anyMatch(r -> r.getId().equals("p1")));
            // A negative dy is a pull down, which refreshes; the list drops back to 10 rows, so a
            // refresh replaces rows rather than appending.
            pull(page, -1000);
            TestSupport.idleUntil(() -> rows(page).size() == 10);
            // the avatar opens the preview of the served head image
            tap(page.findViewById(R.id.img_head_portrait));
            // The avatar tap starts the preview; its intent carries the list of image URLs.
            Intent preview = shadowOf(page).getNextStartedActivity();
            assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
            assertEquals(info.getAsJsonObject("userInfo").get("headImg").getAsString(),
                    preview.getStringArrayListExtra(ImagePreviewActivity.EXTRA_URLS).get(0));
        } finally {
            // Runs even when an assertion failed, so the extra posts never reach later tests.
            for (String id : extra) api("dynamic/delDynamic", "u2", "{\"dynamicId\":\"" + id + "\"}");
        }
    }

    @Test
    public void deleteOwnPostAsksRemovesTheRowAndReloadsTheFeed() throws Exception {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u1");
        // nanoTime makes the text unique, so publish finds this post and not one left by an
        // earlier run.
        String id = publish("u1", "要删除的随拍" + System.nanoTime());
        ActivityController<?> feed = openFeed(home);
        RecyclerView feedList = feed.get().findViewById(R.id.recycle2);
        // The feed must show the new post first, so its absence after the reload below proves the
        // reload happened.
        TestSupport.idleUntil(() -> data(feedList).stream().anyMatch(r -> r.getId().equals(id)));
        // The feed stays created but stopped while the home page is used.
        feed.pause().stop();

        UserCenterActivity page = openHome(home, "u1");
        int position = indexOf(page, id);
        View row = row(page, position);
        // On an own row, tv_focus is the delete button.
        assertEquals("删除", ((TextView) row.findViewById(R.id.tv_focus)).getText().toString());
        tap(row.findViewById(R.id.tv_focus));
        // Tapping delete asks first; the latest dialog is that confirmation.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("你确定要删除当前随拍？", ((TextView) dialog.findViewById(R.id.jmui_title)).getText().toString());
        dialog.findViewById(R.id.jmui_commit_btn).performClick();
        // The row leaves the adapter only after the backend answers the delete.
        TestSupport.idleUntil(() -> indexOf(page, id) < 0);
        // isTrue false means the backend no longer finds the post.
        assertFalse(api("dynamic/getDynamicDetails", "u1", "{\"id\":\"" + id + "\"}").get("isTrue").getAsBoolean());
        // Deleting sets this flag, which the feed checks when it is shown again.
        assertTrue(AppConstants.boolean_withPat);

        feed.restart().start().resume();
        // The feed clears the flag and refills on resume; waiting for a non-empty list keeps a
        // list caught mid-reload from passing the check below.
        TestSupport.idleUntil(() -> !AppConstants.boolean_withPat && !data(feedList).isEmpty());
        assertTrue(data(feedList).stream().noneMatch(r -> r.getId().equals(id)));
    }

    @Test
    public void shieldAndUnshieldAnotherUserFromTheirPage() throws Exception {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u3");
        ActivityController<?> feed = openFeed(home);
        RecyclerView feedList = feed.get().findViewById(R.id.recycle2);
        // Waits until u5 has rows in the feed, so their removal after the shield is observable.
        TestSupport.idleUntil(() -> data(feedList).stream().anyMatch(r -> r.getUserId().equals("u5")));

        UserCenterActivity page = openHome(home, "u5");
        // shieldingItem opens the menu each time, so the item's label reflects the latest block
        // state.
        TextView item = shieldingItem(page);
        assertEquals("拉黑此用户", item.getText().toString());
        tap(item);
        // The non-empty check keeps an emptied list mid-reload from passing as one that dropped
        // u5.
        TestSupport.idleUntil(() -> !data(feedList).isEmpty() && data(feedList).stream().noneMatch(r -> r.getUserId().equals("u5")));
        // The backend confirms the block independently of the UI.
        assertTrue(api("user/isBlackUser", "u3", "{\"blackId\":\"u5\"}").get("data").getAsBoolean());

        item = shieldingItem(page);
        // The same item now offers to undo the block.
        assertEquals("移出黑名单", item.getText().toString());
        tap(item);
        // Unblocking brings u5's posts back into the feed.
        TestSupport.idleUntil(() -> data(feedList).stream().anyMatch(r -> r.getUserId().equals("u5")));
        assertFalse(api("user/isBlackUser", "u3", "{\"blackId\":\"u5\"}").get("data").getAsBoolean());
    }

    @Test
    public void ownProfileShowsTheBackendsData() throws Exception {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u2");
        ModifyUserInformationActivity profile = openProfile(home, "u2");
        assertEquals("个人资料设置", text(profile, R.id.tv_total_number));
        // The gender text arrives with the profile answer, so waiting for it makes sure the other
        // fields are filled before they are read.
        TestSupport.idleUntil(() -> text(profile, R.id.tv_gender).equals("女"));
        assertEquals("王春花", text(profile, R.id.tv_username));
        // The nickname is read live from the backend rather than fixed, because the nickname tests
        // rename users and restore them.
        assertEquals(api("user/findByUserId", "u2", "{}").getAsJsonObject("data").get("userName").getAsString(),
                text(profile, R.id.tv_nickname));
        assertEquals("(幸福村)", text(profile, R.id.tv_village));
        assertEquals("村民", text(profile, R.id.tv_label));
    }

    /**
     * Native graphics makes bitmaps really encode and draw, which the JPEG file, the cropped
     * result and isBlue all need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeAvatarPicksCropsUploadsAndShowsIt() throws Exception {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u5");
        ModifyUserInformationActivity profile = openProfile(home, "u5");
        TestSupport.idleUntil(() -> text(profile, R.id.tv_gender).equals("男"));
        // Kept to prove that the upload changes the stored avatar URL.
        String before = api("user/findByUserId", "u5", "{}").getAsJsonObject("data").get("headImg").getAsString();

        // This row starts PictureSelectActivity for a result; that request intent is reused below
        // to deliver the cropped image.
        tap(profile.findViewById(R.id.linear));
        Intent select = shadowOf(profile).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PictureSelectActivity.class, select).setup().get();
        // The gallery option is found by its visible label.
        tap(findText(picker.getWindow().getDecorView(), "从相册选择"));
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(picker.getCacheDir(), "photo.jpg");
        // A 640x480 image in pure blue, saved as JPEG, plays the photo chosen from the gallery;
        // its colour is checked on the avatar later.
        Bitmap blue = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            blue.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The picker gets the gallery's answer as if the system delivered it, with the photo's
        // file URI.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        TestSupport.idleUntil(picker::isFinishing);
        // The picker finishes with RESULT_OK and the path of the cropped file in image_Path.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent cropped = shadowOf(picker).getResultIntent();
        File croppedFile = new File(cropped.getStringExtra("image_Path"));
        assertTrue(croppedFile.isFile());

        // Handing the cropped result to the profile screen starts the upload.
        shadowOf(profile).receiveResult(select, Activity.RESULT_OK, cropped);
        TestSupport.idleUntil(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The cropped file is deleted once the upload succeeded.
        assertFalse(croppedFile.exists());
        ImageView avatar = profile.findViewById(R.id.img_head_portrait);
        // The avatar is blue only after the uploaded image has been loaded into the view, not a
        // placeholder.
        TestSupport.idleUntil(() -> isBlue(avatar.getDrawable()));

        String after = api("user/findByUserId", "u5", "{}").getAsJsonObject("data").get("headImg").getAsString();
        assertNotEquals(before, after);
        // The new URL is fetched from outside the app; JPEG data always begins with the bytes FF
        // D8.
        try (Response served = HTTP.newCall(new Request.Builder().url(after).build()).execute()) {
            assertEquals(200, served.code());
            byte[] jpeg = served.body().bytes();
            assertEquals((byte) 0xFF, jpeg[0]);
            assertEquals((byte) 0xD8, jpeg[1]);
        }
        // The stored URL carries the _200x200 suffix that the test expects.
        assertTrue(after.contains("_200x200"));
    }

    @Test
    public void changeNicknameSavesReturnsAndTellsThePage() throws Exception {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u4");
        ModifyUserInformationActivity profile = openProfile(home, "u4");
        String old = api("user/findByUserId", "u4", "{}").getAsJsonObject("data").get("userName").getAsString();
        // Waiting for the old name means the profile answer has arrived before the editor is
        // opened.
        TestSupport.idleUntil(() -> text(profile, R.id.tv_nickname).equals(old));
        try {
            // This row opens UpdateUsernameActivity for a result; the request intent is reused to
            // return its answer.
            tap(profile.findViewById(R.id.relative3));
            Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
            UpdateUsernameActivity editor = Robolectric.buildActivity(UpdateUsernameActivity.class, edit).setup().get();
            EditText field = editor.findViewById(R.id.ed_nickname);
            assertEquals(old, field.getText().toString());
            field.setText("小陈同学");
            // Emptied so that the check below sees only scripts run by the save.
            TestSupport.scripts().clear();
            tap(editor.findViewById(R.id.bt_save));
            TestSupport.idleUntil(editor::isFinishing);
            // The editor finishes with result code 10003, and the same code is passed back to the
            // profile screen below.
            assertEquals(10003, shadowOf(editor).getResultCode());
            assertTrue(TestSupport.scripts().contains("javascript:updateUserDataApp()"));
            // The save also updates the app-wide nickname, not only the backend.
            assertEquals("小陈同学", AppConstants.nickName);
            assertEquals("小陈同学", api("user/findByUserId", "u4", "{}").getAsJsonObject("data").get("userName").getAsString());
            // The result is delivered to the profile as the system would; idling lets it update
            // the nickname view.
            shadowOf(profile).receiveResult(edit, 10003, shadowOf(editor).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("小陈同学", text(profile, R.id.tv_nickname));
        } finally {
            // Puts the old name back even if an assertion failed, so later tests on u4 see the
            // seed name.
            api("user/updateUsername", "u4", "{\"userName\":\"" + old + "\",\"userId\":\"u4\"}");
        }
    }

    // ---- rules ----

    @Test
    public void ownPageShowsEditDeleteAndReviewStatusOthersSeeOnlyApprovedPosts() {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u1");
        UserCenterActivity own = openHome(home, "u1");
        assertEquals("我的主页", text(own, R.id.tv_total_number));
        assertEquals("编辑", text(own, R.id.tv_focus));
        assertEquals(View.GONE, own.findViewById(R.id.jmui_right_btn).getVisibility());
        // status() gives null when the status view is not visible: the own page shows a status on
        // pending and rejected posts (p6, p7), none on p5.
        assertEquals("审核中", status(own, indexOf(own, "p6")));
        assertEquals("未通过", status(own, indexOf(own, "p7")));
        assertNull(status(own, indexOf(own, "p5")));
        // Own rows show their delete button even for approved posts.
        assertEquals(View.VISIBLE, row(own, indexOf(own, "p5")).findViewById(R.id.tv_focus).getVisibility());
        // on the own page the name opens the profile editor
        tap(own.findViewById(R.id.tv_name));
        assertEquals(ModifyUserInformationActivity.class.getName(),
                shadowOf(own).getNextStartedActivity().getComponent().getClassName());

        // Logging in as u2 on the same home and opening u1's page checks the page as a visitor.
        TestSupport.login("u2");
        UserCenterActivity other = openHome(home, "u1");
        assertEquals("TA的主页", text(other, R.id.tv_total_number));
        // Either follow label passes, since the follow state depends on what earlier tests left in
        // the backend.
        assertTrue(text(other, R.id.tv_focus).equals("关注") || text(other, R.id.tv_focus).equals("已关注"));
        // A visitor gets neither of u1's unapproved posts.
        assertTrue(indexOf(other, "p6") < 0 && indexOf(other, "p7") < 0);
        assertNull(status(other, indexOf(other, "p5")));
        // A visitor's rows hide the delete button.
        assertEquals(View.GONE, row(other, indexOf(other, "p5")).findViewById(R.id.tv_focus).getVisibility());
    }

    @Test
    public void aFollowElsewhereAndOtherUsersPagesLeaveThisPageAndTheOwnNameAlone() {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u5");
        // One simulated second passes first so the click guard accepts the plug-in call; openHome
        // does the same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.call("UserHomePage", "[{\"userId\":\"u5\"}]");
        // Built under a controller, unlike openHome, so the own page can be stopped and brought
        // back later.
        ActivityController<UserCenterActivity> own = Robolectric.buildActivity(UserCenterActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        TestSupport.idleUntil(() -> text(own.get(), R.id.tv_name).equals("赵大山"));
        own.pause().stop();

        // issue 16.2: following and unfollowing u1 from u1's page leaves u3's page as it was
        UserCenterActivity u3 = openHome(home, "u3");
        String shown = text(u3, R.id.tv_focus);
        UserCenterActivity u1 = openHome(home, "u1");
        // Two taps follow and unfollow (or the reverse), leaving the backend as it was; after each
        // one, u3's page must keep its label.
        for (int n = 0; n < 2; n++) {
            String was = text(u1, R.id.tv_focus);
            tap(u1.findViewById(R.id.tv_focus));
            // The label changes only after the backend answers.
            TestSupport.idleUntil(() -> !was.equals(text(u1, R.id.tv_focus)));
            assertEquals(shown, text(u3, R.id.tv_focus));
        }

        // issue 16.3: back on the own page it still shows the own name
        own.restart().start().resume();
        // No idle is needed: the name must already be right on resume, not be restored by a later
        // load.
        assertEquals("赵大山", text(own.get(), R.id.tv_name));
    }

    @Test
    public void untilTheBlacklistAnswersTheMenuOffersToBlock() throws Exception {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u3");
        // A port from a ServerSocket that was opened and closed, so every app request fails to
        // connect.
        AppConstants.MAIN_URL = TestSupport.unreachable();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TestSupport.call("UserHomePage", "[{\"userId\":\"u5\"}]");
            // next() builds the page without waiting for content, because nothing can load.
            UserCenterActivity page = (UserCenterActivity) TestSupport.next(home);
            TestSupport.drain();   // the page's calls, isblackuser's too, failed
            // When the block-state query fails, the menu falls back to offering a block.
            assertEquals("拉黑此用户", shieldingItem(page).getText().toString());
        } finally {
            // Points the app back at the backend for later tests.
            TestSupport.server();
        }
    }

    @Test
    public void emptyNicknameIsNotSaved() throws Exception {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u4");
        ModifyUserInformationActivity profile = openProfile(home, "u4");
        String old = api("user/findByUserId", "u4", "{}").getAsJsonObject("data").get("userName").getAsString();
        TestSupport.idleUntil(() -> text(profile, R.id.tv_nickname).equals(old));
        tap(profile.findViewById(R.id.relative3));
        Intent edit = shadowOf(profile).getNextStartedActivityForResult().intent;
        UpdateUsernameActivity editor = Robolectric.buildActivity(UpdateUsernameActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.ed_nickname)).setText("   ");
        // A name of spaces only must be refused.
        tap(editor.findViewById(R.id.bt_save));
        // Real time passes so that a save request, if one were sent, could reach the backend
        // before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The editor stays open and the backend keeps the old name.
        assertFalse(editor.isFinishing());
        assertEquals(old, api("user/findByUserId", "u4", "{}").getAsJsonObject("data").get("userName").getAsString());
    }

    @Test
    public void deletingTheRowAboveThePlayingVideoThenLeavingThePageStopsIt() throws Exception {
        // Created before the app starts, so the own page's first load already holds both posts.
        String[] video = videoPost("u4");
        String above = publish("u4", "视频上面的随拍" + System.nanoTime());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Gives the video URL a 15000 ms duration, so the shadow player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video[1]), new ShadowMediaPlayer.MediaInfo(15000, 0));
        // Every player the app creates is recorded, so playing() can count the started ones.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u4");
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TestSupport.call("UserHomePage", "[{\"userId\":\"u4\"}]");
            ActivityController<UserCenterActivity> own = Robolectric.buildActivity(UserCenterActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup();
            UserCenterActivity page = own.get();
            // The test needs the text post at 0 and the video at 1, so deleting row 0 moves the
            // video up.
            TestSupport.idleUntil(() -> indexOf(page, video[0]) == 1);
            // Laying out row 1 binds the video row, which starts its player.
            row(page, 1);
            TestSupport.idleUntil(() -> playing(players) == 1);

            // issue 26.39: the video moves up a row; once the page is left no player plays
            tap(row(page, 0).findViewById(R.id.tv_focus));
            // Confirms deleting the row above the video.
            ShadowAlertDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
            TestSupport.idleUntil(() -> indexOf(page, above) < 0);
            // The page is left while the video row has moved up.
            own.pause().stop();
            // A new layout after the stop rebinds row 0, now the video; a second of idling then
            // gives any restart time to happen.
            row(page, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(0, playing(players));
        } finally {
            // Both posts are deleted even after a failure, so u4's page returns to its seed posts.
            api("dynamic/delDynamic", "u4", "{\"dynamicId\":\"" + video[0] + "\"}");
            api("dynamic/delDynamic", "u4", "{\"dynamicId\":\"" + above + "\"}");
        }
    }

    @Test
    public void aProfileWithoutAGenderShowsItUnknown() throws Exception {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u3");
        // issue 26.44: the user's details come without a gender
        HttpServer between = TestSupport.between(new ArrayList<>(), (path, json) -> {
            // Every answer passing the proxy loses userGender from a data object; other answers
            // pass through unchanged.
            JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
            if (answer.has("data") && answer.get("data").isJsonObject()) answer.getAsJsonObject("data").remove("userGender");
            return answer.toString();
        });
        try {
            ModifyUserInformationActivity profile = openProfile(home, "u3");
            // The username shows once the details have arrived, so the gender text has been set by
            // then.
            TestSupport.idleUntil(() -> text(profile, R.id.tv_username).equals("张建国"));
            assertEquals("不详", text(profile, R.id.tv_gender));
        } finally {
            // Stops the proxy without delay and points the app back at the backend.
            between.stop(0);
            TestSupport.server();
        }
    }

    // ---- helpers ----

    /** A tap as the user makes it: far enough from the last one for the double-tap guards. */
    private static void tap(View view) {
        // Advancing Robolectric's clock one second keeps a tap from counting as a double tap for
        // the app's click guards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performClick answers true only when a click listener ran, so a view without a handler
        // fails the test.
        assertTrue(view.performClick());
        // Runs the work the click posted, such as dialogs and started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UserCenterActivity openHome(HomeActivity home, String userId) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same plug-in call the web page makes to open a user's page; the app then starts
        // UserCenterActivity.
        TestSupport.call("UserHomePage", "[{\"userId\":\"" + userId + "\"}]");
        UserCenterActivity page = (UserCenterActivity) TestSupport.next(home);
        // Waits for name, follow label and at least one row, so a user without posts would time
        // out here.
        TestSupport.idleUntil(() -> !text(page, R.id.tv_name).isEmpty() && !text(page, R.id.tv_focus).isEmpty() && !rows(page).isEmpty());
        return page;
    }

    /** The own home page's "编辑" opens the profile screen. */
    private static ModifyUserInformationActivity openProfile(HomeActivity home, String userId) {
        UserCenterActivity page = openHome(home, userId);
        // On the own page tv_focus is the edit button, which starts the profile screen.
        tap(page.findViewById(R.id.tv_focus));
        return (ModifyUserInformationActivity) TestSupport.next(page);
    }

    /** The Snapshot feed, kept under a controller so it can be left and shown again. */
    private static ActivityController<?> openFeed(HomeActivity home) {
        // The one-second advance passes the click guard, as in tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.call("Snapshot", "[]");
        Intent intent = shadowOf(home).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Returns the controller after setup without idling the looper, unlike
            // TestSupport.next.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static TextView shieldingItem(UserCenterActivity page) {
        // The menu is a PopupWindow; the shadow application keeps the most recent one shown.
        tap(page.findViewById(R.id.jmui_right_btn));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.tv_shielding);
    }

    /** A pull on the list: down (dy < 0) refreshes, up (dy > 0) loads more. */
    private static void pull(UserCenterActivity page, int dy) {
        // The nested-scroll calls feed the refresh layout a drag of dy pixels; stopping the scroll
        // releases it, which starts the refresh or the load.
        SmartRefreshLayout layout = page.findViewById(R.id.smartrefreshlayout);
        RecyclerView list = page.findViewById(R.id.recycle);
        // Lets a second pass first, so the layout accepts a new pull right after the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout.onNestedScroll(list, 0, 0, 0, dy);
        layout.onStopNestedScroll(list);
    }

    @SuppressWarnings("unchecked")
    private static List<Rows> data(RecyclerView list) {
        List<Rows> rows = new ArrayList<>();
        BaseQuickAdapter<Rows, ?> adapter = (BaseQuickAdapter<Rows, ?>) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) rows.add(adapter.getItem(i));
        return rows;
    }

    private static List<Rows> rows(UserCenterActivity page) {
        return data(page.findViewById(R.id.recycle));
    }

    /**
     * Returns -1 when no row has the id, which the tests use to wait for a removal.
     */
    private static int indexOf(UserCenterActivity page, String postId) {
        List<Rows> rows = rows(page);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).getId().equals(postId)) return i;
        return -1;
    }

    /** The drawn row at position (the list laid out tall enough for every row). */
    private static View row(UserCenterActivity page, int position) {
        // 40000 pixels is tall enough to lay out every row, so findViewHolderForAdapterPosition
        // finds a holder for any position in the adapter.
        RecyclerView list = page.findViewById(R.id.recycle);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The review status a row shows, or null when it shows none. */
    private static String status(UserCenterActivity page, int position) {
        // Rows without a review status keep this view non-visible, and those answer null.
        TextView status = row(page, position).findViewById(R.id.tv_dynamicStatus);
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : null;
    }

    /**
     * Depth-first in child order; returns the first TextView whose text matches, or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean isBlue(Drawable drawable) {
        // A drawable with no intrinsic size, or none at all, counts as not yet loaded.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) return false;
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        // Only the centre pixel is checked; the thresholds leave room for JPEG and scaling noise,
        // so (0, 0, 255) passes and (90, 90, 255) does not.
        int c = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.blue(c) > 200 && Color.red(c) < 60 && Color.green(c) < 60;
    }

    /** How many of the players play. */
    private static int playing(List<ShadowMediaPlayer> players) {
        // Counts the shadows in STARTED state; a paused or stopped player does not count.
        return (int) players.stream().filter(p -> p.getState() == ShadowMediaPlayer.State.STARTED).count();
    }

    /** A video post by userId as the publish job leaves it (video in OSS, landscape cover): {id, video URL}. */
    private static String[] videoPost(String userId) throws Exception {
        // nanoTime makes both the text and the storage key unique for each run.
        String content = "主页上的短视频 " + System.nanoTime(), key = "video/v" + System.nanoTime() + ".mp4";
        // The PUT stores 64 bytes under the key; the ShadowMediaPlayer never reads the file.
        HTTP.newCall(new Request.Builder().url(TestSupport.server() + key)
                .put(RequestBody.create(MediaType.parse("video/mp4"), new byte[64])).build()).execute().close();
        byte[] cover;
        // The cover image comes from the server's own gen path.
        try (Response r = HTTP.newCall(new Request.Builder().url(TestSupport.server() + "gen/607d8b_640x360.png").build()).execute()) {
            cover = r.body().bytes();
        }
        // Publishes through the multipart video form, naming the stored key and attaching the
        // cover, with the same userId and token headers as api().
        HTTP.newCall(new Request.Builder().url(TestSupport.server() + "dynamic/addDynamicForVedio")
                .header("userId", userId).header("token", "token-" + userId)
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("userId", userId).addFormDataPart("content", content)
                        .addFormDataPart("labelId", "").addFormDataPart("vedioUrl", key)
                        .addFormDataPart("uritempFile", "cover.png", RequestBody.create(MediaType.parse("image/png"), cover)).build())
                .build()).execute().close();
        // Finds the id by the unique text among the user's first 100 own posts.
        JsonObject list = api("dynamic/getPageDynamicListByCondition", userId,
                "{\"type\":\"my\",\"otherUserId\":\"" + userId + "\",\"pageNo\":\"1\",\"pageSize\":\"100\"}");
        for (com.google.gson.JsonElement row : list.getAsJsonObject("data").getAsJsonArray("rows")) {
            if (row.getAsJsonObject().get("content").getAsString().equals(content)) {
                // The URL returned is the stored key under the server's oss/ path, which the media
                // info above is registered for.
                return new String[]{row.getAsJsonObject().get("id").getAsString(), TestSupport.server() + "oss/" + key};
            }
        }
        throw new AssertionError("not published: " + content);
    }

    /** A call to the backend stand-in as the given seed user, from outside the app. */
    private static JsonObject api(String path, String userId, String json) throws Exception {
        // The token is "token-" plus the user id, the form TestSupport.login uses for the seed
        // users.
        Request request = new Request.Builder().url(TestSupport.server() + path)
                .header("userId", userId).header("token", "token-" + userId)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)).build();
        try (Response response = HTTP.newCall(request).execute()) {
            // The answer must be a JSON object; anything else makes the parser throw and fails the
            // test.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Publishes a text post as userId through the backend's API; answers its id. */
    private static String publish(String userId, String content) throws Exception {
        // The add call's answer is not used; the id is found by listing afterwards.
        api("dynamic/addDynamic", userId, "{\"userId\":\"" + userId + "\",\"content\":\"" + content + "\",\"labelId\":\"\"}");
        // Searches the first 100 of the user's own posts; a post beyond them ends in the
        // AssertionError below.
        JsonObject list = api("dynamic/getPageDynamicListByCondition", userId,
                "{\"type\":\"my\",\"otherUserId\":\"" + userId + "\",\"pageNo\":\"1\",\"pageSize\":\"100\"}");
        for (com.google.gson.JsonElement row : list.getAsJsonObject("data").getAsJsonArray("rows")) {
            if (row.getAsJsonObject().get("content").getAsString().equals(content)) return row.getAsJsonObject().get("id").getAsString();
        }
        throw new AssertionError("not published: " + content);
    }
}
