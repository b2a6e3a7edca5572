package com.example.villageline.Activity.PictureSelector.model;

/**
 * One picture or video on the device: its file path, its kind, its length in milliseconds (0 for
 * pictures) and whether it is selected in the picker.
 */
public class MediaBean {
    public enum Type {
        Image, Video
    }

    private Type type;
    private String path;
    private int duration;
    private boolean select;

    public MediaBean(Type type, String path, int duration) {
        this.type = type;
        this.path = path;
        this.duration = duration;
    }

    public Type getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
