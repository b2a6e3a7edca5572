// Stand-in for the CJT camera library button listener.
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
