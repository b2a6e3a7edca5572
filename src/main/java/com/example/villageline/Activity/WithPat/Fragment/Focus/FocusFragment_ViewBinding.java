/*
 * Connects a FocusFragment to its layout. The constructor looks up each required view in source
 * and stores it in the fragment's fields, failing if one is missing or of another class, and sends
 * taps on tv_reload to the fragment's Onclick. unbind reverses this and may run only once per
 * binding.
 */
package com.example.villageline.Activity.WithPat.Fragment.Focus;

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

public class FocusFragment_ViewBinding implements Unbinder {
  private FocusFragment target;

  /**
   * Holds the tv_reload view so that unbind can detach its click listener.
   */
  private View view7f090309;

  /**
   * source must already contain every id looked up below, or construction throws before the
   * fragment can use any field.
   */
  public FocusFragment_ViewBinding(final FocusFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
    target.smartrefreshlayout = Utils.findRequiredViewAsType(source, R.id.smartrefreshlayout, "field 'smartrefreshlayout'", SmartRefreshLayout.class);
    target.lin_information = Utils.findRequiredViewAsType(source, R.id.lin_information, "field 'lin_information'", LinearLayout.class);
    target.lin_abnormal = Utils.findRequiredViewAsType(source, R.id.lin_abnormal, "field 'lin_abnormal'", LinearLayout.class);
    target.tv_network_anomalies = Utils.findRequiredViewAsType(source, R.id.tv_network_anomalies, "field 'tv_network_anomalies'", TextView.class);
    target.tv_abnormal_state = Utils.findRequiredViewAsType(source, R.id.tv_abnormal_state, "field 'tv_abnormal_state'", TextView.class);
    target.img_abnormal_status_picture = Utils.findRequiredViewAsType(source, R.id.img_abnormal_status_picture, "field 'img_abnormal_status_picture'", ImageView.class);
    // One lookup serves both the tv_reload field and the Onclick target.
    view = Utils.findRequiredView(source, R.id.tv_reload, "field 'tv_reload' and method 'Onclick'");
    target.tv_reload = Utils.castView(view, R.id.tv_reload, "field 'tv_reload'", TextView.class);
    view7f090309 = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has run its reset,
    // so a quick double tap reaches Onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FocusFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so the check above catches any second call.
    this.target = null;

    target.recyclerView = null;
    target.smartrefreshlayout = null;
    target.lin_information = null;
    target.lin_abnormal = null;
    target.tv_network_anomalies = null;
    target.tv_abnormal_state = null;
    target.img_abnormal_status_picture = null;
    target.tv_reload = null;

    // Removing the listener stops the view from holding the fragment through the anonymous class
    // after unbinding.
    view7f090309.setOnClickListener(null);
    view7f090309 = null;
  }
}
