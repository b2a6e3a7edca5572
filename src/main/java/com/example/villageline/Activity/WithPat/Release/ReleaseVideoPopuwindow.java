/*
 * Offers a bottom popup with two video options: record a new video or pick existing videos. Each
 * option first asks for storage, audio and camera permissions through AndPermission and then
 * starts the matching screen for a result on the host Activity. The result, tagged with StartVideo
 * or IMAGE_PICKER, therefore comes back to that Activity's onActivityResult and not to this popup.
 * The popup closes right after the permission request starts, while the callbacks keep working
 * through the stored Activity.
 */
package com.example.villageline.Activity.WithPat.Release;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.villageline.Activity.PictureSelector.PictureSelectorActivity;
import com.example.villageline.Activity.WithPat.VideoShooting.VideoCameraActivity;
import com.example.villageline.Base.BasePopup;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 功能：选择图片视频popuwindow
 */
public class ReleaseVideoPopuwindow extends BasePopup<ReleaseVideoPopuwindow> {
    private TextView tv_shut_down,tv_pictures,tv_photo_album;
    /**
     * Host Activity that launches each child screen, so it must be an Activity and not a plain
     * Context.
     */
    Activity mContext;
    private static final int IMAGE_PICKER = 10001;  //图片选择器
    /**
     * Request code for recording; the host compares it in onActivityResult to tell a recorded
     * video from a picked one.
     */
    private static final int StartVideo = 10005;   //开始拍视频
    /**工厂方法*/
    public static ReleaseVideoPopuwindow create(Activity context) {
        return new ReleaseVideoPopuwindow(context);
    }

    /**
     * Private so instances come only from create(); setContext hands the Activity to BasePopup for
     * building the window.
     */
    private ReleaseVideoPopuwindow(Activity context) {
        this.mContext=context;
        setContext(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.popuwindow_release_with, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Touches outside do not close the popup, and the screen behind is dimmed to half.
        setFocusAndOutsideEnable(false)
                .setBackgroundDimEnable(true)
                .setDimValue(0.5f);
    }
    /**
     * 实例化控件
     */
    @Override
    protected void initViews(View contentView,final ReleaseVideoPopuwindow popupWindow) {
        this.tv_shut_down=(TextView) findViewById(R.id.tv_shut_down);
        this.tv_pictures=(TextView)findViewById(R.id.tv_pictures);
        this.tv_photo_album=(TextView) findViewById(R.id.tv_photo_album);
        tv_shut_down.setOnClickListener(v->{dismiss();});
        tv_pictures.setOnClickListener(v->{
            // Recording needs all three permissions; on denial only a toast is shown and nothing
            // is started.
            AndPermission.with(mContext)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA)
                    .requestCode(0)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, List<String> grantPermissions) {
                            Intent intent=new Intent(mContext,VideoCameraActivity.class);
                            mContext.startActivityForResult(intent,StartVideo);
                        }
                        @Override
                        public void onFailed(int requestCode, List<String> deniedpermissions) {
                            PublicMethods.showToast(mContext, "本次视频拍摄需要开启录音，视频拍摄，存储权限，，请您打开设置开启权限");}
                    }).start();
            // Runs as soon as the request is issued, not after it is answered, so the popup is
            // gone before either callback fires.
            dismiss();
        });
        tv_photo_album.setOnClickListener(v->{
            // Same three permissions are asked even though this path only browses stored videos.
            AndPermission.with(mContext)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA)
                    .requestCode(0)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, List<String> grantPermissions) {
                            photo_album();
                        }
                        @Override
                        public void onFailed(int requestCode, List<String> deniedpermissions) {
                            PublicMethods.showToast(mContext, "本次视频选择需要开启录音，视频拍摄，存储权限，，请您打开设置开启权限");}
                    }).start();
            dismiss();
        });
    }
    /**选择视频*/
    final void photo_album() {
        Intent intent = new Intent(mContext, PictureSelectorActivity.class);
        intent.putExtra("ChooseType",1);//选择方式：1.选择视频，0.选择图片
        intent.putExtra("ChooseSum",9);//选择上限
        intent.putExtra("ReturnType",IMAGE_PICKER);//传输参数
        mContext.startActivityForResult(intent, IMAGE_PICKER);
    }
    /**
     * Whatever value callers pass, outside touch stays off, keeping the popup closable only by its
     * own buttons.
     */
    @Override
    public ReleaseVideoPopuwindow setOutsideTouchable(boolean f) {return super.setOutsideTouchable(false);}
}
