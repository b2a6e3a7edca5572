// Stand-in for the DCloud H5+ runtime (a host program, not rebuilt). startWebApp runs one web app whose main
// view is a plain view standing for the page; its web view logs every script sent to it with evalJS and keeps
// them in getEvaluatedScripts() in order.
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICallBack;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebAppRootView;
import io.dcloud.common.DHInterface.IWebview;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SDK {
    public enum IntegratedMode {WEBVIEW}

    private static final List<String> SCRIPTS = new CopyOnWriteArrayList<>();
    private static final ArrayList<IWebview> WEBVIEWS = new ArrayList<>();

    public static void initSDK(ICore core) {
    }

    public static void requestAllFeature() {
    }

    /** Every script passed to evalJS so far, oldest first (a live list; clear() it to start over). */
    public static List<String> getEvaluatedScripts() {
        return SCRIPTS;
    }

    public static ArrayList<IWebview> obtainAllIWebview() {
        synchronized (WEBVIEWS) {
            return new ArrayList<>(WEBVIEWS);
        }
    }

    /** Status -1 (web view ready, args = the IWebview) is reported at once, status 1 (show) once this has returned. */
    public static IApp startWebApp(Activity activity, String appBasePath, String args, ICallBack callBack, IOnCreateSplashView splash) {
        WebApp app = new WebApp(activity, appBasePath, args);
        synchronized (WEBVIEWS) {
            WEBVIEWS.clear();
            WEBVIEWS.add(app);
        }
        if (splash != null) splash.onCreateSplash(activity);
        callBack.onCallBack(-1, app);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (splash != null) splash.onCloseSplash();
            callBack.onCallBack(1, null);
        });
        return app;
    }

    private static class WebApp implements IApp, IWebview, IWebAppRootView {
        final TextView view;

        WebApp(Activity activity, String appBasePath, String args) {
            view = new TextView(activity);
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(Color.WHITE);
            view.setText("H5+ web app stand-in\n" + appBasePath + "\n" + args);
        }

        @Override
        public void evalJS(String script) {
            Log.i("H5WebApp", "evalJS " + script);
            SCRIPTS.add(script);
        }

        @Override
        public IApp obtainApp() {
            return this;
        }

        @Override
        public IWebAppRootView obtainWebAppRootView() {
            return this;
        }

        @Override
        public View obtainMainView() {
            return view;
        }

        @Override
        public void setIAppStatusListener(IAppStatusListener listener) {
        }
    }
}
