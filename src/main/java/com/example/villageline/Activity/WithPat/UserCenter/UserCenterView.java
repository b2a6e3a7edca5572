/*
 * Callbacks UserCenterPresenter uses to report loader state, block status, the first and later
 * pages of a user's dynamics, and the profile summary; the list and info callbacks can receive
 * null after a failed request or an empty body.
 */
package com.example.villageline.Activity.WithPat.UserCenter;

import com.example.villageline.Module.Data.GetFirstPageUserInfo;
import com.example.villageline.Module.Data.GetPageDynamicListByCondition;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface UserCenterView {
    //网络加载动画
    void AviVisibility(boolean state);

    void Log(String log);

    void Toast(String s);

    //查询是否屏蔽此用户
    void isblackuser(boolean data);

    //查询他人动态
    void GetPageDynamicListByCondition(GetPageDynamicListByCondition data);

    //查询他人动态
    void GetPageDynamicListByCondition2(GetPageDynamicListByCondition data, RefreshLayout mRefreshLayout);

    //查询他人数据
    void GetFirstPageUserInfo(GetFirstPageUserInfo data);
}
