/*
 * Reads the video's length once with MediaMetadataRetriever and plays a looping preview of a
 * window of up to 15 seconds. The seek bar moves the window's start in milliseconds, and the label
 * and preview follow it. keepInPart and the completion listener both send playback back to start,
 * so only the window is seen. keepInPart is posted in onResume and removed in onPause. Tapping the
 * done button freezes start and length and cuts that range on a worker thread, with the loading
 * dialog up. Only a successful cut finishes the screen with a result.
 */
package com.example.villageline.Activity.WithPat.VideoShooting;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.villageline.Base.BaseActivity;
import com.example.villageline.Module.constants.AppConstants;
import com.example.villageline.R;
import com.example.villageline.UtilityClass.PublicMethods;
import com.example.villageline.VideoCompressor.VideoCompress;

import java.io.File;

/**
 * Lets the user choose a part of at most 15 seconds of the video in "videoPath", cuts it out
 * without encoding again, and returns its path in "VideoPaths" with result code 10008. Leaving
 * without confirming returns no result.
 */
public class TrimVideoActivity extends BaseActivity {
    private static final int TrimVideo = 10008;
    /**
     * Longest part in milliseconds. It also caps the seek bar: a 40000 ms video gets a max of
     * 25000, so the last window runs from 25000 to 40000 and never passes the end.
     */
    private static final int MAX_LENGTH = 15000;

    TrimVideoActivity activity = this;
    VideoView trim_video;
    SeekBar trim_seek;
    TextView trim_range;
    String videoPath;
    /**
     * Length of the video and start of the chosen part, in milliseconds.
     */
    int duration, start = 0;
    /**
     * Created with the activity on the main thread, so keepInPart runs there and may touch the
     * VideoView.
     */
    Handler handler = new Handler();

    /**
     * Keeps the preview inside the chosen part.
     */
    Runnable keepInPart = new Runnable() {
        @Override
        public void run() {
            // Checked every 200 ms. With start 5000 and length 15000, reaching 20000 jumps back to
            // 5000. For a video shorter than 15 s the end is the video's own end, where the
            // completion listener loops instead.
            if (trim_video.getCurrentPosition() >= start + length()) {
                trim_video.seekTo(start);
            }
            handler.postDelayed(this, 200);
        }
    };

    @Override
    protected int getContentViewLayoutID() {
        setStatusBar(true, false, R.color.THEME);
        return R.layout.activity_trim_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        trim_video = findViewById(R.id.trim_video);
        trim_seek = findViewById(R.id.trim_seek);
        trim_range = findViewById(R.id.trim_range);
        findViewById(R.id.img_return).setVisibility(View.VISIBLE);
        TextView tv_total_number = findViewById(R.id.tv_total_number);
        tv_total_number.setVisibility(View.VISIBLE);
        tv_total_number.setText("剪辑视频");
        TextView tv_release = findViewById(R.id.tv_release);
        tv_release.setVisibility(View.VISIBLE);
        tv_release.setText("完成");
        videoPath = getIntent().getStringExtra("videoPath");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // A missing duration makes parseInt throw, so it is handled like an unreadable file: a
            // toast, then the screen closes before the rest of the setup runs.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            PublicMethods.showToast(activity, "视频文件可能已损坏，请选择其他视频文件");
            finish();
            return;
        } finally {
            try {
                // Runs on both paths, also after the return in the catch; an error while releasing
                // is ignored.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        // For a video shorter than MAX_LENGTH the max is 0, so start stays 0 and the whole video
        // is the part.
        trim_seek.setMax(Math.max(0, duration - MAX_LENGTH));
        trim_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The seek bar works directly in milliseconds, so progress needs no scaling.
                start = progress;
                showRange();
                trim_video.seekTo(start);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Preparing may finish after the user has already moved the seek bar, so playback starts
        // at the current start rather than at 0.
        trim_video.setOnPreparedListener(mp -> {
            trim_video.seekTo(start);
            trim_video.start();
        });
        // Playback reaches the real end only when the window ends with the video; restarting at
        // start keeps the loop.
        trim_video.setOnCompletionListener(mp -> {
            trim_video.seekTo(start);
            trim_video.start();
        });
        trim_video.setVideoPath(videoPath);
        // The first label before any seeking, e.g. 00:00 - 00:15, or 00:00 - 00:09 for a 9 s
        // video.
        showRange();
        findViewById(R.id.img_return).setOnClickListener(this::Onclick);
        tv_release.setOnClickListener(this::Onclick);
    }

    private int length() {
        // Example: a 9000 ms video gives 9000; a 40000 ms video gives 15000.
        return Math.min(MAX_LENGTH, duration);
    }

    private void showRange() {
        trim_range.setText(formatTime(start) + " - " + formatTime(start + length()));
    }

    /**
     * Milliseconds as mm:ss, e.g. 75000 gives "01:15".
     */
    private String formatTime(int ms) {
        // Integer division drops the leftover milliseconds: 75999 also gives "01:15".
        int second = ms / 1000;
        return String.format("%02d:%02d", second / 60, second % 60);
    }

    public void Onclick(View view) {
        if (PublicMethods.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.img_return) {
            finish();
        } else if (view.getId() == R.id.tv_release) {
            trim();
        }
    }

    /**
     * Cuts on a worker thread into the app's video folder, which is emptied at start-up and after
     * a video is posted.
     */
    private void trim() {
        AviVisibility(true);
        trim_video.pause();
        // Taken on the UI thread before the worker starts, so later seek-bar moves don't change
        // the cut. The 1000L keeps the sum in long arithmetic. Example: start 5000 gives 5000000
        // to 20000000 microseconds.
        long startUs = start * 1000L, endUs = (start + length()) * 1000L;
        new Thread(() -> {
            File dir = new File(getFilesDir().getAbsolutePath() + AppConstants.video);
            dir.mkdirs();
            // A millisecond timestamp names each output, so repeated cuts write separate files.
            String output = dir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp4";
            try {
                // A failure is reported by an exception: the partial output is deleted, a toast is
                // shown, and the screen stays open to try again.
                VideoCompress.cut(videoPath, output, startUs, endUs);
                runOnUiThread(() -> {
                    AviVisibility(false);
                    // The result must be set before finish() so that the caller receives it.
                    setResult(TrimVideo, new Intent().putExtra("VideoPaths", output));
                    finish();
                });
            } catch (Exception e) {
                e.printStackTrace();
                new File(output).delete();
                runOnUiThread(() -> {
                    AviVisibility(false);
                    PublicMethods.showToast(activity, "视频剪辑失败，请选择其他视频");
                });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so only one copy of the check loop is queued at a
        // time.
        handler.post(keepInPart);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(keepInPart);
        if (trim_video != null) {
            trim_video.pause();
        }
    }

    //控制Loading显示和隐藏
    public void AviVisibility(boolean isShow) {
        // Shows or hides BaseActivity's loading dialog.
        if (isShow) {
            OpenAvloadingIndicatorDialog();
        } else {
            DismissAvloadingIndicatorDialog();
        }
    }
}
