package com.example.villageline.Module.constants;

import android.os.Environment;

import java.util.TreeMap;

/**
 * App-wide settings and the signed-in user's state. PluginBridge fills the user fields from the
 * web page at login and clears them at logout.
 */
public class AppConstants {

    /** Backend base address, ending in "/"; set with -Dvillageline.mainUrl. */
    public static String MAIN_URL = System.getProperty("villageline.mainUrl", "http://localhost:8090/");

    //用户信息
    public static String token = "";
    public static String userId = "";
    public static String villageId = "";
    /** IM user name, the same as userId. */
    public static String mMyName = "";
    /** Shared IM password; nothing assigns it. */
    public static String mMyPassword = "VILLAGELINE_IM_PASSWORD";
    public static String nickName = "";
    public static String userMobile = "";
    public static String RealName = "";
    public static String headPortrait = "";

    /** 视频播放网络设置: 0 autoplay on any connection, 1 only on Wi-Fi, anything else never. */
    public static int networkType = 0;
    /** One-time token sent with a like; replaced by every like response. */
    public static String requestToken;
    /** Sent as "version" with a like. */
    public static String versionName = "1.0";
    /** Send permission in chat: null or "0" hides the send bar. */
    public static String getpow;
    public static TreeMap<String, Object> treeMap;
    public static boolean setTags = false;

    /** Set by other screens so the feed pages reload on their next lazy load. */
    public static boolean boolean_withPat = false;
    public static boolean boolean_topicAll = false;
    public static boolean boolean_topicHot = false;

    /** Suffixes added to getFilesDir() (video also to the external storage root). */
    public static final String PATH_compression = "/compression";
    public static final String video = "/village/line/video";
    public static final String voice = "/voice";
    /** Directory the camera writes photos into. */
    public static final String sdPath = Environment.getExternalStorageDirectory().getPath();
    /** OSS bucket for post videos. */
    public static final String bucketName = "villageline";
    /** Download folder of the image previewer. */
    public static final String ImageView = "VillageLine";
}
