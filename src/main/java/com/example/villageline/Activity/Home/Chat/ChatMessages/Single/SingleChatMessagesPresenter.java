/*
 * Fetches the other user's profile for the single-chat info screen. findByUserId sends a signed,
 * timestamped body with the stored token and the user id through the Retrofit ApiService. On
 * success it passes the profile data to SingleChatMessagesView. A response code of "2002" signs
 * the app out instead of updating the view, and a failed call does nothing.
 */
package com.example.villageline.Activity.Home.Chat.ChatMessages.Single;

import android.app.Activity;

import cn.jmessage.support.google.gson.Gson;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Module.Data.FindByUserId;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.MyApplication;
import com.example.villageline.Retrofit_OKhttp.ApiClient;
import com.example.villageline.Retrofit_OKhttp.ApiService;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.UtilityClass.SignUtil;

import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SingleChatMessagesPresenter {

    private SingleChatMessagesView mView;

    SingleChatMessagesPresenter(SingleChatMessagesView view) {
        this.mView = view;
    }

    void Log(String msg) {
        PublicMethods.e(msg);
    }

    void Toast(Activity activity, String msg) {
        PublicMethods.showToast(activity, msg);
    }

    public void findByUserId(String userId, Activity activity) {

        // The parameter map stays empty, so only the timestamp is signed.
        TreeMap<String, String> pair = new TreeMap<>();
        long timestamp = System.currentTimeMillis();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(SignUtil.getSign(pair, "" + timestamp)));
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<FindByUserId> call = apiService.FindByUserId(requestBody, AppConstants.token, userId);
        call.enqueue(new Callback<FindByUserId>() {
            @Override
            public void onResponse(Call<FindByUserId> call, Response<FindByUserId> response) {

                FindByUserId body = response.body();
                // Code "2002": the login is no longer valid, sign out
                if (body != null && null != body.getCode() && body.getCode().equals("2002")) {
                    try {
                        // If the current task activity is not a HomeActivity, the exception is
                        // swallowed; the view is not updated in either case.
                        HomeActivity activity = (HomeActivity) MyApplication.getTaskActivity();
                        if (null != activity) {
                            activity.appSignOut();
                        }
                    } catch (Exception e) {
                    }
                    return;
                }

                // A null body, for example from a non-success HTTP status, ends handling with no
                // toast.
                if (body == null) return;

                // isTrue decides success; otherwise the view shows a failure toast.
                if (body.isTrue()) {
                    mView.FindByUserId(body.getData());
                } else {
                    mView.Toast("数据获取失败");
                }
            }

            @Override
            public void onFailure(Call<FindByUserId> call, Throwable t) {
            }
        });
    }
}
