/*
 * Connects TopicSelectionActivity to its layout by looking up six views by id and storing them in
 * the activity's fields. Taps on the back image and on line1 go to the activity's Onclick, which
 * tells them apart by view id. The two clickable views are also kept here so that unbind can
 * remove their listeners. unbind runs once and leaves the activity's bound fields null.
 */
package com.example.villageline.Activity.WithPat.Release.TopicSelection;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TopicSelectionActivity_ViewBinding implements Unbinder {
  private TopicSelectionActivity target;

  private View imgReturnView;

  private View line1View;

  /**
   * Uses the window's decor view as the search root, so setContentView must already have run.
   */
  public TopicSelectionActivity_ViewBinding(TopicSelectionActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public TopicSelectionActivity_ViewBinding(TopicSelectionActivity target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is looked up once. castView then casts it to
    // the field's type, throwing on a type mismatch, and the view is given its listener.
    view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'Onclick'");
    target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageView.class);
    imgReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    target.tv_total_number = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'tv_total_number'", TextView.class);
    view = Utils.findRequiredView(source, R.id.line1, "field 'line1' and method 'Onclick'");
    target.line1 = Utils.castView(view, R.id.line1, "field 'line1'", LinearLayout.class);
    line1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
    target.smartrefreshlayout = Utils.findRequiredViewAsType(source, R.id.smartrefreshlayout, "field 'smartrefreshlayout'", SmartRefreshLayout.class);
    target.lin_information = Utils.findRequiredViewAsType(source, R.id.lin_information, "field 'lin_information'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TopicSelectionActivity target = this.target;
    // target is cleared before anything else, so a second unbind throws this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_return = null;
    target.tv_total_number = null;
    target.line1 = null;
    target.recyclerView = null;
    target.smartrefreshlayout = null;
    target.lin_information = null;

    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    line1View.setOnClickListener(null);
    line1View = null;
  }
}
