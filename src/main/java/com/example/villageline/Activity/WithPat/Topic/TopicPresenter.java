/*
 * Fetches a topic's details for TopicActivity and reports back only through TopicView.
 * GetDynamicLabelDetails builds a signed JSON body from the label id and sends it with the stored
 * token and user id. On a reply it hides the loading dialog, passes the data or null to
 * replaceData, and hides the error panel. A reply with code "2002" instead triggers sign-out
 * through the home activity and stops there.
 */
package com.example.villageline.Activity.WithPat.Topic;

import android.app.Activity;

import cn.jmessage.support.google.gson.Gson;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Module.Data.GetDynamicLabelDetails;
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

class TopicPresenter {

    private TopicView mView;

    /**
     * Holds the latest reply; each request resets it to an empty object, then the response body
     * replaces it, and that body may be null.
     */
    GetDynamicLabelDetails getDynamicLabelDetails;

    TopicPresenter(TopicView iview) {
        this.mView = iview;
    }

    void Log(String msg) {
        PublicMethods.e(msg);
    }

    void Toast(Activity activity, String msg) {
        PublicMethods.showToast(activity, msg);
    }


    public void GetDynamicLabelDetails(String LabelId, Activity activity) {
        getDynamicLabelDetails = new GetDynamicLabelDetails();
        mView.AviVisibility(true);
        TreeMap treeMap = new TreeMap<>();
        treeMap.put("labelId", LabelId);
        // The parameters go through SignUtil with the current time in milliseconds as a string,
        // and Gson serializes the signed result into a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(treeMap, System.currentTimeMillis() + "")));
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<GetDynamicLabelDetails> call = service.GetDynamicLabelDetails(body, AppConstants.token, AppConstants.userId);
        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch views directly.
        call.enqueue(new Callback<GetDynamicLabelDetails>() {
            @Override
            public void onResponse(Call<GetDynamicLabelDetails> call, Response<GetDynamicLabelDetails> response) {
                mView.AviVisibility(false);
                getDynamicLabelDetails = response.body();
                if (getDynamicLabelDetails != null && getDynamicLabelDetails.getCode() != null && getDynamicLabelDetails.getCode().equals("2002")) {
                    try {
                        // Sign-out happens only when the task activity is a HomeActivity. Any
                        // exception from the cast or the sign-out is swallowed, and the early
                        // return leaves the header and error panel untouched.
                        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (homeActivity != null) {
                            homeActivity.appSignOut();
                        }
                    } catch (Exception ignored) {
                    }
                    return;
                }

                // Only a reply for which isTrue holds reaches the view as data; any other reply is
                // passed as null, which TopicActivity ignores.
                if (getDynamicLabelDetails != null && getDynamicLabelDetails.isTrue()) {
                    mView.replaceData(getDynamicLabelDetails);
                } else {
                    mView.replaceData(null);
                }
                mView.Abnormal(true);
            }

            @Override
            public void onFailure(Call<GetDynamicLabelDetails> call, Throwable t) {
                // A transport failure ends the same way as an unsuccessful reply.
                mView.replaceData(null);
                mView.AviVisibility(false);
                mView.Abnormal(true);
            }
        });
    }
}
