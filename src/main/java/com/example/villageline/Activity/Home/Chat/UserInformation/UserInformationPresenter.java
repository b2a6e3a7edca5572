/*
 * Loads another user's profile over Retrofit for UserInformationView and forwards log and toast
 * requests to PublicMethods. findByUserId signs an empty parameter map with the current time,
 * sends it as a JSON body together with the saved token and the user id, and hands the result to
 * the view. A server code of "2002" signs the app out through HomeActivity instead of updating the
 * view.
 */
package com.example.villageline.Activity.Home.Chat.UserInformation;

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

import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserInformationPresenter {
    /**
     * The activity that receives results; it is set once and never cleared.
     */
    private UserInformationView mView;

    UserInformationPresenter(UserInformationView view) {
        this.mView = view;
    }

    void Log(String info) {
        PublicMethods.e(info);
    }

    void Toast(Activity activity, String info) {
        PublicMethods.showToast(activity, info);
    }


    //查询用户信息
    public void findByUserId(String userId,Activity activity) {
        // The map stays empty, so only the timestamp affects the signature; the user id travels as
        // its own call argument.
        TreeMap<String, String> params = new TreeMap<>();
        final String time = System.currentTimeMillis() + "";
        Map<String, String> signMap = SignUtil.getSign(params, time);
        Gson gson = new Gson();
        String json = gson.toJson(signMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        final ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // enqueue runs the request off the main thread; on Android, Retrofit delivers the
        // callbacks on the main thread, so the view can be touched directly.
        apiService.FindByUserId(body, AppConstants.token,userId).enqueue(new Callback<FindByUserId>() {
            @Override
            public void onResponse(Call<FindByUserId> call, Response<FindByUserId> response) {
                FindByUserId data = response.body();
                if (data != null) {
                    String code = data.getCode();
                    // Code "2002" triggers sign-out and returns before isTrue is checked, so the
                    // view is not updated.
                    if (code != null && code.equals("2002")) {
                        try {
                            HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                            if (homeActivity != null) {
                                homeActivity.appSignOut();
                            }
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                } else {
                    // body() is null for non-success HTTP responses; these return quietly with no
                    // toast.
                    return;
                }
                // A true result passes only the inner Data object to the view; anything else shows
                // "数据获取失败".
                if (data.isTrue()) {
                    mView.FindByUserId(data.getData());
                } else {
                    mView.Toast("数据获取失败");
                }
            }

            // Network failures are dropped without notifying the view.
            @Override
            public void onFailure(Call<FindByUserId> call, Throwable t) {
            }
        });
    }
}
