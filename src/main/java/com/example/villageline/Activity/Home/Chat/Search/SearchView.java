/*
 * Contract between SearchPresenter and the search screen: logging, toasts, the loading indicator,
 * and delivery of result rows.
 */
package com.example.villageline.Activity.Home.Chat.Search;

import com.example.villageline.Module.Data.GetUserList;

import java.util.List;

public interface SearchView {

    void Log(String log);

    void Toast(String toast);

    void AviVisibility(boolean isInvisibility);

    /**
     * 用户查询
     */
    void onInitData(List<GetUserList.Data.Rows> rows);

}
