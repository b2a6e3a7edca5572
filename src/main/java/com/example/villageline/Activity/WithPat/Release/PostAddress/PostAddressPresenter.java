/*
 * Forwards log messages to PublicMethods.e, and toast messages with the given activity to
 * PublicMethods.showToast.
 */
package com.example.villageline.Activity.WithPat.Release.PostAddress;

import android.app.Activity;

import com.example.villageline.UtilityClass.PublicMethods;

class PostAddressPresenter {
    private PostAddressView mView;
     PostAddressPresenter(PostAddressView view) {
        this.mView = view;
    }

    void Log(String message) {
        PublicMethods.e(message);
    }

    void Toast(Activity activity, String message) {
        PublicMethods.showToast(activity, message);
    }
}
