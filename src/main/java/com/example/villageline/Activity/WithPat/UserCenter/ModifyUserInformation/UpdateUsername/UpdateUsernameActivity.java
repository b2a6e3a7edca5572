/*
 * Lets the user edit their nickname and save it to the server. The field starts from the
 * "nickname" intent extra, cut to six characters. Clicks on the return and save views both go to
 * Onclick, which ignores rapid repeats and checks the network before saving. UpdateUsername sends
 * a signed JSON body and handles the response. On success it updates AppConstants.nickName, asks
 * the topmost webview to refresh user data, and returns the name to the caller with result code
 * 10003. A response code of "2002" instead signs the user out through the home activity.
 */
package com.example.villageline.Activity.WithPat.UserCenter.ModifyUserInformation.UpdateUsername;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jmessage.support.google.gson.Gson;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.Data.Data;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.MyApplication;
import com.example.villageline.R;
import com.example.villageline.Retrofit_OKhttp.ApiClient;
import com.example.villageline.Retrofit_OKhttp.ApiService;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.UtilityClass.SignUtil;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

import java.util.ArrayList;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateUsernameActivity extends BaseActivity {
    @BindView(R.id.img_return)
    ImageView img_return;
    @BindView(R.id.tv_total_number)
    TextView tv_total_number;
    @BindView(R.id.ed_nickname)
    EditText ed_nickname;
    String nickname;

    /**
     * Self-reference used as the Context for the network check and the toasts.
     */
    UpdateUsernameActivity activity =this;

    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true,false, R.color.THEME);
        return R.layout.activity_update_username;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        img_return.setVisibility(View.VISIBLE);
        tv_total_number.setVisibility(View.VISIBLE);
        tv_total_number.setText("个人资料设置");
        // A missing extra leaves nickname null and skips the cut; for example "abcdefgh" becomes
        // "abcdef".
        nickname=getIntent().getStringExtra("nickname");
        if (null!=nickname&&nickname.length()>6){
            nickname=nickname.substring(0,6);
        }
        ed_nickname.setText(nickname);
        // Puts the cursor after the last character so typing continues at the end.
        ed_nickname.setSelection(ed_nickname.length());
    }

    @OnClick({R.id.img_return, R.id.bt_save})
    public void Onclick(View v){
        // The repeat-click guard runs before the branch, so the return button is debounced too.
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.img_return) {
            finish();
            return;
        }

        // The network check comes after the return branch, so the user can still leave while
        // offline.
        if (!NetWorkUtils.hasInternet(activity)) {
            PublicMethods.showToast(activity, getResources().getString(R.string.Please_check));
            return;
        }

        if (v.getId() == R.id.bt_save) {
            nickname=ed_nickname.getText().toString().trim();
            // Trimming first means input of only spaces becomes empty and is never sent.
            if (nickname.length()>0){
                UpdateUsername(nickname);
            }
        }
    }

    private void UpdateUsername(String nickname) {
        // TreeMap keeps the keys sorted ("userId" before "userName"). SignUtil.getSign receives
        // them together with the current time in milliseconds as a string, and its result is
        // serialized as the request body.
        TreeMap treeMap = new TreeMap<>();
        treeMap.put("userName", nickname);
        treeMap.put("userId", AppConstants.userId);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, new Gson().toJson(SignUtil.getSign(treeMap, System.currentTimeMillis() + "")));
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        apiService.UpdateUsername(requestBody, AppConstants.token, AppConstants.userId).enqueue(new Callback<Data>() {
            @Override
            public void onResponse(Call<Data> call, Response<Data> response) {
                Data bean = response.body();
                // This check runs before isTrue, so a "2002" response never shows the failure
                // toast. Any exception from the cast or the sign-out is swallowed.
                if (null != bean && null != bean.getCode() && bean.getCode().equals("2002")) {
                    try {
                        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
                        if (null != homeActivity) {
                            homeActivity.appSignOut();
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                if (null != bean&&bean.isTrue()) {
                    updateUserDataApp();
                    // This is the method parameter, the trimmed text that was sent, not the field.
                    AppConstants.nickName=nickname;
                    Intent intent = new Intent();
                    intent.putExtra("nickname", nickname);
                    // The caller reads the new name from the "nickname" extra under result code
                    // 10003.
                    setResult(10003, intent);
                    finish();
                } else {
                    PublicMethods.showToast(UpdateUsernameActivity.this,"修改失败请检查网络状态");
                }
            }

            @Override
            public void onFailure(Call<Data> call, Throwable t) {

            }
        });
    }

    /**
     * 通知最上层网页刷新用户资料
     */
    private void updateUserDataApp() {
        // The last element of the SDK's webview list is treated as the topmost page.
        ArrayList<IWebview> allIWebview = SDK.obtainAllIWebview();
        IWebview pIWebview = allIWebview.get(allIWebview.size() - 1);
        String javascript = "javascript:updateUserDataApp()";
        pIWebview.evalJS(javascript);
    }
}
