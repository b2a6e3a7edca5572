/*
 * Callbacks GroupMembersPresenter uses for logging, toasts, the loading indicator and the member
 * list; GroupMemberInfo receives null when the group lookup fails.
 */
package com.example.villageline.Activity.Home.Chat.ChatMessages.Group.GroupMembers;

import com.example.villageline.Module.Data.UsetData;

import java.util.List;

public interface GroupMembersView {

    void Log(String msg);

    void Toast(String msg);

    void AviVisibility(boolean type);

    void GroupMemberInfo(List<UsetData> user);
}
