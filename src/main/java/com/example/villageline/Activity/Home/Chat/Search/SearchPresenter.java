/*
 * Builds a signed user search request, posts it with Retrofit and reports back to the SearchView.
 * searchUsers opens the loading indicator, and every response or failure closes it. A response
 * code of "2002" signs the app out through HomeActivity; otherwise a body marked true has its rows
 * passed to onInitData, and any other outcome ends without a message.
 */
package com.example.villageline.Activity.Home.Chat.Search;

import android.app.Activity;

import cn.jmessage.support.google.gson.Gson;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Module.Data.GetUserList;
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

public class SearchPresenter {
    private SearchView mView;

    SearchPresenter(SearchView view) {
        this.mView = view;
    }

    void Log(String string) {
        PublicMethods.e(string);
    }

    void Toast(Activity activity, String string) {
        PublicMethods.showToast(activity,string);
    }

    void searchUsers(String userName, Activity activity) {
        mView.AviVisibility(true);
        // A TreeMap iterates keys in sorted order, and that is the order in which SignUtil.getSign
        // receives them.
        Map<String, String> body = new TreeMap<>();
        String time=System.currentTimeMillis()+"";
        // Only the first page is requested, up to 300 rows, and further pages are never fetched.
        body.put("pageNo", "1");
        body.put("pageSize", "300");
        body.put("userId", AppConstants.userId);
        // villageId is sent only when it is not blank.
        if (PublicMethods.isNotBlank(AppConstants.villageId)){
            body.put("villageId", AppConstants.villageId);
        }
        body.put("keyWord", userName);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The parameters are signed together with the current time string, and the result is
        // serialized to JSON as the request body.
        RequestBody requestBody = okhttp3.RequestBody.create(JSON, new Gson().toJson(SignUtil.getSign(body,"" + time)));
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        apiService.GetUserList(requestBody, AppConstants.token, AppConstants.userId).enqueue(new Callback<GetUserList>() {
            @Override 
            public void onResponse(Call<GetUserList> call, Response<GetUserList> response) {
                mView.AviVisibility(false);
                GetUserList responseBody = response.body();
                // This check comes before the null check but guards against null itself; on this
                // code the view gets no data.
                if (responseBody != null && responseBody.getCode() != null && responseBody.getCode().equals("2002")) {
                    //强制登出
                    try {
                        HomeActivity taskActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (taskActivity != null) {
                            taskActivity.appSignOut();
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                // Retrofit gives a null body for an unsuccessful HTTP response, and that case ends
                // here silently.
                if (responseBody == null) {
                    return;
                }

                // When getIsTrue is false, no rows are delivered and no toast is shown.
                if (responseBody.getIsTrue()) {
                    mView.onInitData(responseBody.getData().getRows());
                }
            }

            @Override
            public void onFailure(Call<GetUserList> call, Throwable t) {
                // A failure only hides the loading indicator and leaves the current list
                // unchanged.
                mView.AviVisibility(false);
            }
        });
    }
}
