/*
 * Loads the address book for the current user and hands it to the view. getContacts shows the
 * loading dialog and posts a signed JSON request for the first page. On success it fetches the
 * user's group IDs from the messaging client before calling onInitData, and leaves the dialog open
 * for the view to close. A token error code signs the user out through the home page. Failures and
 * unsuccessful replies just close the dialog.
 */
package com.example.villageline.Activity.Home.Chat.AddressBook;

import android.app.Activity;

import cn.jmessage.support.google.gson.Gson;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupIDListCallback;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Module.Data.GetUserList;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.MyApplication;
import com.example.villageline.Retrofit_OKhttp.ApiClient;
import com.example.villageline.Retrofit_OKhttp.ApiService;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.UtilityClass.SignUtil;

import java.util.List;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 通讯录的界面
 */
class AddressBookPresenter {
    private AddressBookView mView;

    AddressBookPresenter(AddressBookView v) {
        mView = v;
    }

    void Log(String msg){
        PublicMethods.e(msg);
    }

    void Toast(Activity activity,String msg){
        PublicMethods.showToast(activity, msg);
    }

    void getContacts(Activity activity) {
        //加载框
        mView.AviVisibility(true);
        // Passed to the signer along with the parameters.
        final String timestamp = System.currentTimeMillis() + "";
        // 排序
        TreeMap<String, Object> treeMap = new TreeMap<>();
        treeMap.put("pageNo", "1");//第几页
        // A single request of up to 300 contacts; no later page is requested.
        treeMap.put("pageSize", "300");//每页多少个
        treeMap.put("userId", AppConstants.userId);
        // villageId is added only when it is not blank, so it enters the signed input only then.
        if (PublicMethods.isNotBlank(AppConstants.villageId)){
            treeMap.put("villageId",AppConstants.villageId);
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(treeMap, timestamp)));
        ApiService apiServices= ApiClient.getClient().create(ApiService.class);
        Call<GetUserList> call=apiServices.GetUserList(requestBody,AppConstants.token, AppConstants.userId);
        call.enqueue(new Callback<GetUserList>() {
            @Override
            public void onResponse(Call<GetUserList> call, Response<GetUserList> response) {
                GetUserList getUserList = response.body();
                //判断token是否存在异常
                if (getUserList!=null && getUserList.getCode()!=null
                        && getUserList.getCode().equals("2002")){
                    mView.AviVisibility(false);
                    //超时退出到初始界面
                    try {
                        HomeActivity homeActivity = (HomeActivity)MyApplication.getTaskActivity();
                        if (homeActivity!=null){
                            homeActivity.appSignOut();
                        }
                    }catch (Exception e){}
                }else {
                    if (getUserList != null && getUserList.getIsTrue()) {
                        Log(getUserList.toString());
                        //获取最新的群聊id
                        JMessageClient.getGroupIDList(new GetGroupIDListCallback() {
                            @Override
                            public void gotResult(int i, String s, List<Long> list) {
                                //发送消息初始化界面
                                mView.onInitData(getUserList.getData().getRows(),list);
                            }
                        });
                    } else {
                        //关闭加载框
                        mView.AviVisibility(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetUserList> call, Throwable t) {
                //关闭加载框
                mView.AviVisibility(false);
            }
        });
    }
}
