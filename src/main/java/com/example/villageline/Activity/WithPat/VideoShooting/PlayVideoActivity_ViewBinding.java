/*
 * Connects PlayVideoActivity's videoPlayer field to R.id.videoPlayer in its layout. unbind clears
 * it, and throws IllegalStateException if called a second time.
 */
package com.example.villageline.Activity.WithPat.VideoShooting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.villageline.R;
import com.example.villageline.VideoPlayer.VideoPlayerView;

public class PlayVideoActivity_ViewBinding implements Unbinder {
  private PlayVideoActivity target;

  public PlayVideoActivity_ViewBinding(PlayVideoActivity target) {
    // The window's decor view is the root searched for the player view.
    this(target, target.getWindow().getDecorView());
  }

  public PlayVideoActivity_ViewBinding(PlayVideoActivity target, View source) {
    this.target = target;

    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.videoPlayer, "field 'videoPlayer'", VideoPlayerView.class);
  }

  @Override
  public void unbind() {
    PlayVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field so a repeated unbind fails fast.
    this.target = null;

    target.videoPlayer = null;
  }
}
