/*
 * Publishes a post to the server, either with images or with a video, and drives a loading
 * indicator and toasts on the view. For images, a background thread converts WebP files to PNG and
 * Luban compresses the list. Each result is appended to the shared multipartBodyBuilder as
 * uritempFile1..N, and the running count in sum triggers the final form submission. For video,
 * AdddYnamicVideo stores the post fields in instance fields and optionally compresses the clip.
 * GetCredentialsBySts then builds an OSS client, UploadTask uploads the file, and a compressed
 * thumbnail is posted together with the object key.
 */
package com.example.villageline.Activity.WithPat.Release;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.jmessage.support.google.gson.Gson;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.example.villageline.Activity.Home.HomeActivity;
import com.example.villageline.Module.Data.Data;
import com.example.villageline.Module.Data.GetCredentialsBySts;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.MyApplication;
import com.example.villageline.Retrofit_OKhttp.ApiClient;
import com.example.villageline.Retrofit_OKhttp.ApiService;
import com.example.villageline.UtilityClass.FileSizeUtil;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.UtilityClass.SignUtil;
import com.example.villageline.VideoCompressor.VideoCompress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ReleasePresenter {

    /**
     * View that receives loading-indicator toggles, toast messages and the Data() refresh after a
     * successful publish; it is set once by the constructor.
     */
    private ReleaseView mView;

    ReleasePresenter(ReleaseView releaseView) {
        mView = releaseView;
    }

    //获取文件存储路径
    private String outputVideoPath;
    //阿里云bucket名字的路径
    private String vedioUrl;
    //初始化oss
    private OSS oss;
    /**
     * Post fields from here to activity are copied by AdddYnamicVideo so that the later
     * asynchronous steps (credential callback, OSS upload, thumbnail compression, final
     * submission) can read them without parameters; the image flow passes the same values as
     * arguments instead.
     */
    private double workLat;
    private double workLong;
    private String ed_moment;
    private String labelId;
    private String dynamicAdd;
    private String addDetails;
    /**
     * Context for the whole video flow: OSSClient construction, Luban and the cleanup paths all
     * read it, so GetCredentialsBySts and every later step depend on AdddYnamicVideo having set it
     * first.
     */
    private ReleaseActivity activity;
    // 多张图片上传
    List<String> file_list = new ArrayList<>();

    /**
     * Forwards to PublicMethods.e; UploadTask uses it to log the OSS service-exception details.
     */
    void Log(String log) {
        PublicMethods.e(log);
    }

    void Toast(Activity activity, String content) {
        PublicMethods.showToast(activity, content);
    }

    /**
     * Entry point for an image post. The incoming list may end with the literal marker
     * "originImages", which is dropped from a copy, so the caller's list stays unchanged. Text
     * fields are added only after every image has been compressed, by the private overload.
     */
    void AdddYnamic(Activity activity, String labelId, String ed_moment, List<String>
            uritempFile, double workLat, double workLong, String dynamicAdd, String addDetails) {
        // sum and multipartBodyBuilder are instance fields shared with the Luban callbacks, so
        // both are reset here; a second publish started before the first one finishes would reuse
        // them.
        sum = 0;
        List<String> uritempFile_new = new ArrayList<>();
        uritempFile_new.addAll(uritempFile);
        // The indicator is hidden again by the private overload's response handlers or by a
        // compression error.
        mView.AviVisibility(true);

        // Calling mkdirs on the dayRecord child also creates the compression directory itself,
        // which receives both converted PNGs and Luban outputs; only the parent's existence is
        // tested.
        File f = new File(activity.getFilesDir().getAbsolutePath() + AppConstants.PATH_compression);
        File dirRoot = new File(f, "dayRecord");
        if (!f.exists()) {
            //创建文件夹
            dirRoot.mkdirs();
        }
        multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);

        // A list of exactly one entry goes straight to the text-only submission with no image
        // parts; otherwise every path left after removing the marker must yield one compressed
        // file before the request is sent.
        if (uritempFile_new.size() != 1) {
            // 删除末尾的originImages标记
            if (uritempFile_new.get(uritempFile_new.size() - 1).equals("originImages")) {
                uritempFile_new.remove(uritempFile_new.size() - 1);
            }
            // Decoding and WebP conversion run off the calling thread; file_list is reassigned
            // inside this thread and then handed to Luban.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    file_list = new ArrayList<>();
                    for (String item : uritempFile_new) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true; // If set to true, the decoder
                        // will return null (no bitmap), but the out... fields will still be
                        // set, allowing the caller to query the bitmap without having to
                        // allocate the memory for its pixels.
                        File file = new File(item);
                        // Only the header is read, so outMimeType is known without allocating
                        // pixels; a full decode happens only for WebP files.
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                        if (options.outMimeType.equals("image/webp")) {
                            // webp格式的图片转存为png
                            Bitmap bm = null;
                            FileInputStream fis = null;
                            try {
                                fis = new FileInputStream(item);
                                bm = BitmapFactory.decodeStream(fis);
                                // The converted copy replaces the WebP path in file_list. Its name
                                // combines the current millis with PublicMethods.Random() and ends
                                // in ".png", inside the compression directory.
                                String compressPath = activity.getFilesDir().getAbsolutePath() + AppConstants.PATH_compression
                                        + "/" + System.currentTimeMillis() + PublicMethods.Random() + ".png";
                                saveBitmap(bm, compressPath);
                                file_list.add(compressPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // 如果不是webp格式的图片
                            file_list.add(item);
                        }
                    }
                    // Compressed outputs land in the same compression directory that a successful
                    // post later deletes as a whole.
                    Luban
                            .with(activity)
                            /*
                            接受原图
                             */
                            .load(file_list)
                            /*
                            图片大于100kb，才会被压缩，单位kb
                             */
                            .ignoreBy(100)
                            /*
                            存储路径
                             */
                            .setTargetDir(activity.getFilesDir().getAbsolutePath() + AppConstants.PATH_compression)
                            /*
                              不保留透明通道
                            */
                            .setFocusAlpha(false)
                            /*
                            gif格式的图片不压缩
                             */
                            .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                            /*
                            压缩过程处理事件
                             */
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // Part names come from the incremented sum, so three images
                                    // yield uritempFile1, uritempFile2 and uritempFile3. The third
                                    // success sees sum == 3 == uritempFile_new.size() and adds the
                                    // text fields and sends the request.
                                    sum = sum + 1;
                                    multipartBodyBuilder.addFormDataPart("uritempFile" + sum,
                                            file.getName(),
                                            RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"),
                                                    file));
                                    if (sum == uritempFile_new.size()) {
                                        AdddYnamic(activity, labelId, ed_moment, workLat, workLong, dynamicAdd, addDetails);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // A compression error only hides the indicator; no request is
                                    // sent and no message is shown.
                                    mView.AviVisibility(false);
                                }
                            }).launch();
                }
            }).start();

        } else {
            AdddYnamic(activity, labelId, ed_moment, workLat, workLong, dynamicAdd, addDetails);
        }
    }

    /**
     * 保存图像
     *
     * @param bitmap   Bitmap
     * @param filePath 要保存的路径
     * @throws IOException
     */
    private void saveBitmap(Bitmap bitmap, String filePath) throws IOException {
        // Any existing file at the path is removed before writing. PNG is lossless, so the quality
        // value 90 does not affect the output.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = new FileOutputStream(file);
        // The stream is flushed and closed inside the branch where compress reports success.
        if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
            out.flush();
            out.close();
        }
    }

    /**
     * Shared across the image flow: the public entry creates it, each compressed file adds a
     * numbered part, and the private overload appends the text fields and builds it.
     */
    private MultipartBody.Builder multipartBodyBuilder;
    /**
     * Number of compressed images added so far; it also supplies the part-name suffix.
     */
    private int sum = 0;

    /**
     * Appends the text fields to the builder, which may already hold image parts, and posts it.
     * The Luban callback calls it with the values captured from the public overload.
     */
    private void AdddYnamic(Activity activity, String labelId, String ed_moment,
                            double workLat, double workLong, String dynamicAdd, String addDetails) {
        // Location fields are sent only when dynamicAdd is not blank. Coordinates go as the string
        // form of the double, e.g. 30.5 becomes "30.5".
        if (PublicMethods.isNotBlank(dynamicAdd)) {
            multipartBodyBuilder.addFormDataPart("userId", AppConstants.userId)
                    //添加动态
                    .addFormDataPart("content", ed_moment)
                    //动态标签
                    .addFormDataPart("labelId", labelId)
                    //纬度
                    .addFormDataPart("latitude", workLat + "")
                    //经度
                    .addFormDataPart("longitude", workLong + "")
                    //地址
                    .addFormDataPart("dynamicAdd", dynamicAdd)
                    //地址详情
                    .addFormDataPart("addDetails", addDetails);
        } else {
            multipartBodyBuilder.addFormDataPart("userId", AppConstants.userId)
                    //添加动态
                    .addFormDataPart("content", ed_moment)
                    //动态标签
                    .addFormDataPart("labelId", labelId);
        }


        MultipartBody multipartBody = multipartBodyBuilder.build();
        // The token and userId from AppConstants go with the request alongside the form body. On
        // Android, Retrofit delivers these callbacks on the main thread, so the view is called
        // directly.
        ApiClient.getClient()
                .create(ApiService.class)
                .AdddYnamic(multipartBody, AppConstants.token, AppConstants.userId)
                .enqueue(new Callback<Data>() {
                    @Override
                    public void onResponse(Call<Data> call, Response<Data> response) {
                        // The indicator is hidden on every response, before the body is inspected.
                        mView.AviVisibility(false);
                        Data data = response.body();
                        // A body whose code is "2002" leads to HomeActivity.appSignOut when the
                        // current task activity is a HomeActivity. A failed cast is swallowed, and
                        // no toast is shown in that case.
                        if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
                            try {
                                HomeActivity homeActivity = (HomeActivity)
                                        MyApplication.getTaskActivity();
                                if (homeActivity != null) {
                                    homeActivity.appSignOut();
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            // On success the server's message is shown, the view refreshes through
                            // Data(), and the whole compression directory is deleted. Otherwise
                            // the server message is shown when present, else a generic failure
                            // text.
                            if (data != null && data.isTrue) {
                                mView.Toast(data.msg);
                                mView.Data();
                                // 删除已经压缩过的文件
                                PublicMethods.deleteDirWihtFile(new File(activity.getFilesDir().getAbsolutePath() +
                                        AppConstants.PATH_compression));
                            } else if (data != null && data.msg != null) {
                                mView.Toast(data.msg);
                            } else {
                                mView.Toast("随拍发布失败，请稍后重试");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Data> call, Throwable t) {
                        mView.AviVisibility(false);
                        mView.Toast("网络环境异常请稍后重试");
                    }
                });
    }

    /**
     * Entry point for a video post. The post fields are kept in instance fields because the
     * remaining steps run in callbacks; this method therefore has to run before
     * GetCredentialsBySts and UploadTask.
     */
    void AdddYnamicVideo(ReleaseActivity activity, String labelId, String ed_moment, String
            outputVideoPath, boolean skipCompression, double workLat, double workLong, String
                                 dynamicAdd, String addDetails) {
        mView.AviVisibility(true);
        this.activity = activity;
        this.labelId = labelId;
        this.ed_moment = ed_moment;
        this.workLat = workLat;
        this.workLong = workLong;
        this.dynamicAdd = dynamicAdd;
        this.addDetails = addDetails;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Metadata is read on the calling thread; if the duration key is absent, parseInt receives
        // null and throws NumberFormatException.
        retriever.setDataSource(outputVideoPath);
        // 转换成秒(大于秒的自动进一)
        int seconds = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000 + 1;
        // The size comes from FileSizeUtil with unit code 3 and is compared directly against
        // seconds × 0.2.
        double size = FileSizeUtil.getFileOrFilesSize(outputVideoPath, 3);

        double maxSize = 0;
        // 每秒允许的大小(MB)
        double count = 0.2;
        // Example: a 13-second clip allows 13 × 0.2 = 2.6, so a file of size 2.6 or less is
        // uploaded as is.
        maxSize = seconds * count;

        // 如果小于限制大小则不需要压缩视频
        if (size <= maxSize || skipCompression == true) {
            // 不压缩
            this.outputVideoPath = outputVideoPath;
            // skipCompression also takes this path regardless of size, uploading the caller's file
            // unchanged.
            GetCredentialsBySts();
        } else {
            // Compressed output goes into the app's video directory, named from the current
            // millis, PublicMethods.Random() and the source extension, so a source ending in
            // ".mp4" gives an output ending in ".mp4". From here on this field points at the
            // output, so the upload and the thumbnail use the compressed file.
            this.outputVideoPath = activity.getFilesDir().getAbsolutePath() + AppConstants.video + "/"
                    + System.currentTimeMillis() + PublicMethods.Random() + getFilePath(outputVideoPath);
            File f = new File(activity.getFilesDir().getAbsolutePath() + AppConstants.video);//先得到文件夹，
            File dirRoot = new File(f, "dayRecord");//文件夹路径+文件名
            if (!f.exists()) {//判断文件夹是否存在
                dirRoot.mkdirs();//不存在，则创建文件夹
            }
            if (FileSizeUtil.getFileOrFilesSize(outputVideoPath, 3) <= maxSize) {
                // Every compressor reports through callbacks. Success switches to the UI thread
                // before requesting credentials, and failure hides the indicator without a
                // message.
                VideoCompress.compressVideoHigh(outputVideoPath, this.outputVideoPath,
                        new VideoCompress.CompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess() {
                                //主线程中运行的方法
                                activity.runOnUiThread(() -> GetCredentialsBySts());

                            }

                            @Override
                            public void onFail() {
                                //主线程中运行的方法
                                activity.runOnUiThread(() -> mView.AviVisibility(false));
                            }

                            @Override
                            public void onProgress(float percent) {

                            }
                        });
            } else if (FileSizeUtil.getFileOrFilesSize(outputVideoPath, 3) <= seconds * 0.4) {
                // Sizes up to seconds × 0.4 use medium compression and larger ones low. For 13
                // seconds, a size of 4 (above 2.6, within 5.2) goes medium and a size of 6 goes
                // low.
                VideoCompress.compressVideoMedium(outputVideoPath, this.outputVideoPath,
                        new VideoCompress.CompressListener() {

                            @Override
                            public void onProgress(float percent) {
                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess() {
                                //主线程中运行的方法
                                activity.runOnUiThread(() -> GetCredentialsBySts());
                            }

                            @Override
                            public void onFail() {
                                //主线程中运行的方法
                                activity.runOnUiThread(() -> mView.AviVisibility(false));
                            }
                        });
            } else {
                VideoCompress.compressVideoLow(outputVideoPath, this.outputVideoPath,
                        new VideoCompress.CompressListener() {
                            @Override
                            public void onProgress(float percent) {

                            }

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess() {
                                //主线程中运行的方法
                                activity.runOnUiThread(() -> GetCredentialsBySts());
                            }

                            @Override
                            public void onFail() {
                                //主线程中运行的方法
                                activity.runOnUiThread(() -> mView.AviVisibility(false));
                            }
                        });
            }
        }
    }

    /**
     * Returns the extension including its dot, taken from the last '.', e.g. "/x/clip.mp4" gives
     * ".mp4". The path must contain a dot; without one, substring(-1) throws
     * StringIndexOutOfBoundsException.
     */
    private String getFilePath(String outputVideoPath) {
        return outputVideoPath.substring(outputVideoPath.lastIndexOf("."));
    }

    /**
     * Requests temporary OSS credentials, sending as the body the JSON of SignUtil.getSign over an
     * empty parameter map and the current millis as a string. On success it sets vedioUrl and oss,
     * which UploadTask reads, and then starts the upload.
     */
    private void GetCredentialsBySts() {
        TreeMap<String, Object> objectObjectTreeMap = new TreeMap<>();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(SignUtil.getSign(objectObjectTreeMap,
                        System.currentTimeMillis() + "")));
        ApiClient.getClient()
                .create(ApiService.class)
                .getCredentialsBySts(requestBody, AppConstants.token, AppConstants.userId)
                .enqueue(new Callback<GetCredentialsBySts>() {
                    @Override
                    public void onResponse(Call<GetCredentialsBySts> call, Response<GetCredentialsBySts> response) {
                        GetCredentialsBySts data = response.body();
                        if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
                            try {
                                HomeActivity homeActivity = (HomeActivity)
                                        MyApplication.getTaskActivity();
                                if (homeActivity != null) {
                                    homeActivity.appSignOut();
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            if (data != null && data.isTrue) {
                                // The object key is "video/" + the server's time value + the
                                // current millis + PublicMethods.Random() + the extension of the
                                // file being uploaded; the final submission sends it as vedioUrl.
                                vedioUrl = "video/" + data.getData().getTime() + System.currentTimeMillis()
                                        + PublicMethods.Random() + getFilePath(outputVideoPath);
                                // The client is built from the temporary key id, secret and
                                // security token plus the endpoint, all taken from this response,
                                // with the stored activity as context.
                                OSSStsTokenCredentialProvider credentialProvider = new
                                        OSSStsTokenCredentialProvider(data.getData().getAccessKeyId(), data.getData()
                                        .getAccessKeySecret(), data.getData().getSecurityToken());
                                ClientConfiguration conf = new ClientConfiguration();
                                conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                                conf.setSocketTimeout(15 * 1000); // socket超时15秒
                                conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
                                conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
                                oss = new OSSClient(activity, data.getData().getEndpoint(), credentialProvider, conf);
                                // 开启OSS日志
                                OSSLog.enableLog();
                                UploadTask();
                            } else {
                                // A missing body or a false isTrue ends the video flow here with a
                                // message.
                                mView.AviVisibility(false);
                                mView.Toast("临时访问凭证获取失败，请稍后重试");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GetCredentialsBySts> call, Throwable t) {
                        mView.AviVisibility(false);
                        mView.Toast("网络环境异常请稍后重试");
                    }
                });
    }

    /**
     * Uploads outputVideoPath to AppConstants.bucketName under vedioUrl. asyncPutObject reports
     * through its callback, and only the success path continues to the thumbnail and the final
     * submission.
     */
    private void UploadTask() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // 构造上传请求
                PutObjectRequest put = new PutObjectRequest(AppConstants.bucketName, vedioUrl, outputVideoPath);
                // 异步上传
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        //保存视频缩略图
                        Bitmap thumbnail = VideoUtils.getInstance().getVideoThumbnail(outputVideoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                        // The thumbnail is taken from the uploaded local file and written as a
                        // JPEG named by the current millis into the app's video directory, which a
                        // successful final submission deletes.
                        saveBitmap(thumbnail, activity.getFilesDir().getAbsolutePath() + AppConstants.video,
                                "/" + System.currentTimeMillis() + ".jpeg");
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // 请求异常
                        mView.Toast("视频上传失败，请稍后重试");
                        mView.AviVisibility(false);
                        // Details are logged only when the service returned an error; client-side
                        // exceptions are not logged.
                        if (serviceException != null) {
                            // 服务异常
                            Log(serviceException.getErrorCode());
                            Log(serviceException.getRequestId());
                            Log(serviceException.getMessage());
                            Log(serviceException.getRawMessage());
                            Log(serviceException.getHostId());
                        }
                    }
                });
            }
        };
        thread.start();

    }

    /**
     * 保存Bitmap图片并压缩
     *
     * @param mBitmap       需要保存的Bitmap图片
     * @param savePath      路径
     * @param saveImageName 名字
     */
    private void saveBitmap(Bitmap mBitmap, String savePath, String saveImageName) {
        // Writes the bitmap as a JPEG at savePath + saveImageName, where the name carries its own
        // leading slash, then passes it to ImageCompression. A null bitmap or an I/O error lands
        // in the catch, which hides the indicator and ends the video flow.
        File filePic;
        try {
            filePic = new File(savePath + saveImageName);
            File file = new File(savePath);
            File dirRoot = new File(file, "dayRecord");
            if (!file.exists()) {
                dirRoot.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            // Quality 100 keeps the JPEG close to full quality; Luban may shrink it afterwards.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            ImageCompression(filePic);
        } catch (Exception e) {
            mView.AviVisibility(false);
            e.printStackTrace();
        }
    }

    //图片压缩
    private void ImageCompression(File filePic) {
        // Same directory setup as in the image flow: creating the dayRecord child makes the
        // compression directory exist.
        File f = new File(activity.getFilesDir().getAbsolutePath() + AppConstants.PATH_compression);//先得到文件夹，
        File dirRoot = new File(f, "dayRecord");//文件夹路径+文件名
        if (!f.exists()) {//判断文件夹是否存在
            dirRoot.mkdirs();//不存在，则创建文件夹
        }
        // Compresses the single thumbnail. Luban's onSuccess passes the output file, which becomes
        // the uritempFile part of the final request.
        Luban
                .with(activity)
                .load(filePic)
                .ignoreBy(100)
                .setTargetDir(activity.getFilesDir().getAbsolutePath() + AppConstants.PATH_compression)
                .setFocusAlpha(false)
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        AddDynamicForVedio(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only hides the indicator; the video is already in the bucket,
                        // but no post is created.
                        mView.AviVisibility(false);
                    }
                }).launch();
    }

    // 最后提交服务器
    private void AddDynamicForVedio(File file) {
        // A local builder, separate from the image flow's field, holds one file part named
        // uritempFile (the thumbnail), the text fields and the object key as vedioUrl. Location
        // fields follow the same dynamicAdd rule as the image post.
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);
        if (PublicMethods.isNotBlank(dynamicAdd)) {
            multipartBodyBuilder.addFormDataPart("uritempFile",
                    file.getName(),
                    RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), file))
                    .addFormDataPart("userId", AppConstants.userId)
                    //添加动态
                    .addFormDataPart("content", ed_moment)
                    //动态标签
                    .addFormDataPart("labelId", labelId)
                    //视频链接
                    .addFormDataPart("vedioUrl", vedioUrl)
                    //纬度
                    .addFormDataPart("latitude", workLat + "")
                    //经度
                    .addFormDataPart("longitude", workLong + "")
                    //地址
                    .addFormDataPart("dynamicAdd", dynamicAdd)
                    //地址详情
                    .addFormDataPart("addDetails", addDetails);
        } else {
            multipartBodyBuilder.addFormDataPart("uritempFile",
                    file.getName(),
                    RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), file))
                    .addFormDataPart("userId", AppConstants.userId)
                    //添加动态
                    .addFormDataPart("content", ed_moment)
                    //动态标签
                    .addFormDataPart("labelId", labelId)
                    //视频链接
                    .addFormDataPart("vedioUrl", vedioUrl);
        }


        MultipartBody multipartBody = multipartBodyBuilder.build();
        ApiClient.getClient()
                .create(ApiService.class)
                .AddDynamicForVedio(multipartBody, AppConstants.token, AppConstants.userId)
                .enqueue(new Callback<Data>() {
                    @Override
                    public void onResponse(Call<Data> call, Response<Data> response) {
                        // The indicator is hidden on every response, and the "2002" branch matches
                        // the image flow's handling.
                        mView.AviVisibility(false);
                        Data data = response.body();
                        if (data != null && data.getCode() != null && data.getCode().equals("2002")) {
                            try {
                                HomeActivity homeActivity = (HomeActivity)
                                        MyApplication.getTaskActivity();
                                if (homeActivity != null) {
                                    homeActivity.appSignOut();
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            // On success three directories are cleared: the compression outputs,
                            // the app's internal video directory (compressed video and thumbnail),
                            // and the video directory on external storage.
                            if (data != null && data.isTrue) {
                                mView.Toast(data.msg);
                                mView.Data();
                                //删除已经压缩过的文件
                                PublicMethods.deleteDirWihtFile(new File(activity.getFilesDir().getAbsolutePath() +
                                        AppConstants.PATH_compression));
                                //删除已经存在缓存中的视频文件
                                PublicMethods.deleteDirWihtFile(new File(activity.getFilesDir().getAbsolutePath() +
                                        AppConstants.video));
                                //删除外部存储中的视频文件
                                PublicMethods.deleteDirWihtFile(new File(Environment.getExternalStorageDirectory() + AppConstants.video));
                            } else if (data != null && data.msg != null) {
                                mView.Toast(data.msg);
                            } else {
                                mView.Toast("随拍发布失败，请稍后重试");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Data> call, Throwable t) {
                        mView.AviVisibility(false);
                        mView.Toast("网络环境异常请稍后重试");
                    }
                });
    }


}
