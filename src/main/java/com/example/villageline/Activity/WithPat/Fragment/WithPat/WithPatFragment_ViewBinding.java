/*
 * Connects a WithPatFragment to its layout. The constructor looks up each required view by id,
 * stores it in the fragment's fields, and attaches tap handlers to the four tabs and the reload
 * button. All of those handlers call the fragment's Onclick with the tapped view, so that method
 * has to tell them apart by id. unbind reverses all of this and may be called only once per
 * binding.
 */
package com.example.villageline.Activity.WithPat.Fragment.WithPat;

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

public class WithPatFragment_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can clear the fragment's fields; it is set to null on unbind to mark the
   * binding as cleared.
   */
  private WithPatFragment target;

  /**
   * Clickable views are kept here, apart from the fragment fields, so unbind can remove their
   * listeners after the fragment's references are gone.
   */
  private View view7f090311;

  private View view7f090312;

  private View view7f090313;

  private View view7f090314;

  private View view7f090309;

  public WithPatFragment_ViewBinding(final WithPatFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type. The description string names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle2, "field 'recyclerView'", RecyclerView.class);
    target.smartrefreshlayout = Utils.findRequiredViewAsType(source, R.id.smartrefreshlayout, "field 'smartrefreshlayout'", SmartRefreshLayout.class);
    target.lin_information = Utils.findRequiredViewAsType(source, R.id.lin_information, "field 'lin_information'", LinearLayout.class);
    View view;
    // Views that also get a click handler are found first and cast separately. This lets the same
    // View be stored both in the fragment and in a field used for unbinding.
    view = Utils.findRequiredView(source, R.id.tv_tab1, "field 'tv_tab1' and method 'Onclick'");
    target.tv_tab1 = Utils.castView(view, R.id.tv_tab1, "field 'tv_tab1'", TextView.class);
    view7f090311 = view;
    // DebouncingOnClickListener ignores taps that come in right after one it has just handled, so
    // a rapid double tap reaches Onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab2, "field 'tv_tab2' and method 'Onclick'");
    target.tv_tab2 = Utils.castView(view, R.id.tv_tab2, "field 'tv_tab2'", TextView.class);
    view7f090312 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab3, "field 'tv_tab3' and method 'Onclick'");
    target.tv_tab3 = Utils.castView(view, R.id.tv_tab3, "field 'tv_tab3'", TextView.class);
    view7f090313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab4, "field 'tv_tab4' and method 'Onclick'");
    target.tv_tab4 = Utils.castView(view, R.id.tv_tab4, "field 'tv_tab4'", TextView.class);
    view7f090314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    // The error-state views get no handlers; among them, only the reload button is clickable.
    target.lin_abnormal = Utils.findRequiredViewAsType(source, R.id.lin_abnormal, "field 'lin_abnormal'", LinearLayout.class);
    target.tv_network_anomalies = Utils.findRequiredViewAsType(source, R.id.tv_network_anomalies, "field 'tv_network_anomalies'", TextView.class);
    target.img_abnormal_status_picture = Utils.findRequiredViewAsType(source, R.id.img_abnormal_status_picture, "field 'img_abnormal_status_picture'", ImageView.class);
    target.tv_abnormal_state = Utils.findRequiredViewAsType(source, R.id.tv_abnormal_state, "field 'tv_abnormal_state'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_reload, "field 'tv_reload' and method 'Onclick'");
    target.tv_reload = Utils.castView(view, R.id.tv_reload, "field 'tv_reload'", TextView.class);
    view7f090309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WithPatFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of quietly doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.smartrefreshlayout = null;
    target.lin_information = null;
    target.tv_tab1 = null;
    target.tv_tab2 = null;
    target.tv_tab3 = null;
    target.tv_tab4 = null;
    target.lin_abnormal = null;
    target.tv_network_anomalies = null;
    target.img_abnormal_status_picture = null;
    target.tv_abnormal_state = null;
    target.tv_reload = null;

    // Listeners are removed so that the views no longer hold anonymous classes that refer to the
    // fragment.
    view7f090311.setOnClickListener(null);
    view7f090311 = null;
    view7f090312.setOnClickListener(null);
    view7f090312 = null;
    view7f090313.setOnClickListener(null);
    view7f090313 = null;
    view7f090314.setOnClickListener(null);
    view7f090314 = null;
    view7f090309.setOnClickListener(null);
    view7f090309 = null;
  }
}
