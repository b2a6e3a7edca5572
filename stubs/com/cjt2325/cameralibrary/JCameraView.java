// Stand-in for the CJT camera library view (a device). A tap "takes" the photo read from the file named
// by the system property villageline.cameraPhoto; a long press "records" the video named by
// villageline.cameraVideo: it is copied under the save path and delivered with its first frame. A missing
// file is reported to the error listener. The "×" corner button is the left (close) button.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.cjt2325.cameralibrary.listener.RecordStateListener;

import java.io.File;
import java.nio.file.Files;

/**
 * Shows no camera preview, unlike the library view; a tap or long press anywhere stands in for its
 * capture button.
 */
public class JCameraView extends FrameLayout {
    private final TextView tip;
    private String saveVideoPath;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;
    private RecordStateListener recordStateListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        tip.setGravity(Gravity.CENTER);
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(28);
        close.setTextColor(Color.WHITE);
        close.setPadding(32, 16, 32, 16);
        close.setOnClickListener(v -> {
            if (leftClickListener != null) leftClickListener.onClick();
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> capture());
        setOnLongClickListener(v -> {
            record();
            return true;
        });
    }

    private void capture() {
        String path = System.getProperty("villageline.cameraPhoto");
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            if (errorListener != null) errorListener.onError();
            return;
        }
        if (cameraListener != null) cameraListener.captureSuccess(bitmap);
    }

    private void record() {
        String path = System.getProperty("villageline.cameraVideo");
        File src = path == null ? null : new File(path);
        if (src == null || !src.isFile()) {
            if (errorListener != null) errorListener.onError();
            return;
        }
        if (recordStateListener != null) recordStateListener.recordStart();
        String name = src.getName();
        String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".mp4";
        File dst = new File(saveVideoPath, "video_" + System.currentTimeMillis() + ext);
        long duration = 0;
        Bitmap frame = null;
        try {
            dst.getParentFile().mkdirs();
            Files.copy(src.toPath(), dst.toPath());
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(dst.getAbsolutePath());
                String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (d != null) duration = Long.parseLong(d);
                frame = r.getFrameAtTime(0);
            } catch (RuntimeException ignored) {
                // no readable video track: the plain frame below stands in
            } finally {
                r.release();
            }
        } catch (Exception e) {
            if (recordStateListener != null) recordStateListener.recordCancel();
            if (errorListener != null) errorListener.onError();
            return;
        }
        if (frame == null) {
            frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
        }
        if (recordStateListener != null) recordStateListener.recordEnd(duration);
        if (cameraListener != null) cameraListener.recordSuccess(dst.getAbsolutePath(), frame);
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    /**
     * Ignored here; the library discards recordings shorter than this.
     */
    public void setMinDuration(int ms) {
    }

    /**
     * Ignored here; the library stops recording at this length.
     */
    public void setDuration(int ms) {
    }

    /**
     * Ignored: both tap and long press always work here, whatever the library's features would
     * allow.
     */
    public void setFeatures(int features) {
    }

    /**
     * The library puts this hint over its capture button; here it replaces the centre text, with a
     * prefix.
     */
    public void setTip(String text) {
        tip.setText("Camera stand-in\n" + text);
    }

    public void setRecordShortTip(String text) {
    }

    /**
     * Ignored here; the library uses it as the recording bitrate.
     */
    public void setMediaQuality(int bitrate) {
    }

    public void setErrorLisenter(ErrorListener listener) {
        errorListener = listener;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        cameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftClickListener = listener;
    }

    /**
     * Ignored, as there is no right button here, unlike the library view.
     */
    public void setRightClickListener(ClickListener listener) {
    }

    public void setRecordStateListener(RecordStateListener listener) {
        recordStateListener = listener;
    }
}
