/*
 * Static helpers that send the logged-in user's HTTP requests asynchronously, reading
 * AppConstants.userId and token when each call starts. Signed bodies come from SignUtil.getSign
 * over a TreeMap plus the current time in milliseconds, serialized with Gson. Three helpers use
 * OkHttp directly and two use Retrofit through ApiClient. Getrequesttokens, Getpow and
 * GetUserListIsUsed write their results into AppConstants, so readers see old values until a
 * response arrives. Failures are logged or ignored and leave earlier values in place.
 */
package com.example.villageline.Module;

import cn.jmessage.support.google.gson.Gson;

import com.alibaba.fastjson.JSON;
import com.example.villageline.Module.Data.GetUserListIsUsed;
import com.example.villageline.Module.Data.Getpow;
import com.example.villageline.Module.Data.Getrequesttokens;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.Retrofit_OKhttp.ApiClient;
import com.example.villageline.Retrofit_OKhttp.ApiService;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.UtilityClass.SignUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class postDataWithParame {


    //OKHttp 3 提交json数据
    public static void postDataWithParame() {
        String postUrl = AppConstants.MAIN_URL + "user/getpow";

        PublicMethods.e("manman", postUrl);
        OkHttpClient okHttpClient = new OkHttpClient();

        TreeMap map = new TreeMap<>();
        map.put("userId", AppConstants.userId);

        // The millisecond timestamp string is passed to SignUtil.getSign together with the sorted
        // parameters.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        //调用创建okHttp3的请求

        okHttpClient
                .newCall(new Request.Builder()
                        .url(postUrl)
                        .post(requestBody)
                        .addHeader("userId", AppConstants.userId)
                        .addHeader("token", AppConstants.token)
                        .build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PublicMethods.e("manmanOkHttp", "onFailure==");
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {

                    // string() consumes the response body, so it can be read only once.
                    PublicMethods.e("manmanOkHttp", "treeMap==" + response.body().string());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 上传头像
     */
    public static void uploadFile() {
        String url = AppConstants.MAIN_URL + "user/updateheadimg";
        PublicMethods.e("manman", url);
        String fileName = "fileName";
        try {
            // Encodes the fixed name fileName, which has no characters needing escape. UTF-8 is
            // always supported, so the catch cannot run.
            fileName = URLEncoder.encode(fileName, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }

        File file = new File("/storage/emulated/0/PictureSelector.temp.jpg");

        OkHttpClient client = getOkHttpClient();
        // The file is read only when the request body is written, so a missing file surfaces in
        // onFailure.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", AppConstants.userId)
                .addFormDataPart("name", fileName)
                .addFormDataPart("file", fileName, fileBody)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("userId", AppConstants.userId)
                .addHeader("token", AppConstants.token)
                .post(requestBody)
                .build();
        // Only logs the outcome; no caller is told whether the upload worked.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PublicMethods.e("manmanOkHttp", "onFailure==" + e);
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {

                    PublicMethods.e("manmanOkHttp", "treeMap==" + response.body().string());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    // 带30秒连接和读取超时的客户端，使用系统默认的证书校验
    private static OkHttpClient getOkHttpClient() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(30000, TimeUnit.MILLISECONDS);

            return builder.build();

        } catch (Exception e) {
            // Rethrows any builder failure as unchecked so callers need no try block.
            throw new RuntimeException(e);
        }
    }


    /**
     * 获取请求token
     */
    public static void Getrequesttokens() {
        // The map is empty but still signed, so the body carries only the signature fields.
        TreeMap map = new TreeMap<>();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        retrofit2.Call<Getrequesttokens> call = apiService.Getrequesttokens(requestBody, AppConstants.token, AppConstants.userId);
        call.enqueue(new retrofit2.Callback<Getrequesttokens>() {
            @Override
            public void onResponse(retrofit2.Call<Getrequesttokens> call, retrofit2.Response<Getrequesttokens> response) {
                // Only a non-null body updates requestToken; error responses and failures keep the
                // previous token.
                if (response.body() != null) {
                    AppConstants.requestToken = response.body().getData();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Getrequesttokens> call, Throwable t) {

            }
        });
    }

    /**
     * 通过userId获取权限
     */
    public static void Getpow() {
        TreeMap map = new TreeMap<>();
        map.put("userId", AppConstants.userId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(SignUtil.getSign(map, System.currentTimeMillis() + "")));
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        retrofit2.Call<Getpow> call = apiService.Getpow(requestBody, AppConstants.token, AppConstants.userId);
        call.enqueue(new retrofit2.Callback<Getpow>() {
            @Override
            public void onResponse(retrofit2.Call<Getpow> call, retrofit2.Response<Getpow> response) {
                // Same rule as the token request: the permissions in AppConstants.getpow change
                // only on a parsed body.
                if (response.body() != null) {
                    AppConstants.getpow = response.body().getData();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Getpow> call, Throwable t) {

            }
        });
    }


    /**
     * 获取用户列表使用状态
     */
    public static void GetUserListIsUsed() {

        // The body is an empty, unsigned JSON object; only the userId and token headers identify
        // the user.
        HashMap<String, Object> map = new HashMap<>();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(map));

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient
                .newCall(new Request.Builder()
                        .url(AppConstants.MAIN_URL + "user/getUserListIsUsed")
                        .post(requestBody)
                        .addHeader("userId", AppConstants.userId)
                        .addHeader("token", AppConstants.token)
                        .build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Assigning an empty map first means a parse failure leaves
                    // AppConstants.treeMap empty rather than holding the previous result.
                    AppConstants.treeMap = new TreeMap<>();
                    // The data field of the wrapper is itself JSON text, so it is parsed a second
                    // time into a TreeMap.
                    AppConstants.treeMap = JSON.parseObject(JSON.parseObject(response.body().string(), GetUserListIsUsed.class).getData(), TreeMap.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
