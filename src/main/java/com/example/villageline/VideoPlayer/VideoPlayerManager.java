package com.example.villageline.VideoPlayer;

import android.content.Context;

import com.example.villageline.UtilityClass.NetWorkUtils;
import com.example.villageline.UtilityClass.PublicMethods;

/**
 * Makes players for VideoPlayerView and holds the app-wide playback setting.
 */
public class VideoPlayerManager {
    private static VideoPlayerManager instance;

    /**
     * When set, the first video started on mobile data shows a hint about data use.
     */
    private boolean enableHintGPRS = false;
    private boolean hinted = false;

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    public void serEnableHintGPRS(boolean enableHintGPRS) {
        this.enableHintGPRS = enableHintGPRS;
    }

    /**
     * Called when a player starts; the hint is shown once per run.
     */
    void hintGPRS(Context context) {
        if (enableHintGPRS && !hinted && NetWorkUtils.hasInternet(context) && !NetWorkUtils.isWifiOpen(context)) {
            hinted = true;
            PublicMethods.showToast(context, "当前为移动网络，播放视频将消耗流量");
        }
    }

    public static class Builder {
        private VideoPlayerView videoPlayerView;

        /**
         * type 0 is the user player, the only kind there is.
         */
        public Builder(int type, VideoPlayerView videoPlayerView) {
            this.videoPlayerView = videoPlayerView;
        }

        /**
         * The new player replaces, and releases, any player the view already holds.
         */
        public ExoUserPlayer create() {
            return new ExoUserPlayer(videoPlayerView);
        }
    }
}
