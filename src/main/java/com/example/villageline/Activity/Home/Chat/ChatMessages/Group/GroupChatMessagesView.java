package com.example.villageline.Activity.Home.Chat.ChatMessages.Group;

/**
 * Callbacks the presenter can invoke on GroupChatMessagesActivity, which forwards Log and Toast
 * back.
 */
public interface GroupChatMessagesView {

    /**
     * @description Control whether avloadingIndicator is displayed or not AviVisibility是否显示AvloadingIndicator
     */
    void AviVisibility(boolean Switch);

    /**
     * @description Print log printing
     */
    void Log(String msg);

    /**
     * @description Show Toast 显示toast
     */
    void Toast(String msg);

}
