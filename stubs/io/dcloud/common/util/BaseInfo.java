// Stand-in for the DCloud H5+ runtime settings holder: only the status bar colour the host copies in.
package io.dcloud.common.util;

public class BaseInfo {
    public static int mDeStatusBarBackground = -111111;
}
