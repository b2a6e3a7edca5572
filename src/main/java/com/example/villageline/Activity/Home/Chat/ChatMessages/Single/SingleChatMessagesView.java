/*
 * Callbacks the single-chat presenter and activity use for logging, toasts, the loading indicator
 * and the fetched profile.
 */
package com.example.villageline.Activity.Home.Chat.ChatMessages.Single;

import com.example.villageline.Module.Data.FindByUserId;

public interface SingleChatMessagesView {

    void Log(String msg);

    void Toast(String msg);

    void AviVisibility(boolean type);

    void FindByUserId(FindByUserId.Data data);
}
