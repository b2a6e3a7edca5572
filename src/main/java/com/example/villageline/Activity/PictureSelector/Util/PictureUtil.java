package com.example.villageline.Activity.PictureSelector.Util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.villageline.Activity.PictureSelector.model.FolderBean;
import com.example.villageline.Activity.PictureSelector.model.MediaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures or videos from MediaStore, grouped by folder.
 */
public class PictureUtil {

    public interface OnMediaListener {
        void onMedia(List<FolderBean> folderBeans);
    }

    /**
     * chooseType 0 reads pictures, any other value videos. Runs on a worker thread and calls the
     * listener there. Index 0 of the list is always the folder holding everything ("全部图片" or
     * "全部"), followed by one folder per directory. Only files that exist are listed, by path.
     */
    public static void getAllMedia(int chooseType, Context context, OnMediaListener listener) {
        Context appContext = context.getApplicationContext();
        new Thread(() -> {
            boolean image = chooseType == 0;
            FolderBean all = new FolderBean(image ? "全部图片" : "全部");
            Map<String, FolderBean> folders = new LinkedHashMap<>();
            Uri uri = image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] projection = image ? new String[]{MediaStore.MediaColumns.DATA}
                    : new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.VideoColumns.DURATION};
            try (Cursor cursor = appContext.getContentResolver().query(uri, projection, null, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null || !new File(path).isFile()) {
                        continue;
                    }
                    MediaBean mediaBean = new MediaBean(image ? MediaBean.Type.Image : MediaBean.Type.Video,
                            path, image ? 0 : cursor.getInt(1));
                    all.getMediaBeanList().add(mediaBean);
                    File dir = new File(path).getParentFile();
                    FolderBean folder = folders.get(dir.getPath());
                    if (folder == null) {
                        folder = new FolderBean(dir.getName());
                        folders.put(dir.getPath(), folder);
                    }
                    folder.getMediaBeanList().add(mediaBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<FolderBean> folderBeans = new ArrayList<>();
            folderBeans.add(all);
            folderBeans.addAll(folders.values());
            listener.onMedia(folderBeans);
        }).start();
    }
}
