/*
 * Callbacks the presenter uses to push the user record, a newly uploaded avatar path, loader
 * state, logs and toasts back to the profile screen.
 */
package com.example.villageline.Activity.WithPat.UserCenter.ModifyUserInformation;

import com.example.villageline.Module.Data.FindByUserId;

public interface ModifyUserInformationView {
    void Log(String log);

    void Toast(String s);

    void FindByUserId(FindByUserId.Data data);

    void img_head_portrait(String imgPath);

    //网络加载动画
    void AviVisibility(boolean state);
}
