/*
 * Callbacks TopicSelectionPresenter uses to report loading state, an empty or filled result, and
 * each label-list answer.
 */
package com.example.villageline.Activity.WithPat.Release.TopicSelection;

import com.example.villageline.Module.Data.GetDynamicLabelList;

public interface TopicSelectionView {
    void Log(String message);
    void Toast(String message);
    void AviVisibility(boolean isShow);
    void replaceData(boolean isSuccess);
    void GetDynamicLabelList(GetDynamicLabelList data);
}
