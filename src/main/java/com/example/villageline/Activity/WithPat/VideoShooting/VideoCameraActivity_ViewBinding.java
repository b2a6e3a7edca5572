/*
 * Connects VideoCameraActivity's camera view field to the view with id jcameraview, and clears
 * that field again on unbind.
 */
package com.example.villageline.Activity.WithPat.VideoShooting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cjt2325.cameralibrary.JCameraView;
import com.example.villageline.R;

public class VideoCameraActivity_ViewBinding implements Unbinder {
  private VideoCameraActivity target;

  /**
   * Looks the view up in the activity window's decor view.
   */
  public VideoCameraActivity_ViewBinding(VideoCameraActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoCameraActivity_ViewBinding(VideoCameraActivity target, View source) {
    this.target = target;

    target.mJCameraView = Utils.findRequiredViewAsType(source, R.id.jcameraview, "field 'mJCameraView'", JCameraView.class);
  }

  @Override
  public void unbind() {
    VideoCameraActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJCameraView = null;
  }
}
