/*
 * Lets an H5+ web page drive the native app. Each JS-callable method receives the calling IWebview
 * and the JS arguments as a JSONArray. It either forwards to the current task activity cast to
 * HomeActivity, starts another activity, or returns a value wrapped by JSUtil.wrapJsVar.
 * webToPickPhoto is the login hub: it saves or restores the login array in SharedPreferences and
 * copies the user fields into static AppConstants. It then fires the postDataWithParame requests
 * and sets push tags. Logout clears those static fields and overwrites the tags with an empty set.
 */
package com.example.villageline.H5PlusPlugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Activity.WithPat.UserCenter.UserCenterActivity;
import com.example.villageline.Activity.WithPat.WithPatActivity;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.Module.postDataWithParame;
import com.example.villageline.MyApplication;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.UtilityClass.SignUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.StandardFeature;
import io.dcloud.common.util.JSUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginBridge extends StandardFeature {


    @Override
    public void onStart(Context pContext, Bundle pSavedInstanceState, String[] pRuntimeArgs) {
        PublicMethods.e("StandardFeature===>onStart");
        super.onStart(pContext, pSavedInstanceState, pRuntimeArgs);
    }

    /**
     * 调用首页的 VISIBLE_RELATIVE
     */
    public void VISIBLE_RELATIVE(IWebview webview, JSONArray array) {
        // Assumes the task activity is a HomeActivity: a different activity makes the cast throw
        // ClassCastException, while null just skips the call. The other forwarding methods below
        // follow the same pattern.
        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
        if (homeActivity != null) {
            homeActivity.VISIBLE_RELATIVE();
        }
    }

    /**
     * 回到首页
     */
    public void goHome(IWebview webview, JSONArray array) {
        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
        if (homeActivity != null) {
            homeActivity.goHome();
        }
    }

    /**
     * 显示首页联系人页面
     * */
    public void Contact(IWebview webview, JSONArray array) {
        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
        if (homeActivity != null) {
            homeActivity.home_Contact(webview);
        }
    }

    /**
     * 隐藏首页联系人页面
     * */
    public void ContactHide(IWebview webview, JSONArray array) {
        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
        if (homeActivity != null) {
            homeActivity.ContactHide(webview);
        }
    }

    /**
     * 保存用户登录信息；传入 [null,null] 时读取上次保存的信息
     */
    public void webToPickPhoto(IWebview webview, JSONArray array) {
        // Resets the shared setTags flag on every login call; Logout resets it the same way.
        AppConstants.setTags = false;
        PublicMethods.e("用户登录接口" + array.toString());
        // requireNonNull throws NullPointerException when there is no task activity. The
        // preferences file keeps the last login array as one string under the same key.
        SharedPreferences preferences = Objects.requireNonNull(MyApplication.getTaskActivity()).getSharedPreferences("webToPickPhoto", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Only the exact text [null,null] means restore; any other array, even an empty one,
        // overwrites the saved value.
        if (array.toString().equals("[null,null]")) {
            String json = preferences.getString("webToPickPhoto", "");
            editor.commit();
            try {
                array = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            editor.putString("webToPickPhoto", array.toString());
            editor.commit();
        }

        // If element 0 is null or not an object, getJSONObject throws. The method then returns
        // before any static field is set or any request is sent.
        try {
            TreeMap userTreeMap = JSON.parseObject(String.valueOf(array.getJSONObject(0)), TreeMap.class);
            AppConstants.token = (String) userTreeMap.get("token");
            AppConstants.userId = (String) userTreeMap.get("userId");
            AppConstants.mMyName = (String) userTreeMap.get("userId");
            AppConstants.villageId = (String) userTreeMap.get("villageId");
            AppConstants.nickName = (String) userTreeMap.get("userName");
            AppConstants.userMobile = (String) userTreeMap.get("userMobile");
        } catch (JSONException e) {
            e.printStackTrace();
            // No saved or readable login: nothing to log in with.
            return;
        }
        // The three requests are enqueued asynchronously and read AppConstants.userId and token at
        // call time, so they must come after the copy above. Their results arrive later in
        // AppConstants.treeMap, requestToken and getpow.
        postDataWithParame.GetUserListIsUsed();

        //获取请求token
        postDataWithParame.Getrequesttokens();

        //通过userId获取权限
        postDataWithParame.Getpow();

        // A blank villageId stops here, after the requests were sent but before the HomeActivity
        // refresh and the push tags.
        if (!PublicMethods.isNotBlank(AppConstants.villageId)) {
            return;
        }

        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
        if (homeActivity != null) {
            homeActivity.webToPickPhoto();
        }

        //设置极光推送标签
        Set<String> set = new HashSet<>();
        // Tags are the village id and the user id; being a HashSet, equal values collapse to a
        // single tag.
        set.add(AppConstants.villageId);
        set.add(AppConstants.userId);
        setTags(set, MyApplication.getTaskActivity());
    }

    /**
     * 设置极光推送标签，返回 60002 时重试
     */
    private void setTags(Set<String> set, Activity activity) {
        // Whenever the callback reports 60002, the same set and activity are resubmitted with no
        // delay or retry limit. Every other response code is ignored.
        JPushInterface.setTags(activity, set, (responseCode, alias, resultTags) -> {
            if (responseCode == 60002) {
                setTags(set, activity);
            }
        });
    }

    /**
     * 退出登录
     */
    public void Logout(IWebview webview, JSONArray array) {
        AppConstants.setTags = false;
        PublicMethods.e("用户退出登录接口");
        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
        if (homeActivity != null) {
            homeActivity.Logout();
        }
        // Clears token, userId, mMyName and villageId; nickName and userMobile keep their values.
        AppConstants.token = "";
        AppConstants.userId = "";
        AppConstants.mMyName = "";
        AppConstants.villageId = "";
        // Replaces the earlier village and user tags with an empty set.
        setTags(new HashSet<>(), MyApplication.getTaskActivity());
    }

    /**
     * 随手拍
     */
    public void Snapshot(IWebview webview, JSONArray array) {

        PublicMethods.e("StandardFeature===>随拍");
        // A call arriving right after a previous one is dropped, so rapid taps open only one
        // activity.
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
        if (homeActivity != null) {
            Intent intent = new Intent(homeActivity, WithPatActivity.class);
            homeActivity.startActivity(intent);
        }
    }

    /**
     * 数据加密
     */
    public String datawep(IWebview webview, JSONArray array) {
        PublicMethods.e("StandardFeature===>数据加密");
        //取数组的第一条数据
        String strResult;
        try {
            // Signs only the first array element: its JSON object becomes a map for
            // SignUtil.getSign_mui. A missing or non-object element yields null for the page.
            strResult = SignUtil.getSign_mui(PublicMethods.jsonToMap(array.getJSONObject(0).toString()));
        } catch (JSONException e) {
            strResult = null;
            e.printStackTrace();
        }
        return JSUtil.wrapJsVar(strResult, true);
    }

    /***
     * @Des 获取版本号
     */
    public String getVersion(IWebview webview, JSONArray array) {
        PublicMethods.e("获取版本号");
        String version = null;
        Activity mHomeActivity = MyApplication.getTaskActivity();
        // Without a task activity there is no PackageManager to ask, so the page receives null.
        if (mHomeActivity == null) {
            return JSUtil.wrapJsVar(version, true);
        }
        PackageManager manager = mHomeActivity.getPackageManager();
        PackageInfo info;
        try {
            // Looks up this app's own package; versionName stays null if the lookup throws.
            info = manager.getPackageInfo(mHomeActivity.getPackageName(), 0);
            PublicMethods.e("获取版本号" + info.versionName);
            version = String.valueOf(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return JSUtil.wrapJsVar(version, true);
    }

    /**
     * @Des 个人首页
     */
    public void UserHomePage(IWebview webview, JSONArray array) {
        PublicMethods.e("StandardFeature===>个人首页");
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject object = array.getJSONObject(0);
            TreeMap treeMap = JSON.parseObject(object.toString(), TreeMap.class);
            String UserId = (String) treeMap.get("userId");

            // A missing or blank userId opens nothing.
            if (!PublicMethods.isNotBlank(UserId)) {
                return;
            }
            HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
            if (homeActivity != null) {
                Intent intent = new Intent(homeActivity, UserCenterActivity.class);
                // UserCenterActivity receives the id under the extra key UserId.
                intent.putExtra("UserId", UserId);
                homeActivity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Des 返回极光绑定设备的ID
     */
    public String getRegistrationId(IWebview webview, JSONArray array) {
        PublicMethods.e("StandardFeature===>返回极光绑定设备的ID");
        // Throws NullPointerException when no task activity exists, instead of returning a value
        // to the page.
        String RegistrationId = JPushInterface.getRegistrationID(Objects.requireNonNull(MyApplication.getTaskActivity()));
        return JSUtil.wrapJsVar(RegistrationId, true);
    }

    /**
     * @Des 安装APK
     */
    public String InstallationAPK(IWebview webview, JSONArray array) {
        PublicMethods.e("StandardFeature===>安装APK");
        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
        if (homeActivity != null) {
            // Expects a single string argument. The substring drops the leading [" and trailing
            // "], and removing backslashes undoes JSON escaping, e.g. ["a\/b.apk"] becomes
            // a/b.apk. The page always receives null.
            homeActivity.InstallationAPK(array.toString().substring(2, array.toString().length() - 2).replace("\\", ""));
        }
        return JSUtil.wrapJsVar(null, true);
    }

    /**
     * @Des 二维码扫描
     */
    public void ZBarScan(IWebview webview, JSONArray array) {
        PublicMethods.e("StandardFeature===>二维码扫描");

        //防止暴力点击
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        HomeActivity homeActivity = (HomeActivity) MyApplication.getTaskActivity();
        if (homeActivity != null) {
            homeActivity.ZBarScan(webview);
        }
    }

    /**
     * 获取/存储权限和拍照权限
     */
    public void getPhotoPower(final IWebview pWebview, JSONArray array) {
        PublicMethods.e("getPhotoPower获取权限");
        // Asks for storage and camera together through the application instance; request code 0
        // comes back in both callbacks.
        AndPermission.with(MyApplication.getIns())
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .requestCode(0)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantResults) {

                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        //同意权限弹窗点击否
                        pWebview.evalJS("javascript:isPhonePower()");   //回调H5方法告诉 未获取到权限
                    }
                })
                .start();
    }

    /**
     *  @Des 视频播放网络设置
     */
    public void networkType(IWebview webview, JSONArray array) {
        PublicMethods.e("StandardFeature===>视频播放网络设置");
        // Strips the brackets and parses the rest as an int, e.g. [2] gives 2. A non-integer or a
        // second argument throws NumberFormatException.
        int  networkType = Integer.parseInt(array.toString().substring(1,array.toString().length() - 1 ));
        SharedPreferences networkType_sharedPreferences = Objects.requireNonNull(MyApplication.getTaskActivity()).getSharedPreferences("networkType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = networkType_sharedPreferences.edit();
        // Persisting and setting AppConstants.networkType together keeps the stored and in-memory
        // setting equal.
        editor.putInt("networkType", networkType);
        editor.commit();
        AppConstants.networkType =networkType ;
    }

    /**
     *  @Des  获取当前网络状态
     */
    public String getNetworkType(IWebview webview, JSONArray array) {
        PublicMethods.e("获取当前网络状态");
        String is_network;
        // Returns "0" when offline, "1" when online, and "2" when no task activity is available to
        // check with.
        if (MyApplication.getTaskActivity() != null) {
            boolean isNetwork = NetWorkUtils.hasInternet(MyApplication.getTaskActivity());
            if (!isNetwork) {
                is_network = "0";
            } else {
                is_network = "1";
            }
        } else {
            is_network = "2";
        }
        return JSUtil.wrapJsVar(is_network, true);
    }

}
