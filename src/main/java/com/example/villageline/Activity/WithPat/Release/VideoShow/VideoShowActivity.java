/*
 * Plays the video whose path arrives in the "VideoPaths" intent extra, looping it with no visible
 * playback controls. initView sets up playback and onDestroy stops it. The click handler either
 * just closes the screen or closes it with result code 10006 and an empty "VideoPaths" extra.
 */
package com.example.villageline.Activity.WithPat.Release.VideoShow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.villageline.Base.BaseActivity;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;

//视频播放界面
public class VideoShowActivity extends BaseActivity {

    @BindView(R.id.videoView)
    VideoView videoView;

    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_video_show;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String videoPath = getIntent().getStringExtra("VideoPaths");
        // Looping is set in the prepared callback because the VideoView hands out its MediaPlayer
        // only through this callback.
        videoView.setOnPreparedListener(mp -> {
            //设置MediaPlayer的循环播放属性
            mp.setLooping(true);
        });
        Uri videoUri = Uri.parse(videoPath);
        // A controller is attached but kept hidden, so no control overlay appears while the video
        // plays.
        MediaController mc = new MediaController(this);
        mc.setVisibility(View.GONE);
        videoView.setMediaController(mc);
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView is nulled after playback stops, so a repeated call finds null and does
        // nothing.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    @OnClick({R.id.img_return, R.id.tv_release})
    public void Onclick(View view) {
        // A click that comes too soon after the previous one is dropped before any action runs.
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.img_return) {
            finish();
        } else if (view.getId() == R.id.tv_release) {
            // Finishing with this intent gives the launching screen code 10006 and an empty path
            // in onActivityResult.
            Intent intent = new Intent();
            intent.putExtra("VideoPaths", "");
            this.setResult(10006, intent);
            finish();
        }
    }
}
