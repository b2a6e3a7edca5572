package com.example.villageline;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Activity.StartPageActivity;
import com.example.villageline.H5PlusPlugin.PluginBridge;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.Retrofit_OKhttp.ApiClient;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import cn.jpush.im.android.api.model.ImStore;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Plays the host's and the web page's parts for the job tests: backend stand-in, start, login, navigation. */
public final class TestSupport {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private TestSupport() {
    }

    /** Starts the backend stand-in on this machine (once per JVM) and points the app at it. */
    public static String server() {
        String url = BackendServer.start(0);
        AppConstants.MAIN_URL = url;
        return url;
    }

    /** A finger drag on a refresh layout: down from its top (refresh) or up at its end (load more). */
    public static void drag(View layout, boolean down) {
        float[] ys = down ? new float[]{50, 90, 400, 400} : new float[]{300, 260, -50, -50};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, letting network and worker threads answer. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Lets the app's backend calls still in flight answer and runs their callbacks now (call it after a test):
     * a callback left over lands in the next test, on an activity whose window is gone.
     */
    public static void drain() {
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        idleUntil(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The launcher start: StartPageActivity opens HomeActivity, which hosts the web app. */
    public static HomeActivity startHome() {
        server();
        ImStore.reset();
        SDK.getEvaluatedScripts().clear();
        Activity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        HomeActivity home = (HomeActivity) next(start);
        idleUntil(() -> !SDK.obtainAllIWebview().isEmpty());
        return home;
    }

    /** Starts, as the system would, the activity that the given one started last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started by " + from);
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** A local address nothing listens on. */
    public static String unreachable() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort() + "/";
        }
    }

    /**
     * Stands between the app and the backend: each API call's path and JSON body lands in sent, and the backend's
     * JSON answer goes to the app through reply (path, json); a null reply answers HTTP 500 without a body.
     */
    public static HttpServer between(List<String> sent, BiFunction<String, String, String> reply) throws IOException {
        String backend = server();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", x -> {
            byte[] body = x.getRequestBody().readAllBytes();
            String path = x.getRequestURI().getPath().substring(1);
            sent.add(path + " " + new String(body, StandardCharsets.UTF_8));
            Request.Builder forward = new Request.Builder().url(backend + path)
                    .post(RequestBody.create(MediaType.parse(x.getRequestHeaders().getFirst("Content-Type")), body));
            for (String h : new String[]{"userId", "token"}) {
                if (x.getRequestHeaders().containsKey(h)) {
                    forward.header(h, x.getRequestHeaders().getFirst(h));
                }
            }
            try (Response answer = HTTP.newCall(forward.build()).execute()) {
                String json = reply.apply(path, answer.body().string());
                byte[] out = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
                x.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
                x.sendResponseHeaders(json == null ? 500 : answer.code(), json == null ? -1 : out.length);
                x.getResponseBody().write(out);
            }
            x.close();
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());   // a held answer holds no other
        server.start();
        AppConstants.MAIN_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        return server;
    }

    /** Puts a recorder in the backend's place: each call's path and pageNo lands in asked; it answers 404. */
    public static HttpServer recordPages(List<String> asked) throws IOException {
        HttpServer recorder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        recorder.createContext("/", x -> {
            Map<?, ?> body = new Gson().fromJson(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Map.class);
            asked.add(x.getRequestURI().getPath() + " " + body.get("pageNo"));
            x.sendResponseHeaders(404, -1);
            x.close();
        });
        recorder.start();
        AppConstants.MAIN_URL = "http://localhost:" + recorder.getAddress().getPort() + "/";
        return recorder;
    }

    public static IWebview web() {
        return SDK.obtainAllIWebview().get(0);
    }

    /** A plug-in call made as the web page makes it; returns what a synchronous method answers. */
    public static String call(String method, String args) {
        return new PluginBridge().execute(web(), method, args);
    }

    /** Logs a seed user in from the page (u1..u5, token "token-" + id, village v1) and waits for the IM login. */
    public static void login(String userId) {
        AppConstants.requestToken = "";
        call("webToPickPhoto", "[{\"token\":\"token-" + userId + "\",\"userId\":\"" + userId
                + "\",\"villageId\":\"v1\",\"userName\":\"" + userId + "\",\"userMobile\":\"1380000000"
                + userId.substring(1) + "\"}]");
        idleUntil(() -> !AppConstants.requestToken.isEmpty() && scripts().stream().anyMatch(s -> s.contains("getUnreadInfo")));
    }

    public static List<String> scripts() {
        return SDK.getEvaluatedScripts();
    }

    /** The row's view at position, laid out on a 1080×1920 list. */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
