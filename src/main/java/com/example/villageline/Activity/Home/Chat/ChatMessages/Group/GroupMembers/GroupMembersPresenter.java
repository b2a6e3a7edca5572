/*
 * Loads the members of an IM group and adds each one's details from the app server for a
 * GroupMembersView. GroupMemberInfo shows the loading indicator and asks JMessageClient for the
 * member list. On success, getUserListData posts a signed request and looks up each member's user
 * name in the returned "data" object. It then hands the built UsetData list to the view on the UI
 * thread. On an IM error the view gets a toast, the indicator is hidden and the view receives null
 * instead of a list.
 */
package com.example.villageline.Activity.Home.Chat.ChatMessages.Group.GroupMembers;

import android.app.Activity;

import cn.jmessage.support.google.gson.Gson;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.GroupMemberInfo;

import com.example.villageline.Module.Data.UsetData;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.UtilityClass.SignUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class GroupMembersPresenter {

    /**
     * Set once in the constructor; the IM callback and both HTTP callbacks report through it.
     */
    private GroupMembersView mView;

    GroupMembersPresenter(GroupMembersView view) {
        this.mView = view;
    }

    void Log(String msg) {
        PublicMethods.e(msg);
    }

    /**
     * Takes the activity because PublicMethods needs it as the context for the toast.
     */
    void Toast(Activity activity, String msg) {
        PublicMethods.showToast(activity, msg);
    }

    /**
     * Entry point; the indicator shown here is hidden again by the IM error branch or by either
     * HTTP callback.
     */
    void GroupMemberInfo(final long groupId, Activity activity) {
        mView.AviVisibility(true);
        JMessageClient.getGroupMembers(groupId, new RequestCallback<List<GroupMemberInfo>>() {
            @Override
            public void gotResult(int resultCode, String resultMessage, List<GroupMemberInfo> result) {
                // A result code of 0 is the success case, and only then is the member list passed
                // on to the server lookup.
                if (resultCode == 0) {
                    getUserListData(result, activity);
                } else {
                    mView.Toast("群组数据异常");
                    mView.AviVisibility(false);
                    // Passing null, not an empty list, is how the view learns that the group
                    // lookup failed.
                    mView.GroupMemberInfo(null);
                }
            }
        });
    }

    /**
     * The IM member list is captured by the callback and walked in order, so its order decides the
     * order of the list given to the view.
     */
    private void getUserListData(List<GroupMemberInfo> result, Activity activity) {
        String url = AppConstants.MAIN_URL + "user/getUserListData";
        OkHttpClient client = new OkHttpClient();
        // The parameter map is empty, so only the timestamp goes into the signature; the signed
        // result is serialised with Gson as the JSON body.
        TreeMap<String, String> pair = new TreeMap<>();
        long timestamp = System.currentTimeMillis();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(SignUtil.getSign(pair, "" + timestamp)));
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        // OkHttp runs these callbacks on a background thread, which is why the finished list is
        // handed over through runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mView.AviVisibility(false);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // Hidden before parsing, so the indicator closes even when parsing below throws.
                mView.AviVisibility(false);
                try {
                    String responseText = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseText);
                    // getString returns "" when "data" is absent; parsing that as a JSONObject
                    // throws, and the catch below handles it.
                    String data = getString(jsonObject, "data");
                    // "data" maps each member's user name to that user's details
                    TreeMap<String, Object> txlShow = PublicMethods.jsonToMap(new JSONObject(data).toString());

                    List<UsetData> dataList = new ArrayList<>();
                    for (GroupMemberInfo item : result) {
                        UsetData myItem = new UsetData();

                        // Members are matched by IM user name, with "" appended to make a String
                        // key. A member with no entry in the map is skipped, so dataList can be
                        // shorter than result.
                        Object object = txlShow.get(item.getUserInfo().getUserName() + "");
                        if (object != null) {
                            TreeMap<String, Object> map = (TreeMap<String, Object>) object;

                            // A field is copied only when its key is present with a non-null
                            // value; otherwise the UsetData field keeps its default.
                            if (map.get("realName") != null)
                                myItem.setRealName(Objects.requireNonNull(map.get("realName")).toString());
                            if (map.get("headImg") != null)
                                myItem.setHeadImg(Objects.requireNonNull(map.get("headImg")).toString());
                            if (map.get("userMobile") != null)
                                myItem.setUserMobile(Objects.requireNonNull(map.get("userMobile")).toString());
                            if (map.get("userGender") != null)
                                myItem.setUserGender(Objects.requireNonNull(map.get("userGender")).toString());
                            if (map.get("villageName") != null)
                                myItem.setVillageName(Objects.requireNonNull(map.get("villageName")).toString());
                            if (map.get("userId") != null)
                                myItem.setUserId(Objects.requireNonNull(map.get("userId")).toString());
                            if (map.get("villageId") != null)
                                myItem.setVillageId(Objects.requireNonNull(map.get("villageId")).toString());
                            if (map.get("remarks") != null)
                                myItem.setRemarks(Objects.requireNonNull(map.get("remarks")).toString());
                            dataList.add(myItem);
                        }
                    }
                    // Example: for a group of three members where the server knows two, the view
                    // receives a two-item list.
                    activity.runOnUiThread(() -> mView.GroupMemberInfo(dataList));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the value for key as a string, or "" when the object is null or lacks the key.
     */
    public static String getString(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject != null) {
            if (jsonObject.has(key)) {
                return jsonObject.getString(key);
            } else {
                return "";
            }
        } else {
            return "";
        }
    }
}
