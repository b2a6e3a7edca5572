/*
 * Robolectric tests that drive the chat screens through their views: conversation list, address
 * book, search, profiles, one-to-one and group chats, chat details and group members. Each test
 * starts with contacts(), which starts HomeActivity through TestSupport, logs a user in and calls
 * "Contact". From then on, ImStore conversations let other users send messages back. The helpers
 * tap views, lay lists out at a fixed 1080-px width so their rows are attached, and read message
 * rows, popups and started intents through Robolectric shadows. Static state is shared across
 * tests (AppConstants fields, registered MediaStore providers, shadow registries), and
 * TestSupport.drain is called after every test.
 */
package com.example.villageline;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.villageline.Activity.Home.Chat.AddressBook.AddressBookActivity;
import com.example.villageline.Activity.Home.Chat.ChatActivity;
import com.example.villageline.Activity.Home.Chat.ChatMessages.Group.GroupChatMessagesActivity;
import com.example.villageline.Activity.Home.Chat.ChatMessages.Group.GroupMembers.GroupMembersActivity;
import com.example.villageline.Activity.Home.Chat.ChatMessages.Single.SingleChatMessagesActivity;
import com.example.villageline.Activity.Home.Chat.MsgListAdapter;
import com.example.villageline.Activity.Home.Chat.RecordVoiceButton;
import com.example.villageline.Activity.Home.Chat.Search.SearchActivity;
import com.example.villageline.Activity.Home.Chat.UserInformation.UserInformationActivity;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Activity.PictureSelector.PictureSelectorActivity;
import com.example.villageline.Activity.WithPat.UserCenter.UserCenterActivity;
import com.example.villageline.Module.constants.AppConstants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Random;

import cc.shinichi.library.view.ImagePreviewActivity;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.ImStore;
import cn.jpush.im.android.api.model.Message;

import static com.example.villageline.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: contacts and chat (conversation list, address book, search, profiles, chats, chat details, members). */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Runs after every test. The server-error test also calls TestSupport.drain itself, before it
     * points AppConstants.MAIN_URL back at the real server.
     */
    @After
    public void drain() {
        // Delegates all cleanup to TestSupport.drain, so anything a test leaves pending is handled
        // there rather than in this class.
        TestSupport.drain();
    }

    /**
     * Short aliases for the conversation types passed to peerSends and ImStore.conversation.
     */
    private static final ConversationType SINGLE = ConversationType.single, GROUP = ConversationType.group;

    // ---- jobs ----

    @Test
    public void conversationListShowsPreviewsAndUnreadThenOpensTheChat() throws Exception {
        // Three peers each send one message of a different kind (text, image, voice), so the panel
        // totals three unread messages.
        HomeActivity home = contacts("u1");
        peerSends("u2", SINGLE, "u1", new TextContent("明天开会"));
        peerSends("u3", SINGLE, "u1", new ImageContent(image("a.png", 8)));
        // The group target is the group id written as a string, and the voice clip is the six-byte
        // file from file() with a declared length of 3 seconds.
        peerSends("u4", GROUP, "10002", new VoiceContent(file("v.amr"), 3));
        // One unread message from each of the three sends gives the total of 3 in the panel title.
        assertEquals("联络(3)", text(home, R.id.tv_total_number));
        RecyclerView list = home.findViewById(R.id.recycle);
        View u2 = row(list, R.id.tv_user_name, "王春花");
        assertEquals("明天开会", text(u2, R.id.tv_message));
        assertEquals("1", text(u2, R.id.tv_number));
        // Only the clock-like ending of the time label is checked, such as "9:41", so the test
        // does not depend on the current date or on any prefix the label may carry.
        assertTrue(text(u2, R.id.tv_time).matches(".*\\d:\\d\\d"));
        // Image and voice messages have no text, so their rows show a bracketed placeholder
        // instead of a preview.
        assertEquals("[图片]", text(row(list, R.id.tv_user_name, "张建国"), R.id.tv_message));
        assertEquals("[语音]", text(row(list, R.id.tv_user_name, "志愿者服务队"), R.id.tv_message));

        tap(row(list, R.id.tv_user_name, "王春花"));
        ChatActivity chat = (ChatActivity) TestSupport.next(home);
        assertEquals("王春花", text(chat, R.id.jmui_title));
        // The opened chat's adapter ends with the text u2 sent, so opening a chat loads the stored
        // history of that conversation.
        assertEquals("明天开会", ((TextContent) messages(chat).getLastMsg().getContent()).getText());
    }

    @Test
    public void addressBookGroupsContactsByLetterWithGroupsOnTop() {
        HomeActivity home = contacts("u1");
        tap(home.findViewById(R.id.bt_address_book));
        AddressBookActivity book = (AddressBookActivity) TestSupport.next(home);
        RecyclerView left = book.findViewById(R.id.ahsc_left);
        // Nine rows are expected: two groups, three letter headers (C, W, Z) and four contacts.
        // The contacts arrive asynchronously, so the test polls until all nine are there.
        TestSupport.idleUntil(() -> left.getAdapter().getItemCount() == 9);
        // groups (↑), then C 陈晓, W 王春花, Z 张建国 赵大山
        String[] shown = {"幸福村村民群", "志愿者服务队", "C", "陈晓", "W", "王春花", "Z", "张建国", "赵大山"};
        // A 1920-px-tall layout attaches all nine rows, so findViewByPosition can reach each of
        // them.
        layout(left, 1920);
        for (int i = 0; i < shown.length; i++) {
            View r = left.getLayoutManager().findViewByPosition(i);
            // Contact and group rows carry tv_name, and letter-header rows carry ihsch_title
            // instead, so whichever exists holds the row's label.
            TextView t = r.findViewById(R.id.tv_name) != null ? r.findViewById(R.id.tv_name) : r.findViewById(R.id.ihsch_title);
            assertEquals(shown[i], t.getText().toString());
        }
        // Position 5 is 王春花 in the expected order, and contact rows also bind the phone number.
        assertEquals("13800000002", text(left.getLayoutManager().findViewByPosition(5), R.id.tv_phone));

        // Shrinking the list to 80 px leaves only the first row or so attached, which makes any
        // scroll visible in findFirstVisibleItemPosition.
        layout(left, 80);
        RecyclerView index = book.findViewById(R.id.ahsc_right);
        layout(index, 1400);
        // Row 26 of the letter index is touched; the later assertion shows that this scrolls the
        // contact list to row 6, the Z header.
        View z = index.getLayoutManager().findViewByPosition(26);
        // A single ACTION_DOWN placed 2 px inside the index row's top-left corner is enough to
        // trigger the jump.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, z.getLeft() + 2, z.getTop() + 2, 0));
        layout(left, 80);
        // Row 6 is the Z header, so after the touch the Z section is at the top of the list.
        assertEquals(6, ((LinearLayoutManager) left.getLayoutManager()).findFirstVisibleItemPosition());
        // Scrolled row by row, contacts reuse the group rows' views and still show their phone.
        for (int p : new int[]{0, 1, 3, 5, 7}) {
            ((LinearLayoutManager) left.getLayoutManager()).scrollToPositionWithOffset(p, 0);
            layout(left, 80);
            int phone = left.getLayoutManager().findViewByPosition(p).findViewById(R.id.tv_phone).getVisibility();
            // Group rows must hide the phone and contact rows must show it, even when a contact
            // row reuses a view that a group row had hidden.
            assertEquals(p > 1 ? View.VISIBLE : View.GONE, phone);
        }

        // The list is restored to full height so that positions 5 and 1 are both attached again
        // for tapping.
        layout(left, 1920);
        // Tapping the contact at position 5 opens the profile and passes the user id rather than
        // the name.
        tap(left.getLayoutManager().findViewByPosition(5));
        Intent profile = shadowOf(book).getNextStartedActivity();
        assertEquals(UserInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u2", profile.getStringExtra("UserId"));
        // Tapping the group at position 1 starts the chat asynchronously, so the test waits until
        // a start has been recorded.
        tap(left.getLayoutManager().findViewByPosition(1));
        TestSupport.idleUntil(() -> shadowOf(book).peekNextStartedActivity() != null);
        ChatActivity chat = (ChatActivity) TestSupport.next(book);
        assertEquals("志愿者服务队", text(chat, R.id.jmui_title));
    }

    @Test
    public void searchFindsUsersThroughTheBackendAndGroupsByName() {
        HomeActivity home = contacts("u1");
        tap(home.findViewById(R.id.img_search));
        SearchActivity search = (SearchActivity) TestSupport.next(home);
        RecyclerView list = search.findViewById(R.id.recycle);
        search(search, "志愿");
        // Search results come from the backend asynchronously; this first query matches only the
        // one group by name.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("志愿者服务队", text(row(list, R.id.tv_name, "志愿者服务队"), R.id.tv_name));
        tap(row(list, R.id.tv_name, "志愿者服务队"));
        Intent group = shadowOf(search).getNextStartedActivity();
        // The group row opens the group with its id passed as a long extra.
        assertEquals(10002L, group.getLongExtra("groupId", 0));

        // The second query is a phone number, and it resolves to user u4.
        search(search, "13800000004");
        // rowCount returns 0 instead of failing, so it can be polled until exactly one 陈晓 row is
        // laid out.
        TestSupport.idleUntil(() -> rowCount(list, R.id.tv_name, "陈晓") == 1);
        View u4 = row(list, R.id.tv_name, "陈晓");
        assertEquals("志愿者", text(u4, R.id.tv_label));
        tap(u4);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(UserInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u4", profile.getStringExtra("UserId"));
        // Opening a profile from the search results also finishes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void profileShowsTheBackendDataAndOffersChatCallAndHomePage() {
        contacts("u1");
        UserInformationActivity info = open(UserInformationActivity.class, new Intent().putExtra("UserId", "u2"));
        // Profile fields load from the backend, so the test waits for the nickname before checking
        // the other fields.
        TestSupport.idleUntil(() -> "王春花".equals(text(info, R.id.tv_nickname)));
        assertEquals("(幸福村)", text(info, R.id.tv_village));
        assertEquals("村干部", text(info, R.id.tv_label));
        assertEquals("13800000002", text(info, R.id.tv_phone));
        assertEquals("女", text(info, R.id.tv_gender));

        tap(info.findViewById(R.id.img_head_portrait));
        Intent preview = shadowOf(info).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The head portrait opens the image previewer, and the first URL passed is the user's
        // generated avatar.
        assertTrue(preview.getStringArrayListExtra(ImagePreviewActivity.EXTRA_URLS).get(0).endsWith("gen/ba68c8_200x200.png"));

        tap(info.findViewById(R.id.lin_ordinary_telephone));
        // The phone row asks for confirmation first; the dialler intent appears only after the
        // dialog's commit button.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("你确定要拨打电话吗？", ((TextView) ask.findViewById(R.id.jmui_title)).getText().toString());
        tap(ask.findViewById(R.id.jmui_commit_btn));
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the phone number shown on the profile as a tel: URI.
        assertEquals("tel:13800000002", dial.getDataString());

        // This row opens the user's home page, passing the same UserId.
        tap(info.findViewById(R.id.relative8));
        Intent center = shadowOf(info).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), center.getComponent().getClassName());
        assertEquals("u2", center.getStringExtra("UserId"));

        tap(info.findViewById(R.id.lin_send_message));
        // The chat is started asynchronously from the profile, so the test waits for the start to
        // be recorded.
        TestSupport.idleUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        ChatActivity chat = (ChatActivity) TestSupport.next(info);
        assertEquals("王春花", text(chat, R.id.jmui_title));
    }

    @Test
    public void oneToOneTextArrivesAtThePeerWithAnUnreadCount() {
        HomeActivity home = contacts("u1");
        ChatActivity chat = singleChat(home, "u2");
        assertEquals("王春花", text(chat, R.id.jmui_title));
        View bar = chat.findViewById(R.id.jmui_send_msg_layout);
        // The send bar depends on AppConstants.getpow, which is set asynchronously for the
        // logged-in user; "1" goes with a visible bar.
        TestSupport.idleUntil(() -> "1".equals(AppConstants.getpow));
        assertEquals(View.VISIBLE, bar.getVisibility());
        sendText(chat, "晚上七点村委会见");
        // The newest message is at adapter index count-1, and its bubble shows the sent text.
        assertEquals("晚上七点村委会见", text(bubble(chat, messages(chat).getCount() - 1), R.id.jmui_msg_text));
        tap(chat.findViewById(R.id.jmui_return_btn));

        // The scripted TestSupport responses are cleared, and the same HomeActivity is then logged
        // in as u2 to see the message from the receiving side.
        TestSupport.scripts().clear();
        TestSupport.login("u2");
        TestSupport.call("Contact", "[]");
        idle();
        // The conversation row on u2's side is labelled with the sender's display name.
        View row = row(home.findViewById(R.id.recycle), R.id.tv_user_name, "李明");
        assertEquals("晚上七点村委会见", text(row, R.id.tv_message));
        // The message arrives unread for u2, so both the row badge and the panel total show 1.
        assertEquals("1", text(row, R.id.tv_number));
        assertEquals("联络(1)", text(home, R.id.tv_total_number));
    }

    @Test
    public void withoutSendPermissionTheSendBarIsHidden() {
        HomeActivity home = contacts("u4");
        ChatActivity chat = singleChat(home, "u1");
        // User u4 receives getpow "0", and that value goes with a hidden send bar.
        TestSupport.idleUntil(() -> "0".equals(AppConstants.getpow));
        assertEquals(View.GONE, chat.findViewById(R.id.jmui_send_msg_layout).getVisibility());
    }

    @Test
    public void groupChatShowsNameAndCountAndReachesEveryMember() {
        HomeActivity home = contacts("u1");
        // group_chat takes the numeric group id directly, without going through a list row.
        home.group_chat(10001);
        ChatActivity chat = (ChatActivity) TestSupport.next(home);
        idle();
        assertEquals("幸福村村民群", text(chat, R.id.jmui_title));
        // The member count appears in brackets next to the title; group 10001 has five members.
        assertEquals("(5)", text(chat, R.id.jmui_group_num_tv));
        sendText(chat, "周六义务劳动");
        // Each of the other four members receives the message once, unread, in their own copy of
        // the group conversation.
        for (String member : new String[]{"u2", "u3", "u4", "u5"}) {
            Conversation c = ImStore.conversation(member, GROUP, "10001", false);
            assertEquals("周六义务劳动", c.getLatestText());
            assertEquals(1, c.getUnReadMsgCnt());
        }
        // A member's message that arrives while the chat is open is appended to the list, and its
        // bubble carries the sender's name.
        peerSends("u3", GROUP, "10001", new TextContent("收到"));
        int last = messages(chat).getCount() - 1;
        assertEquals("收到", text(bubble(chat, last), R.id.jmui_msg_text));
        assertEquals("张建国", text(bubble(chat, last), R.id.jmui_display_name_tv));
        // Because the chat is open when the message arrives, it is not counted as unread.
        assertEquals(0, JMessageClient.getGroupConversation(10001).getUnReadMsgCnt());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturesFromTheSelectorAndTheCameraAreCompressedAndSent() throws Exception {
        HomeActivity home = contacts("u1");
        ChatActivity chat = singleChat(home, "u2");
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A 400x400 noisy PNG, large enough for the compression step to shrink it.
        File picture = image("DCIM/p1.png", 400);
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        rows.addRow(new Object[]{picture.getAbsolutePath()});
        // Every MediaStore query now answers this one row, whose DATA column is the picture's
        // path.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Provider(rows));

        tap(chat.findViewById(R.id.jmui_add_file_btn));
        tap(chat.findViewById(R.id.jmui_pick_from_local_btn));
        // The request intent is taken before next() consumes the start, so the selector's result
        // can be handed back to the chat later.
        Intent ask = shadowOf(chat).getNextStartedActivityForResult().intent;
        PictureSelectorActivity selector = (PictureSelectorActivity) TestSupport.next(chat);
        // ChooseType 0 asks the selector for images; the video test opens it with 1.
        assertEquals(0, ask.getIntExtra("ChooseType", -1));
        RecyclerView grid = selector.findViewById(R.id.rv_image);
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 1);
        layout(grid, 1920);
        tap(grid.getLayoutManager().findViewByPosition(0));
        // The confirm label counts the selected pictures against a limit of nine.
        assertEquals("确定(1/9)", text(selector, R.id.tv_confirm));
        tap(selector.findViewById(R.id.tv_confirm));
        // The selector's result is delivered to the chat by hand, since the two activities are
        // started separately here.
        shadowOf(chat).receiveResult(ask, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        TestSupport.idleUntil(() -> messages(chat).getCount() == 1);
        String sent = ((ImageContent) messages(chat).getLastMsg().getContent()).getLocalPath();
        // The picture that is sent is the compressed copy in files/compression, not the original
        // file.
        assertTrue(sent.startsWith(chat.getFilesDir() + "/compression/"));
        assertTrue(new File(sent).length() < picture.length());
        assertEquals(View.VISIBLE, bubble(chat, 0).findViewById(R.id.jmui_msg_picture).getVisibility());

        // Sets the external storage root to AppConstants.sdPath, where the chat later looks for
        // the camera's file.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.sdPath));     // as on a device
        tap(chat.findViewById(R.id.jmui_add_file_btn));
        tap(chat.findViewById(R.id.jmui_pick_from_camera_btn));
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera output is given as a content URI; the file itself is written under sdPath,
        // named by the URI's last path segment.
        assertEquals("content", out.getScheme());     // another app may not be handed a file address
        writeImage(new File(AppConstants.sdPath, out.getLastPathSegment()), 400);
        // RESULT_OK comes with null data, so the chat must find the photo through the output
        // location it chose, not through the returned intent.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> messages(chat).getCount() == 2);
        assertEquals(ContentType.image, messages(chat).getLastMsg().getContentType());
        // The receiver's conversation records the image as its latest message type.
        assertEquals(ContentType.image, ImStore.conversation("u2", SINGLE, "u1", false).getLatestType());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theChatOutlivesAServerErrorAndARecreationWhileTheCameraIsOpen() throws Exception {
        HomeActivity home = contacts("u1");
        // Waits for the send permission to be loaded from the real backend before requests are
        // sent to the failing server.
        TestSupport.idleUntil(() -> "1".equals(AppConstants.getpow));
        // Port 0 lets the system choose a free loopback port. Each request is answered with status
        // 500 and no body (length -1).
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        down.createContext("/", x -> {
            x.sendResponseHeaders(500, -1);
            x.close();
        });
        down.start();
        String server = AppConstants.MAIN_URL;
        // AppConstants.MAIN_URL is static, so every request the chat makes during setup goes to
        // the failing server until it is restored.
        AppConstants.MAIN_URL = "http://localhost:" + down.getAddress().getPort() + "/";
        home.single_chat("u2");
        // The controller is kept so the same chat can be recreated later in the test.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Pending work is drained while the failing server is still in place, so the 500 responses
        // are actually seen before MAIN_URL is restored.
        TestSupport.drain();
        AppConstants.MAIN_URL = server;
        down.stop(0);
        ChatActivity chat = controller.get();
        // After the server errors, the send bar is still shown and the chat keeps working.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.jmui_send_msg_layout).getVisibility());

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.sdPath));     // as on a device
        tap(chat.findViewById(R.id.jmui_add_file_btn));
        tap(chat.findViewById(R.id.jmui_pick_from_camera_btn));
        // The whole IntentForResult is kept because its requestCode must be delivered to the
        // recreated activity.
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        writeImage(new File(AppConstants.sdPath, ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment()), 400);
        // recreate() destroys the chat and builds a new instance. The result goes to that new
        // instance, so the test passes only if it can still find the photo requested by the old
        // one.
        ChatActivity again = controller.recreate().get();
        shadowOf(again).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> messages(again).getCount() == 1);
        assertEquals(ContentType.image, messages(again).getLastMsg().getContentType());
    }

    @Test
    public void theVideoPickerShowsEachVideosLength() throws Exception {
        // Each row gives a path and a duration in milliseconds.
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION});
        rows.addRow(new Object[]{file("DCIM/a.mp4").getPath(), 120000});
        rows.addRow(new Object[]{file("DCIM/b.mp4").getPath(), 65400});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Provider(rows));
        // ChooseType 1 switches the selector to videos.
        PictureSelectorActivity selector = open(PictureSelectorActivity.class, new Intent().putExtra("ChooseType", 1));
        RecyclerView grid = selector.findViewById(R.id.rv_image);
        TestSupport.idleUntil(() -> grid.getAdapter().getItemCount() == 2);
        layout(grid, 1920);
        // 120000 ms is 120 s, shown as minutes and seconds: 02:00.
        assertEquals("02:00", text(grid.getLayoutManager().findViewByPosition(0), R.id.tv_video_duration));
        // 65400 ms is 65 whole seconds, which is 1 min 5 s. The leftover 400 ms is dropped, giving
        // 01:05.
        assertEquals("01:05", text(grid.getLayoutManager().findViewByPosition(1), R.id.tv_video_duration));
    }

    @Test
    @Config(shadows = ChatJobsTest.WritingRecorder.class)
    public void holdingTheButtonRecordsAndSendsAVoiceMessageThatPlaysOnTap() throws Exception {
        HomeActivity home = contacts("u1");
        ChatActivity chat = singleChat(home, "u2");
        grant(Manifest.permission.RECORD_AUDIO);
        // The switch button replaces the text input with the hold-to-record button.
        tap(chat.findViewById(R.id.jmui_switch_voice_ib));
        RecordVoiceButton hold = chat.findViewById(R.id.jmui_voice_btn);
        assertEquals(View.VISIBLE, hold.getVisibility());
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Real time passes between down and up, so the recording lasts long enough to register at
        // least one second.
        Thread.sleep(1200);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        Message voice = messages(chat).getLastMsg();
        VoiceContent content = (VoiceContent) voice.getContent();
        int seconds = content.getDuration();
        assertTrue(seconds >= 1);
        // The voice file lives in the app's files/voice folder.
        assertTrue(content.getLocalPath().startsWith(chat.getFilesDir() + "/voice/"));
        assertEquals(ContentType.voice, ImStore.conversation("u2", SINGLE, "u1", false).getLatestType());
        View row = bubble(chat, 0);
        // The label is a play symbol, two spaces, then the duration in seconds followed by a
        // double quote.
        assertEquals("▶  " + seconds + "\"", text(row, R.id.jmui_voice_tv));

        // Registers a 2000-ms clip for the recorded path so that ShadowMediaPlayer can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(content.getLocalPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        tap(row.findViewById(R.id.jmui_msg_content));
        // While the clip is playing, a freshly drawn bubble shows the stop symbol in place of the
        // play symbol.
        assertEquals("■  " + seconds + "\"", text(bubble(chat, 0), R.id.jmui_voice_tv));
    }

    @Test
    public void longPressCopiesDeletesAndRetractsAMessage() {
        HomeActivity home = contacts("u1");
        ChatActivity chat = singleChat(home, "u2");
        sendText(chat, "第一条");
        sendText(chat, "第二条");

        // popup() returns the long-press menu of message 0, and its copy button puts the message
        // text on the clipboard.
        TextView copy = popup(chat, 0).findViewById(R.id.jmui_copy_msg_btn);
        tap(copy);
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一条", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Deleting removes the message both from the adapter and from the stored conversation.
        tap(popup(chat, 0).findViewById(R.id.jmui_delete_msg_btn));
        assertEquals(1, messages(chat).getCount());
        assertEquals(1, JMessageClient.getSingleConversation("u2").getAllMessage().size());

        // After the deletion, index 0 is the second message; it is the user's own and was just
        // sent, so withdraw is offered.
        View menu = popup(chat, 0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.jmui_withdraw_msg_btn).getVisibility());
        tap(menu.findViewById(R.id.jmui_withdraw_msg_btn));
        // A retracted message is replaced in the sender's list by a prompt row.
        assertEquals("你撤回了一条消息", text(bubble(chat, 0), R.id.jmui_prompt_tv));
        Conversation peer = ImStore.conversation("u2", SINGLE, "u1", false);
        assertEquals(ContentType.prompt, peer.getLatestType());
        // The peer's copy is also turned into a prompt, worded from the peer's side.
        assertEquals("对方撤回了一条消息", peer.getLatestText());
    }

    @Test
    public void chatDetailsClearHistoryAndOpenProfileOrMembers() {
        HomeActivity home = contacts("u1");
        ChatActivity chat = singleChat(home, "u2");
        sendText(chat, "你好");
        // The right title-bar button opens the chat details screen: single-chat details here,
        // group details further down.
        tap(chat.findViewById(R.id.jmui_right_btn));
        SingleChatMessagesActivity single = (SingleChatMessagesActivity) TestSupport.next(chat);
        // The details screen loads the peer's name and village asynchronously.
        TestSupport.idleUntil(() -> "王春花".equals(text(single, R.id.tv_name)));
        assertEquals("(幸福村)", text(single, R.id.tv_village));
        tap(single.findViewById(R.id.tv_delete_all_message));
        assertEquals("当前聊天信息已经清空", ShadowToast.getTextOfLatestToast());
        // Clearing the history empties the stored conversation, not just the screen.
        assertEquals(0, JMessageClient.getSingleConversation("u2").getAllMessage().size());
        // relative2 opens the peer's profile in single-chat details and the member list in group
        // details.
        tap(single.findViewById(R.id.relative2));
        Intent profile = shadowOf(single).getNextStartedActivity();
        assertEquals(UserInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u2", profile.getStringExtra("UserId"));

        home.group_chat(10002);
        ChatActivity group = (ChatActivity) TestSupport.next(home);
        sendText(group, "大家好");
        tap(group.findViewById(R.id.jmui_right_btn));
        GroupChatMessagesActivity details = (GroupChatMessagesActivity) TestSupport.next(group);
        tap(details.findViewById(R.id.tv_delete_all_message));
        assertEquals("当前聊天信息已经清空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, JMessageClient.getGroupConversation(10002).getAllMessage().size());
        tap(details.findViewById(R.id.relative2));
        Intent members = shadowOf(details).getNextStartedActivity();
        assertEquals(GroupMembersActivity.class.getName(), members.getComponent().getClassName());
        // The member list receives the group id as a long extra.
        assertEquals(10002L, members.getLongExtra("groupId", 0));
    }

    @Test
    public void groupMembersJoinTheBackendProfilesAndCanBeSearched() {
        contacts("u1");
        GroupMembersActivity members = open(GroupMembersActivity.class, new Intent().putExtra("groupId", 10002L));
        RecyclerView list = members.findViewById(R.id.recycle);
        // Group 10002 has three members, loaded asynchronously.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("群成员 (3)", text(members, R.id.tv_total_number));
        assertEquals("(幸福村)", text(row(list, R.id.tv_name, "赵大山"), R.id.tv_village));
        // row() fails the test if no row matches, so this line asserts that 李明 is listed.
        row(list, R.id.tv_name, "李明");

        EditText field = members.findViewById(R.id.ed_search);
        field.setText("陈");
        // The search runs from the keyboard's search action, not from a button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        tap(row(list, R.id.tv_name, "陈晓"));
        Intent profile = shadowOf(members).getNextStartedActivity();
        assertEquals(UserInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u4", profile.getStringExtra("UserId"));

        // A search without a match empties the rows; the clear icon and an empty search bring all back.
        field.setText("王");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        // The clear icon brings all three members back immediately, without another search.
        tap(members.findViewById(R.id.img_delete));
        assertEquals(3, list.getAdapter().getItemCount());
        tap(row(list, R.id.tv_name, "赵大山"));
        // Row taps still open the right profile after the list has been filtered and restored.
        assertEquals("u5", shadowOf(members).getNextStartedActivity().getStringExtra("UserId"));
        field.setText("王");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching with an empty field also shows every member again.
        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    // ---- rules ----

    @Test
    public void unreadCountsGrowOutsideTheOpenChatAndResetOnLeaving() throws Exception {
        HomeActivity home = contacts("u1");
        peerSends("u2", SINGLE, "u1", new TextContent("一"));
        peerSends("u2", SINGLE, "u1", new TextContent("二"));
        // Two unread messages from one peer give a total of 2 and a row badge of 2.
        assertEquals("联络(2)", text(home, R.id.tv_total_number));
        assertEquals("2", text(row(home.findViewById(R.id.recycle), R.id.tv_user_name, "王春花"), R.id.tv_number));

        ChatActivity chat = singleChat(home, "u2");
        // On entry, the chat shows the number of messages that were unread when it opened.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.jmui_tv_number).getVisibility());
        assertEquals("2", text(chat, R.id.jmui_tv_number));
        peerSends("u2", SINGLE, "u1", new TextContent("三"));
        assertEquals("三", ((TextContent) messages(chat).getLastMsg().getContent()).getText());
        // A message that arrives while its chat is open is not added to the unread count, so the
        // total stays at 2.
        assertEquals(2, JMessageClient.getAllUnReadMsgCount());
        tap(chat.findViewById(R.id.jmui_return_btn));
        // Leaving the chat resets its unread messages to zero.
        assertEquals(0, JMessageClient.getAllUnReadMsgCount());
        // Calling "Contact" again makes the home panel redraw with the new counts.
        TestSupport.call("Contact", "[]");
        idle();
        // With no unread messages, the title drops the bracketed count.
        assertEquals("联络", text(home, R.id.tv_total_number));
        // The row badge is made INVISIBLE rather than GONE when there is nothing unread.
        assertEquals(View.INVISIBLE, row(home.findViewById(R.id.recycle), R.id.tv_user_name, "王春花").findViewById(R.id.tv_number).getVisibility());

        // A conversation owned by u3 and aimed at u1, used to send 100 messages as u3.
        Conversation u3 = ImStore.conversation("u3", SINGLE, "u1", true);
        for (int i = 0; i < 100; i++) {
            JMessageClient.sendMessage(u3.createSendMessage(new TextContent("m" + i)));
        }
        idle();
        // The panel total shows the full count of 100, with no cap.
        assertEquals("联络(100)", text(home, R.id.tv_total_number));
        // The row badge is capped: counts over 99 are shown as "99+".
        assertEquals("99+", text(row(home.findViewById(R.id.recycle), R.id.tv_user_name, "张建国"), R.id.tv_number));
    }

    @Test
    public void retractIsOfferedOnlyForOwnRecentMessagesAndFailsPastTheWindow() throws Exception {
        HomeActivity home = contacts("u1");
        ChatActivity chat = singleChat(home, "u2");
        sendText(chat, "发错了");
        peerSends("u2", SINGLE, "u1", new TextContent("好的"));
        // Message 1 is from the peer, so withdraw is hidden on it.
        assertEquals(View.GONE, popup(chat, 1).findViewById(R.id.jmui_withdraw_msg_btn).getVisibility());

        Message mine = messages(chat).getMessage(0);
        // Moving the own message's creation time back three minutes puts it outside the retract
        // window, so withdraw is hidden.
        age(mine, 3 * 60 * 1000);
        assertEquals(View.GONE, popup(chat, 0).findViewById(R.id.jmui_withdraw_msg_btn).getVisibility());

        // Net shift of -3 min + 1 min = -2 min moves the creation time forward again, so the
        // message is now one minute old and withdraw is shown.
        age(mine, -3 * 60 * 1000 + 60 * 1000);
        View menu = popup(chat, 0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.jmui_withdraw_msg_btn).getVisibility());
        // The message is aged by five more minutes, to six, while the menu is already open;
        // tapping withdraw is then checked again and fails.
        age(mine, 5 * 60 * 1000);
        tap(menu.findViewById(R.id.jmui_withdraw_msg_btn));
        assertEquals("消息发送超时，撤回失败", ShadowToast.getTextOfLatestToast());
        // A failed retract leaves the message as ordinary text.
        assertEquals(ContentType.text, mine.getContentType());
    }

    @Test
    public void searchWithoutResultsEmptiesTheListAndToasts() {
        HomeActivity home = contacts("u1");
        tap(home.findViewById(R.id.img_search));
        SearchActivity search = (SearchActivity) TestSupport.next(home);
        // A first query that finds something makes sure the list is not empty before the query
        // with no results.
        search(search, "志愿");
        TestSupport.idleUntil(() -> ((RecyclerView) search.findViewById(R.id.recycle)).getAdapter().getItemCount() == 1);
        search(search, "不存在的人");
        TestSupport.idleUntil(() -> "未搜索到当前用户信息".equals(ShadowToast.getTextOfLatestToast()));
        // A search with no results clears the earlier result as well as showing the toast.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.recycle)).getAdapter().getItemCount());
    }

    @Test
    public void anUnknownGroupOpensWithoutTitleAndHasNoMembers() {
        HomeActivity home = contacts("u1");
        // No group with id 99999 exists, yet the chat still opens.
        home.group_chat(99999);
        ChatActivity chat = (ChatActivity) TestSupport.next(home);
        idle();
        // With no group info, the title is empty and the member count is hidden.
        assertEquals("", text(chat, R.id.jmui_title));
        assertEquals(View.GONE, chat.findViewById(R.id.jmui_group_num_tv).getVisibility());
        sendText(chat, "有人吗");
        // Messages can still be sent to, and listed in, an unknown group.
        assertEquals(1, messages(chat).getCount());

        GroupMembersActivity members = open(GroupMembersActivity.class, new Intent().putExtra("groupId", 99999L));
        // The member screen finishes by itself when the group cannot be loaded.
        TestSupport.idleUntil(members::isFinishing);
        assertEquals("群组数据异常", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    /** Starts the app, logs the user in from the page and opens the contacts panel. */
    private static HomeActivity contacts(String user) {
        HomeActivity home = TestSupport.startHome();
        TestSupport.login(user);
        TestSupport.call("Contact", "[]");
        // Runs the pending main-looper work so the contacts panel is shown before its visibility
        // is checked.
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.lin_home).getVisibility());
        return home;
    }

    /**
     * Opens the one-to-one chat with the given peer from the home screen and runs pending work so
     * the chat has loaded.
     */
    private static ChatActivity singleChat(HomeActivity home, String peer) {
        home.single_chat(peer);
        ChatActivity chat = (ChatActivity) TestSupport.next(home);
        idle();
        return chat;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setClass fills in the component, and setup() takes the activity through create, start
        // and resume; pending work runs afterwards.
        T a = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        idle();
        return a;
    }

    /** The peer writes from their own conversation (ImStore: createSendMessage + sendMessage act as that user). */
    private static void peerSends(String from, ConversationType type, String target, MessageContent content) {
        // The conversation belongs to the sending user, and createSendMessage plus sendMessage
        // deliver the content as that user.
        Conversation c = ImStore.conversation(from, type, target, true);
        JMessageClient.sendMessage(c.createSendMessage(content));
        // Runs pending work so that open chats and the home panel see the message before the test
        // continues.
        idle();
    }

    /**
     * Fills the chat's input field and taps send. Because tap() idles afterwards, the message is
     * in the adapter when this returns.
     */
    private static void sendText(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.jmui_chat_input_et)).setText(text);
        tap(chat.findViewById(R.id.jmui_send_msg_btn));
    }

    /**
     * Fills the search field and taps the search text button; results may still arrive
     * asynchronously.
     */
    private static void search(SearchActivity search, String word) {
        ((EditText) search.findViewById(R.id.ed_search)).setText(word);
        tap(search.findViewById(R.id.tv_search));
    }

    private static MsgListAdapter messages(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.jmui_chat_list);
        // The chat list has header views, so ListView wraps MsgListAdapter in a
        // HeaderViewListAdapter; this unwraps it to reach the messages.
        return (MsgListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The row of message i as the chat list draws it. */
    private static View bubble(ChatActivity chat, int i) {
        ListView list = chat.findViewById(R.id.jmui_chat_list);
        // Positions are shifted past the header rows. Passing a null convertView builds a fresh
        // row from the adapter's current state, even for messages that are not on screen.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** Long-presses message i in the laid-out chat list and answers the popup's content. */
    private static View popup(ChatActivity chat, int i) {
        ListView list = chat.findViewById(R.id.jmui_chat_list);
        // Lays out the whole window so the chat list has attached child views that can be
        // long-pressed.
        layout(chat.getWindow().getDecorView(), 1920);
        // Converts the adapter position to a child index: header count added, first visible
        // position subtracted. For example, with one header and nothing scrolled, message 0 is
        // child 1.
        View row = list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        // Fails unless the message content view handles the long click.
        assertTrue(row.findViewById(R.id.jmui_msg_content).performLongClick());
        idle();
        // The menu is read from the application's latest popup window, which must be showing.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    /** Moves a message's creation time back by ms (forward for a negative ms). */
    private static void age(Message m, long ms) throws Exception {
        // createTime is set by reflection because the test needs to move a message's age back and
        // forth.
        Field f = Message.class.getDeclaredField("createTime");
        f.setAccessible(true);
        // The new time is the old time minus ms, so a positive ms makes the message older.
        f.setLong(m, m.getCreateTime() - ms);
    }

    private static void tap(View v) {
        // Advances the main looper clock by one second before each click, so delayed tasks due
        // within that second run and consecutive taps are at least a second apart in looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Fails the test if the view has no click listener to handle the tap.
        assertTrue(v.performClick());
        // Runs the work the click posted, so its effects can be asserted right away.
        idle();
    }

    private static void idle() {
        // Runs every main-looper task that is due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Grants the permissions to the application, so runtime permission checks pass.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Measures with an exact width of 1080 px and the given exact height, then lays the view out
     * from the origin; the height decides how many rows a list attaches.
     */
    private static void layout(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    private static View row(RecyclerView list, int id, String text) {
        // A 1920-px height attaches the visible rows. Only attached children are searched, so rows
        // beyond that height are not found.
        layout(list, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && text.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // fail() throws, so the return after it is never reached.
        fail("no row " + text);
        return null;
    }

    private static int rowCount(RecyclerView list, int id, String text) {
        layout(list, 1920);
        // Counts matching attached rows, and returns 0 rather than failing when there is none.
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            n += t != null && text.equals(t.getText().toString()) ? 1 : 0;
        }
        return n;
    }

    private static File file(String name) throws IOException {
        // Created under the app's cache folder; a name such as "DCIM/a.mp4" gets its subfolder
        // created.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Every such file holds the same six bytes, '#!AMR' followed by a newline, whatever
            // its name suggests.
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        }
        return f;
    }

    private static File image(String name, int side) throws IOException {
        // Placed under the app's external files folder; the name may contain subfolders.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        writeImage(f, side);
        return f;
    }

    /** A noisy PNG (side x side), well over Luban's 100 KB threshold from about 200 px on. */
    private static void writeImage(File f, int side) throws IOException {
        // Creates the parent folders first, because callers pass paths such as "DCIM/p1.png" or
        // names under sdPath.
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // Seeding Random with the side gives the same pixels for the same size. OR-ing in
        // 0xff000000 makes every pixel opaque, and random colours keep PNG from compressing the
        // file much.
        int[] pixels = new Random(side).ints(side * side).map(c -> c | 0xff000000).toArray();
        b.setPixels(pixels, 0, side, 0, 0, side, side);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The device's media index: answers the given rows to every MediaStore query. */
    private static final class Provider extends ContentProvider {
        /**
         * The single cursor returned for every query, whatever URI, projection or selection is
         * asked for.
         */
        private final Cursor rows;

        Provider(Cursor rows) {
            this.rows = rows;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready once it is registered.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores every argument and always returns the same cursor object.
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types are reported, and the write methods below change nothing: they return
            // null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's microphone: the recorder writes its output file when it starts. */
    @Implements(MediaRecorder.class)
    public static class WritingRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void start() {
            // The shadow's own start() runs first, so its recording state stays as usual.
            super.start();
            // Writes a small file at the output path as soon as recording starts, so the voice
            // file exists when recording stops and the message is sent.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
            } catch (IOException e) {
                // start() cannot throw IOException, so a write failure is rethrown as an
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
    }
}
