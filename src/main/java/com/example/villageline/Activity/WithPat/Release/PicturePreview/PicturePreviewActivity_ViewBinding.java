/*
 * Connects PicturePreviewActivity to its layout. It looks up the page label and the ViewPager into
 * the activity's fields, and routes clicks on the return and delete views to the activity's
 * Onclick through debouncing listeners. unbind undoes all of this and may be called only once.
 */
package com.example.villageline.Activity.WithPat.Release.PicturePreview;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;

public class PicturePreviewActivity_ViewBinding implements Unbinder {
  private PicturePreviewActivity target;

  private View viewImgReturn;

  private View viewTvRelease;

  public PicturePreviewActivity_ViewBinding(PicturePreviewActivity target) {
    // Uses the window's decor view as the root, so every lookup below searches the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public PicturePreviewActivity_ViewBinding(final PicturePreviewActivity target, View source) {
    this.target = target;

    target.tv_total_number = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'tv_total_number'", TextView.class);
    target.guide_vp = Utils.findRequiredViewAsType(source, R.id.guide_vp, "field 'guide_vp'", ViewPager.class);
    // Required lookups throw when the id is missing from the layout, so these views must exist in
    // it.
    viewImgReturn = Utils.findRequiredView(source, R.id.img_return, "method 'Onclick'");
    viewImgReturn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    viewTvRelease = Utils.findRequiredView(source, R.id.tv_release, "method 'Onclick'");
    viewTvRelease.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PicturePreviewActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_total_number = null;
    target.guide_vp = null;

    viewImgReturn.setOnClickListener(null);
    viewImgReturn = null;
    viewTvRelease.setOnClickListener(null);
    viewTvRelease = null;
  }
}
