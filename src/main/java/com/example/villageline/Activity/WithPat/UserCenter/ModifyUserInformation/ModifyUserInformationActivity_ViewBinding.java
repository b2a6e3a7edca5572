/*
 * Butter Knife-style binder for ModifyUserInformationActivity. The constructor finds each required
 * view under a root, writes it into the activity's fields, and attaches debounced click listeners
 * to img_return, linear and relative3, all of which call Onclick. unbind clears those fields and
 * listeners, and calling it a second time throws.
 */
package com.example.villageline.Activity.WithPat.UserCenter.ModifyUserInformation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;

public class ModifyUserInformationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which marks the bindings as cleared.
   */
  private ModifyUserInformationActivity target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View imgReturnView;

  private View linearView;

  private View relative3View;

  public ModifyUserInformationActivity_ViewBinding(ModifyUserInformationActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyUserInformationActivity_ViewBinding(final ModifyUserInformationActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'Onclick'");
    target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageView.class);
    imgReturnView = view;
    // The debouncing listener filters rapid repeated clicks before forwarding to Onclick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    // Each lookup also casts to the expected widget type and fails on a mismatch.
    target.tv_total_number = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'tv_total_number'", TextView.class);
    target.img_head_portrait = Utils.findRequiredViewAsType(source, R.id.img_head_portrait, "field 'img_head_portrait'", ImageView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.tv_username = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_username'", TextView.class);
    target.tv_label = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tv_label'", TextView.class);
    target.tv_gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
    target.tv_village = Utils.findRequiredViewAsType(source, R.id.tv_village, "field 'tv_village'", TextView.class);
    // linear and relative3 are only click targets; the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.linear, "method 'Onclick'");
    linearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative3, "method 'Onclick'");
    relative3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyUserInformationActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_return = null;
    target.tv_total_number = null;
    target.img_head_portrait = null;
    target.tv_nickname = null;
    target.tv_username = null;
    target.tv_label = null;
    target.tv_gender = null;
    target.tv_village = null;

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // anonymous classes.
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    linearView.setOnClickListener(null);
    linearView = null;
    relative3View.setOnClickListener(null);
    relative3View = null;
  }
}
