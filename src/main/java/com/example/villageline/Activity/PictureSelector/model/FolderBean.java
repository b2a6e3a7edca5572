package com.example.villageline.Activity.PictureSelector.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of media, newest first. Two folders are equal only when they are the same object.
 */
public class FolderBean {
    private String folderName;
    private List<MediaBean> mediaBeanList = new ArrayList<>();

    public FolderBean(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public List<MediaBean> getMediaBeanList() {
        return mediaBeanList;
    }
}
