/*
 * Callbacks LikeListPresenter uses to drive the screen: loading dialog, logging, toasts, the
 * delivered like list and the error layout.
 */
package com.example.villageline.Activity.WithPat.LikeList;

import com.example.villageline.Module.Data.GetDynamicLikeList;

public interface LikeListView {
    void AviVisibility(boolean isShow);
    void Log(String msg);
    void Toast(String msg);

    //获取动态点赞列表
    void GetDynamicLikeList(GetDynamicLikeList getDynamicLikeList);
    void Abnormal(boolean isNormal);
}
