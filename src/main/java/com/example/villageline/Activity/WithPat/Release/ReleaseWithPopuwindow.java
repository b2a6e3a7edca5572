/*
 * Offers a bottom popup with two photo options: take a picture with the system camera or pick
 * stored images. Both paths ask for storage and camera permissions through AndPermission and then
 * start a screen for a result on the host Activity. That Activity gets REQUEST_ORIGINAL or
 * IMAGE_PICKER back in onActivityResult. The camera writes to the file at picPath, which the
 * caller chooses and must read afterwards, while the picker limit comes from how many entries the
 * caller already holds.
 */
package com.example.villageline.Activity.WithPat.Release;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.villageline.Activity.PictureSelector.PictureSelectorActivity;
import com.example.villageline.Base.BasePopup;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：选择图片视频popuwindow
 */
public class ReleaseWithPopuwindow  extends BasePopup<ReleaseWithPopuwindow> {
    private Activity mContext;
    private TextView tv_shut_down,tv_pictures,tv_photo_album;
    /**
     * Own copy of the caller's list, used only to count entries for the picker limit.
     */
    private ArrayList<String> originImages;
    /**
     * Target path for the camera's full-size output, given by the caller.
     */
    private String picPath;
    private static final int IMAGE_PICKER = 10001;//图片选择器
    private static final int REQUEST_ORIGINAL = 10002;//本地拍照
    /**工厂方法*/
    public static ReleaseWithPopuwindow create(Activity context,ArrayList<String> origin,String path) {
        return new ReleaseWithPopuwindow(context,origin,path);
    }
    /**
     * Copying the list means later changes in the caller's list do not change the limit computed
     * here.
     */
    private ReleaseWithPopuwindow(Activity context,ArrayList<String> origin,String path) {
        this.mContext=context;
        this.picPath=path;
        originImages=new ArrayList<>();
        originImages.addAll(origin);
        setContext(context);
    }
    @Override
    protected void initAttributes() {
        setContentView(R.layout.popuwindow_release_with, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside touches do not close the popup, and the background is dimmed to 0.5.
        setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
    }
    /**
     * 实例化控件
     */
    @Override
    protected void initViews(View contentView,ReleaseWithPopuwindow popupWindow) {
        this.tv_shut_down=(TextView) findViewById(R.id.tv_shut_down);
        this.tv_pictures=(TextView)findViewById(R.id.tv_pictures);
        this.tv_photo_album=(TextView) findViewById(R.id.tv_photo_album);
        tv_shut_down.setOnClickListener(v->{dismiss();});
        tv_pictures.setOnClickListener(v->{
            // Request first, then close; the permission callback still runs after the popup is
            // gone.
            pictures();
            dismiss();
        });
        tv_photo_album.setOnClickListener(v->{
            photo_album();
            dismiss();
        });
    }
    /**访问相册*/
    @SuppressLint("CheckResult")
    private void photo_album(){
        AndPermission.with(mContext)
                .permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .requestCode(0)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        Intent intent=new Intent(mContext,PictureSelectorActivity.class);
                        intent.putExtra("ChooseType",0);
                        // Room left out of 10: with 4 entries already held the picker allows 6.
                        intent.putExtra("ChooseSum",10-originImages.size());//选择上限
                        intent.putExtra("ReturnType",IMAGE_PICKER);//传输参数
                        mContext.startActivityForResult(intent,IMAGE_PICKER);
                    }
                    @Override
                    public void onFailed(int requestCode, List<String> deniedpermissions) {
                        // Denial only shows a toast; the picker is not opened.
                        PublicMethods.showToast(mContext, "本次照片选择需要开启视频拍摄，存储权限，，请您打开设置开启权限");}
                }).start();
    }
    /**访问拍摄*/
    @SuppressLint("CheckResult")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void pictures(){
        AndPermission.with(mContext)
                .permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA
                ).requestCode(0)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        // Moves the launch onto the main thread in case the permission callback
                        // arrives on another one.
                        mContext.runOnUiThread(()->{
                            // System camera intent; with EXTRA_OUTPUT set it saves the photo to
                            // that Uri instead of returning a small thumbnail in the result data.
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            // The File at picPath is turned into a Uri by
                            // PublicMethods.shareableUri before it is handed to the camera app.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, PublicMethods.shareableUri(mContext, new File(picPath)));
                            mContext.startActivityForResult(intent, REQUEST_ORIGINAL);
                        });
                    }
                    @Override
                    public void onFailed(int requestCode, List<String> deniedpermissions) {
                        PublicMethods.showToast(mContext, "本次拍摄照片需要开启视频拍摄，存储权限，，请您打开设置开启权限");}
                }).start();

    }
    /**
     * Ignores its argument and always turns outside touch off.
     */
    @Override
    public ReleaseWithPopuwindow setOutsideTouchable(boolean f) {return super.setOutsideTouchable(false);}
}
