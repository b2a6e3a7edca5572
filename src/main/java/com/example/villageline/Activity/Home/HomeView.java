/*
 * Calls the home screen provides to HomePresenter, including opening a single or group chat by id.
 */
package com.example.villageline.Activity.Home;

public interface HomeView {
    void AviVisibility(boolean visibility);

    void Log(String msg);

    void notifyDataSetChanged();

    void Toast(String msg);

    void single_chat(String targetId);

    void group_chat(long groupId);
}
