// Stand-in for the DCloud H5+ runtime callback that startWebApp reports the web app's status to.
package io.dcloud.common.DHInterface;

public interface ICallBack {
    Object onCallBack(int status, Object args);
}
