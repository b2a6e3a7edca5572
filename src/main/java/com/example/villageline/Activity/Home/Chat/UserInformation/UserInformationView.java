/*
 * Callbacks the presenter uses to show loading, logs, toasts and a loaded user profile.
 */
package com.example.villageline.Activity.Home.Chat.UserInformation;

import com.example.villageline.Module.Data.FindByUserId;

public interface UserInformationView {
    void AviVisibility(boolean dialog);
    void Log(String data);
    void Toast(String data);
    void  FindByUserId(FindByUserId.Data data);
}
