// Replacement for the wildma PictureSelector library (com.wildma.pictureselector.PictureSelector), written from
// the app's calls: opens PictureSelectActivity for a result; the result Intent carries "image_Path", the path of a
// new cropped JPEG in app storage (the caller may delete it), or no Intent on cancel.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public class PictureSelector {

    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    /** crop: centre crop to aspectX:aspectY, scaled to cropWidth x cropHeight. */
    public void selectPicture(boolean crop, int cropWidth, int cropHeight, int aspectX, int aspectY) {
        Intent intent = new Intent(activity, PictureSelectActivity.class)
                .putExtra(PictureSelectActivity.EXTRA_CROP, crop)
                .putExtra(PictureSelectActivity.EXTRA_WIDTH, cropWidth)
                .putExtra(PictureSelectActivity.EXTRA_HEIGHT, cropHeight)
                .putExtra(PictureSelectActivity.EXTRA_ASPECT_X, aspectX)
                .putExtra(PictureSelectActivity.EXTRA_ASPECT_Y, aspectY);
        activity.startActivityForResult(intent, requestCode);
    }
}
