/*
 * Robolectric tests that drive publishing a post end to end and check the stored result through
 * the backend's HTTP API. Each test opens the feed as user u1, taps through to the release form,
 * and fills it with pictures, a video, a place or a topic. It then publishes and reads the stored
 * post back by its content. The helpers open and back move intents between screens as parcel
 * copies and hand results to the parent screen, and tap waits out the click guard first. The
 * helpers album and albumVideo put media rows and files on the device side. The published list is
 * shared state: post() adds each content to it, and the @After method deletes every matching post.
 */
package com.example.villageline;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.MapView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Activity.PictureSelector.PictureSelectorActivity;
import com.example.villageline.Activity.PictureSelector.model.FolderBean;
import com.example.villageline.Activity.PictureSelector.model.MediaBean;
import com.example.villageline.Activity.WithPat.Fragment.WithPat.WithPatFragment;
import com.example.villageline.Activity.WithPat.Release.PicturePreview.PicturePreviewActivity;
import com.example.villageline.Activity.WithPat.Release.PostAddress.PostAddressActivity;
import com.example.villageline.Activity.WithPat.Release.ReleaseActivity;
import com.example.villageline.Activity.WithPat.Release.TopicSelection.TopicSelectionActivity;
import com.example.villageline.Activity.WithPat.Release.VideoShow.VideoShowActivity;
import com.example.villageline.Activity.WithPat.Topic.TopicActivity;
import com.example.villageline.Activity.WithPat.VideoShooting.TrimVideoActivity;
import com.example.villageline.Activity.WithPat.VideoShooting.VideoCameraActivity;
import com.example.villageline.Activity.WithPat.WithPatActivity;
import com.example.villageline.Module.Data.GetDynamicLabelList;
import com.example.villageline.Module.Data.GetPageDynamicListByCondition;
import com.example.villageline.Module.Data.GetPageDynamicListByCondition.Data.Rows;
import com.example.villageline.Module.Data.PoiInfo;
import com.example.villageline.Module.constants.AppConstants;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static com.example.villageline.TestSupport.row;
import static com.example.villageline.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: publishing a post — text and pictures, video, place, topic — and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PublishJobsTest.NumericAddressOnly.class)
public class PublishJobsTest {

    /**
     * One Gson instance both builds request bodies in api() and parses its answers.
     */
    private static final Gson GSON = new Gson();
    /**
     * A single client serves both api() calls and get() downloads of uploaded files.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * The last grid entry, used for the add tile; grid() shows it after the chosen paths until
     * nine are chosen.
     */
    private static final String PLACEHOLDER = "originImages";
    /**
     * Contents of the posts this test published, filled by post(); deletePublished removes exactly
     * the u1 posts whose content is listed here.
     */
    private final List<String> published = new ArrayList<>();
    /**
     * Set by openFeed on each call; feedList reads its fragment, and the first test pauses and
     * resumes it to reload the feed.
     */
    private ActivityController<WithPatActivity> feed;
    /**
     * Written as DATE_MODIFIED and then incremented on every media insert, so each later insert is
     * newer: three inserts get 1, 2 and 3, and the album lists them newest first.
     */
    private int mediaTime = 1;

    /**
     * As on a device, only address literals are numeric: Robolectric's stand-in resolves any host name,
     * so the OSS SDK would take "localhost" for an IP and build a request without a Host header.
     */
    @Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false, minSdk = 29)
    public static class NumericAddressOnly {
        /**
         * Replaces the platform method that decides whether a host string is a numeric address.
         */
        @Implementation
        protected static InetAddress parseNumericAddressNoThrow(String address) {
            if (address == null || !address.matches("[0-9.]+|.*:.*")) {
                return null;
            }
            try {
                // For a literal, getByName parses the text and does no name lookup.
                return InetAddress.getByName(address);
            } catch (UnknownHostException e) {
                // A string that passed the pattern but is not a valid address, such as
                // "1.2.3.4.5", still answers null instead of throwing.
                return null;
            }
        }
    }

    /**
     * Runs before every test.
     */
    @Before
    public void grant() {
        // Grants the storage, camera, audio and fine-location permissions up front, so the flows
        // reach the album, camera and location code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Location starts on; the tests about location being off switch it off again after this.
        gps(true);
    }

    @After
    public void deletePublished() {
        // Clears the properties some tests set, so they do not carry into the next test.
        System.clearProperty("villageline.cameraVideo");
        System.clearProperty("villageline.address");
        // Contents carry a nanoTime suffix from write(), so matching by content picks only posts
        // made in this run; the ids are collected first and then deleted one by one.
        for (String id : myPosts().stream().filter(r -> published.contains(r.getContent())).map(Rows::getId)
                .collect(Collectors.toList())) {
            api("dynamic/delDynamic", Map.class, "dynamicId", id);
        }
    }

    // ---- jobs ----

    @Test
    public void publishTextAndPicturesFromTheFeed() throws Exception {
        // The noisy 900×600 picture is large, so compression must shrink it; the plain 200×200 one
        // is small enough to be sent unchanged.
        byte[] large = noisyJpeg(900, 600), small = plainJpeg(200, 200);
        // album() answers the file path the media store assigned, which is the same string the
        // selector and the grid later show.
        String big = album("DCIM/Camera/", "big.jpg", large), little = album("DCIM/Camera/", "little.jpg", small);
        ReleaseActivity release = openRelease();
        // The title the release form shows when opened from the feed.
        assertEquals("随拍", text(release, R.id.tv_total_number));
        String content = write(release, "村里的新路修好了");
        pickPictures(release, big, little);
        // Grid order follows the tap order, with the add tile's placeholder last.
        assertEquals(Arrays.asList(big, little, PLACEHOLDER), grid(release));
        assertEquals(View.VISIBLE, release.findViewById(R.id.gridGallery).getVisibility());

        // publish() taps release, waits for the form to finish, and finds the stored post by its
        // content.
        Rows post = publish(release, content);
        // Type "0" is a text-and-picture post; with no topic and no place picked, the label and
        // address are both empty strings.
        assertEquals("0", post.getDynamicType());
        assertEquals("", post.getLabelId());
        assertEquals("", post.getDynamicAdd());
        List<String> pictures = post.getImgArr();
        assertEquals(2, pictures.size());
        // Downloads the first uploaded picture from the URL the backend stored.
        byte[] sent = get(pictures.get(0));
        assertTrue(sent.length < large.length);     // compressed by Luban
        Bitmap shown = BitmapFactory.decodeByteArray(sent, 0, sent.length);
        // The width is still 900, so the size was cut by re-encoding rather than by scaling down.
        assertEquals(900, shown.getWidth());
        assertArrayEquals(small, get(pictures.get(1)));   // at most 100 KB: sent as it is
        // The compression folder under the app's files directory is empty afterwards, so
        // compressed copies do not outlive the upload.
        assertEquals(0, new File(release.getFilesDir() + AppConstants.PATH_compression).list().length);

        // back on the feed, it reloads with the new post on top
        feed.pause().resume();
        RecyclerView rv = feedList();
        // The first row may show the old list for a while, so this waits until its id is the new
        // post's id.
        TestSupport.idleUntil(() -> post.getId().equals(((Rows) item(rv, 0)).getId()));
        assertEquals(content, text(row(rv, 0), R.id.tv_text));
    }

    @Test
    public void addPicturesFromTheAlbumFoldersAndTheCameraThenRemoveOne() throws Exception {
        // The inserts get DATE_MODIFIED 1, 2 and 3, so c is the newest.
        String a = album("DCIM/Camera/", "a.jpg", plainJpeg(300, 200));
        String b = album("Pictures/WeiXin/", "b.jpg", plainJpeg(200, 300));
        String c = album("Pictures/WeiXin/", "c.jpg", plainJpeg(200, 200));
        ReleaseActivity release = openRelease();
        PictureSelectorActivity selector = openAlbum(release);
        assertEquals("选择图片", text(selector, R.id.tv_total_number));
        assertEquals("全部图片", text(selector, R.id.tv_folder_name));
        RecyclerView pictures = selector.findViewById(R.id.rv_image), folders = selector.findViewById(R.id.rv_folder);
        assertEquals(Arrays.asList(c, b, a), paths(pictures));      // newest first
        // The first entry is the all-pictures folder; the others are named after the last segment
        // of the relative path.
        assertEquals(Arrays.asList("全部图片", "WeiXin", "Camera"), PublishJobsTest.<FolderBean>items(folders).stream()
                .map(FolderBean::getFolderName).collect(Collectors.toList()));
        // Row 1 is WeiXin, which holds b and c.
        assertEquals("2张", text(row(folders, 1), R.id.tv_folder_size));

        // With an empty grid, nine pictures may be picked, so one selection reads 1 of 9.
        tap(row(pictures, 0));
        assertEquals("确定(1/9)", text(selector, R.id.tv_confirm));
        assertTrue(row(pictures, 0).findViewById(R.id.iv_select).isSelected());
        tap(selector.findViewById(R.id.fl_folder));
        assertEquals(View.VISIBLE, selector.findViewById(R.id.ll_folder).getVisibility());
        // Row 2 is the Camera folder, and switching folders keeps c chosen: the next pick brings
        // the count to 2.
        tap(row(folders, 2));
        assertEquals("Camera", text(selector, R.id.tv_folder_name));
        assertEquals(Arrays.asList(a), paths(pictures));
        tap(row(pictures, 0));
        assertEquals("确定(2/9)", text(selector, R.id.tv_confirm));
        tap(selector.findViewById(R.id.tv_confirm));
        back(selector, release);
        // Only c and a were chosen, in tap order.
        assertEquals(Arrays.asList(c, a, PLACEHOLDER), grid(release));

        // the camera: the system camera app writes the photo where it is told;
        // as on a device, the app's storage path constant is the external storage directory
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstants.sdPath));
        new File(AppConstants.sdPath).mkdirs();
        // After two picks, cell 2 is the add tile.
        tap(cell(release, 2).findViewById(R.id.lin_add));
        tap(popup(R.id.tv_pictures));
        Intent camera = shadowOf(release).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());     // another app may not be handed a file address
        byte[] shot = plainJpeg(400, 300);
        // Writes the photo through the content URI, as the camera app would.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            out.write(shot);
        }
        // RESULT_OK comes back with no data intent, so the app has to find the photo through the
        // output it handed out.
        shadowOf(release).receiveResult(camera, Activity.RESULT_OK, null);
        // The file name is chosen by the app, so the test reads it back from the grid and then
        // checks the whole list.
        File photo = new File(grid(release).get(2));
        assertEquals(Arrays.asList(c, a, photo.getPath(), PLACEHOLDER), grid(release));
        assertArrayEquals(shot, Files.readAllBytes(photo.toPath()));

        // Cell 1 holds a; its delete mark drops a and keeps the photo.
        tap(cell(release, 1).findViewById(R.id.lin_delete));
        assertEquals(Arrays.asList(c, photo.getPath(), PLACEHOLDER), grid(release));
    }

    @Test
    public void previewSwipeDeleteAndBackReturnsTheRest() throws Exception {
        String a = album("DCIM/Camera/", "a.jpg", plainJpeg(300, 200));
        String b = album("DCIM/Camera/", "b.jpg", plainJpeg(300, 200));
        String c = album("DCIM/Camera/", "c.jpg", plainJpeg(300, 200));
        ReleaseActivity release = openRelease();
        pickPictures(release, a, b, c);
        // Tapping the picture of cell 1 opens the preview at that index, shown 1-based as "2 / 3".
        tap(cell(release, 1).findViewById(R.id.sdv));
        PicturePreviewActivity preview = (PicturePreviewActivity) open(release);
        ViewPager pager = preview.findViewById(R.id.guide_vp);
        assertEquals("2 / 3", text(preview, R.id.tv_total_number));
        assertEquals(3, pager.getAdapter().getCount());
        // Moves the pager to the last picture.
        pager.setCurrentItem(2);
        assertEquals("3 / 3", text(preview, R.id.tv_total_number));
        // The index stays at the end, so after the delete the counter reads "2 / 2".
        tap(preview.findViewById(R.id.tv_release));     // delete the current (last) one
        assertEquals("2 / 2", text(preview, R.id.tv_total_number));
        assertEquals(2, pager.getAdapter().getCount());
        // The back key finishes the preview with the remaining pictures as its result, which
        // back() then delivers to the form.
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        back(preview, release);
        assertEquals(Arrays.asList(a, b, PLACEHOLDER), grid(release));

        // deleting the rest in the preview brings back the photo/video choice
        tap(cell(release, 0).findViewById(R.id.sdv));
        preview = (PicturePreviewActivity) open(release);
        // The preview opened at index 0; two deletes empty it.
        tap(preview.findViewById(R.id.tv_release));
        tap(preview.findViewById(R.id.tv_release));
        back(preview, release);
        // With no pictures left, the form shows the photo/video choice again.
        assertEquals(View.VISIBLE, release.findViewById(R.id.line_select).getVisibility());
    }

    @Test
    public void publishAVideoRecordedWithTheCameraScreen() throws Exception {
        // 3 << 20 is 3 MiB of seeded random bytes, which come back from the upload byte for byte.
        byte[] clip = bytes(3 << 20);       // over the size budget, but shot in the app: sent as it is
        File recorded = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.mp4");
        Files.write(recorded.toPath(), clip);
        // Set before the camera screen opens and cleared in deletePublished; it names the file
        // that holds the recorded clip.
        System.setProperty("villageline.cameraVideo", recorded.getPath());
        ReleaseActivity release = openRelease();
        String content = write(release, "录了一段村晚");
        // The photo/video choice's popup; its tv_pictures entry leads to the recording screen.
        tap(release.findViewById(R.id.line_select));
        tap(popup(R.id.tv_pictures));
        VideoCameraActivity camera = (VideoCameraActivity) open(release);
        // A long press records, and the screen finishes with the clip's path under "VideoPaths".
        assertTrue(camera.findViewById(R.id.jcameraview).performLongClick());
        String path = shadowOf(camera).getResultIntent().getStringExtra("VideoPaths");
        // Gives the returned path an 8000 ms duration, so the form sees an 8 s clip, well below
        // the length that would send it to trimming.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        back(camera, release);
        assertEquals(View.VISIBLE, release.findViewById(R.id.rel_video).getVisibility());
        assertEquals(View.GONE, release.findViewById(R.id.line_select).getVisibility());
        // The cover thumbnail is loaded asynchronously, so this waits until the image view has a
        // drawable.
        TestSupport.idleUntil(() -> ((ImageView) release.findViewById(R.id.img_video)).getDrawable() != null);

        Rows post = publish(release, content);
        // Type "1" is a video post, and the first stored URL is the video.
        assertEquals("1", post.getDynamicType());
        // The key ends in oss/video/, then at least nine digits, then ".mp4".
        assertTrue(post.getImgArr().get(0).matches(".*/oss/video/\\d{8}\\d+\\.mp4"));   // the object key
        assertArrayEquals(clip, get(post.getImgArr().get(0)));
        // The second stored URL is a cover picture that must decode as an image.
        byte[] cover = get(post.getImgArr().get(1));
        assertNotNull(BitmapFactory.decodeByteArray(cover, 0, cover.length));
    }

    @Test
    public void publishALongAlbumVideoThroughTrimming() throws Exception {
        // 40000 ms is over the length the form keeps as it is, so picking this video leads to
        // trimming.
        String long1 = albumVideo("long.mp4", 40000, 1 << 20);
        ReleaseActivity release = openRelease();
        String content = write(release, "剪辑后的视频");
        PictureSelectorActivity selector = openVideoAlbum(release);
        assertEquals("选择", text(selector, R.id.tv_total_number));
        assertEquals("全部", text(selector, R.id.tv_folder_name));
        RecyclerView videos = selector.findViewById(R.id.rv_image);
        // 40000 ms is shown as minutes and seconds: 00:40.
        assertEquals("00:40", text(row(videos, 0), R.id.tv_video_duration));
        // A video pick finishes the selector at once, with no confirm step.
        tap(row(videos, 0));
        back(selector, release);
        // The form itself starts the trim screen, with the picked path under "videoPath".
        TrimVideoActivity trim = (TrimVideoActivity) open(release);
        assertEquals(long1, trim.getIntent().getStringExtra("videoPath"));
        // The window starts at 0 and spans 15 s.
        assertEquals("00:00 - 00:15", text(trim, R.id.trim_range));
        ((SeekBar) trim.findViewById(R.id.trim_seek)).setProgress(10000);
        // Progress 10000 ms shifts the start to 10 s, and the 15 s span keeps the end at 25 s.
        assertEquals("00:10 - 00:25", text(trim, R.id.trim_range));
        tap(trim.findViewById(R.id.tv_release));
        // The cut runs asynchronously, so this waits until the screen finishes.
        TestSupport.idleUntil(trim::isFinishing);
        String cut = shadowOf(trim).getResultIntent().getStringExtra("VideoPaths");
        byte[] trimmed = Files.readAllBytes(new File(cut).toPath());
        assertTrue(trimmed.length > 0);
        // Gives the cut a 15000 ms duration, so the form accepts it without trimming again.
        ShadowMediaMetadataRetriever.addMetadata(cut, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        back(trim, release);
        assertEquals(View.VISIBLE, release.findViewById(R.id.rel_video).getVisibility());
        PostAddressActivity place = openPlace(release);     // a place picked after the video leaves the video
        tap(place.findViewById(R.id.confirm_tv));
        back(place, release);

        Rows post = publish(release, content);     // within the budget: the cut is sent as it is
        assertEquals("1", post.getDynamicType());
        assertArrayEquals(trimmed, get(post.getImgArr().get(0)));
    }

    @Test
    public void aRefusedUploadPermitEndsTheLoading() throws Exception {
        // 9000 ms with 4 KB of content is short and small enough to be taken as it is.
        String clip = albumVideo("permit.mp4", 9000, 4096);
        ReleaseActivity release = openRelease();
        write(release, "没有上传凭证");
        pickVideo(release, clip);
        // MAIN_URL is static; it is pointed at a path where the backend answers without success,
        // so fetching the upload permit fails.
        AppConstants.MAIN_URL = TestSupport.server() + "none/";     // the backend answers no success there
        tap(release.findViewById(R.id.tv_release));
        TestSupport.idleUntil(() -> "临时访问凭证获取失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // Restored right after the toast, so the later helpers and tests reach the normal backend.
        AppConstants.MAIN_URL = TestSupport.server();
        // The loading dialog is gone and the form stays open, so the post can be sent again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(release.isFinishing());
    }

    @Test
    public void previewThenRemoveTheChosenVideo() throws Exception {
        String clip = albumVideo("short.mp4", 9000, 4096);
        ReleaseActivity release = openRelease();
        pickVideo(release, clip);
        tap(release.findViewById(R.id.rel_video));
        VideoShowActivity show = (VideoShowActivity) open(release);
        VideoView player = show.findViewById(R.id.videoView);
        // The player receives exactly the picked path string.
        assertEquals(clip, shadowOf(player).getVideoURIString());
        // On this screen, tv_release removes the video and closes the screen.
        tap(show.findViewById(R.id.tv_release));
        back(show, release);
        assertEquals(View.GONE, release.findViewById(R.id.rel_video).getVisibility());
        assertEquals(View.VISIBLE, release.findViewById(R.id.line_select).getVisibility());

        // the delete mark on the form removes it too
        pickVideo(release, clip);
        assertEquals(View.VISIBLE, release.findViewById(R.id.rel_video).getVisibility());
        tap(release.findViewById(R.id.img_delete));
        assertEquals(View.GONE, release.findViewById(R.id.rel_video).getVisibility());
        assertEquals(View.VISIBLE, release.findViewById(R.id.line_select).getVisibility());
    }

    @Test
    public void pickThePlaceNearbyOrBySearchAndPublishIt() {
        ReleaseActivity release = openRelease();
        String content = write(release, "在小学门口");
        PostAddressActivity place = openPlace(release);
        RecyclerView rows = place.findViewById(R.id.recycle);
        // Row 0 is the "no place" entry, so more than one row means the nearby results have
        // arrived.
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() > 1);
        List<PoiInfo> nearby = items(rows);
        assertEquals("不显示位置", nearby.get(0).getName());
        assertEquals("袁家村村委会", nearby.get(1).getName());     // the nearest to the location stand-in
        // The nearest place comes preselected.
        assertTrue(nearby.get(1).choose);
        // The "no place" row hides its address line.
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.address_tv).getVisibility());
        assertEquals("陕西省咸阳市礼泉县烟霞镇袁家村1号", text(row(rows, 1), R.id.address_tv));

        ((EditText) place.findViewById(R.id.search_tv)).setText("小学");
        // The search replaces the nearby rows with the matches.
        tap(place.findViewById(R.id.search_img));
        TestSupport.idleUntil(() -> ((PoiInfo) item(rows, 1)).getName().equals("烟霞镇中心小学"));
        // Two rows: "no place" plus the single match, which comes preselected.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(((PoiInfo) item(rows, 1)).choose);
        tap(place.findViewById(R.id.confirm_tv));
        back(place, release);
        assertEquals("烟霞镇中心小学", text(release, R.id.tv_address));

        Rows post = publish(release, content);
        assertEquals("烟霞镇中心小学", post.getDynamicAdd());
        assertEquals("陕西省咸阳市礼泉县烟霞镇文化路8号", post.getAddDetails());
        assertEquals(34.6118, post.getLatitude(), 1e-6);
        assertEquals(108.4475, post.getLongitude(), 1e-6);
    }

    @Test
    public void chooseChangeAndClearTheTopicFromATopicPage() {
        // Joining from a topic page opens the form with that topic already set.
        ReleaseActivity release = joinTopic();
        String content = write(release, "话题随拍");
        assertEquals("# 乡村美景", text(release, R.id.tv_topic));
        TopicSelectionActivity topics = openTopics(release);
        assertEquals("发现话题", text(topics, R.id.tv_total_number));
        assertEquals(View.VISIBLE, topics.findViewById(R.id.line1).getVisibility());
        RecyclerView rv = topics.findViewById(R.id.recycle);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        // Asks the backend directly for label page 1, with 10 per page, to compare with what the
        // screen lists.
        List<GetDynamicLabelList.Data.Rows> labels = api("label/getDynamicLabelList", GetDynamicLabelList.class,
                "pageNo", "1", "pageSize", "10").getData().getRows();
        List<GetDynamicLabelList.Data.Rows> shown = items(rv);
        assertEquals(labelIds(labels), labelIds(shown));
        pull(topics.findViewById(R.id.smartrefreshlayout), -1);    // page 2 is empty: nothing added
        assertEquals(labelIds(labels), labelIds(items(rv)));
        pull(topics.findViewById(R.id.smartrefreshlayout), 1);     // page 1 again replaces the list
        assertEquals(labelIds(labels), labelIds(items(rv)));
        // Positions are looked up by id because the order comes from the backend.
        int l1 = labelIndex(shown, "l1"), l2 = labelIndex(shown, "l2");
        // Colors are compared as ARGB ints, and rows l1 and l2 differ in their topic text color.
        assertEquals(0xFFDE2E1E, ((TextView) row(rv, l1).findViewById(R.id.tv_topic)).getCurrentTextColor());
        assertEquals(0xFF262626, ((TextView) row(rv, l2).findViewById(R.id.tv_topic)).getCurrentTextColor());
        assertEquals("# 农忙时节", text(row(rv, l2), R.id.tv_topic));
        tap(row(rv, l2));
        back(topics, release);
        assertEquals("# 农忙时节", text(release, R.id.tv_topic));

        topics = openTopics(release);
        // The clear row is visible only while the form has a topic; tapping it empties the topic.
        tap(topics.findViewById(R.id.line1));      // the clear row
        back(topics, release);
        assertEquals("", text(release, R.id.tv_topic));

        topics = openTopics(release);
        // Once the topic is cleared, the clear row is hidden.
        assertEquals(View.GONE, topics.findViewById(R.id.line1).getVisibility());
        RecyclerView again = topics.findViewById(R.id.recycle);
        TestSupport.idleUntil(() -> again.getAdapter().getItemCount() > 0);
        tap(row(again, labelIndex(items(again), "l3")));
        back(topics, release);
        assertEquals("# 邻里互助", text(release, R.id.tv_topic));
        // The post stores the label id, not its name.
        assertEquals("l3", publish(release, content).getLabelId());
    }

    @Test
    public void aFailedLoadMoreKeepsTheListedTopics() throws Exception {
        TopicSelectionActivity topics = openTopics(openRelease());
        RecyclerView rv = topics.findViewById(R.id.recycle);
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        List<String> listed = labelIds(items(rv));
        // An unreachable base URL makes this load-more fail.
        AppConstants.MAIN_URL = TestSupport.unreachable();
        pull(topics.findViewById(R.id.smartrefreshlayout), -1);
        AppConstants.MAIN_URL = TestSupport.server();
        // After the failure, the list stays visible, the empty-information view stays hidden and
        // no row is dropped.
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(View.GONE, topics.findViewById(R.id.lin_information).getVisibility());
        assertEquals(listed, labelIds(items(rv)));
        List<String> asked = new ArrayList<>();     // and the next load-more asks for the same page
        // The recording server collects each request's path and page number; MAIN_URL is reset
        // after it stops.
        HttpServer recorder = TestSupport.recordPages(asked);
        pull(topics.findViewById(R.id.smartrefreshlayout), -1);
        recorder.stop(0);
        AppConstants.MAIN_URL = TestSupport.server();
        // The failed load did not move the page counter on, so the next load-more asks for page 2
        // again.
        assertEquals(Arrays.asList("/label/getDynamicLabelList 2"), asked);
    }

    // ---- rules ----

    @Test
    public void nothingToPublishIsRefused() {
        ReleaseActivity release = openRelease();
        // An empty form is refused with a toast.
        tap(release.findViewById(R.id.tv_release));
        assertEquals("文字、图片、视频至少要上传一个", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.ed_moment_add_content)).setText("   ");
        ShadowToast.reset();
        // lin_release_with applies the same check.
        tap(release.findViewById(R.id.lin_release_with));
        assertEquals("文字、图片、视频至少要上传一个", ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());
    }

    @Test
    public void atMostNinePictures() throws Exception {
        // Ten pictures with DATE_MODIFIED 1 to 10, so the album lists p9 first and p0 last.
        List<String> all = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            all.add(album("DCIM/Camera/", "p" + i + ".jpg", plainJpeg(100, 100)));
        }
        ReleaseActivity release = openRelease();
        pickPictures(release, all.get(0), all.get(1), all.get(2));
        // With three already in the grid, the limit here is 9 − 3 = 6.
        PictureSelectorActivity selector = openAlbum(release);      // 3 chosen: 6 more allowed
        RecyclerView rv = selector.findViewById(R.id.rv_image);
        List<String> listed = paths(rv);
        // Rows 0 to 5 are p9 down to p4, none of them already chosen.
        for (int i = 0; i < 6; i++) {
            tap(row(rv, i));
        }
        assertEquals("确定(6/6)", text(selector, R.id.tv_confirm));
        // Row 6 is p3; a seventh pick is refused with a toast and stays unselected.
        tap(row(rv, 6));
        assertEquals("最多选择6张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(((MediaBean) item(rv, 6)).isSelect());
        tap(selector.findViewById(R.id.tv_confirm));
        back(selector, release);
        List<String> nine = new ArrayList<>(all.subList(0, 3));
        // The grid keeps the three earlier picks first, then the new ones in album order.
        nine.addAll(listed.subList(0, 6));
        assertEquals(nine, grid(release));          // full: no add tile
        // Opens the preview from the last cell and returns without deleting anything.
        tap(cell(release, 8).findViewById(R.id.sdv));
        Activity preview = open(release);
        tap(preview.findViewById(R.id.img_return));
        back(preview, release);
        assertEquals(nine, grid(release));          // nor after the preview, so the camera cannot add a tenth
        // Removing one picture frees a slot, so the placeholder comes back as the ninth entry.
        tap(cell(release, 0).findViewById(R.id.lin_delete));
        assertEquals(9, grid(release).size());
        assertEquals(PLACEHOLDER, grid(release).get(8));
    }

    @Test
    public void videoLengthDecidesUseTrimOrRefusal() throws Exception {
        // The cases sit on the limits: 15998 ms is kept as it is, 15999 and 300999 ms go to
        // trimming, and 301000 ms is refused.
        String under = albumVideo("under.mp4", 15998, 4096);
        String trimmed = albumVideo("edge.mp4", 15999, 4096);
        String longest = albumVideo("fiveminutes.mp4", 300999, 4096);
        String tooLong = albumVideo("toolong.mp4", 301000, 4096);
        ReleaseActivity release = openRelease();
        pickVideo(release, under);
        assertEquals(View.VISIBLE, release.findViewById(R.id.rel_video).getVisibility());
        // A kept video starts no other screen.
        assertNull(shadowOf(release).getNextStartedActivity());
        for (String path : Arrays.asList(trimmed, longest)) {
            pickVideo(release, path);
            // Each video in the trimming range starts the trim screen with its own path.
            Intent trim = shadowOf(release).getNextStartedActivity();
            assertEquals(TrimVideoActivity.class.getName(), trim.getComponent().getClassName());
            assertEquals(path, trim.getStringExtra("videoPath"));
            // Until the trim returns, the form has no video, so the choice row stays visible.
            assertEquals(View.VISIBLE, release.findViewById(R.id.line_select).getVisibility());
        }
        pickVideo(release, tooLong);
        assertEquals("请选择时长小于5分钟的视频", ShadowToast.getTextOfLatestToast());
        // A refused video starts nothing and leaves the form unchanged.
        assertNull(shadowOf(release).getNextStartedActivity());
        assertEquals(View.VISIBLE, release.findViewById(R.id.line_select).getVisibility());
    }

    @Test
    public void anAlbumVideoOverTheSizeBudgetIsCompressedBeforeUpload() throws Exception {
        // 10 s allow 11 × 0.2 MB; 3 MB is over it and is compressed before the upload
        String clip = albumVideo("big.mp4", 10000, 3 << 20);
        ReleaseActivity release = openRelease();
        String content = write(release, "压缩后上传");
        pickVideo(release, clip);
        Rows post = publish(release, content);
        byte[] uploaded = get(post.getImgArr().get(0));
        // The upload is smaller than the original and differs from its bytes.
        assertTrue(uploaded.length > 0 && uploaded.length < (3 << 20));
        assertFalse(Arrays.equals(Files.readAllBytes(new File(clip).toPath()), uploaded));
    }

    @Test
    public void noPlaceShownClearsThePlace() {
        ReleaseActivity release = openRelease();
        String content = write(release, "不显示位置的随拍");
        PostAddressActivity place = openPlace(release);
        RecyclerView rows = place.findViewById(R.id.recycle);
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() > 1);
        // Confirms the preselected nearest place without tapping any row.
        tap(place.findViewById(R.id.confirm_tv));
        back(place, release);
        assertEquals("袁家村村委会", text(release, R.id.tv_address));

        // The place screen is opened with the chosen place's latitude in its intent.
        place = openPlace(release);       // opened at the chosen place
        assertEquals(34.6064, place.getIntent().getDoubleExtra("latitude", 0), 1e-6);
        RecyclerView again = place.findViewById(R.id.recycle);
        TestSupport.idleUntil(() -> again.getAdapter().getItemCount() > 1);
        // Row 0 is "no place"; tapping it makes it the chosen row.
        tap(row(again, 0));
        assertTrue(((PoiInfo) item(again, 0)).choose);
        tap(place.findViewById(R.id.confirm_tv));
        back(place, release);
        assertEquals("", text(release, R.id.tv_address));
        Rows post = publish(release, content);
        assertEquals("", post.getDynamicAdd());
        // With no place, the stored latitude is 0.
        assertEquals(0.0, post.getLatitude(), 0);
    }

    @Test
    public void confirmingThePlaceBeforeAnyFixLeavesThePostWithoutAPlace() {
        // Location is off before the form opens, so the place screen asks about it at once.
        gps(false);
        ReleaseActivity release = openRelease();
        String content = write(release, "没有定位的随拍");
        PostAddressActivity place = openPlace(release);
        // Cancelling the dialog leaves location off, so there is no fix when the place is
        // confirmed.
        tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.jmui_cancel_btn));     // location stays off
        tap(place.findViewById(R.id.confirm_tv));
        back(place, release);
        assertEquals("", text(release, R.id.tv_address));
        assertEquals("", publish(release, content).getDynamicAdd());
    }

    @Test
    public void withLocationOffThePlaceScreenAsksToOpenTheSettings() {
        gps(false);
        ReleaseActivity release = openRelease();
        PostAddressActivity place = openPlace(release);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The dialog's title text is compared in full.
        assertEquals("无法确定您的当前位置，请通过以下操作：在位置设置中打开GPS",
                ((TextView) dialog.findViewById(R.id.jmui_title)).getText().toString());
        // The commit button starts the system's location settings screen.
        tap(dialog.findViewById(R.id.jmui_commit_btn));
        Intent settings = shadowOf(place).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        gps(true);
        // The list fills even after a cancelled result, so the screen checks location again rather
        // than relying on the result code.
        shadowOf(place).receiveResult(settings, Activity.RESULT_CANCELED, null);
        RecyclerView rows = place.findViewById(R.id.recycle);
        TestSupport.idleUntil(() -> rows.getAdapter().getItemCount() > 1);
        assertEquals("袁家村村委会", ((PoiInfo) item(rows, 1)).getName());
    }

    @Test
    public void leavingThePlaceScreenBeforeAFixStopsLocating() {
        System.setProperty("villageline.address", "");     // fixes without a description: locating goes on
        ReleaseActivity release = openRelease();
        tap(release.findViewById(R.id.line2));
        // Built by hand instead of with open(), so the controller can later pause, stop and
        // destroy the screen.
        ActivityController<PostAddressActivity> place = Robolectric.buildActivity(PostAddressActivity.class,
                shadowOf(release).getNextStartedActivity()).setup();
        // Two seconds of main-looper time let locating start and deliver fixes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Leaves the screen before any usable fix.
        place.pause().stop().destroy();
        System.clearProperty("villageline.address");     // a fix now would move the map to it
        // Two more seconds in which a fix, if locating still ran, would move the map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MapView map = place.get().findViewById(R.id.bmapView);
        // A null target means the map never moved.
        assertNull(map.getMap().getMapStatus().target);
    }

    // ---- the app's side ----

    /** The feed from the page's Snapshot (u1 logged in), then its publish button. */
    private ReleaseActivity openRelease() {
        // The feed has to be open first, because the form is reached through the feed's publish
        // button.
        openFeed();
        tap(feed.get().findViewById(R.id.tv_release));
        return (ReleaseActivity) open(feed.get());
    }

    private RecyclerView openFeed() {
        // Starts home, logs u1 in, sends the "Snapshot" call with an empty array, then builds the
        // feed from the intent home started.
        HomeActivity home = TestSupport.startHome();
        TestSupport.login("u1");
        TestSupport.call("Snapshot", "[]");
        feed = Robolectric.buildActivity(WithPatActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        RecyclerView rv = feedList();
        // Waits until the feed list has an adapter with at least one row.
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** A topic page opened from the feed's topic tag on p1, then its "join the topic". */
    private ReleaseActivity joinTopic() {
        RecyclerView rv = openFeed();
        // Searches the feed rows in order for the post with id p1.
        int p1 = 0;
        while (!((Rows) item(rv, p1)).getId().equals("p1")) {
            p1++;
        }
        // The topic tag on p1's row opens its topic page.
        tap(row(rv, p1).findViewById(R.id.tv_topic));
        TopicActivity topic = (TopicActivity) open(feed.get());
        tap(topic.findViewById(R.id.tv_participate_subject));
        return (ReleaseActivity) open(topic);
    }

    private RecyclerView feedList() {
        // Takes the first WithPatFragment among the feed's fragments; get() throws if there is
        // none.
        return feed.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WithPatFragment)
                .findFirst().get().requireView().findViewById(R.id.recycle2);
    }

    private static String write(ReleaseActivity release, String text) {
        // The nanoTime suffix makes each content unique, so post() and the cleanup match only this
        // post.
        String content = text + " " + System.nanoTime();
        ((EditText) release.findViewById(R.id.ed_moment_add_content)).setText(content);
        return content;
    }

    /** Publishes and answers the stored post. */
    private Rows publish(ReleaseActivity release, String content) {
        tap(release.findViewById(R.id.tv_release));
        // The form finishes only after a successful publish.
        TestSupport.idleUntil(release::isFinishing);
        assertEquals("随拍发布成功", ShadowToast.getTextOfLatestToast());
        return post(content);
    }

    /** The add tile's album choice. */
    private static PictureSelectorActivity openAlbum(ReleaseActivity release) {
        // The add tile is always the last cell, so this works only while the grid is not full.
        return albumFrom(release, cell(release, grid(release).size() - 1).findViewById(R.id.lin_add));
    }

    /** The video choice's album. */
    private static PictureSelectorActivity openVideoAlbum(ReleaseActivity release) {
        return albumFrom(release, release.findViewById(R.id.line_select));
    }

    private static PictureSelectorActivity albumFrom(ReleaseActivity release, View choice) {
        tap(choice);
        // The popup's album entry opens the selector from both the picture and the video choice.
        tap(popup(R.id.tv_photo_album));
        PictureSelectorActivity selector = (PictureSelectorActivity) open(release);
        RecyclerView rv = selector.findViewById(R.id.rv_image);
        // Media rows load asynchronously, so this waits for at least one.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        return selector;
    }

    private static void pickPictures(ReleaseActivity release, String... paths) {
        PictureSelectorActivity selector = openAlbum(release);
        RecyclerView rv = selector.findViewById(R.id.rv_image);
        for (String path : paths) {
            // Looks up each row by its path, because the album order differs from the order the
            // paths are given in.
            tap(row(rv, paths(rv).indexOf(path)));
        }
        tap(selector.findViewById(R.id.tv_confirm));
        back(selector, release);
    }

    private static void pickVideo(ReleaseActivity release, String path) {
        PictureSelectorActivity selector = openVideoAlbum(release);
        RecyclerView rv = selector.findViewById(R.id.rv_image);
        // One tap chooses the video and closes the selector.
        tap(row(rv, paths(rv).indexOf(path)));
        back(selector, release);
    }

    private static PostAddressActivity openPlace(ReleaseActivity release) {
        tap(release.findViewById(R.id.line2));
        return (PostAddressActivity) open(release);
    }

    private static TopicSelectionActivity openTopics(ReleaseActivity release) {
        tap(release.findViewById(R.id.line1));
        return (TopicSelectionActivity) open(release);
    }

    private static List<String> labelIds(List<GetDynamicLabelList.Data.Rows> rows) {
        // Ids in list order, so two lists compare as equal only with the same order.
        return rows.stream().map(GetDynamicLabelList.Data.Rows::getLabelId).collect(Collectors.toList());
    }

    private static int labelIndex(List<GetDynamicLabelList.Data.Rows> rows, String id) {
        int i = labelIds(rows).indexOf(id);
        // Fails with the missing id instead of returning −1.
        assertTrue(id + " not listed", i >= 0);
        return i;
    }

    /** Starts, as the system would, the activity that the given one started last, with a copy of its intent. */
    private static Activity open(Activity from) {
        // Takes the most recently started intent and removes it, so a second call sees the next
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started by " + from, intent);
        try {
            // Builds the activity named by the intent's component with a parcelled copy of the
            // intent, and runs it through create, start and resume.
            Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), parcelled(intent)).setup().get();
            // Runs the main-looper work the new screen posted while it started.
            shadowOf(Looper.getMainLooper()).idle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The child closed: a copy of its result goes back to the screen that started it, as the system does. */
    private static void back(Activity child, Activity parent) {
        // The child must already have finished, with its result set.
        assertTrue(child + " still open", child.isFinishing());
        Intent result = shadowOf(child).getResultIntent();
        // Hands the parent the child's result code and a parcelled copy of its data, or null when
        // there is none.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                result == null ? null : parcelled(result));
        // Runs the work the parent posted while handling the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Intents cross between screens as parcels: the receiver never shares the sender's objects. */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            // Writes the intent, rewinds, and reads it back as a new object, so no extras are
            // shared with the sender.
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // Returns the parcel to the pool even if reading fails.
            parcel.recycle();
        }
    }

    private static View popup(int id) {
        // Looks up the view in the most recently shown popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The form's picture grid: the chosen paths, then the add tile's placeholder unless full. */
    private static List<String> grid(ReleaseActivity release) {
        ListAdapter adapter = ((GridView) release.findViewById(R.id.gridGallery)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every grid entry is a path string, including the placeholder.
            out.add((String) adapter.getItem(i));
        }
        return out;
    }

    /** A tile of the grid as the grid shows it. */
    private static View cell(ReleaseActivity release, int position) {
        GridView grid = release.findViewById(R.id.gridGallery);
        // Builds a fresh cell with no view to reuse, so taps on it go through the listeners the
        // adapter binds.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static List<String> paths(RecyclerView rv) {
        List<MediaBean> beans = items(rv);
        return beans.stream().map(MediaBean::getPath).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> items(RecyclerView rv) {
        // An unchecked cast: each caller picks the element type that matches the list's adapter.
        BaseQuickAdapter<T, ?> adapter = (BaseQuickAdapter<T, ?>) rv.getAdapter();
        List<T> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.add(adapter.getItem(i));
        }
        return out;
    }

    private static Object item(RecyclerView rv, int position) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getItem(position);
    }

    /** A tap after the double-tap guard's interval. */
    private static void tap(View v) {
        // Waits 600 ms first so the double-tap guard lets the click through; performClick returns
        // true only if a click listener is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drag on the refresh layout (down at the top to refresh, up at the end for more), until its load is answered. */
    private static void pull(View layout, int direction) {
        TestSupport.drag(layout, direction > 0);
        // The header text shows while refreshing; the footer text shows while loading more.
        String busy = direction > 0 ? "正在刷新..." : "正在加载...";
        ViewGroup group = (ViewGroup) layout;
        boolean started = false;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The drag must have reached a loading state, shown as the matching text on one of the
            // layout's direct children.
            started |= child instanceof TextView && busy.equals(((TextView) child).getText().toString());
        }
        assertTrue(busy, started);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The load is answered once the latest dialog is no longer showing; one more second lets
        // the layout settle.
        TestSupport.idleUntil(() -> !loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Switches both the overall location setting and the GPS provider, which the place screen
        // checks.
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    // ---- the device's side: album, media files ----

    /** A picture in the album (MediaStore), written where the media store puts it; answers its path. */
    private String album(String folder, String name, byte[] jpeg) throws IOException {
        // Stored in the images table, with no duration.
        return media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folder, name, "image/jpeg", null, jpeg);
    }

    /** A video in the album with its length as the media framework reports it and one track of samples. */
    private String albumVideo(String name, int durationMs, int size) throws IOException {
        String path = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/", name, "video/mp4",
                durationMs, bytes(size));
        // Duration is registered for the metadata retriever as well as in the media row, since the
        // app may read either.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        // One 640×360 AVC track with 256 KiB of samples, so compression and trimming have frames
        // to read.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat("video/avc", 640, 360),
                bytes(256 << 10));
        return path;
    }

    private String media(Uri table, String folder, String name, String mime, Integer duration, byte[] content) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // RELATIVE_PATH is the folder the media store places the file under and the selector
        // groups by.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, mediaTime++);
        if (duration != null) {
            // Only videos have a duration column value.
            values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        }
        Uri uri = resolver.insert(table, values);
        String path;
        // The DATA column holds the absolute path the media store assigned; the file is created
        // there.
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            path = c.getString(0);
        }
        // The folder may not exist yet, so it is created before the bytes are written.
        new File(path).getParentFile().mkdirs();
        Files.write(new File(path).toPath(), content);
        return path;
    }

    private static byte[] bytes(int size) {
        byte[] b = new byte[size];
        // Seeded by the size, so the same size always gives the same bytes.
        new Random(size).nextBytes(b);
        return b;
    }

    private static byte[] noisyJpeg(int w, int h) {
        int[] pixels = new int[w * h];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            // Random opaque colors, seeded with 7, give each pixel its own value, so the JPEG
            // stays large.
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        return jpeg(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888));
    }

    private static byte[] plainJpeg(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // One flat color derived from the size, so pictures of different sizes differ and each
        // compresses small.
        b.eraseColor(Color.rgb(w % 256, h % 256, 120));
        return jpeg(b);
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 keeps the original large enough to tell compressed uploads apart.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    // ---- the backend's side ----

    private Rows post(String content) {
        // Recorded before the lookup, so the cleanup also runs if the lookup fails.
        published.add(content);
        return myPosts().stream().filter(r -> content.equals(r.getContent())).findFirst()
                .orElseThrow(() -> new AssertionError("not stored: " + content));
    }

    private static List<Rows> myPosts() {
        // Asks for up to 200 of u1's own posts in one page; post() and the cleanup look only at
        // this page.
        return api("dynamic/getPageDynamicListByCondition", GetPageDynamicListByCondition.class,
                "pageNo", "1", "pageSize", "200", "type", "my", "otherUserId", "u1").getData().getRows();
    }

    private static <T> T api(String path, Class<T> type, String... keyValues) {
        Map<String, String> body = new LinkedHashMap<>();
        // Pairs are read two at a time, so an odd count throws.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put(keyValues[i], keyValues[i + 1]);
        }
        // Every call is sent as u1 with its token, as a JSON body posted to the backend started by
        // BackendServer.
        byte[] answer = execute(new Request.Builder().url(BackendServer.start(0) + path)
                .header("userId", "u1").header("token", "token-u1")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GSON.toJson(body))).build());
        // The answer is decoded as UTF-8 before parsing.
        return GSON.fromJson(new String(answer, java.nio.charset.StandardCharsets.UTF_8), type);
    }

    private static byte[] get(String url) {
        return execute(new Request.Builder().url(url).build());
    }

    private static byte[] execute(Request request) {
        try (Response response = HTTP.newCall(request).execute()) {
            // A non-2xx answer fails the test with the URL and the status code.
            assertTrue(request.url() + " " + response.code(), response.isSuccessful());
            return response.body().bytes();
        } catch (IOException e) {
            // Network errors become assertion failures, so callers need no checked exceptions.
            throw new AssertionError(e);
        }
    }
}
