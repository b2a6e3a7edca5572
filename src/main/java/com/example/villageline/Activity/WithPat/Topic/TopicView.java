/*
 * Callbacks TopicPresenter uses to drive TopicActivity: logging, toasts, the error panel, header
 * data and the loading dialog.
 */
package com.example.villageline.Activity.WithPat.Topic;

import com.example.villageline.Module.Data.GetDynamicLabelDetails;

public interface TopicView {
    void Log(String msg);

    void Toast(String msg);

    void Abnormal(boolean iscontent);

    void replaceData(GetDynamicLabelDetails getDynamicLabelDetails);

    void AviVisibility(boolean aviVisibility);

}
