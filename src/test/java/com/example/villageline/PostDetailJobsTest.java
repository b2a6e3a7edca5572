/*
 * Drives the post-detail screens end to end under Robolectric, against a shared backend reached at
 * TestSupport.server(). Each test logs u1 in from the home screen and opens the feed through the
 * page's Snapshot call. It then taps its way into the details, likers, report, video player or map
 * screens, and checks both the views and what the backend stored. Tests that must see or alter the
 * app's traffic call record(), which places an HttpServer between the app and the backend; each
 * call is logged in sent and its answer passes through the swappable reply function. Video posts
 * made by videoPost() are kept in added and deleted in cleanUp.
 */
package com.example.villageline;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Activity.WithPat.ArticleDetails.ArticleDetailsActivity;
import com.example.villageline.Activity.WithPat.ArticleDetails.Report.ReportActivity;
import com.example.villageline.Activity.WithPat.LikeList.LikeListActivity;
import com.example.villageline.Activity.WithPat.LocationInformation.LocationInformationActivity;
import com.example.villageline.Activity.WithPat.UserCenter.UserCenterActivity;
import com.example.villageline.Activity.WithPat.VideoShooting.PlayVideoActivity;
import com.example.villageline.Module.Data.GetDynamicLikeList;
import com.example.villageline.Module.Data.GetPageDynCommentList;
import com.example.villageline.Module.Data.GetPageDynamicListByCondition.Data.Rows;
import com.example.villageline.Module.constants.AppConstants;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import cc.shinichi.library.view.ImagePreviewActivity;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.example.villageline.TestSupport.row;
import static com.example.villageline.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, jobs 7–12: a post's details, comments, likers, reports, its video and its place. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailJobsTest {

    /**
     * One client for the helper calls, which go straight to TestSupport.server() as a given user
     * instead of through the app.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /** Video posts a test added to the shared backend (by u5), deleted after it. */
    private final List<String> added = new ArrayList<>();
    /** API calls the app made while the recorder stood between it and the backend: "path json". */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    /**
     * Null until record() runs; cleanUp stops it with no delay.
     */
    private HttpServer recorder;
    /** What the recorder hands the app for an API call's path and the backend's JSON; null answers HTTP 500 without a body. */
    private volatile BiFunction<String, String, String> reply = (path, json) -> json;

    @After
    public void cleanUp() {
        TestSupport.drain();
        if (recorder != null) {
            recorder.stop(0);
        }
        // Resets the app's base URL to the backend for the next test.
        AppConstants.MAIN_URL = TestSupport.server();
        // Deletes each video post as u5, its author, because the backend is shared and the posts
        // would otherwise pile up in later feeds.
        for (String id : added) {
            api("u5", "dynamic/delDynamic", "{\"dynamicId\":\"" + id + "\"}");
        }
    }

    // ---- jobs ----

    @Test
    public void postDetailsShowTextPicturesAuthorTopicPlaceLikersAndComments() {
        Activity feed = feed();
        RecyclerView rv = feed.findViewById(R.id.recycle2);
        // The expected values come from the row the feed itself parsed, so the checks hold
        // whatever p1's counts are in the backend at run time.
        Rows p1 = posts(rv).get(index(rv, "p1"));
        ArticleDetailsActivity details = details(feed, "p1");

        assertEquals("随拍详情", text(details, R.id.tv_total_number));
        assertEquals(p1.getContent(), text(details, R.id.tv_text));
        assertEquals("王春花", text(details, R.id.tv_name));
        assertEquals("(幸福村)", text(details, R.id.tv_village));
        assertEquals("村干部", text(details, R.id.tv_label));
        assertEquals("# 乡村美景", text(details, R.id.tv_topic));
        assertEquals("幸福村村口", text(details, R.id.tv_positioning));
        // opening the details counts one more read
        assertEquals((Integer.parseInt(p1.getHits()) + 1) + "阅读", text(details, R.id.tv_reading));
        RecyclerView pictures = details.findViewById(R.id.recycle1);
        // The picture grid's items must be the post's image URLs, in the same order.
        assertEquals(p1.getImgArr(), items(pictures));
        assertEquals(View.GONE, details.findViewById(R.id.rel_video).getVisibility());
        // the first three likers' avatars and the likes count
        int likes = Integer.parseInt(p1.getLikes());
        // The checks below need at least one like, or no avatar would be expected to show.
        assertTrue(likes > 0);
        assertEquals(likes + " 人赞过", text(details, R.id.tv_thumb_number));
        int[] avatars = {R.id.img_head_portrait1, R.id.img_head_portrait2, R.id.img_head_portrait3};
        // Avatars past the like count are hidden: with 2 likes the first two show and the third is
        // GONE, and with 5 likes all three show.
        for (int i = 0; i < 3; i++) {
            assertEquals(i < likes ? View.VISIBLE : View.GONE, details.findViewById(avatars[i]).getVisibility());
        }
        // the comments with their count
        assertEquals("评论（" + p1.getComment() + "）", text(details, R.id.tv_comments));
        RecyclerView comments = details.findViewById(R.id.recycle2);
        // The list holds at most one page of 20 comments: with 25 stored it shows 20, and with 3
        // stored it shows 3.
        assertEquals(Math.min(20, Integer.parseInt(p1.getComment())), comments.getAdapter().getItemCount());
        assertTrue(text(row(comments, 0), R.id.tv_content).length() > 0);

        // a picture opens the image preview at that picture
        tap(row(pictures, 1));
        Intent preview = shadowOf(details).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(p1.getImgArr(), preview.getStringArrayListExtra(ImagePreviewActivity.EXTRA_URLS));
        // The tapped row was position 1, the second picture, so the preview must open at index 1
        // and not at 0.
        assertEquals(1, preview.getIntExtra(ImagePreviewActivity.EXTRA_INDEX, -1));
    }

    @Test
    public void aCommentIsStoredAndTheListAndCountReload() {
        Activity feed = feed();
        ArticleDetailsActivity details = details(feed, "p3");
        // Reads the count from the backend directly, because comments added by earlier runs stay
        // on p3 and the expected count has to follow them.
        int before = comments("p3").size();
        assertEquals("评论（" + before + "）", text(details, R.id.tv_comments));

        // nanoTime makes the text unique, so it can be matched both at row 0 and in storage.
        String comment = "说得好 " + System.nanoTime();
        ((EditText) details.findViewById(R.id.ed_comments)).setText(comment);
        tap(details.findViewById(R.id.bt_send_comments));
        // The label reaching before + 1 shows that the reload has finished: for before = 4, the
        // test waits for a count of 5.
        TestSupport.idleUntil(() -> text(details, R.id.tv_comments).equals("评论（" + (before + 1) + "）"));

        // A successful send clears the input.
        assertEquals("", text(details, R.id.ed_comments));
        RecyclerView list = details.findViewById(R.id.recycle2);
        assertEquals(before + 1, list.getAdapter().getItemCount());
        // The newest comment is listed first, at row 0, and is credited to the logged-in user.
        assertEquals(comment, text(row(list, 0), R.id.tv_content));
        assertEquals("李明", text(row(list, 0), R.id.tv_name));
        GetPageDynCommentList.Data.Rows stored = comments("p3").get(0);
        assertEquals(comment, stored.getContent());
        assertEquals("u1", stored.getUserId());
    }

    @Test
    public void likeListShowsTheLikersAndARowOpensTheirHomePage() {
        Activity feed = feed();
        ArticleDetailsActivity details = details(feed, "p1");
        // Strips the suffix to get the bare number, so "3 人赞过" becomes "3".
        String likes = text(details, R.id.tv_thumb_number).replace(" 人赞过", "");

        tap(details.findViewById(R.id.lin_like));
        Activity likeList = TestSupport.next(details);
        assertTrue(likeList instanceof LikeListActivity);
        assertEquals("收到的赞", text(likeList, R.id.tv_total_number));
        RecyclerView rv = likeList.findViewById(R.id.recycle);
        // The liker list loads asynchronously, so the test waits until the adapter has rows.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        List<GetDynamicLikeList.Data.Rows> likers = items(rv);
        // Every liker fits on the one loaded page, so the list size must equal the count shown on
        // the details.
        assertEquals(Integer.parseInt(likes), likers.size());
        View first = row(rv, 0);
        assertEquals(likers.get(0).getRealName(), text(first, R.id.tv_name));
        assertEquals("(幸福村)", text(first, R.id.tv_village));

        tap(first);
        Intent home = shadowOf(likeList).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), home.getComponent().getClassName());
        // The liker's user id reaches the home page as the extra "UserId".
        assertEquals(likers.get(0).getUserId(), home.getStringExtra("UserId"));
    }

    @Test
    public void reportAPostAndACommentReachesTheBackendThenToastsAndCloses() throws IOException {
        Activity feed = feed();
        // Recording starts before the details open, so the report calls made later all pass
        // through the recorder.
        record();
        ArticleDetailsActivity details = details(feed, "p1");

        // the post, from the title bar's button
        tap(details.findViewById(R.id.jmui_right_btn));
        // A post is reported with its own id and type "0".
        ReportActivity report = report(details, "p1", "0");
        // Reason index 2 is the third radio button, and the body then carries that reason's label.
        Map<?, ?> body = submit(report, 2);
        assertEquals("p1", body.get("dynamicId"));
        assertEquals("0", body.get("type"));
        assertEquals("违法违规", body.get("reason"));

        // a comment, from its row's button
        RecyclerView comments = details.findViewById(R.id.recycle2);
        // The type witness is needed because items is generic: without it T is inferred as Object
        // and getId would not compile.
        String commentId = PostDetailJobsTest.<GetPageDynCommentList.Data.Rows>items(comments).get(0).getId();
        tap(row(comments, 0).findViewById(R.id.option_grey));
        // A comment is reported with its own id and type "2", and its body then uses commentId
        // where a post's uses dynamicId.
        report = report(details, commentId, "2");
        body = submit(report, 0);
        assertEquals(commentId, body.get("commentId"));
        assertEquals("2", body.get("type"));
    }

    @Test
    public void aVideoFromTheFeedOrItsDetailsPlaysInThePlayer() {
        // A fresh video post by u5 is added for this test and removed again in cleanUp.
        String[] post = videoPost();
        String id = post[0], video = post[1];
        // Registers the video's media info before the feed opens, so the players the app creates
        // can prepare that URL.
        List<ShadowMediaPlayer> players = players(video);
        Activity feed = feed();
        RecyclerView rv = feed.findViewById(R.id.recycle2);
        View row = row(rv, index(rv, id));

        // the cover in the list (a landscape cover: the first video box)
        int before = players.size();
        tap(row.findViewById(R.id.rootView1));
        Activity play = TestSupport.next(feed);
        assertTrue(play instanceof PlayVideoActivity);
        assertEquals(video, play.getIntent().getStringExtra("videoPaths"));
        assertEquals(before + 1, players.size());
        // Counting players before the tap picks out the one the player screen made: with 2 already
        // made, the new one is players.get(2).
        ShadowMediaPlayer player = players.get(before);
        // Playback starts only after preparation, which runs on the looper, so the test waits for
        // STARTED.
        TestSupport.idleUntil(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(video), player.getDataSource());
        // The create listener sets every player to 1, so a volume still at 1 shows the player
        // screen did not lower it, unlike the muted feed autoplay.
        assertEquals(1f, player.getLeftVolume(), 0f);
        play.finish();

        // the cover on the details
        ArticleDetailsActivity details = details(feed, id);
        // On a video post the picture grid is hidden and the video box is shown instead.
        assertEquals(View.GONE, details.findViewById(R.id.recycle1).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.rel_video).getVisibility());
        tap(details.findViewById(R.id.rel_video));
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(video, intent.getStringExtra("videoPaths"));
    }

    @Test
    public void thePlaceOfAPostOnTheMap() {
        Activity feed = feed();
        RecyclerView rv = feed.findViewById(R.id.recycle2);
        View row = row(rv, index(rv, "p1"));
        assertEquals("幸福村村口", text(row, R.id.tv_positioning));

        tap(row.findViewById(R.id.lin_positioning));
        Activity map = TestSupport.next(feed);
        assertTrue(map instanceof LocationInformationActivity);
        assertEquals("幸福村村口", text(map, R.id.name_tv));
        assertEquals("幸福村主路东侧", text(map, R.id.address_tv));
        // The map view's text has to name the same coordinates for both the centre and the marker,
        // at zoom 17.
        String shown = text(map, R.id.bmapView);
        assertTrue(shown, shown.contains("centre 34.2658, 108.9541") && shown.contains("zoom 17"));
        assertTrue(shown, shown.contains("marker 34.2658, 108.9541"));
    }

    // ---- rules ----

    @Test
    public void autoplayFollowsTheNetworkTypeAndPlaysOnlyVideoRows() {
        String[] post = videoPost();
        List<ShadowMediaPlayer> players = players(post[1]);
        HomeActivity home = TestSupport.startHome();
        // Logs in after the home screen starts, so each later autoplay call reuses this session.
        TestSupport.login("u1");

        // 0: on any connection the first fully visible video row (the newest post) plays, muted
        Activity feed = autoplay(home, 0, ConnectivityManager.TYPE_MOBILE, players, true);
        RecyclerView rv = feed.findViewById(R.id.recycle2);
        // Confirms the new video post is row 0, the row that autoplay looks at first.
        assertEquals(post[0], posts(rv).get(0).getId());
        assertEquals(DataSource.toDataSource(post[1]), playing(players).getDataSource());
        // A volume of 0 shows that the feed muted a player the create listener had set to 1.
        assertEquals(0f, playing(players).getLeftVolume(), 0f);
        // scrolled away it stops; the last row, p1, has two media entries but is a picture post: nothing plays
        scrollTo(rv, rv.getAdapter().getItemCount() - 1);
        assertNull(playing(players));
        // p1's view holder exists only while its row is on screen, which the scroll to the last
        // row ensures.
        View p1 = rv.findViewHolderForAdapterPosition(index(rv, "p1")).itemView;
        assertEquals(View.VISIBLE, p1.findViewById(R.id.friends_circle_item_image_layout).getVisibility());
        for (int box : new int[]{R.id.rel_video1, R.id.rel_video2, R.id.rel_video3}) {
            assertEquals(View.GONE, p1.findViewById(box).getVisibility());
        }
        // back at the top the video row plays again
        scrollTo(rv, 0);
        assertNotNull(playing(players));

        // 1: only on Wi-Fi
        autoplay(home, 1, ConnectivityManager.TYPE_MOBILE, players, false);
        // Setting 1 on a mobile network leaves the player hidden and stopped, and the same setting
        // on Wi-Fi plays.
        autoplay(home, 1, ConnectivityManager.TYPE_WIFI, players, true);
        // any other value: never
        autoplay(home, 2, ConnectivityManager.TYPE_WIFI, players, false);
    }

    @Test
    public void anEmptyCommentSendsNothing() throws IOException {
        Activity feed = feed();
        record();
        ArticleDetailsActivity details = details(feed, "p3");
        int before = comments("p3").size();
        // Drops the calls made while the details loaded, so only calls caused by the send could
        // remain.
        sent.clear();

        ((EditText) details.findViewById(R.id.ed_comments)).setText("   ");
        // Whitespace-only text counts as empty: three spaces must not send anything.
        tap(details.findViewById(R.id.bt_send_comments));
        // Idles a full second, so that any request the tap had started would have reached the
        // recorder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The failure message is the list of calls, which shows any call that did go out.
        assertTrue(sent.toString(), sent.isEmpty());
        assertEquals(before, comments("p3").size());
        assertEquals("评论（" + before + "）", text(details, R.id.tv_comments));
    }

    @Test
    public void detailsFollowOnlyTheirAuthorAndKeepTheLikersCountInStep() {
        Activity feed = feed();
        ArticleDetailsActivity details = details(feed, "p1");
        // p1's author is already followed by u1 in the backend's data.
        assertEquals("已关注", text(details, R.id.tv_focus));

        // issue 16.1: following and unfollowing u3 from p2's row leaves p1's author (u2) followed
        RecyclerView rv = feed.findViewById(R.id.recycle2);
        Rows p2 = posts(rv).get(index(rv, "p2"));
        // Two taps, follow and then unfollow (or the reverse), each waiting until p2's isLikeUser
        // flag changes; the details label must read followed after both.
        for (int n = 0; n < 2; n++) {
            String was = p2.getIsLikeUser();
            tap(row(rv, index(rv, "p2")).findViewById(R.id.tv_focus));
            TestSupport.idleUntil(() -> !was.equals(p2.getIsLikeUser()));
            assertEquals("已关注", text(details, R.id.tv_focus));
        }

        // issue 16.5: after each like or unlike the likers' count is the like button's count
        TextView count = details.findViewById(R.id.tv_give_like_number);
        for (int n = 0; n < 2; n++) {
            String was = count.getText().toString();
            tap(details.findViewById(R.id.img_give_like));
            TestSupport.idleUntil(() -> !was.equals(count.getText().toString()));
            TestSupport.drain();
            // After each tap the likers' label must match the like button: a count of 6 must give
            // "6 人赞过".
            assertEquals(count.getText() + " 人赞过", text(details, R.id.tv_thumb_number));
        }
    }

    @Test
    public void detailsAndCommentsAnsweredIncompletelyLeaveTheScreenWorking() throws Exception {
        String id = videoPost()[0];
        // Adds a comment by u2 first, so u1's later comment brings the count to 2.
        api("u2", "comment/addComment", "{\"articleId\":\"" + id + "\",\"content\":\"好视频\",\"commentType\":\"1\"}");
        Activity feed = feed();
        RecyclerView rv = feed.findViewById(R.id.recycle2);
        record();

        // issue 26.5, 26.24: details answered without data; the author, place and like taps open and send nothing
        reply = (path, json) -> path.equals("dynamic/getDynamicDetails") ? "{\"isTrue\":true,\"code\":\"200\",\"msg\":\"操作成功\"}" : json;
        // The details answer keeps isTrue, code and msg but has no data, so the screen opened by
        // this tap has nothing to fill in.
        tap(row(rv, index(rv, "p1")));
        Activity empty = TestSupport.next(feed);
        TestSupport.drain();
        // Clears the calls that loaded the empty details; the taps below must add none.
        sent.clear();
        // The author's name and avatar, the place and the like button are the taps that open a
        // page or send a request when the details hold data.
        for (int view : new int[]{R.id.tv_name, R.id.img_head_portrait, R.id.lin_positioning, R.id.img_give_like}) {
            tap(empty.findViewById(view));
        }
        TestSupport.drain();
        assertNull(shadowOf(empty).getNextStartedActivity());
        assertTrue(sent.toString(), sent.isEmpty());

        // issue 26.4: u1 has no head image; the row that showed u2's comment then shows u1's, and its avatar opens no page
        reply = (path, json) -> {
            if (!path.equals("comment/getPageDynCommentList")) return json;
            JsonObject page = JsonParser.parseString(json).getAsJsonObject();
            for (JsonElement c : page.getAsJsonObject("data").getAsJsonArray("rows")) {
                // Blanks headImg only on u1's comments and leaves u2's as they are, so row 0, the
                // new comment by u1, has no head image.
                if (c.getAsJsonObject().get("userId").getAsString().equals("u1")) c.getAsJsonObject().addProperty("headImg", "");
            }
            return page.toString();
        };
        ArticleDetailsActivity details = details(feed, id);
        ((EditText) details.findViewById(R.id.ed_comments)).setText("我也来看看");
        Thread.sleep(1000);     // the backend orders comments by their second: this one comes first
        tap(details.findViewById(R.id.bt_send_comments));
        TestSupport.idleUntil(() -> text(details, R.id.tv_comments).equals("评论（2）"));
        // performClick is called directly instead of through tap, so the check holds whether or
        // not the avatar has a click listener; tap asserts that one ran.
        row(details.findViewById(R.id.recycle2), 0).findViewById(R.id.img_head_portrait).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());

        // issue 26.6: a comment answered with an HTTP error ends the loading with a message
        reply = (path, json) -> path.equals("comment/addComment") ? null : json;
        ((EditText) details.findViewById(R.id.ed_comments)).setText("没发出去");
        tap(details.findViewById(R.id.bt_send_comments));
        // Waits for the failure toast; after it, the loading dialog must be closed.
        TestSupport.idleUntil(() -> "评论失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineTheVideoScreenToastsAndCloses() {
        TestSupport.startHome();
        TestSupport.login("u1");
        // Goes offline before the player screen is built, so its creation already finds no active
        // network.
        network(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("videoPaths", TestSupport.server() + "oss/video/x.mp4").putExtra("videoImage", "");
        Activity play = Robolectric.buildActivity(PlayVideoActivity.class, intent).create().get();
        assertEquals("当前暂无网络环境", ShadowToast.getTextOfLatestToast());
        assertTrue(play.isFinishing());
    }

    // ---- the app's side ----

    /** Logs u1 in and opens the feed from the page's Snapshot call. */
    private static Activity feed() {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u1");
        return snapshot(home);
    }

    /** The page's Snapshot call opens the feed; its first page is listed. */
    private static Activity snapshot(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestSupport.call("Snapshot", "[]");
        Activity feed = TestSupport.next(home);
        RecyclerView rv = feed.findViewById(R.id.recycle2);
        // The feed loads its first page asynchronously; it is ready once the adapter exists and
        // has rows.
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return feed;
    }

    /** Opens the feed under the network-type setting and network; answers whether its video row plays. */
    private static Activity autoplay(HomeActivity home, int networkType, int network, List<ShadowMediaPlayer> players, boolean plays) {
        // Sets the global setting the feed reads: 0 plays on any network, 1 only on Wi-Fi, and any
        // other value never plays.
        AppConstants.networkType = networkType;
        network(network);
        // Counting players first keeps players left over from an earlier feed out of the check.
        int before = players.size();
        Activity feed = snapshot(home);
        // Gives autoplay a second to start after the list shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rv = feed.findViewById(R.id.recycle2);
        // Row 0 is the video post, and video_player1 is its first video box.
        View player = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_player1);
        assertEquals(plays ? View.VISIBLE : View.GONE, player.getVisibility());
        assertEquals(plays, playing(players.subList(before, players.size())) != null);
        return feed;
    }

    /** A smooth scroll until the row is on screen and the list has come to rest. */
    private static void scrollTo(RecyclerView rv, int position) {
        rv.smoothScrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Fails the test if the list is still moving after three seconds of idle time.
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, rv.getScrollState());
    }

    /** Taps the post's row in the feed and waits for its details and comments. */
    private static ArticleDetailsActivity details(Activity feed, String id) {
        RecyclerView rv = feed.findViewById(R.id.recycle2);
        tap(row(rv, index(rv, id)));
        ArticleDetailsActivity details = (ArticleDetailsActivity) TestSupport.next(feed);
        // The post id reaches the details screen as the extra "id".
        assertEquals(id, details.getIntent().getStringExtra("id"));
        // The details are ready when the reads label has its suffix, which is filled in only after
        // the details load, and the loading dialog is closed.
        TestSupport.idleUntil(() -> text(details, R.id.tv_reading).endsWith("阅读") && !ShadowDialog.getLatestDialog().isShowing());
        return details;
    }

    /** The report popup is up: its 举报 opens the report screen for the id and type. */
    private static ReportActivity report(Activity details, String id, String type) {
        // The popup is the latest one the application showed, opened by the tap just before this
        // call.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("举报", text(popup, R.id.tv_report));
        tap(popup.findViewById(R.id.tv_report));
        ReportActivity report = (ReportActivity) TestSupport.next(details);
        assertEquals(id, report.getIntent().getStringExtra("id"));
        assertEquals(type, report.getIntent().getStringExtra("type"));
        return report;
    }

    /** Picks a reason and submits: the backend's toast, the screen closes; answers the body the backend got. */
    private Map<?, ?> submit(ReportActivity report, int reason) {
        // Only calls made by this submit stay in sent, so exactly one is expected.
        sent.clear();
        RadioGroup reasons = report.findViewById(R.id.report_reasons);
        // Picks the reason by its position in the group, so 0 is the first reason.
        reasons.getChildAt(reason).performClick();
        tap(report.findViewById(R.id.report_submit));
        // The screen finishes itself once the backend has answered.
        TestSupport.idleUntil(report::isFinishing);
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("dynamic/addReport "));
        // Entries read "path json", so the JSON starts after the first space: "dynamic/addReport
        // {...}" yields "{...}".
        return new Gson().fromJson(sent.get(0).substring(sent.get(0).indexOf(' ') + 1), Map.class);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> items(RecyclerView rv) {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            items.add(((BaseQuickAdapter<T, ?>) rv.getAdapter()).getItem(i));
        }
        return items;
    }

    private static List<Rows> posts(RecyclerView rv) {
        return items(rv);
    }

    /**
     * Gives the adapter position of the post with the id, and fails the test when the post is not
     * in the loaded page.
     */
    private static int index(RecyclerView rv, String id) {
        List<Rows> rows = posts(rv);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getId().equals(id)) {
                return i;
            }
        }
        throw new AssertionError(id + " not listed");
    }

    /** A tap after the double-tap guard's interval (the clock moves on, nothing else runs before the tap). */
    private static void tap(View v) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // performClick returns true only if a click listener ran; idle() then runs the main-thread
        // work the click queued.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The active network: null = offline, else connected Wi-Fi or mobile. */
    private static void network(Integer type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The network info is built as CONNECTED with the given type, subtype 0 and available set
        // to true.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The media players the app creates from now on, at full volume until the app turns it down; the video URL plays (15 s, ready at once). */
    private static List<ShadowMediaPlayer> players(String video) {
        // A duration of 15000 ms and a preparation delay of 0 ms, so prepare completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(15000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener is static, so each call replaces the one set before and later
        // players land only in the newest list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Starting every player at 1 lets a test tell a player the app muted (0) from one it
            // left alone.
            player.setVolume(1f, 1f);
            players.add(shadow);
        });
        return players;
    }

    /**
     * Gives the first player in the STARTED state, or null when none is playing.
     */
    private static ShadowMediaPlayer playing(List<ShadowMediaPlayer> players) {
        for (ShadowMediaPlayer p : players) {
            if (p.getState() == ShadowMediaPlayer.State.STARTED) {
                return p;
            }
        }
        return null;
    }

    // ---- the backend's side ----

    /** Puts a recorder between the app and the backend: each API call's path and JSON body lands in sent. */
    private void record() throws IOException {
        // reply is volatile and read on every request, so a function swapped on the test thread
        // applies to the recorder's next call.
        recorder = TestSupport.between(sent, (path, json) -> reply.apply(path, json));
    }

    /**
     * Fetches up to 100 of the post's comments as u1, straight from the backend and not through
     * the app.
     */
    private static List<GetPageDynCommentList.Data.Rows> comments(String id) {
        return new Gson().fromJson(api("u1", "comment/getPageDynCommentList",
                "{\"dynId\":\"" + id + "\",\"pageNo\":\"1\",\"pageSize\":\"100\"}"), GetPageDynCommentList.class).getData().getRows();
    }

    /** A video post by u5 as the publish job leaves it (video in OSS, landscape cover): {id, video URL}. */
    private String[] videoPost() {
        // nanoTime makes the content and the key unique, so the post can be found again in its
        // author's list.
        String content = "村里的短视频 " + System.nanoTime();
        String key = "video/v" + System.nanoTime() + ".mp4";
        // Uploads 64 zero bytes to the backend under the key, as the video file.
        execute(new Request.Builder().url(TestSupport.server() + key)
                .put(RequestBody.create(MediaType.parse("video/mp4"), new byte[64])).build());
        // Fetches a generated image from the backend to use as the cover.
        byte[] cover = execute(new Request.Builder().url(TestSupport.server() + "gen/607d8b_640x360.png").build());
        // Publishes as u5, sending the video key and the cover as multipart form fields.
        send("u5", "dynamic/addDynamicForVedio", new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", "u5").addFormDataPart("content", content)
                .addFormDataPart("labelId", "").addFormDataPart("vedioUrl", key)
                .addFormDataPart("uritempFile", "cover.png", RequestBody.create(MediaType.parse("image/png"), cover)).build());
        // Looks the post up in u5's own list of up to 100 posts, matching on the unique content.
        String mine = api("u5", "dynamic/getPageDynamicListByCondition",
                "{\"pageNo\":\"1\",\"pageSize\":\"100\",\"type\":\"my\",\"otherUserId\":\"u5\"}");
        for (Object row : (List<?>) ((Map<?, ?>) new Gson().fromJson(mine, Map.class).get("data")).get("rows")) {
            Map<?, ?> post = (Map<?, ?>) row;
            if (content.equals(post.get("content"))) {
                // Recorded before returning, so cleanUp deletes the post even if the test fails
                // later.
                added.add((String) post.get("id"));
                // The playable URL is the backend address, then oss/, then the key.
                return new String[]{(String) post.get("id"), TestSupport.server() + "oss/" + key};
            }
        }
        throw new AssertionError("video post not stored");
    }

    private static String api(String user, String path, String json) {
        // JSON bodies are declared UTF-8, so non-ASCII text in them arrives intact.
        return send(user, path, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json));
    }

    private static String send(String user, String path, RequestBody body) {
        // Each call carries the user id and a token built from it, so user u5 sends token-u5; the
        // answer is decoded as UTF-8.
        return new String(execute(new Request.Builder().url(TestSupport.server() + path)
                .header("userId", user).header("token", "token-" + user).post(body).build()), StandardCharsets.UTF_8);
    }

    private static byte[] execute(Request request) {
        // try-with-resources closes the response, and any IOException fails the test as an
        // AssertionError.
        try (Response response = HTTP.newCall(request).execute()) {
            return response.body().bytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
