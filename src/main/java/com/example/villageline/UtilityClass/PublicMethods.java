package com.example.villageline.UtilityClass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.example.villageline.Module.Data.FindByUserId;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.R;
import com.example.villageline.Retrofit_OKhttp.ApiClient;
import com.example.villageline.Retrofit_OKhttp.ApiService;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Small helpers shared by every screen: logging, toasts, click guard, JSON, files, dialogs.
 */
public class PublicMethods {

    private static final String TAG = "VillageLine";
    /** Taps closer together than this count as one. */
    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime = -1;
    /** A "<width>x<height>" size hint in the file name of a picture URL. */
    private static final Pattern SIZE_HINT = Pattern.compile("(\\d+)[xX](\\d+)");

    /** Confirm (true) or cancel (false) from {@link #AlertDialog2}. */
    public interface AlertDialogCallback {
        void onClick(boolean isClick);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag == null ? TAG : tag, String.valueOf(msg));
    }

    /**
     * Short toast. Callable from any thread; ignored when the context (a detached fragment's
     * activity) or the text is null.
     */
    public static void showToast(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show());
        }
    }

    /** True when called again within {@link #CLICK_INTERVAL} ms of the last accepted tap. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long gap = now - lastClickTime;
        if (lastClickTime >= 0 && gap >= 0 && gap < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** 是网络异常还是服务器异常: true when the request failed for want of a connection. */
    public static boolean getErrorMsg(Throwable t) {
        return t instanceof UnknownHostException || t instanceof SocketException
                || t instanceof InterruptedIOException || t instanceof SSLException;
    }

    /** Deletes everything inside a directory (the directory itself stays), or a plain file. */
    public static void deleteDirWihtFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteDirWihtFile(f);
            f.delete();
        }
    }

    /**
     * The address another app (the camera) is given for a file of this app: from API 24 a file
     * URI handed to another app throws, so the app's FileProvider gives a content URI for it.
     */
    public static Uri shareableUri(Context context, File file) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, "com.example.villageline.fileProvider", file)
                : Uri.fromFile(file);
    }

    /**
     * 1 横图 (landscape), 2 竖图 (portrait), 3 正方形图 (square). The size is read from a
     * "WxH" hint in the URL's file name; without one the picture counts as square.
     */
    public static int ImageType(String url) {
        if (url == null) {
            return 3;
        }
        Matcher m = SIZE_HINT.matcher(url.substring(url.lastIndexOf('/') + 1));
        long w = 0, h = 0;
        while (m.find()) {
            w = Long.parseLong(m.group(1));
            h = Long.parseLong(m.group(2));
        }
        if (w > h) {
            return 1;
        } else if (w < h) {
            return 2;
        }
        return 3;
    }

    /** Six random digits, appended to millisecond times to make file and object names unique. */
    public static String Random() {
        return String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
    }

    /** Parses a JSON object; nested objects become TreeMaps, arrays Lists, JSON null null. */
    public static TreeMap<String, Object> jsonToMap(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    private static TreeMap<String, Object> toMap(JSONObject object) throws JSONException {
        TreeMap<String, Object> map = new TreeMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** GPS是否打开: true when GPS is OFF, so the caller asks the user to turn it on. */
    public static boolean IsOPen(Activity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return lm == null || !lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** Confirm dialog with the message; the callback gets true for confirm, false for cancel. */
    public static void AlertDialog2(Activity activity, String msg, AlertDialogCallback callback) {
        View v = LayoutInflater.from(activity).inflate(R.layout.jmui_dialog_base_with_button, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(v).create();
        ((TextView) v.findViewById(R.id.jmui_title)).setText(msg);
        v.findViewById(R.id.jmui_cancel_btn).setOnClickListener(v1 -> {
            dialog.dismiss();
            callback.onClick(false);
        });
        v.findViewById(R.id.jmui_commit_btn).setOnClickListener(v1 -> {
            dialog.dismiss();
            callback.onClick(true);
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Shows the avatar of IM user targetId (the backend userId): the default head at once, then
     * the backend's headImg, unless the view has been rebound to another user meanwhile.
     */
    public static void ModifyPicture(Context context, String targetId, ImageView imageView) {
        Context app = context.getApplicationContext();
        imageView.setTag(R.id.base_avatar_user, targetId);
        Glide.with(app).load(R.drawable.jmui_head_icon).into(imageView);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(SignUtil.getSign(new TreeMap<String, Object>(), System.currentTimeMillis() + "")));
        ApiClient.getClient().create(ApiService.class).FindByUserId(body, AppConstants.token, targetId).enqueue(new Callback<FindByUserId>() {
            @Override
            public void onResponse(Call<FindByUserId> call, Response<FindByUserId> response) {
                FindByUserId data = response.body();
                if (data == null || !data.isTrue() || data.getData() == null
                        || !isNotBlank(data.getData().getHeadImg())
                        || !String.valueOf(targetId).equals(imageView.getTag(R.id.base_avatar_user))) {
                    return;
                }
                Glide.with(app)
                        .load(data.getData().getHeadImg())
                        .error(R.drawable.jmui_head_icon)
                        .placeholder(R.drawable.jmui_head_icon)
                        .fallback(R.drawable.jmui_head_icon)
                        .into(imageView);
            }

            @Override
            public void onFailure(Call<FindByUserId> call, Throwable t) {
            }
        });
    }
}
