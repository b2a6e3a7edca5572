/*
 * Holds the view it was built with and passes log text to PublicMethods.e and toast text to
 * PublicMethods.showToast for the given activity.
 */
package com.example.villageline.Activity.PictureSelector;

import android.app.Activity;

import com.example.villageline.UtilityClass.PublicMethods;

class PictureSelectorPresenter {
    private PictureSelectorView mView;

    PictureSelectorPresenter(PictureSelectorView mView) {
        this.mView = mView;
    }


    void Log(String msg){
        PublicMethods.e(msg);
    }
    void Toast(Activity activity, String msg){
        PublicMethods.showToast(activity,msg);
    }
}
