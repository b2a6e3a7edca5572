// Stand-in for the DCloud H5+ runtime: the root view holder of a web app.
package io.dcloud.common.DHInterface;

import android.view.View;

public interface IWebAppRootView {
    View obtainMainView();
}
