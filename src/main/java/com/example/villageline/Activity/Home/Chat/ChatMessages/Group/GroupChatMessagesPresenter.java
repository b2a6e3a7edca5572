/*
 * Routes the chat-information screen's log and toast requests to the shared PublicMethods helpers,
 * keeping the view passed in at construction; the activity for a toast is supplied on each call.
 */
package com.example.villageline.Activity.Home.Chat.ChatMessages.Group;

import android.app.Activity;

import com.example.villageline.UtilityClass.PublicMethods;

/**
 * Describe ： This is the presenter of GroupChatMessagesActivity
 */
class GroupChatMessagesPresenter {
    private GroupChatMessagesView mView;

    GroupChatMessagesPresenter(GroupChatMessagesView view) {
        this.mView = view;
    }

    void Log(String str) {
        PublicMethods.e(str);
    }

    void Toast(Activity activity, String str) {
        PublicMethods.showToast(activity, str);
    }

}
