// Stand-in for the DCloud H5+ runtime: a web view of the web app, which native code sends JavaScript to.
package io.dcloud.common.DHInterface;

public interface IWebview {
    void evalJS(String script);

    IApp obtainApp();
}
