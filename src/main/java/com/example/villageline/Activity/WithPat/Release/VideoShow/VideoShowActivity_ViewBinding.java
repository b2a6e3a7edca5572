/*
 * Connects VideoShowActivity to its layout. It looks up the video view and the return and release
 * buttons in the given root view, assigns the video view to the activity, and routes both buttons'
 * clicks to its Onclick. unbind reverses this and may run only once.
 */
package com.example.villageline.Activity.WithPat.Release.VideoShow;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;

public class VideoShowActivity_ViewBinding implements Unbinder {
  private VideoShowActivity target;

  private View imgReturnClickView;

  private View tvReleaseClickView;

  /**
   * With no root given, views are searched in the activity window's decor view, so the content
   * view must already be set.
   */
  public VideoShowActivity_ViewBinding(VideoShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VideoShowActivity_ViewBinding(final VideoShowActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent from the layout, and the quoted text names
    // the field or method that needed it.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.img_return, "method 'Onclick'");
    imgReturnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_release, "method 'Onclick'");
    tvReleaseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VideoShowActivity target = this.target;
    // Clearing target first makes any later unbind find null and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;

    // Removing the listeners drops each button's reference to the anonymous listener that holds
    // the activity.
    imgReturnClickView.setOnClickListener(null);
    imgReturnClickView = null;
    tvReleaseClickView.setOnClickListener(null);
    tvReleaseClickView = null;
  }
}
