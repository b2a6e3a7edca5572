/*
 * Robolectric tests that open the village feed from the home screen, drive its tabs, lists, topic
 * pages and user pages through taps, pulls and lifecycle calls, and compare what the adapters hold
 * with what the backend returns when asked directly over HTTP. The app-side helpers find fragments
 * by class and views by id, and read rows straight from each BaseQuickAdapter. The backend-side
 * helpers (api, send, execute) post JSON or multipart bodies to BackendServer.start(0) as a given
 * user, with a token of "token-" plus the user id. Every post a test creates is looked up by its
 * content to learn its id and recorded in the added list, and the @After method sends each one to
 * dynamic/delDynamic. Tests repoint static AppConstants fields (MAIN_URL, token, requestToken,
 * reload flags), so each restores what the following steps need.
 */
package com.example.villageline;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Activity.WithPat.ArticleDetails.ArticleDetailsActivity;
import com.example.villageline.Activity.WithPat.Fragment.Focus.FocusFragment;
import com.example.villageline.Activity.WithPat.Fragment.Topic.TopicFragment;
import com.example.villageline.Activity.WithPat.Fragment.WithPat.WithPatFragment;
import com.example.villageline.Activity.WithPat.Release.ReleaseActivity;
import com.example.villageline.Activity.WithPat.Topic.Fragment.TopicAllFragment.TopicAllFragment;
import com.example.villageline.Activity.WithPat.Topic.Fragment.TopicHotFragment.TopicHotFragment;
import com.example.villageline.Activity.WithPat.Topic.TopicActivity;
import com.example.villageline.Activity.WithPat.UserCenter.UserCenterActivity;
import com.example.villageline.Activity.WithPat.WithPatActivity;
import com.example.villageline.Module.Data.GetDynamicLabelList;
import com.example.villageline.Module.Data.GetPageDynamicListByCondition;
import com.example.villageline.Module.Data.GetPageDynamicListByCondition.Data.Rows;
import com.example.villageline.Module.constants.AppConstants;
import com.google.gson.Gson;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.example.villageline.TestSupport.row;
import static com.example.villageline.TestSupport.text;
import static com.example.villageline.TestSupport.unreachable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, jobs 1–6: the snapshot feed, the followed users' feed, topics, likes and follows; issue 15: tabs. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    /**
     * One Gson for both directions: api serializes its key-value map with it, and send parses
     * every answer into the requested type.
     */
    private static final Gson GSON = new Gson();
    /**
     * One shared client; execute runs each call synchronously on the test thread, so a backend
     * call has finished before the next assertion runs.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /** Posts a test added to the shared backend: {author, id}, deleted after the test. */
    private final List<String[]> added = new ArrayList<>();

    /**
     * MAIN_URL is put back here because several tests point the app at an unreachable or silent
     * address. The deletes go through api, which addresses BackendServer.start(0) and does not
     * read MAIN_URL, and each delete is sent as the post's own author.
     */
    @After
    public void deleteAddedPosts() {
        TestSupport.drain();
        AppConstants.MAIN_URL = TestSupport.server();
        for (String[] p : added) {
            api(p[0], "dynamic/delDynamic", Map.class, "dynamicId", p[1]);
        }
    }

    // ---- jobs ----

    @Test
    public void browseTheSnapshotFeed() {
        // The video is published before the feed opens, so as the newest post it should be row 0
        // of page 1; its id is checked against shown.get(0) below.
        String video = addVideoPost("u5", "测试视频随拍");
        WithPatActivity feed = openFeed();
        RecyclerView rv = list(feed, WithPatFragment.class, R.id.recycle2);
        List<Rows> shown = items(rv);
        // The adapter must hold exactly page 1 of the backend's all-posts listing, the same ids in
        // the same order.
        assertEquals(ids(backendFeed(1)), ids(shown));
        assertEquals(video, shown.get(0).getId());
        // Adjacent rows compare their time strings with compareTo, so the check holds only while
        // the earlier row's string sorts at or after the later one's, which means newest first for
        // the backend's time format.
        for (int i = 1; i < shown.size(); i++) {
            assertTrue(shown.get(i - 1).getTimes().compareTo(shown.get(i).getTimes()) >= 0);
        }
        // Seeded posts p6 and p7 exist in the backend but must not appear in this user's feed.
        assertFalse(ids(shown).contains("p6"));
        assertFalse(ids(shown).contains("p7"));

        // Row views are fetched by the post's position in the adapter, so the layout checks below
        // do not rely on the backend's ordering.
        int i1 = index(rv, "p1");
        Rows p1 = shown.get(i1);
        View row = row(rv, i1);
        assertEquals("王春花", text(row, R.id.tv_name));
        assertEquals("(幸福村)", text(row, R.id.tv_village));
        assertEquals("村口的油菜花开了，欢迎大家来看看！", text(row, R.id.tv_text));
        assertEquals("# 乡村美景", text(row, R.id.tv_topic));
        assertEquals("幸福村村口", text(row, R.id.tv_positioning));
        // Counters come from the same Rows object the adapter holds: the read count is hits plus a
        // fixed suffix, while likes and comments are shown as the raw strings.
        assertEquals(p1.getHits() + "阅读", text(row, R.id.tv_reading));
        assertEquals(p1.getLikes(), text(row, R.id.tv_give_like));
        assertEquals(p1.getComment(), text(row, R.id.tv_comments));
        View grid = row.findViewById(R.id.friends_circle_item_image_layout);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // p1 carries two pictures, so it uses the grid layout with exactly two children instead of
        // a single-picture view.
        assertEquals(2, ((android.view.ViewGroup) grid).getChildCount());

        // With one landscape picture, img_picture1 is shown and the grid is hidden, the opposite
        // of p1's row.
        row = row(rv, index(rv, "p2"));   // one landscape picture
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_picture1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.friends_circle_item_image_layout).getVisibility());
        // Position 0 is the video added at the start; its landscape cover shows rel_video1, and
        // the picture section is hidden.
        row = row(rv, 0);                 // the video's landscape cover
        assertEquals(View.VISIBLE, row.findViewById(R.id.rel_video1).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.line_picture).getVisibility());

        TextView tab4 = view(feed, WithPatFragment.class, R.id.tv_tab4);
        // The fourth tab only becomes visible once the topic list has loaded, so the test waits
        // for it before reading the tab's text.
        TestSupport.idleUntil(() -> tab4.getVisibility() == View.VISIBLE);
        assertEquals("邻里互助", tab4.getText().toString());

        // pull to refresh brings a post published meanwhile to the top
        String fresh = addPost("u5", "刚发布的随拍");
        // A downward pull from the top refreshes; the post published after the feed opened must
        // become row 0, and the whole list must equal a fresh page 1.
        pull(view(feed, WithPatFragment.class, R.id.smartrefreshlayout), rv, true);
        TestSupport.idleUntil(() -> fresh.equals(posts(rv).get(0).getId()));
        assertEquals(ids(backendFeed(1)), ids(items(rv)));
    }

    /** Issue 27, 43, 47, 49: page 1 anew drops the old list's play row, and the next load-more asks for page 2. */
    @Test
    public void aRefreshOrAFlaggedReloadStartsAgainAtPageOne() {
        // Static state is set before the feed is built; boolean_withPat starts false so that no
        // reload is pending when the feed opens, and it is set to true later on.
        AppConstants.networkType = 0;
        AppConstants.boolean_withPat = false;
        // A video by u2 is expected to head the followed users' list, where its row is the one
        // marked as playing.
        String video = addVideoPost("u2", "关注的人的视频");
        ActivityController<WithPatActivity> c = feedController();
        WithPatActivity feed = c.get();
        RecyclerView all = list(feed, WithPatFragment.class, R.id.recycle2);
        View allLayout = view(feed, WithPatFragment.class, R.id.smartrefreshlayout);
        tap(feed.findViewById(R.id.feed_tab2));
        RecyclerView focus = list(feed, FocusFragment.class, R.id.recycle);
        // The condition checks for an empty list before calling get(0), so it never throws while
        // the followed list is still loading.
        TestSupport.idleUntil(() -> !items(focus).isEmpty() && video.equals(posts(focus).get(0).getId()));
        assertTrue(posts(focus).get(0).isPlay());

        // newer posts push the playing video down: a refresh of each list brings text rows to the top
        String newest = null;
        // Five newer text posts push the video below the top. Only the last one, the newest, is
        // kept, and top copies it so the lambdas can capture it.
        for (int n = 0; n < 5; n++) {
            newest = addPost("u2", "刷新后的随拍" + n);
        }
        String top = newest;
        pull(view(feed, FocusFragment.class, R.id.smartrefreshlayout), focus, true);
        TestSupport.idleUntil(() -> top.equals(posts(focus).get(0).getId()));
        tap(feed.findViewById(R.id.feed_tab1));
        pull(allLayout, all, true);
        TestSupport.idleUntil(() -> top.equals(posts(all).get(0).getId()));
        // A pause and resume after both refreshes checks that no list gives the play mark back to
        // its new top row, which is now a text post.
        c.pause().resume();
        TestSupport.drain();
        assertFalse(posts(all).get(0).isPlay());
        assertFalse(posts(focus).get(0).isPlay());

        // a load-more, then the reload another screen flags (a publish): the next load-more is page 2
        pull(allLayout, all, false);
        // More than 10 rows means a load-more has appended to the single page of 10.
        TestSupport.idleUntil(() -> items(all).size() > 10);
        // Setting the flag before resume asks for a reload, which must replace the longer list
        // with exactly page 1 rather than keep the appended rows.
        AppConstants.boolean_withPat = true;
        c.pause().resume();
        List<String> page1 = ids(backendFeed(1));
        TestSupport.idleUntil(() -> ids(items(all)).equals(page1));
        // After that reload the page counter must have restarted. The next load-more appends page
        // 2, so the list equals page 1 followed by page 2 and not by some later page.
        pull(allLayout, all, false);
        TestSupport.drain();
        List<String> both = new ArrayList<>(page1);
        both.addAll(ids(backendFeed(2)));
        assertEquals(both, ids(items(all)));
    }

    /** Issue 27, 40, 52: a location tapped while a tab switch reloads, and a like that fails in the followed feed. */
    @Test
    public void aLocationTapDuringATabSwitchAndAFailedLike() throws IOException {
        // The row's location view is taken before the tab switch, so the tap below hits a row that
        // is still on screen while its list reloads.
        WithPatActivity feed = openFeed();
        RecyclerView rv = list(feed, WithPatFragment.class, R.id.recycle2);
        View place = row(rv, index(rv, "p1")).findViewById(R.id.lin_positioning);
        // Advancing the clock 600 ms clears the double-tap interval before each click, so neither
        // click is swallowed as too quick.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertTrue(view(feed, WithPatFragment.class, R.id.tv_tab3).performClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));   // the list is still loading
        assertTrue(place.performClick());
        // No activity may start from a location tap made while the list is reloading.
        assertEquals(null, shadowOf(feed).getNextStartedActivity());
        TestSupport.drain();

        tap(feed.findViewById(R.id.feed_tab2));
        RecyclerView focus = list(feed, FocusFragment.class, R.id.recycle);
        TestSupport.idleUntil(() -> !items(focus).isEmpty());
        TestSupport.drain();
        // From here the app's calls go to an unreachable address, so the like fails on the
        // network, and its loading dialog must end up not showing.
        AppConstants.MAIN_URL = unreachable();
        tap(focus, 0, R.id.lin_give_like);
        TestSupport.drain();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Issue 27, 25: follows made after the user left a feed whose followed-users page was shown. */
    @Test
    public void followsAfterLeavingTheFeedThrowInNoPage() {
        // The first feed shows its followed-users page, then is closed with the return button and
        // taken through pause, stop and destroy before a second feed opens.
        ActivityController<WithPatActivity> left = feedController();
        tap(left.get().findViewById(R.id.feed_tab2));
        RecyclerView old = list(left.get(), FocusFragment.class, R.id.recycle);
        TestSupport.idleUntil(() -> !items(old).isEmpty());
        TestSupport.drain();
        tap(left.get().findViewById(R.id.img_return));
        left.pause().stop().destroy();

        WithPatActivity feed = openFeed();
        RecyclerView all = list(feed, WithPatFragment.class, R.id.recycle2);
        // Two taps on p4's follow button flip u5's follow state twice, so the backend ends where
        // it started, whichever state the seed had.
        for (int n = 0; n < 2; n++) {   // follow and unfollow (or the reverse) u5
            tap(all, index(all, "p4"), R.id.tv_focus);
            TestSupport.drain();
        }
        // Any log line starting with "Postman." fails the test, and that line is given as the
        // assertion message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.startsWith("Postman."));
        }
    }

    /** The feed as the page's Snapshot call opens it, kept under its controller to pause and resume it. */
    private static ActivityController<WithPatActivity> feedController() {
        // The same steps as openFeed, except that the activity is built by
        // Robolectric.buildActivity from the intent the home screen started, which leaves the
        // controller in the caller's hands.
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u1");
        snapshot(home);
        ActivityController<WithPatActivity> c = Robolectric.buildActivity(WithPatActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        RecyclerView rv = list(c.get(), WithPatFragment.class, R.id.recycle2);
        // The controller is returned only once the all-posts list has an adapter with at least one
        // row.
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return c;
    }

    @Test
    public void eachFeedTabShowsItsOwnListAndLoadsMoreOfIt() {
        // Six extra posts make sure the all-posts listing runs past one page of 10, so the
        // load-more below has a page 2 to fetch.
        for (int n = 0; n < 6; n++) {
            addPost("u5", "分页随拍" + n);
        }
        WithPatActivity feed = openFeed();
        RecyclerView rv = list(feed, WithPatFragment.class, R.id.recycle2);
        View layout = view(feed, WithPatFragment.class, R.id.smartrefreshlayout);
        pull(layout, rv, false);   // 全部 at its page 2
        TestSupport.idleUntil(() -> items(rv).size() > 10);

        // The second tab's list must equal the backend's page 1 for type myVillage.
        tap(view(feed, WithPatFragment.class, R.id.tv_tab2));   // 本村 (the seed has one village)
        TestSupport.drain();
        assertEquals(ids(backendTab(1, "type", "myVillage")), ids(items(rv)));

        // 热门, by likes and hits; a load-more continues it at page 2
        tap(view(feed, WithPatFragment.class, R.id.tv_tab3));
        // The expected hot page is read from the backend with sortType hot; the load-more must
        // then append exactly that filter's page 2.
        List<String> hot = ids(backendTab(1, "sortType", "hot"));
        TestSupport.idleUntil(() -> ids(items(rv)).equals(hot));
        pull(layout, rv, false);
        List<String> more = new ArrayList<>(hot);
        more.addAll(ids(backendTab(2, "sortType", "hot")));
        TestSupport.idleUntil(() -> ids(items(rv)).equals(more));

        // the newest topic's tab (邻里互助, l3) lists that topic's posts
        TextView tab4 = view(feed, WithPatFragment.class, R.id.tv_tab4);
        TestSupport.idleUntil(() -> tab4.getVisibility() == View.VISIBLE);
        tap(tab4);
        // The fourth tab lists topic l3: type topic with labelId l3, page 1.
        List<String> topic = ids(backendTab(1, "type", "topic", "labelId", "l3"));
        TestSupport.idleUntil(() -> ids(items(rv)).equals(topic));
        // A downward refresh while the topic tab is active must reload the same filter, and the
        // list must not fall back to all posts.
        pull(layout, rv, true);   // and a refresh keeps to it
        TestSupport.drain();
        assertEquals(topic, ids(items(rv)));
    }

    @Test
    public void followedUsersFeedChangesAfterAFollowElsewhere() {
        WithPatActivity feed = openFeed();
        tap(feed.findViewById(R.id.feed_tab2));
        RecyclerView focus = list(feed, FocusFragment.class, R.id.recycle);
        // The expected list is the backend's first followed-users page for u1; an empty list would
        // make the comparisons below say nothing, so it must not be empty.
        List<String> expected = backendFollowed();
        assertFalse(expected.isEmpty());
        TestSupport.idleUntil(() -> ids(items(focus)).equals(expected));
        // Each row's author must be someone u1 follows, as user/getFirstPageUserInfo reports it.
        for (Rows r : posts(focus)) {
            assertTrue(following(r.getUserId()));
        }
        View shownRow = row(focus, 0);
        // Rows in the followed feed hide the follow button.
        assertEquals(View.GONE, shownRow.findViewById(R.id.tv_focus).getVisibility());
        assertEquals(posts(focus).get(0).getContent(), text(shownRow, R.id.tv_text));

        // the second and third visit show the same rows, each once
        for (int visit = 2; visit <= 3; visit++) {
            tap(feed.findViewById(R.id.feed_tab1));
            tap(feed.findViewById(R.id.feed_tab2));
            TestSupport.drain();
            assertEquals(expected, ids(items(focus)));
        }

        // follow (or unfollow) u5 from the first tab's row of p4: the followed feed reloads, once
        boolean before = following("u5");
        RecyclerView all = list(feed, WithPatFragment.class, R.id.recycle2);
        tap(all, index(all, "p4"), R.id.tv_focus);
        // p4 is u5's post, so following u5 makes it appear in the followed list and unfollowing
        // removes it; after the change, the list must equal the backend's followed page.
        TestSupport.idleUntil(() -> ids(items(focus)).contains("p4") != before);
        TestSupport.drain();
        assertEquals(backendFollowed(), ids(items(focus)));
        // A second tap undoes the change; the followed list and the backend must both come back to
        // the starting state.
        tap(all, index(all, "p4"), R.id.tv_focus);
        TestSupport.idleUntil(() -> ids(items(focus)).contains("p4") == before);
        assertEquals(before, following("u5"));
    }

    @Test
    public void topicsTabListsTopicsAndOpensOne() {
        WithPatActivity feed = openFeed();
        tap(feed.findViewById(R.id.feed_tab3));
        RecyclerView rv = list(feed, TopicFragment.class, R.id.recycle);
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Page 1 of the topic labels, in pages of 10, read as u1; the tab's rows must carry the
        // same label ids in the same order.
        List<GetDynamicLabelList.Data.Rows> labels = api("u1", "label/getDynamicLabelList",
                GetDynamicLabelList.class, "pageNo", "1", "pageSize", "10").getData().getRows();
        List<GetDynamicLabelList.Data.Rows> shown = items(rv);
        assertEquals(labels.stream().map(GetDynamicLabelList.Data.Rows::getLabelId).collect(Collectors.toList()),
                shown.stream().map(GetDynamicLabelList.Data.Rows::getLabelId).collect(Collectors.toList()));
        int i = 0;
        // Searches for l1 by index; if l1 were missing, get(i) would run past the end and throw
        // instead of failing an assertion.
        while (!shown.get(i).getLabelId().equals("l1")) {
            i++;
        }
        View row = row(rv, i);
        assertEquals("乡村美景", text(row, R.id.tv_topic));
        assertEquals("2024-04-01 09:00", text(row, R.id.tv_time));
        // labels.get(i) pairs with shown.get(i) only because the two orders were just asserted
        // equal; the count is shown with a fixed suffix.
        assertEquals(labels.get(i).getCount() + "内容", text(row, R.id.tv_content_sum));
        android.widget.ImageView cover = row.findViewById(R.id.img_topic_background);
        TestSupport.idleUntil(() -> cover.getDrawable() != null);

        // Passing id 0 taps the row itself; the topic page it opens carries l1 as its LabelId
        // extra.
        tap(rv, i, 0);
        TopicActivity topic = (TopicActivity) TestSupport.next(feed);
        assertEquals("l1", topic.getIntent().getStringExtra("LabelId"));
        TestSupport.idleUntil(() -> "乡村美景".equals(text(topic.getWindow().getDecorView(), R.id.tv_topic)));
    }

    @Test
    public void topicPageShowsAllAndHotPostsAndJoins() {
        WithPatActivity feed = openFeed();
        RecyclerView rv = list(feed, WithPatFragment.class, R.id.recycle2);
        // Tapping p1's topic label opens the topic page for l1, the topic that p1 belongs to.
        tap(rv, index(rv, "p1"), R.id.tv_topic);
        TopicActivity topic = (TopicActivity) TestSupport.next(feed);
        View page = topic.getWindow().getDecorView();
        TestSupport.idleUntil(() -> "乡村美景".equals(text(page, R.id.tv_topic)));
        assertEquals("2024-04-01 09:00", text(page, R.id.tv_time));
        assertEquals("晒一晒咱们村的好风光", text(page, R.id.tv_lableContent));
        // The header's content count is checked against likeTopicCount from the backend's label
        // details, not against a fixed number.
        Map<?, ?> details = (Map<?, ?>) api("u1", "label/getDynamicLabelDetails", Map.class, "labelId", "l1").get("data");
        assertEquals(details.get("likeTopicCount") + "内容", text(page, R.id.tv_content));

        RecyclerView all = list(topic, TopicAllFragment.class, R.id.recycle);
        List<String> newest = ids(backendTopic("all"));
        // Checks the backend's own ordering first, with p5 before p1, so that the list comparison
        // tests the newest-first order.
        assertTrue(newest.indexOf("p5") < newest.indexOf("p1"));
        TestSupport.idleUntil(() -> ids(items(all)).equals(newest));

        tap(topic.findViewById(R.id.tv_tab2));
        RecyclerView hot = list(topic, TopicHotFragment.class, R.id.recycle);
        List<Rows> liked = backendTopic("hot");
        TestSupport.idleUntil(() -> ids(items(hot)).equals(ids(liked)));
        // The hot list must be ordered by likes, parsed as integers and descending; ties are
        // allowed.
        for (int i = 1; i < liked.size(); i++) {
            assertTrue(Integer.parseInt(liked.get(i - 1).getLikes()) >= Integer.parseInt(liked.get(i).getLikes()));
        }
        assertEquals(posts(hot).get(0).getContent(), text(row(hot, 0), R.id.tv_text));

        // Joining the topic starts ReleaseActivity, and passes the label id and the label name
        // with its leading marker under the extras labelId and lableName.
        tap(topic.findViewById(R.id.tv_participate_subject));
        Intent join = shadowOf(topic).getNextStartedActivity();
        assertEquals(ReleaseActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("l1", join.getStringExtra("labelId"));
        assertEquals("# 乡村美景", join.getStringExtra("lableName"));
    }

    @Test
    public void likeFromTheListThenUndoFromTheDetails() {
        WithPatActivity feed = openFeed();
        RecyclerView rv = list(feed, WithPatFragment.class, R.id.recycle2);
        int i = index(rv, "p3");
        Rows p3 = posts(rv).get(i);
        // now is the count expected after one toggle: unliked with 3 likes gives 4, while liked
        // with 3 gives 2.
        boolean liked = "1".equals(p3.getIsLikeDynamic());
        int likes = Integer.parseInt(p3.getLikes());
        int now = liked ? likes - 1 : likes + 1;

        tap(rv, i, R.id.lin_give_like);
        TestSupport.idleUntil(() -> liked != "1".equals(p3.getIsLikeDynamic()));
        View row = row(rv, i);
        // The count is shown except when an unlike leaves zero, where a placeholder word is shown
        // instead; for example, liked with 1 like gives now 0, so the placeholder is expected.
        assertEquals(!liked || now > 0 ? String.valueOf(now) : "点赞", text(row, R.id.tv_give_like));
        assertEquals(liked ? R.drawable.give_like_no : R.drawable.give_like_ok,
                shadowOf(row.findViewById(R.id.img_give_like).getBackground()).getCreatedFromResId());
        // The stored post is read as u1 from its author u4's page, so isLikeDynamic reflects u1's
        // own like.
        Rows stored = backendPost("u4", "p3");
        assertEquals(liked ? "0" : "1", stored.getIsLikeDynamic());
        assertEquals(String.valueOf(now), stored.getLikes());

        tap(rv, i, 0);
        ArticleDetailsActivity details = (ArticleDetailsActivity) TestSupport.next(feed);
        TextView count = details.findViewById(R.id.tv_give_like_number);
        // The details page must open on the updated count now; its like button then undoes the
        // toggle, and the count returns to the original likes.
        TestSupport.idleUntil(() -> String.valueOf(now).equals(count.getText().toString()));
        tap(details.findViewById(R.id.img_give_like));
        TestSupport.idleUntil(() -> String.valueOf(likes).equals(count.getText().toString()));
        assertEquals(liked ? R.drawable.give_like_ok : R.drawable.give_like_no,
                shadowOf(details.findViewById(R.id.img_give_like).getBackground()).getCreatedFromResId());
        assertEquals(liked ? "1" : "0", backendPost("u4", "p3").getIsLikeDynamic());
    }

    @Test
    public void followAnAuthorUpdatesEveryRowAndTheirHomePage() {
        // A second post by u5 puts two rows by the same author in the feed, so a follow must
        // update both rows.
        String second = addPost("u5", "赵叔的第二条随拍");
        WithPatActivity feed = openFeed();
        RecyclerView rv = list(feed, WithPatFragment.class, R.id.recycle2);
        int a = index(rv, "p4"), b = index(rv, second);
        String before = text(row(rv, a), R.id.tv_focus);
        // after is simply the other of the two button labels, so the test works from either
        // starting state.
        String after = before.equals("关注") ? "已关注" : "关注";
        assertEquals(before, text(row(rv, b), R.id.tv_focus));

        // Tapping the avatar opens that author's user page, with the id passed as the UserId
        // extra.
        tap(rv, a, R.id.img_head_portrait);
        UserCenterActivity home = (UserCenterActivity) TestSupport.next(feed);
        assertEquals("u5", home.getIntent().getStringExtra("UserId"));
        TextView homeFocus = home.findViewById(R.id.tv_focus);
        // the page's user info and post list answered (its observer ignores follows until the list is loaded)
        TestSupport.drain();
        assertEquals(before, homeFocus.getText().toString());

        tap(rv, a, R.id.tv_focus);
        TestSupport.idleUntil(() -> after.equals(homeFocus.getText().toString()));
        assertEquals(after, text(row(rv, a), R.id.tv_focus));
        assertEquals(after, text(row(rv, b), R.id.tv_focus));
        // The button colour follows the state: grey once followed, red when not.
        assertEquals(after.equals("已关注") ? 0xFFBFBFBF : 0xFFDE2E1E,
                ((TextView) row(rv, b).findViewById(R.id.tv_focus)).getCurrentTextColor());
        assertEquals(after.equals("已关注"), following("u5"));

        // and back from the home page: the feed's rows follow
        tap(homeFocus);
        TestSupport.idleUntil(() -> before.equals(homeFocus.getText().toString()));
        TestSupport.idleUntil(() -> before.equals(text(row(rv, a), R.id.tv_focus)));
        assertEquals(before, text(row(rv, b), R.id.tv_focus));
        assertEquals(before.equals("已关注"), following("u5"));
    }

    // ---- rules ----

    @Test
    public void deletingOneOfTwoOwnPostsRemovesThatPostFromTheFeedAndTopicLists() {
        // Two posts by u1 in topic l1, the older one first; added records both in order, so
        // added.get(0) is the older one.
        for (String content : new String[]{"较早的话题随拍", "较新的话题随拍"}) {
            api("u1", "dynamic/addDynamic", Map.class, "userId", "u1", "content", content, "labelId", "l1");
            added("u1", content);
        }
        String older = added.get(0)[1], newer = added.get(1)[1];
        WithPatActivity feed = openFeed();
        RecyclerView rv = list(feed, WithPatFragment.class, R.id.recycle2);
        tap(rv, index(rv, "p1"), R.id.tv_topic);
        TopicActivity topic = (TopicActivity) TestSupport.next(feed);
        RecyclerView all = list(topic, TopicAllFragment.class, R.id.recycle);
        TestSupport.idleUntil(() -> ids(items(all)).contains(older));
        tap(topic.findViewById(R.id.tv_tab2));
        RecyclerView hot = list(topic, TopicHotFragment.class, R.id.recycle);
        TestSupport.idleUntil(() -> ids(items(hot)).contains(older));

        // issue 16.4: the older post is deleted on the own page; each list drops that post, not the newer one
        tap(rv, index(rv, newer), R.id.img_head_portrait);
        UserCenterActivity page = (UserCenterActivity) TestSupport.next(feed);
        RecyclerView mine = page.findViewById(R.id.recycle);
        TestSupport.idleUntil(() -> ids(items(mine)).contains(older));
        // On the own page, the row's tv_focus view opens a dialog, and its jmui_commit_btn
        // confirms the delete of the older post.
        tap(mine, index(mine, older), R.id.tv_focus);
        ShadowDialog.getLatestDialog().findViewById(R.id.jmui_commit_btn).performClick();
        TestSupport.idleUntil(() -> !ids(items(mine)).contains(older));
        // Each of the feed, the topic's all list and the topic's hot list must drop only the
        // deleted post and keep the newer one.
        for (RecyclerView list : new RecyclerView[]{rv, all, hot}) {
            assertFalse(ids(items(list)).contains(older));
            assertTrue(ids(items(list)).contains(newer));
        }
    }

    @Test
    public void pageOneReplacesLaterPagesAppend() {
        // Six more posts make sure page 2 exists; page 1 must be exactly 10 rows, the page size
        // every request uses.
        for (int n = 0; n < 6; n++) {
            addPost("u5", "分页随拍" + n);
        }
        WithPatActivity feed = openFeed();
        RecyclerView rv = list(feed, WithPatFragment.class, R.id.recycle2);
        View layout = view(feed, WithPatFragment.class, R.id.smartrefreshlayout);
        List<String> page1 = ids(backendFeed(1)), page2 = ids(backendFeed(2));
        assertEquals(10, page1.size());
        assertFalse(page2.isEmpty());
        TestSupport.idleUntil(() -> ids(items(rv)).equals(page1));

        // A load-more appends page 2 after page 1, and a refresh then replaces everything with
        // page 1 alone.
        pull(layout, rv, false);
        List<String> both = new ArrayList<>(page1);
        both.addAll(page2);
        TestSupport.idleUntil(() -> ids(items(rv)).equals(both));

        pull(layout, rv, true);
        TestSupport.idleUntil(() -> ids(items(rv)).equals(page1));
    }

    @Test
    public void anExpiredSessionAnsweredToAFeedCallSignsOut() {
        WithPatActivity feed = openFeed();
        RecyclerView rv = list(feed, WithPatFragment.class, R.id.recycle2);
        List<String> shown = ids(items(rv));
        // An expired token makes the refresh get a session-expired answer; the finally block
        // restores "token-u1", the same form send uses for u1, even if the wait fails.
        AppConstants.token = "token-expired";
        try {
            pull(view(feed, WithPatFragment.class, R.id.smartrefreshlayout), rv, true);
            // The test waits until the sign-out script has been sent to the page, then checks the
            // toast, that the feed is finishing, and that the rows shown before are still listed.
            TestSupport.idleUntil(() -> TestSupport.scripts().contains("javascript:appSignOut()"));
        } finally {
            AppConstants.token = "token-u1";
        }
        assertEquals(feed.getString(R.string.Login_again), ShadowToast.getTextOfLatestToast());
        assertTrue(feed.isFinishing());
        assertEquals(shown, ids(items(rv)));
    }

    @Test
    public void offlinePanelThenReloadThenABannerOverShownPosts() throws IOException {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u1");
        // The real server address is saved, and the app is pointed at an unreachable one before
        // the feed opens, so the very first load fails.
        String server = AppConstants.MAIN_URL;
        AppConstants.MAIN_URL = unreachable();
        snapshot(home);
        WithPatActivity feed = (WithPatActivity) TestSupport.next(home);
        View panel = view(feed, WithPatFragment.class, R.id.lin_abnormal);
        View reload = view(feed, WithPatFragment.class, R.id.tv_reload);
        TestSupport.idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("断网了～点击屏幕重新加载!", text(panel, R.id.tv_abnormal_state));
        assertEquals(View.VISIBLE, reload.getVisibility());
        // With no rows to show, the error panel appears with its reload button, together with
        // lin_information.
        assertEquals(View.VISIBLE, view(feed, WithPatFragment.class, R.id.lin_information).getVisibility());

        // still no connection: reload only asks to check the network
        ConnectivityManager cm = (ConnectivityManager) feed.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, reload only shows the check-network toast and the panel stays.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(reload);
        assertEquals(feed.getString(R.string.Please_check), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, panel.getVisibility());

        // connection and server back: reload shows the posts
        shadowOf(cm).setActiveNetworkInfo(online);
        AppConstants.MAIN_URL = server;
        tap(reload);
        RecyclerView rv = list(feed, WithPatFragment.class, R.id.recycle2);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(ids(backendFeed(1)), ids(items(rv)));

        // posts shown: a failed load-more only flashes a banner over them for three seconds
        AppConstants.MAIN_URL = unreachable();
        pull(view(feed, WithPatFragment.class, R.id.smartrefreshlayout), rv, false);
        TestSupport.idleUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.VISIBLE, view(feed, WithPatFragment.class, R.id.tv_network_anomalies).getVisibility());
        assertFalse(items(rv).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void likeTokenRotatesAndARefusalShowsItsMessage() {
        WithPatActivity feed = openFeed();
        RecyclerView rv = list(feed, WithPatFragment.class, R.id.recycle2);
        int i = index(rv, "p3");
        Rows p3 = posts(rv).get(i);
        String state = p3.getIsLikeDynamic(), likes = p3.getLikes();

        // a spent token: refused, its message shown, and the fresh token of the answer kept
        AppConstants.requestToken = "spent";
        tap(rv, i, R.id.lin_give_like);
        TestSupport.idleUntil(() -> !"spent".equals(AppConstants.requestToken));
        assertEquals("操作过于频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(state, p3.getIsLikeDynamic());
        assertEquals(likes, p3.getLikes());

        // each accepted like hands out the next token
        String token = AppConstants.requestToken;
        tap(rv, i, R.id.lin_give_like);
        TestSupport.idleUntil(() -> !state.equals(p3.getIsLikeDynamic()));
        String next = AppConstants.requestToken;
        assertNotEquals(token, next);
        tap(rv, i, R.id.lin_give_like);
        TestSupport.idleUntil(() -> state.equals(p3.getIsLikeDynamic()));
        assertNotEquals(next, AppConstants.requestToken);
        assertEquals(likes, p3.getLikes());
        assertEquals(state, backendPost("u4", "p3").getIsLikeDynamic());
    }

    // ---- the app's side ----

    private static WithPatActivity openFeed() {
        // The home screen is started, u1 logs in, and the Snapshot call opens the feed; the feed
        // is returned once the all-posts list has rows.
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u1");
        snapshot(home);
        WithPatActivity feed = (WithPatActivity) TestSupport.next(home);
        RecyclerView rv = list(feed, WithPatFragment.class, R.id.recycle2);
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return feed;
    }

    /** The page's Snapshot call; once more when the double-tap guard still held an earlier test's call. */
    private static void snapshot(HomeActivity home) {
        // If no activity was started, the first call was taken as a double tap. After 600 ms of
        // main-looper time the call is sent once more, and this is done only once.
        TestSupport.call("Snapshot", "[]");
        if (shadowOf(home).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            TestSupport.call("Snapshot", "[]");
        }
    }

    /**
     * The first attached fragment of the given class supplies the view. requireView throws if that
     * fragment has no view yet, and an AssertionError is thrown if no fragment of the class is
     * attached.
     */
    private static <V extends View> V view(FragmentActivity activity, Class<? extends Fragment> page, int id) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.requireView().findViewById(id);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /**
     * Only narrows view's generic type to RecyclerView; a wrong id would fail with a
     * ClassCastException here.
     */
    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> page, int id) {
        return view(activity, page, id);
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> items(RecyclerView rv) {
        // The cast is unchecked; a null adapter gives an empty list. The rows are copied at call
        // time, so the list does not follow later changes to the adapter.
        BaseQuickAdapter<T, ?> adapter = (BaseQuickAdapter<T, ?>) rv.getAdapter();
        List<T> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            out.add(adapter.getItem(i));
        }
        return out;
    }

    /**
     * items with its type fixed to Rows, for the lists of posts.
     */
    private static List<Rows> posts(RecyclerView rv) {
        return items(rv);
    }

    private static List<String> ids(List<Rows> rows) {
        return rows.stream().map(Rows::getId).collect(Collectors.toList());
    }

    /**
     * Fails the test instead of returning -1, so callers can pass the result straight to row or
     * get.
     */
    private static int index(RecyclerView rv, String id) {
        int i = ids(items(rv)).indexOf(id);
        if (i < 0) {
            fail(id + " not listed");
        }
        return i;
    }

    /** A tap after the double-tap guard's interval. */
    private static void tap(View v) {
        // Idles 600 ms so the double-tap guard lets the click through; performClick must return
        // true, meaning a listener took the click, and the final idle runs the work the click
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a view of the row at position (the row itself for id 0), as shown after the guard's interval. */
    private static void tap(RecyclerView rv, int position, int id) {
        // The row view is taken after the 600 ms idle, so it reflects the list as it is after any
        // earlier work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View row = row(rv, position);
        assertTrue((id == 0 ? row : row.findViewById(id)).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag on the refresh layout: down from the list's top (refresh) or up at its end (load more). */
    private static void pull(View layout, RecyclerView rv, boolean down) {
        // rv.getAdapter() must not be null when pulling up, since the last position is read from
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // an earlier pull has settled
        row(rv, down ? 0 : rv.getAdapter().getItemCount() - 1);   // the list at its top, or at its end
        TestSupport.drag(layout, down);
    }

    // ---- the backend's side (the shared stand-in, read and prepared directly) ----

    private static List<Rows> backendFeed(int page) {
        // The same query the all-posts tab makes: page of 10, as u1, with sortType all.
        return api("u1", "dynamic/getPageDynamicListByCondition", GetPageDynamicListByCondition.class,
                "pageNo", "" + page, "pageSize", "10", "userId", "u1", "sortType", "all").getData().getRows();
    }

    /** A feed tab's page as the backend answers the tab's filter (key-value pairs). */
    private static List<Rows> backendTab(int page, String... filter) {
        // The tab's filter pairs follow the paging pairs; for example, backendTab(2, "sortType",
        // "hot") sends pageNo 2, pageSize 10, userId u1 and sortType hot. A key given twice keeps
        // its later value in api's map.
        List<String> keyValues = new ArrayList<>(Arrays.asList("pageNo", "" + page, "pageSize", "10", "userId", "u1"));
        keyValues.addAll(Arrays.asList(filter));
        return api("u1", "dynamic/getPageDynamicListByCondition", GetPageDynamicListByCondition.class,
                keyValues.toArray(new String[0])).getData().getRows();
    }

    private static List<String> backendFollowed() {
        // Only the first page of 10 is read, so the comparisons hold while u1's followed users
        // have at most 10 posts.
        return ids(api("u1", "dynamic/getLikeUserPageDynamicListByUserId",
                GetPageDynamicListByCondition.class, "pageNo", "1", "pageSize", "10").getData().getRows());
    }

    private static List<Rows> backendTopic(String sortType) {
        // Topic l1's first page of 10, sorted by the given sortType, as u1.
        return api("u1", "dynamic/getPageDynamicListByCondition", GetPageDynamicListByCondition.class,
                "pageNo", "1", "pageSize", "10", "userId", "u1", "labelId", "l1", "type", "topic",
                "sortType", sortType).getData().getRows();
    }

    /** A post as u1 sees it, from its author's page. */
    private static Rows backendPost(String author, String id) {
        // Searches the first 100 posts on the author's page; a post beyond those, or one that is
        // not there, throws an AssertionError.
        return api("u1", "dynamic/getPageDynamicListByCondition", GetPageDynamicListByCondition.class,
                "pageNo", "1", "pageSize", "100", "type", "otherUser", "otherUserId", author).getData().getRows()
                .stream().filter(r -> r.getId().equals(id)).findFirst().orElseThrow(AssertionError::new);
    }

    private static boolean following(String other) {
        // u1 follows other only when the answer's isLike equals "1"; any other value, including a
        // missing one, counts as not following.
        Map<?, ?> data = (Map<?, ?>) api("u1", "user/getFirstPageUserInfo", Map.class, "otherUserId", other).get("data");
        return "1".equals(data.get("isLike"));
    }

    private String addPost(String author, String content) {
        // Published as the author, and the answer's isTrue must be true before the id is looked up
        // and recorded.
        assertTrue((Boolean) api(author, "dynamic/addDynamic", Map.class, "userId", author, "content", content)
                .get("isTrue"));
        return added(author, content);
    }

    /** A video post: the video put where the OSS upload puts it, then published with a landscape cover. */
    private String addVideoPost(String author, String content) {
        // A unique key from System.nanoTime keeps repeated runs from sharing a video object; 256
        // zero bytes are PUT under that key before the post refers to it.
        String key = "video/feedtest" + System.nanoTime() + ".mp4";
        execute(new Request.Builder().url(BackendServer.start(0) + key)
                .put(RequestBody.create(MediaType.parse("video/mp4"), new byte[256])).build());
        // The cover image is fetched from the backend's gen path and sent as a multipart file part
        // together with the video key.
        byte[] cover = execute(new Request.Builder().url(BackendServer.start(0) + "gen/607d8b_640x360.png").build());
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", author).addFormDataPart("content", content)
                .addFormDataPart("labelId", "").addFormDataPart("vedioUrl", key)
                .addFormDataPart("uritempFile", "cover.png", RequestBody.create(MediaType.parse("image/png"), cover))
                .build();
        assertTrue((Boolean) send(author, "dynamic/addDynamicForVedio", body, Map.class).get("isTrue"));
        return added(author, content);
    }

    private String added(String author, String content) {
        // The author's own posts (type my, first 100) are searched for the first with equal
        // content, so two posts by one author with the same content would resolve to one id. The
        // id is recorded in added for deletion after the test.
        String id = api(author, "dynamic/getPageDynamicListByCondition", GetPageDynamicListByCondition.class,
                "pageNo", "1", "pageSize", "100", "type", "my", "otherUserId", author).getData().getRows().stream()
                .filter(r -> content.equals(r.getContent())).map(Rows::getId).findFirst().orElseThrow(AssertionError::new);
        added.add(new String[]{author, id});
        return id;
    }

    private static <T> T api(String user, String path, Class<T> type, String... keyValues) {
        // Pairs are read two at a time into an insertion-ordered map. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
        Map<String, String> body = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put(keyValues[i], keyValues[i + 1]);
        }
        return send(user, path, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GSON.toJson(body)), type);
    }

    private static <T> T send(String user, String path, RequestBody body, Class<T> type) {
        // Every call carries the userId header and the token "token-" plus the user id, which is
        // the token form the app's u1 session is reset to above.
        byte[] answer = execute(new Request.Builder().url(BackendServer.start(0) + path)
                .header("userId", user).header("token", "token-" + user).post(body).build());
        // The answer is decoded as UTF-8 before parsing.
        return GSON.fromJson(new String(answer, java.nio.charset.StandardCharsets.UTF_8), type);
    }

    private static byte[] execute(Request request) {
        // try-with-resources closes the response. The body bytes are returned whatever the status,
        // and an IOException is rethrown as an AssertionError so the test fails at the call.
        try (Response response = HTTP.newCall(request).execute()) {
            return response.body().bytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    // ---- issue 27: the topics tab and the topic page ----

    @Test
    public void aFailedLoadMoreOfTheTopicsAsksForTheSamePageAgain() throws IOException {
        // Opens the topics tab and waits for its first page before cutting off the network.
        WithPatActivity feed = openFeed();
        tap(feed.findViewById(R.id.feed_tab3));
        RecyclerView rv = list(feed, TopicFragment.class, R.id.recycle);
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        View layout = view(feed, TopicFragment.class, R.id.smartrefreshlayout);
        AppConstants.MAIN_URL = unreachable();   // the network drops during a load-more of page 2
        pull(layout, rv, false);
        TestSupport.drain();
        // The recorder appends "path pageNo" to pagesAsked for each call it answers, and it is
        // stopped in the finally block even if the load-more fails.
        com.sun.net.httpserver.HttpServer recorder = TestSupport.recordPages(pagesAsked);
        try {
            pull(layout, rv, false);
            TestSupport.drain();
        } finally {
            recorder.stop(0);
        }
        // Exactly one call, for page 2 of the label list: the failed load-more must not have moved
        // the page counter on.
        assertEquals(Arrays.asList("/label/getDynamicLabelList 2"), pagesAsked);
    }

    @Test
    public void topicPagesKeepTheirRowsAndPagesAfterAFailedLoadMoreAndAFlaggedReload() throws IOException {
        // Eleven posts in l1, added in order, so added.get(10) is the newest and the topic runs to
        // a second page.
        for (int n = 0; n < 11; n++) {
            api("u1", "dynamic/addDynamic", Map.class, "userId", "u1", "content", "话题分页" + n, "labelId", "l1");
            added("u1", "话题分页" + n);
        }
        WithPatActivity feed = openFeed();
        RecyclerView rv = list(feed, WithPatFragment.class, R.id.recycle2);
        tap(rv, index(rv, added.get(10)[1]), R.id.tv_topic);
        TopicActivity topic = (TopicActivity) TestSupport.next(feed);
        RecyclerView all = list(topic, TopicAllFragment.class, R.id.recycle);
        View allLayout = view(topic, TopicAllFragment.class, R.id.smartrefreshlayout);
        // The expected two pages are read from the backend before the page loads; the first load
        // must show 10 rows.
        List<String> allTwo = topicPages("all"), hotTwo = topicPages("hot");
        TestSupport.idleUntil(() -> items(all).size() == 10);

        // a load-more that fails keeps the rows on screen, and the next one asks for the same page
        String server = AppConstants.MAIN_URL;
        AppConstants.MAIN_URL = unreachable();
        pull(allLayout, all, false);
        TestSupport.drain();
        // After the failed load-more the list stays visible with its 10 rows; with the server
        // back, the next load-more must produce pages 1 and 2, not pages 1 and 3.
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(10, items(all).size());
        AppConstants.MAIN_URL = server;
        pull(allLayout, all, false);
        TestSupport.idleUntil(() -> ids(items(all)).equals(allTwo));

        // a post published into the topic flags a reload: page 1 again, and load-more goes on at page 2
        AppConstants.boolean_topicAll = true;
        tap(topic.findViewById(R.id.tv_tab2));
        tap(topic.findViewById(R.id.tv_tab1));
        TestSupport.idleUntil(() -> items(all).size() == 10);
        pull(allLayout, all, false);
        TestSupport.idleUntil(() -> ids(items(all)).equals(allTwo));

        tap(topic.findViewById(R.id.tv_tab2));
        RecyclerView hot = list(topic, TopicHotFragment.class, R.id.recycle);
        View hotLayout = view(topic, TopicHotFragment.class, R.id.smartrefreshlayout);
        TestSupport.idleUntil(() -> items(hot).size() == 10);
        pull(hotLayout, hot, false);
        TestSupport.idleUntil(() -> ids(items(hot)).equals(hotTwo));
        // The same check for the hot list with its own flag, switching to the all tab and back.
        AppConstants.boolean_topicHot = true;
        tap(topic.findViewById(R.id.tv_tab1));
        tap(topic.findViewById(R.id.tv_tab2));
        TestSupport.idleUntil(() -> items(hot).size() == 10);
        pull(hotLayout, hot, false);
        TestSupport.idleUntil(() -> ids(items(hot)).equals(hotTwo));
    }

    @Test
    public void topicRowsAnswerAFailedLikeAndAPlaceTappedDuringARefresh() throws IOException {
        WithPatActivity feed = openFeed();
        RecyclerView rv = list(feed, WithPatFragment.class, R.id.recycle2);
        tap(rv, index(rv, "p1"), R.id.tv_topic);
        TopicActivity topic = (TopicActivity) TestSupport.next(feed);
        RecyclerView all = list(topic, TopicAllFragment.class, R.id.recycle);
        TestSupport.idleUntil(() -> ids(items(all)).contains("p1"));
        String server = AppConstants.MAIN_URL;

        // a like that fails on the network closes the loading dialog and says so
        AppConstants.MAIN_URL = unreachable();
        tap(all, index(all, "p1"), R.id.lin_give_like);
        TestSupport.drain();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("数据超时", ShadowToast.getTextOfLatestToast());
        AppConstants.MAIN_URL = server;

        // the place of a row still shown while a refresh waits for its answer opens nothing
        for (Class<? extends Fragment> page : Arrays.<Class<? extends Fragment>>asList(TopicAllFragment.class, TopicHotFragment.class)) {
            // Each pass selects the tab for the fragment class, so both the all and the hot list
            // get the same check.
            tap(topic.findViewById(page == TopicAllFragment.class ? R.id.tv_tab1 : R.id.tv_tab2));
            RecyclerView list = list(topic, page, R.id.recycle);
            TestSupport.idleUntil(() -> ids(items(list)).contains("p1"));
            // A socket bound to a free port that never sends an answer keeps the refresh pending;
            // try-with-resources closes it after the check.
            try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
                AppConstants.MAIN_URL = "http://localhost:" + silent.getLocalPort() + "/";
                pull(view(topic, page, R.id.smartrefreshlayout), list, true);
                tap(list, index(list, "p1"), R.id.lin_positioning);
                // A location tap during the pending refresh must start no activity.
                assertTrue(shadowOf(topic).getNextStartedActivity() == null);
            }
            AppConstants.MAIN_URL = server;
            TestSupport.drain();
        }
    }

    @Test
    public void theTopicPageOutlivesRecreationItsHiddenTabStaysStillAndItsObserversGoWithIt() {
        // A video post by u5 in topic l1, so row 0 of the topic's all list has a video player.
        addTopicVideo("话题里的短视频");
        WithPatActivity feed = openFeed();
        RecyclerView rv = list(feed, WithPatFragment.class, R.id.recycle2);
        tap(rv, index(rv, "p1"), R.id.tv_topic);
        // Built with its controller, so the test can take the topic page through stop, restart,
        // recreate and destroy.
        org.robolectric.android.controller.ActivityController<TopicActivity> page =
                org.robolectric.Robolectric.buildActivity(TopicActivity.class, shadowOf(feed).getNextStartedActivity()).setup();
        RecyclerView all = list(page.get(), TopicAllFragment.class, R.id.recycle);
        TestSupport.idleUntil(() -> items(all).size() > 0
                && row(all, 0).findViewById(R.id.video_player1).getVisibility() == View.VISIBLE);

        // the hot tab in front: the all tab's video stops, and stays stopped when the screen comes back
        tap(page.get().findViewById(R.id.tv_tab2));
        // With the hot tab in front, the all tab's player is hidden, and a full stop and restart
        // cycle must not show it again.
        assertEquals(View.GONE, row(all, 0).findViewById(R.id.video_player1).getVisibility());
        page.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(all, 0).findViewById(R.id.video_player1).getVisibility());

        // recreated by the system, the pages come back on the same topic
        page.recreate();
        RecyclerView hot = list(page.get(), TopicHotFragment.class, R.id.recycle);
        List<String> liked = ids(backendTopic("hot"));
        TestSupport.idleUntil(() -> ids(items(hot)).equals(liked));

        TestSupport.drain();
        page.pause().stop().destroy();
        // After destroy, the Postman must hold no observer of either topic fragment.
        assertEquals(0, topicObservers());
    }

    // ---- issue 37: a topic page closed before its lists answer ----

    @Test
    public void aTopicPageClosedBeforeItsListsAnswerDropsTheirAnswers() throws IOException {
        WithPatActivity feed = openFeed();
        tap(feed.findViewById(R.id.feed_tab3));
        RecyclerView rv = list(feed, TopicFragment.class, R.id.recycle);
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // The latch holds list answers until the topic page has been closed.
        java.util.concurrent.CountDownLatch closed = new java.util.concurrent.CountDownLatch(1);
        // The intercepting server holds only dynamic/getPageDynamicListByCondition answers until
        // the latch opens, and passes every answer through unchanged.
        HttpServer held = TestSupport.between(new ArrayList<>(), (path, json) -> {
            try {
                if (path.equals("dynamic/getPageDynamicListByCondition")) {
                    closed.await();
                }
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return json;
        });
        try {
            tap(rv, 0, 0);
            ActivityController<TopicActivity> page = Robolectric.buildActivity(TopicActivity.class,
                    shadowOf(feed).getNextStartedActivity()).setup();
            View header = page.get().getWindow().getDecorView();
            TestSupport.idleUntil(() -> !text(header, R.id.tv_topic).isEmpty());
            // The page is closed and destroyed first, and only then are the held answers let
            // through, so they arrive after the page has gone.
            tap(page.get().findViewById(R.id.img_return));
            page.pause().stop().destroy();
            closed.countDown();
            TestSupport.drain();
        } finally {
            // A second countDown does nothing if the latch is already open, but it keeps a failed
            // step from leaving the held call blocked before the server stops.
            closed.countDown();
            held.stop(0);
        }

        // The app is pointed back at the usual server, and a fresh topic page for the same row
        // must show its topic's newest posts.
        AppConstants.MAIN_URL = TestSupport.server();
        tap(rv, 0, 0);
        TopicActivity topic = (TopicActivity) TestSupport.next(feed);
        RecyclerView all = list(topic, TopicAllFragment.class, R.id.recycle);
        // The expected list uses the LabelId that the new page received, so it does not depend on
        // which topic sits at row 0.
        List<String> newest = ids(backendTab(1, "type", "topic", "labelId", topic.getIntent().getStringExtra("LabelId"), "sortType", "all"));
        TestSupport.idleUntil(() -> !newest.isEmpty() && ids(items(all)).equals(newest));
    }

    // ---- issue 27's helpers ----

    /** pageNo of each API call the recorder answered (with nothing): "path pageNo". */
    private final List<String> pagesAsked = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Pages 1 and 2 of topic l1 as the backend answers them. */
    private static List<String> topicPages(String sortType) {
        // Page 2 is appended after page 1, so the result equals the list after one load-more.
        List<String> ids = ids(backendTab(1, "type", "topic", "labelId", "l1", "sortType", sortType));
        ids.addAll(ids(backendTab(2, "type", "topic", "labelId", "l1", "sortType", sortType)));
        return ids;
    }

    /** A video post by u5 in topic l1, with a landscape cover. */
    private void addTopicVideo(String content) {
        // Like addVideoPost, but always by u5 and in topic l1, and its id is recorded only for
        // deletion.
        String key = "video/topictest" + System.nanoTime() + ".mp4";
        execute(new Request.Builder().url(BackendServer.start(0) + key)
                .put(RequestBody.create(MediaType.parse("video/mp4"), new byte[256])).build());
        byte[] cover = execute(new Request.Builder().url(BackendServer.start(0) + "gen/607d8b_640x360.png").build());
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("userId", "u5").addFormDataPart("content", content)
                .addFormDataPart("labelId", "l1").addFormDataPart("vedioUrl", key)
                .addFormDataPart("uritempFile", "cover.png", RequestBody.create(MediaType.parse("image/png"), cover))
                .build();
        assertTrue((Boolean) send("u5", "dynamic/addDynamicForVedio", body, Map.class).get("isTrue"));
        added("u5", content);
    }

    /** The topic pages' observers the Postman still holds. */
    private static long topicObservers() {
        try {
            // Reads the private observers field of the Postman singleton by reflection, and counts
            // entries that are either fragment's Focus type; a missing field fails the test with
            // an AssertionError.
            java.lang.reflect.Field field = com.example.villageline.Module.Observer.Postman.class.getDeclaredField("observers");
            field.setAccessible(true);
            return ((List<?>) field.get(com.example.villageline.Module.Observer.Postman.getInstance())).stream().filter(o -> o instanceof TopicAllFragment.Focus
                    || o instanceof TopicHotFragment.Focus).count();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
