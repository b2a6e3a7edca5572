/*
 * Loads the like list for one dynamic post and reports progress and results to a LikeListView.
 * GetDynamicLikeList shows the loading dialog, builds a signed JSON body from the page and post
 * parameters, and sends it with the stored token and user id. The callback hides the dialog, then
 * passes the body and the error-layout state back to the view. Log and Toast forward to
 * PublicMethods.
 */
package com.example.villageline.Activity.WithPat.LikeList;

import android.app.Activity;

import cn.jmessage.support.google.gson.Gson;

import com.example.villageline.Module.Data.GetDynamicLikeList;
import com.example.villageline.Module.constants.AppConstants;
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

class LikeListPresenter {
    private LikeListView mView;
    LikeListPresenter(LikeListView mView) {
        this.mView = mView;
    }

    void Log(String string) {
        PublicMethods.e(string);
    }

    void Toast(Activity activity, String string) {
        PublicMethods.showToast(activity, string);
    }


    /**
     * 获取动态点赞列表
     * @param dynId 动态id
     */
    public void GetDynamicLikeList(String dynId) {
        mView.AviVisibility(true);

        // TreeMap keeps keys sorted, so the map given to SignUtil.getSign holds dynId, pageNo,
        // pageSize in that order.
        TreeMap<String, String> parameterMap = new TreeMap<>();
        // Only the first page of up to 100 likes is requested; later likes are not fetched.
        parameterMap.put("pageNo", "1");
        parameterMap.put("pageSize", "100");
        parameterMap.put("dynId", dynId);

        String timestamp = System.currentTimeMillis() + "";
        Gson gson = new Gson();
        String content = gson.toJson(SignUtil.getSign(parameterMap, timestamp));
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, content);
        ApiService api_service = ApiClient.getClient().create(ApiService.class);
        Call<GetDynamicLikeList> call = api_service.GetDynamicLikeList(body, AppConstants.token, AppConstants.userId);
        call.enqueue(new Callback<GetDynamicLikeList>() {
            @Override
            public void onResponse(Call<GetDynamicLikeList> call, Response<GetDynamicLikeList> response) {
                // Runs for any HTTP response, including error statuses; then body() is null and
                // the view receives null, yet the error layout is still hidden.
                mView.AviVisibility(false);
                GetDynamicLikeList data = response.body();
                mView.GetDynamicLikeList(data);
                mView.Abnormal(true);
            }

            @Override
            public void onFailure(Call<GetDynamicLikeList> call, Throwable t) {
                mView.AviVisibility(false);
                // On a network or conversion failure the error layout is shown and the list is
                // left unchanged.
                mView.Abnormal(false);
            }
        });
    }
}
