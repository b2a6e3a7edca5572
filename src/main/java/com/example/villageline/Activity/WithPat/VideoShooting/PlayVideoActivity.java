/*
 * Plays one video, taken from the "videoPaths" extra, in a player view with the controller hidden
 * and seeking turned off. The player is built and started only when the network is available;
 * otherwise the screen shows a toast and finishes. The pause, resume and destroy lifecycle
 * callbacks are forwarded to the player so playback follows the activity's state.
 */
package com.example.villageline.Activity.WithPat.VideoShooting;

import android.os.Bundle;

import butterknife.BindView;

import com.example.villageline.Base.BaseActivity;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.VideoPlayer.ExoUserPlayer;
import com.example.villageline.VideoPlayer.VideoPlayerManager;
import com.example.villageline.VideoPlayer.VideoPlayerView;

public class PlayVideoActivity extends BaseActivity {
    @BindView(R.id.videoPlayer)
    VideoPlayerView videoPlayer;
    ExoUserPlayer exoPlayerManager;
    String videoPaths;
    String videoImage;

    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.OOOOOO);
        return R.layout.activity_play_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        videoPaths = getIntent().getStringExtra("videoPaths");
        videoImage = getIntent().getStringExtra("videoImage");
        if (NetWorkUtils.hasInternet(this)) {
            // The player is created here only on the network branch, so it stays null when the
            // activity finishes early.
            exoPlayerManager = new VideoPlayerManager.Builder(0, videoPlayer).create();
            exoPlayerManager.setPlayUri(videoPaths);
            // Turns off seeking through the seek bar.
            exoPlayerManager.setSeekBarSeek(false);
            exoPlayerManager.setLooping(1);
            exoPlayerManager.hideControllerView();
            exoPlayerManager.isPlaying();
            exoPlayerManager.startPlayer();
        } else {
            PublicMethods.showToast(PlayVideoActivity.this, "当前暂无网络环境");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        exoPlayerManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        exoPlayerManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the offline path, where finish() runs before any player exists.
        if (null != exoPlayerManager)
            exoPlayerManager.onDestroy();
    }

}
