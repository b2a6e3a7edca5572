// Stand-in for the CJT camera library recording state listener.
package com.cjt2325.cameralibrary.listener;

public interface RecordStateListener {
    void recordStart();

    void recordEnd(long time);

    void recordCancel();
}
