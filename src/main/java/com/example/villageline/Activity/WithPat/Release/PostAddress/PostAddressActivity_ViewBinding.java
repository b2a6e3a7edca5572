/*
 * Connects PostAddressActivity to its layout. It looks up the map view, the search text box and
 * the list by id and stores them in the activity's fields. It then hooks four clickable views to
 * the activity's single Onclick method, which tells them apart by the view passed in. The four
 * views are kept here so that unbind can detach their listeners later. unbind may be called only
 * once, and afterwards the activity's bound fields are null.
 */
package com.example.villageline.Activity.WithPat.Release.PostAddress;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.example.villageline.R;

public class PostAddressActivity_ViewBinding implements Unbinder {
  private PostAddressActivity target;

  private View imgReturnView;

  private View confirmTvView;

  private View removeImgView;

  private View searchImgView;

  /**
   * Uses the window's decor view as the root to search, so the activity's content view must
   * already be set when this runs.
   */
  public PostAddressActivity_ViewBinding(PostAddressActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PostAddressActivity_ViewBinding(PostAddressActivity target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
    target.search_tv = Utils.findRequiredViewAsType(source, R.id.search_tv, "field 'search_tv'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
    View view;
    // findRequiredView throws if the id is not in the layout, and puts the quoted text in its
    // message. Each listener is ButterKnife's debouncing listener, which ignores a tap that
    // follows another too closely.
    view = Utils.findRequiredView(source, R.id.img_return, "method 'Onclick'");
    imgReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_tv, "method 'Onclick'");
    confirmTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_img, "method 'Onclick'");
    removeImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_img, "method 'Onclick'");
    searchImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PostAddressActivity target = this.target;
    // Clearing target first means a repeated unbind fails with this exception instead of running
    // the clean-up twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.search_tv = null;
    target.recyclerView = null;

    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    confirmTvView.setOnClickListener(null);
    confirmTvView = null;
    removeImgView.setOnClickListener(null);
    removeImgView = null;
    searchImgView.setOnClickListener(null);
    searchImgView = null;
  }
}
