/*
 * Contract the presenter calls back into: loaded data, loading-dialog visibility, logging and
 * toasts.
 */
package com.example.villageline.Activity.Home.Chat.AddressBook;

import com.example.villageline.Module.Data.GetUserList;

import java.util.List;

public interface AddressBookView {
    void onInitData(List<GetUserList.Data.Rows> data,List<Long> list);
    void AviVisibility(boolean isShow);
    void Log(String msg);
    void Toast(String msg);
}
