/*
 * Connects the profile screen to the backend through ModifyUserInformationView. findByUserId makes
 * sure the compression folder exists, posts a signed empty JSON body with the token and user id,
 * and passes the record or a failure toast to the view. UpdateHeadimg shows the loader, compresses
 * the picked image with Luban into that folder, and uploads the result as multipart. On success it
 * has the view show the local image, then deletes the folder and the picked file. A response code
 * of "2002" from either call triggers sign-out through HomeActivity and skips all other handling.
 */
package com.example.villageline.Activity.WithPat.UserCenter.ModifyUserInformation;

import android.app.Activity;
import android.text.TextUtils;

import cn.jmessage.support.google.gson.Gson;

import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Module.Data.Data;
import com.example.villageline.Module.Data.FindByUserId;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.MyApplication;
import com.example.villageline.Retrofit_OKhttp.ApiClient;
import com.example.villageline.Retrofit_OKhttp.ApiService;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.UtilityClass.SignUtil;

import java.io.File;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

class ModifyUserInformationPresenter {

    /**
     * Set once in the constructor; every result and message reaches the screen through it.
     */
    private ModifyUserInformationView mView;

    ModifyUserInformationPresenter(ModifyUserInformationView view) {
        mView = view;
    }

    void Log(String log) {
        PublicMethods.e(log);
    }

    void Toast(Activity mActivity, String s){
        PublicMethods.showToast(mActivity,s);
    }

    //查询用户信息
    public void findByUserId(ModifyUserInformationActivity activity,String userId) {
        // Created here because UpdateHeadimg later uses this folder as Luban's target directory.
        File f = new File(activity.getFilesDir().getAbsolutePath() + AppConstants.PATH_compression);
        if (!f.exists()) {
            f.mkdirs();
        }

        // No business parameters are needed; SignUtil adds the signature using the current time in
        // milliseconds.
        TreeMap<String, Object> params = new TreeMap<>();

        // 请求参数封装Map集合转为JSON格式字符串
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(SignUtil.getSign(params, System.currentTimeMillis() + "")));

        Log(userId);
        ApiClient.getClient().create(ApiService.class).FindByUserId(body,AppConstants.token,userId).enqueue(new Callback<FindByUserId>() {
            @Override
            public void onResponse(Call<FindByUserId> call, Response<FindByUserId> response) {
                FindByUserId data = response.body();
                // "2002" is checked before isTrue; sign-out happens only if the task activity is a
                // HomeActivity, and a failed cast is swallowed.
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
                // A null body, such as on an HTTP error, leaves the screen unchanged.
                if (data!=null){
                    if (data.isTrue()){
                        mView.FindByUserId(data.getData());
                    }else {
                        mView.Toast("数据获取失败");
                    }
                }
            }

            // A network failure is ignored, so the fields keep their layout defaults.
            @Override
            public void onFailure(Call<FindByUserId> call, Throwable t) {
            }
        });
    }

    //上传头像
    void UpdateHeadimg(Activity activity,String uritempFile) {
        // The loader is hidden in the upload callbacks, or when compression fails.
        mView.AviVisibility(true);
        // Luban does not compress images smaller than 100 KB.
        Luban.with(activity)
                .load(uritempFile)
                .ignoreBy(100)
                //               自定义压缩文件存储地址
                .setTargetDir(activity.getFilesDir().getAbsolutePath() + AppConstants.PATH_compression)
                .setFocusAlpha(false)
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    //            压缩开始
                    }

                    @Override
                    public void onSuccess(File file) {
                //        压缩成功后调用，返回压缩后的图片文件
                        RequestBody bodyFile = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), file);

                        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("userId",AppConstants.userId)
                                .addFormDataPart("file","fileName", bodyFile).build();

                        ApiClient.getClient().create(ApiService.class).UpdateHeadimg(body,AppConstants.token,AppConstants.userId).enqueue(new Callback<Data>() {
                            @Override
                            public void onResponse(Call<Data> call, Response<Data> response) {
                                // The loader is hidden before any other check, so it also closes
                                // on a "2002" response or a null body.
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
                                // A null body or a false isTrue only hides the loader, with no
                                // toast.
                                if (data != null && data.isTrue) {
                                    // The original picked file is shown, not the compressed copy,
                                    // and this must run before the deletions below remove it.
                                    mView.img_head_portrait(uritempFile);
                                    mView.Toast("头像上传成功");
                                    // The whole compression folder is removed, including Luban's
                                    // output.
                                    PublicMethods.deleteDirWihtFile(new File(activity.getFilesDir().getAbsolutePath() +
                                            AppConstants.PATH_compression));
                                    PublicMethods.deleteDirWihtFile(new File(uritempFile));
                                }
                            }

                            @Override
                            public void onFailure(Call<Data> call, Throwable t) {
                                mView.AviVisibility(false);
                                mView.Toast("头像上传失败，请更换网络环境重试！！");
                            }
                        });
                            }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        mView.AviVisibility(false);
                        // No upload is attempted when compression fails.
                        mView.Toast("头像上传失败，请重新选择图片");
                    }
                }).launch();//启动压缩
    }
}
