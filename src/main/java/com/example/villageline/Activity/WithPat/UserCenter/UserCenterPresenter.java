/*
 * Backend calls for a user's home page: checking and setting a block, the first and later pages of
 * that user's dynamics, and a profile summary. Each call builds a TreeMap of parameters, signs it
 * with SignUtil and the current time, posts it as JSON along with the token and the own user id,
 * and reports through UserCenterView. Only the two block calls handle code "2002" by signing out.
 * The list and info calls pass the body, which may be null, straight to the view, and pass null on
 * failure. isblackuser, blackuser and GetPageDynamicListByCondition open the loader, and every
 * callback hides it.
 */
package com.example.villageline.Activity.WithPat.UserCenter;

import android.app.Activity;

import cn.jmessage.support.google.gson.Gson;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Module.Data.Data;
import com.example.villageline.Module.Data.GetFirstPageUserInfo;
import com.example.villageline.Module.Data.GetPageDynamicListByCondition;
import com.example.villageline.Module.Observer.Postman;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.MyApplication;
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

class UserCenterPresenter {
    /**
     * Set once in the constructor and used by every callback.
     */
    private UserCenterView mView;

    UserCenterPresenter(UserCenterView view) {
        mView = view;
    }


    void Log(String log) {
        PublicMethods.e(log);
    }

    void Toast(Activity mActivity, String s){
        PublicMethods.showToast(mActivity,s);
    }

    //查询是否屏蔽此用户
    void isblackuser(String blackId) {
        mView.AviVisibility(true);
        // A TreeMap keeps the keys in sorted order when they are handed to SignUtil.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("userId", AppConstants.userId);
        params.put("blackId",blackId);

        // 请求参数封装Map集合转为JSON格式字符串
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(params, System.currentTimeMillis() + "")));

        ApiClient.getClient().create(ApiService.class).isblackuser(body,AppConstants.token,AppConstants.userId).enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                mView.AviVisibility(false);
                Data data = response.body();
                // On "2002" the user is signed out and the view's block state is not updated.
                if (data != null && data.getCode()!=null && data.getCode().equals("2002")){
                    try{
                        HomeActivity homeActivity= (HomeActivity) MyApplication.getTaskActivity();
                        if (homeActivity!=null){
                            homeActivity.appSignOut();
                        }
                    }catch (Exception e){

                    }
                    return;
                }
                // A null body only hides the loader.
                if (data!=null){
                    mView.isblackuser(data.isData());
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                // On failure the loader is hidden but the view is not told, so its block state
                // stays as it was.
                mView.AviVisibility(false);
            }
        });
    }

    //屏蔽此人
    void blackuser(String blackId) {
        mView.AviVisibility(true);
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("userId", AppConstants.userId);
        params.put("blackId",blackId);

        // 请求参数封装Map集合转为JSON格式字符串
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(params, System.currentTimeMillis() + "")));

        ApiClient.getClient().create(ApiService.class).blackuser(body,AppConstants.token,AppConstants.userId).enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                mView.AviVisibility(false);
                Data data = response.body();
                if (data != null && data.getCode()!=null && data.getCode().equals("2002")){
                    try{
                        HomeActivity homeActivity= (HomeActivity) MyApplication.getTaskActivity();
                        if (homeActivity!=null){
                            homeActivity.appSignOut();
                        }
                    }catch (Exception e){

                    }
                    return;
                }
                if (data!=null){
                    // The result of the block call reuses the isblackuser callback, so the view
                    // updates from the flag the server returns.
                    mView.isblackuser(data.isData());
                    // The feeds reload only after the backend has stored the change.
                    Postman.getInstance().refresh();//刷新
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {
                // On failure neither the block state nor the feeds are refreshed.
                mView.AviVisibility(false);
            }
        });
    }

    //查询他人动态
    public void GetPageDynamicListByCondition(String userId) {
        mView.AviVisibility(true);
        TreeMap<String, Object> params = new TreeMap<>();
        // The first load always asks for page 1 with 10 items.
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        params.put("userId", AppConstants.userId);
        params.put("otherUserId", userId);
        // Viewing oneself sends type "my"; for example, userId equal to AppConstants.userId gives
        // "my", and any other id gives "otherUser".
        if (userId.equals(AppConstants.userId)) {
            params.put("type", "my");
        } else {
            params.put("type", "otherUser");
        }


        // 请求参数封装Map集合转为JSON格式字符串
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(params, System.currentTimeMillis() + "")));

        ApiClient.getClient().create(ApiService.class).GetPageDynamicListByCondition(body,AppConstants.token,AppConstants.userId).enqueue(new Callback<GetPageDynamicListByCondition>() {
            @Override
            public void onResponse(Call<GetPageDynamicListByCondition> call, Response<GetPageDynamicListByCondition> response) {
                mView.AviVisibility(false);
                GetPageDynamicListByCondition data = response.body();
                // The view receives a null here for an HTTP error body, just as it does in
                // onFailure.
                mView.GetPageDynamicListByCondition(data);
            }

            @Override
            public void onFailure(Call<GetPageDynamicListByCondition> call, Throwable t) {
                mView.AviVisibility(false);
                mView.GetPageDynamicListByCondition(null);
            }
        });
    }

    //查询他人动态
    void GetPageDynamicListByConditionUpdata(RefreshLayout refreshlayout, String userId, int page) {
        // No loader is opened for paging, but the callbacks still call AviVisibility(false).
        TreeMap<String, Object> params = new TreeMap<>();
        // The page number is sent as a string; for example, page 3 becomes "3".
        params.put("pageNo", page + "");
        params.put("pageSize", "10");
        params.put("userId", AppConstants.userId);
        params.put("otherUserId", userId);
        // Only this paged request sends villageId, and only when one is set; the first-page
        // request never sends it.
        if (PublicMethods.isNotBlank(AppConstants.villageId)) {
            params.put("villageId", AppConstants.villageId);
        }
        if (userId.equals(AppConstants.userId)) {
            params.put("type", "my");
        } else {
            params.put("type", "otherUser");
        }

        // 请求参数封装Map集合转为JSON格式字符串
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(params, System.currentTimeMillis() + "")));

        ApiClient.getClient().create(ApiService.class).GetPageDynamicListByCondition(body,AppConstants.token,AppConstants.userId).enqueue(new Callback<GetPageDynamicListByCondition>() {
            @Override
            public void onResponse(Call<GetPageDynamicListByCondition> call, Response<GetPageDynamicListByCondition> response) {
                mView.AviVisibility(false);
                GetPageDynamicListByCondition data = response.body();
                // The RefreshLayout that started the request is handed back so the view can end
                // its refresh or load-more state.
                mView.GetPageDynamicListByCondition2(data, refreshlayout);
            }

            @Override
            public void onFailure(Call<GetPageDynamicListByCondition> call, Throwable t) {
                mView.AviVisibility(false);
                mView.GetPageDynamicListByCondition2(null, refreshlayout);
            }
        });
    }

    //查询他人数据
    void GetFirstPageUserInfo(String userId) {
        // This call opens no loader, but its callbacks still hide it.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("otherUserId", userId);
        params.put("userId", AppConstants.userId);

        // 请求参数封装Map集合转为JSON格式字符串
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(params, System.currentTimeMillis() + "")));

        ApiClient.getClient().create(ApiService.class).GetFirstPageUserInfo(body,AppConstants.token,AppConstants.userId).enqueue(new Callback<GetFirstPageUserInfo>() {
            @Override
            public void onResponse(Call<GetFirstPageUserInfo> call, Response<GetFirstPageUserInfo> response) {
                mView.AviVisibility(false);
                GetFirstPageUserInfo data = response.body();
                // The body may be null, and onFailure also passes null, so the view must handle
                // both.
                mView.GetFirstPageUserInfo(data);
            }

            @Override
            public void onFailure(Call<GetFirstPageUserInfo> call, Throwable t) {
                mView.AviVisibility(false);
                mView.GetFirstPageUserInfo(null);
            }
        });
    }
}
