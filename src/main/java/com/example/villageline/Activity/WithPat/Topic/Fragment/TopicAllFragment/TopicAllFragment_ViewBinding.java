/*
 * Looks up a TopicAllFragment's recycler view, refresh layout and information container by id in
 * the given root view and assigns them to its fields, then sets them back to null on unbind.
 * Utils.findRequiredViewAsType throws if a view is absent or of another type.
 */
package com.example.villageline.Activity.WithPat.Topic.Fragment.TopicAllFragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.villageline.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 综合
 */
public class TopicAllFragment_ViewBinding implements Unbinder {
  private TopicAllFragment target;

  public TopicAllFragment_ViewBinding(TopicAllFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
    target.smartrefreshlayout = Utils.findRequiredViewAsType(source, R.id.smartrefreshlayout, "field 'smartrefreshlayout'", SmartRefreshLayout.class);
    target.lin_information = Utils.findRequiredViewAsType(source, R.id.lin_information, "field 'lin_information'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TopicAllFragment target = this.target;
    // A second unbind throws instead of passing silently, because the first one set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.smartrefreshlayout = null;
    target.lin_information = null;
  }
}
