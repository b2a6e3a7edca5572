// Stand-in for the DCloud H5+ runtime entry point (a host program, not rebuilt): onCreate reports the
// core as ready and initialised; the activity events are not consumed.
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

public class EntryProxy {
    private final ICore.ICoreStatusListener listener;
    /**
     * The core handed to the listener is an empty object with no runtime behind it, unlike the
     * real H5+ entry point, which hands over the live runtime core.
     */
    private final ICore core = new ICore() {
    };

    private EntryProxy(ICore.ICoreStatusListener listener) {
        this.listener = listener;
    }

    public static EntryProxy init(Activity activity, ICore.ICoreStatusListener listener) {
        return new EntryProxy(listener);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, SDK.IntegratedMode mode, IOnCreateSplashView splashView) {
        listener.onCoreReady(core);
        listener.onCoreInitEnd(core);
    }

    public boolean onActivityExecute(Activity activity, ISysEventListener.SysEventType type, Object args) {
        return false;
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onConfigurationChanged(Activity activity, int orientation) {
    }

    public void onStop(Activity activity) {
    }
}
