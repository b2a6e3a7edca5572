// Stand-in for the DCloud H5+ runtime's application base class: a plain Application.
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
