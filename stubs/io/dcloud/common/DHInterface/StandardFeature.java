// Stand-in for the DCloud H5+ runtime's plug-in base class. execute() does what the runtime does when the
// page calls a plug-in action: it calls the public method (IWebview, JSONArray) of that name and hands back
// what a synchronous action returns (null for an asynchronous one). onStart runs before the first action.
package io.dcloud.common.DHInterface;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StandardFeature {
    private boolean started;

    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
    }

    public String execute(IWebview webview, String action, String jsonArgs) {
        try {
            if (!started) {
                started = true;
                onStart(webview.obtainApp().obtainWebAppRootView().obtainMainView().getContext(), null, new String[0]);
            }
            Method m = getClass().getMethod(action, IWebview.class, JSONArray.class);
            Object r = m.invoke(this, webview, new JSONArray(jsonArgs));
            return r == null ? null : r.toString();
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
