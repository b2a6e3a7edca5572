/*
 * Connects LikeListActivity to its layout: finds each bound view by id inside the given root,
 * assigns it to the activity's fields and sends clicks on img_return and tv_reload to Onclick.
 * unbind reverses this and can run once; a second call throws IllegalStateException.
 */
package com.example.villageline.Activity.WithPat.LikeList;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;

public class LikeListActivity_ViewBinding implements Unbinder {
  private LikeListActivity target;

  private View imgReturnView;
  private View reloadView;

  public LikeListActivity_ViewBinding(LikeListActivity activity) {
    // With the window's decor view as root, views are searched across the whole activity window.
    this(activity, activity.getWindow().getDecorView());
  }

  public LikeListActivity_ViewBinding(final LikeListActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception thrown when the id is missing from the layout
    // or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'Onclick'");
    target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageView.class);
    imgReturnView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before Onclick, which adds its own
    // isFastDoubleClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    target.tv_total_number = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'tv_total_number'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
    target.lin_abnormal = Utils.findRequiredViewAsType(source, R.id.lin_abnormal, "field 'lin_abnormal'", LinearLayout.class);
    // tv_reload has no field; only its view is kept so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'Onclick'");
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LikeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_return = null;
    target.tv_total_number = null;
    target.recyclerView = null;
    target.lin_abnormal = null;

    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
