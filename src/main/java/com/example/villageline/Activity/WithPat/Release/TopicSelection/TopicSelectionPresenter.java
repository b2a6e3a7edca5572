/*
 * Fetches topic labels from the server and passes each answer to the view. Both request methods
 * build a TreeMap of pageNo and pageSize, with pageSize always 10. They pass it, together with the
 * current time in milliseconds, to SignUtil.getSign, then send the returned map as a JSON body
 * with the stored token and user id, and enqueue the call. Each method turns the loading indicator
 * on first and off in both callbacks. The no-argument form serves the first load, and the other
 * serves refresh and load-more.
 */
package com.example.villageline.Activity.WithPat.Release.TopicSelection;

import android.app.Activity;

import cn.jmessage.support.google.gson.Gson;

import com.example.villageline.Module.Data.GetDynamicLabelList;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.Retrofit_OKhttp.ApiClient;
import com.example.villageline.Retrofit_OKhttp.ApiService;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.UtilityClass.SignUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TopicSelectionPresenter {
    private TopicSelectionView mView;
    TopicSelectionPresenter(TopicSelectionView view) {
        this.mView = view;
    }

    void Log(String message) {
        PublicMethods.e(message);
    }
     void Toast(Activity activity, String message) {
        PublicMethods.showToast(activity, message);
    }
    void GetDynamicLabelList() {
        mView.AviVisibility(true);
        TreeMap<String, Object> paramMap = new TreeMap<>();
        // Always page 1, since only initView uses this form.
        paramMap.put("pageNo", "1");
        paramMap.put("pageSize", "10");
        TreeMap<String, Object> treeMap = SignUtil.getSign(paramMap, System.currentTimeMillis() + "");
        String json = new Gson().toJson(treeMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiClient.getClient().create(ApiService.class).GetDynamicLabelList(body, AppConstants.token, AppConstants.userId).enqueue(new Callback<GetDynamicLabelList>() {
            @Override
            public void onResponse(Call<GetDynamicLabelList> call, Response<GetDynamicLabelList> response) {
                mView.AviVisibility(false);
                // Retrofit gives a null body for an unsuccessful HTTP status, and the view treats
                // null as no new rows.
                GetDynamicLabelList responseData = response.body();
                mView.GetDynamicLabelList(responseData);
            }

            @Override
            public void onFailure(Call<GetDynamicLabelList> call, Throwable t) {
                mView.AviVisibility(false);
                // On a network failure, the first load shows the empty-state panel directly
                // instead of passing null on.
                mView.replaceData(false);
            }
        });
    }

    /**
     * Serves pull-to-refresh and load-more; pageNo comes from the activity's counter, 1 after a
     * refresh and 2, 3 and so on for each load more.
     */
    void GetDynamicLabelList(RefreshLayout refreshlayout, int pageNo) {
        mView.AviVisibility(true);
        TreeMap<String, Object> paramMap = new TreeMap<>();
        // pageNo is sent as a string, as in the first-load form, for example "3" for the third
        // page.
        paramMap.put("pageNo", "" + pageNo);
        paramMap.put("pageSize", "10");
        TreeMap<String, Object> treeMap = SignUtil.getSign(paramMap, System.currentTimeMillis() + "");
        String json = new Gson().toJson(treeMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        ApiClient.getClient().create(ApiService.class).GetDynamicLabelList(body, AppConstants.token, AppConstants.userId).enqueue(new Callback<GetDynamicLabelList>() {
            @Override
            public void onResponse(Call<GetDynamicLabelList> call, Response<GetDynamicLabelList> response) {
                mView.AviVisibility(false);
                // Both finish calls are made whichever gesture started the request. Each one
                // closes its animation after a 500 ms delay, and the null check lets callers pass
                // no layout.
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore(500);
                    refreshlayout.finishRefresh(500);
                }
                GetDynamicLabelList responseData = response.body();
                mView.GetDynamicLabelList(responseData);
            }

            @Override
            public void onFailure(Call<GetDynamicLabelList> call, Throwable t) {
                mView.AviVisibility(false);
                // As with a failed answer, the rows already listed stay shown.
                mView.GetDynamicLabelList(null);
                if (refreshlayout != null) {
                    refreshlayout.finishLoadmore(500);
                    refreshlayout.finishRefresh(500);
                }
            }
        });
    }

}
