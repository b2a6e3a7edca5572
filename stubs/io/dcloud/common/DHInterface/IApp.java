// Stand-in for the DCloud H5+ runtime: a running web app.
package io.dcloud.common.DHInterface;

public interface IApp {
    IWebAppRootView obtainWebAppRootView();

    void setIAppStatusListener(IAppStatusListener listener);

    interface IAppStatusListener {
        boolean onStop();

        void onStart();

        String onStoped(boolean b, String s);

        void onPause(IApp app, IApp app1);
    }
}
