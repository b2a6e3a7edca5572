package com.example.villageline.VideoPlayer;

import android.media.MediaPlayer;
import android.view.Surface;

/**
 * Plays one URL on a VideoPlayerView with android.media.MediaPlayer. There is no controller and
 * no seek bar. Once released (onStop, onDestroy, or replaced on its view) it does nothing more.
 */
public class ExoUserPlayer {
    private VideoPlayerView view;
    private MediaPlayer mediaPlayer;
    private String uri;
    /**
     * Plays left; Integer.MAX_VALUE plays endlessly.
     */
    private int loops = 1;
    private boolean mute, prepared, paused, completed, released;

    ExoUserPlayer(VideoPlayerView view) {
        this.view = view;
        view.attach(this);
    }

    public void setPlayUri(String uri) {
        this.uri = uri;
    }

    /**
     * No seek bar is shown, so seeking is never offered whatever the flag says.
     */
    public void setSeekBarSeek(boolean seek) {
    }

    /**
     * count is how many times the video plays; Integer.MAX_VALUE loops without end.
     */
    public void setLooping(int count) {
        loops = count;
    }

    /**
     * No controller view is ever shown.
     */
    public void hideControllerView() {
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Mutes the sound.
     */
    public void setVolume() {
        mute = true;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(0f, 0f);
        }
    }

    /**
     * Prepares in the background and starts when ready, unless paused meanwhile.
     */
    public void startPlayer() {
        if (released || mediaPlayer != null || uri == null) {
            return;
        }
        VideoPlayerManager.getInstance().hintGPRS(view.getContext());
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(loops == Integer.MAX_VALUE);
        if (mute) {
            mediaPlayer.setVolume(0f, 0f);
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (!paused) {
                mp.start();
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> view.setVideoSize(width, height));
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                view.showFrame(true);
            }
            return false;
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (--loops > 0) {
                mp.start();
            } else {
                completed = true;
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            release();
            return true;
        });
        view.showFrame(false);
        try {
            mediaPlayer.setDataSource(uri);
            if (view.getSurface() != null) {
                mediaPlayer.setSurface(view.getSurface());
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            release();
        }
    }

    void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void onPause() {
        paused = true;
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void onResume() {
        paused = false;
        if (mediaPlayer != null && prepared && !completed && !isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void onStop() {
        release();
    }

    public void onDestroy() {
        release();
    }

    void release() {
        if (released) {
            return;
        }
        released = true;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        view.detach(this);
    }
}
