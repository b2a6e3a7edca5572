package com.example.villageline.Activity.WithPat.Release;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

/**
 * Cover pictures for local video files.
 */
public class VideoUtils {
    private static VideoUtils instance;

    public static synchronized VideoUtils getInstance() {
        if (instance == null) {
            instance = new VideoUtils();
        }
        return instance;
    }

    /**
     * A frame of the video at path; kind is a MediaStore thumbnail kind (1 mini, 2 full screen,
     * 3 micro). When no frame can be decoded, a black picture the size of the video is returned,
     * so the post still gets a cover.
     */
    @SuppressWarnings("deprecation")
    public Bitmap getVideoThumbnail(String path, int kind) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            return bitmap;
        }
        int width = 0, height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            width = w == null ? 0 : Integer.parseInt(w);
            height = h == null ? 0 : Integer.parseInt(h);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        bitmap = Bitmap.createBitmap(width > 0 ? width : 480, height > 0 ? height : 270, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }
}
