/*
 * Connects UpdateUsernameActivity's annotated fields and its Onclick handler to views in its
 * layout, and undoes this on unbind. The one-argument constructor searches the window's decor
 * view. Both clickable views forward to target.Onclick through DebouncingOnClickListener. unbind
 * clears target first, so a second call throws IllegalStateException instead of touching released
 * views.
 */
package com.example.villageline.Activity.WithPat.UserCenter.ModifyUserInformation.UpdateUsername;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;

public class UpdateUsernameActivity_ViewBinding implements Unbinder {
  private UpdateUsernameActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners.
   */
  private View saveView;

  private View imgReturnView;

  public UpdateUsernameActivity_ViewBinding(UpdateUsernameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdateUsernameActivity_ViewBinding(final UpdateUsernameActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout; the description string names
    // the field and method in that error.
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
    target.ed_nickname = Utils.findRequiredViewAsType(source, R.id.ed_nickname, "field 'ed_nickname'", EditText.class);
    // bt_save has no field on the activity, only a click binding, so just the view reference is
    // kept.
    view = Utils.findRequiredView(source, R.id.bt_save, "method 'Onclick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UpdateUsernameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the other fields so that a repeated unbind hits the exception above.
    this.target = null;

    target.img_return = null;
    target.tv_total_number = null;
    target.ed_nickname = null;

    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
