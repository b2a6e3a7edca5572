/*
 * Callbacks the picture selector screen exposes for a loading indicator, logging and toasts.
 */
package com.example.villageline.Activity.PictureSelector;

public interface PictureSelectorView {
    void AviVisibility(boolean isShow);

    void Log(String msg);

    void Toast(String msg);
}
