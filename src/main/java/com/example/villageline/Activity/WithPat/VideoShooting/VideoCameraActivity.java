/*
 * Hosts a camera view that takes either a photo or a video and hands the result back to the
 * calling activity. initView sets the view's save folder, duration limits, features, quality and
 * tip texts, then registers listeners. On success the capture listener puts the media path in the
 * VideoPaths extra, sets a result code that tells a photo from a video, and closes the screen.
 * Errors and the left button close it without setting a result.
 */
package com.example.villageline.Activity.WithPat.VideoShooting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import butterknife.BindView;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.cjt2325.cameralibrary.listener.RecordStateListener;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.example.villageline.Base.BaseActivity;
import com.example.villageline.R;

import java.io.File;

public class VideoCameraActivity extends BaseActivity {

    /**
     * Filled from R.id.jcameraview by VideoCameraActivity_ViewBinding, and set back to null on
     * unbind.
     */
    @BindView(R.id.jcameraview)
    JCameraView mJCameraView;


    @Override
    protected int getContentViewLayoutID() {
        // Status bar styling is applied here as a side effect, before the layout ID is handed back
        // to the base class.
        setStatusBar(true, false, R.color.OOOOOO);
        return R.layout.activity_video_camera;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Recorded videos are saved under village/line/video in the external storage root. The
        // path is built twice, once for the log and once for the view, so a change must be made in
        // both places.
        Log.e("manman", Environment.getExternalStorageDirectory().getPath() + File.separator + "village" + File.separator + "line" + File.separator + "video");
        mJCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "village" + File.separator + "line" + File.separator + "video");

        //设置视频录制最短时间
        mJCameraView.setMinDuration(1500);
        //设置视频录制时间
        mJCameraView.setDuration(15999);

        mJCameraView.setFeatures(259);
        mJCameraView.setTip("轻触拍照，长按摄像");
        mJCameraView.setRecordShortTip("录制时间太短");
        mJCameraView.setMediaQuality(1600000);

        // On an error the screen closes without calling setResult, so the caller gets
        // RESULT_CANCELED and no VideoPaths extra. A missing audio permission only shows a toast
        // and leaves the screen open.
        mJCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
               finish();
            }

            @Override
            public void AudioPermissionError() {
                Toast.makeText(VideoCameraActivity.this, "给点录音权限可以?", Toast.LENGTH_SHORT).show();
            }
        });
        // Both outcomes use the same VideoPaths key, so the caller tells them apart only by result
        // code: 10015 for a photo that FileUtil saved under the small_video name, and 10005 for a
        // recorded video.
        mJCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                String url = FileUtil.saveBitmap("small_video", bitmap);
                Intent intent = new Intent();
                intent.putExtra("VideoPaths", url);
                setResult(10015, intent);
                finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                //获取视频路径
                Intent intent = new Intent();
                intent.putExtra("VideoPaths", url);
                setResult(10005, intent);
                finish();
            }
        });
        // The left button closes the screen without setting any result.
        mJCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                VideoCameraActivity.this.finish();
            }
        });

        mJCameraView.setRightClickListener(() ->
                Toast.makeText(VideoCameraActivity.this, "Right", Toast.LENGTH_SHORT).show());

        mJCameraView.setRecordStateListener(new RecordStateListener() {
            @Override
            public void recordStart() {

            }

            @Override
            public void recordEnd(long time) {

            }

            @Override
            public void recordCancel() {

            }
        });
    }
}
