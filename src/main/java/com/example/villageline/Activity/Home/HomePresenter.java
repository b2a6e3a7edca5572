/*
 * Connects HomeView with shared helpers. Log and Toast delegate to PublicMethods, and itemClick
 * turns a tapped conversation into a single_chat or group_chat request on the view.
 * WebappModeListener drives the io.dcloud web-app runtime: onCoreReady initialises the SDK and
 * requests its features, and onCoreInitEnd starts the web app. Its main view and a splash view are
 * added to and removed from the same container passed in as forever.
 */
package com.example.villageline.Activity.Home;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.jpush.im.android.api.model.Conversation;

import com.example.villageline.UtilityClass.PublicMethods;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.List;

class HomePresenter {

    /**
     * This is the screen that receives the chat navigation calls.
     */
    private final HomeView mView;

    HomePresenter(HomeView mView) {
        this.mView = mView;
    }

    void Log(String msg) {
        PublicMethods.e(msg);
    }

    void Toast(Activity context, String msg) {
        PublicMethods.showToast(context, msg);
    }

    ICore.ICoreStatusListener WebappModeListener(HomeActivity homeActivity, FrameLayout forever) {
        return new WebappModeListener(homeActivity, forever);
    }

    /**
     * A null list and any out-of-range index are ignored, including -1 from a removed row. Types
     * other than single and group do nothing. For group, parseLong throws NumberFormatException if
     * the target id is not numeric.
     */
    void itemClick(Activity homeActivity, int i, List<Conversation> conversationList) {
        if (null != conversationList) {
            if (i >= 0 && conversationList.size() > i) {

                String type = conversationList.get(i).getType().toString();
                if (type.equals("single")) {
                    mView.single_chat(conversationList.get(i).getTargetId());
                } else if (type.equals("group")) {
                    mView.group_chat(Long.parseLong(conversationList.get(i).getTargetId()));
                }
            }
        }
    }


    static class WebappModeListener implements ICore.ICoreStatusListener, IOnCreateSplashView {
        Activity activity;
        ViewGroup rootView;
        /**
         * splashView and app stay null until onCreateSplash and onCoreInitEnd assign them.
         */
        View splashView = null;
        IApp app = null;

        WebappModeListener(Activity homeActivity, ViewGroup forever) {
            activity = homeActivity;
            rootView = forever;
        }

        @Override
        public boolean onCoreStop() {
            return false;
        }

        @Override
        public void onCoreInitEnd(ICore iCore) {
            // On status 1 the callback shows the app's main view. On -1 it takes the main view
            // from the IWebview argument, hides it and inserts it at index 0, so it sits beneath
            // views added later, such as the splash. Status 0 changes nothing.
            app = SDK.startWebApp(activity, "/apps/APP_ID_PLACEHOLDER", "{url:'http://www.baidu.com'}", (status, args) -> {
                switch (status) {
                    case 0:
                        break;
                    case 1:
                        app.obtainWebAppRootView().obtainMainView().setVisibility(View.VISIBLE);
                        break;
                    case -1:
                        View coreview = ((IWebview) args).obtainApp().obtainWebAppRootView().obtainMainView();
                        coreview.setVisibility(View.INVISIBLE);
                        rootView.addView(coreview,0);
                        break;

                }
                return null;
            }, this);
            app.setIAppStatusListener (new IApp.IAppStatusListener() {

                @Override
                public boolean onStop() {
                    // When the app stops, its main view is taken out of the container so it does
                    // not stay on screen.
                    rootView.removeView(app.obtainWebAppRootView().obtainMainView());
                    return false;
                }

                @Override
                public void onStart() {

                }

                @Override
                public String onStoped(boolean b, String s) {
                    return null;
                }

                @Override
                public void onPause(IApp iApp, IApp iApp1) {
                }

            });
        }

        @Override
        public void onCoreReady(ICore iCore) {
            // The SDK is initialised with the core before all of its features are requested.
            SDK.initSDK(iCore);
            SDK.requestAllFeature();
        }

        @Override
        public Object onCreateSplash(Context context) {
            // An empty FrameLayout is added on top of the container as the splash, and
            // onCloseSplash removes this same instance.
            splashView = new FrameLayout(activity);
            rootView.addView(splashView);
            return null;
        }

        @Override
        public void onCloseSplash() {
            rootView.removeView(splashView);
        }
    }
}
