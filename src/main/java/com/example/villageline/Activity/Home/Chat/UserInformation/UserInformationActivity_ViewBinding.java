/*
 * Wires UserInformationActivity's annotated fields to views from its layout, and routes clicks on
 * five of them to its Onclick method. The constructor looks up each view by id, assigns it to the
 * matching field and, for clickable ones, keeps a reference and attaches a debouncing listener.
 * unbind reverses this: it clears the target's fields and detaches those listeners, and it can run
 * only once per binding.
 */
package com.example.villageline.Activity.Home.Chat.UserInformation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.Activity.Home.Chat.CircleImageView;
import com.example.villageline.R;

public class UserInformationActivity_ViewBinding implements Unbinder {
  private UserInformationActivity target;

  /**
   * These five references exist only so unbind can remove the click listeners later; the other
   * views get no listener and are not kept.
   */
  private View imgHeadPortraitView;

  private View relative8View;

  private View linOrdinaryTelephoneView;

  private View linSendMessageView;

  private View imgReturnView;

  /**
   * Uses the window's decor view as the search root, so every id in the activity's content view
   * can be found.
   */
  public UserInformationActivity_ViewBinding(UserInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInformationActivity_ViewBinding(final UserInformationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message naming the field and method when the layout lacks the
    // id, so a renamed id fails here at bind time, not later as a null field.
    view = Utils.findRequiredView(source, R.id.img_head_portrait, "field 'img_head_portrait' and method 'Onclick'");
    target.img_head_portrait = Utils.castView(view, R.id.img_head_portrait, "field 'img_head_portrait'", CircleImageView.class);
    imgHeadPortraitView = view;
    // Butter Knife's debouncing listener drops a click that arrives while a previous click is
    // still being handled, then forwards the view to Onclick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    // Display-only views: they are looked up and cast, but get no listener.
    target.tv_nickname1 = Utils.findRequiredViewAsType(source, R.id.tv_nickname1, "field 'tv_nickname1'", TextView.class);
    target.tv_nickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.tv_village = Utils.findRequiredViewAsType(source, R.id.tv_village, "field 'tv_village'", TextView.class);
    target.tv_label = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tv_label'", TextView.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    target.tv_gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
    target.tv_birthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tv_birthday'", TextView.class);
    target.relative3 = Utils.findRequiredViewAsType(source, R.id.relative3, "field 'relative3'", RelativeLayout.class);
    target.relative4 = Utils.findRequiredViewAsType(source, R.id.relative4, "field 'relative4'", RelativeLayout.class);
    target.relative5 = Utils.findRequiredViewAsType(source, R.id.relative5, "field 'relative5'", RelativeLayout.class);
    target.relative6 = Utils.findRequiredViewAsType(source, R.id.relative6, "field 'relative6'", RelativeLayout.class);
    target.relative7 = Utils.findRequiredViewAsType(source, R.id.relative7, "field 'relative7'", RelativeLayout.class);
    // relative8 is the only RelativeLayout that is clickable; it opens the user centre through
    // Onclick.
    view = Utils.findRequiredView(source, R.id.relative8, "field 'relative8' and method 'Onclick'");
    target.relative8 = Utils.castView(view, R.id.relative8, "field 'relative8'", RelativeLayout.class);
    relative8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    // Telephone row; Onclick shows the dial confirmation dialog for it.
    view = Utils.findRequiredView(source, R.id.lin_ordinary_telephone, "field 'lin_ordinary_telephone' and method 'Onclick'");
    target.lin_ordinary_telephone = Utils.castView(view, R.id.lin_ordinary_telephone, "field 'lin_ordinary_telephone'", LinearLayout.class);
    linOrdinaryTelephoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    // Send-message row; Onclick starts the single-chat creation for it.
    view = Utils.findRequiredView(source, R.id.lin_send_message, "field 'lin_send_message' and method 'Onclick'");
    target.lin_send_message = Utils.castView(view, R.id.lin_send_message, "field 'lin_send_message'", LinearLayout.class);
    linSendMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    // Back arrow; Onclick finishes the activity before any network check.
    view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'Onclick'");
    target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageView.class);
    imgReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserInformationActivity target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so it no longer holds the views after unbinding.
    target.img_head_portrait = null;
    target.tv_nickname1 = null;
    target.tv_nickname = null;
    target.tv_village = null;
    target.tv_label = null;
    target.tv_phone = null;
    target.tv_gender = null;
    target.tv_birthday = null;
    target.relative3 = null;
    target.relative4 = null;
    target.relative5 = null;
    target.relative6 = null;
    target.relative7 = null;
    target.relative8 = null;
    target.lin_ordinary_telephone = null;
    target.lin_send_message = null;
    target.img_return = null;

    // Detaches each listener before dropping the reference, so later taps no longer reach the
    // released target.
    imgHeadPortraitView.setOnClickListener(null);
    imgHeadPortraitView = null;
    relative8View.setOnClickListener(null);
    relative8View = null;
    linOrdinaryTelephoneView.setOnClickListener(null);
    linOrdinaryTelephoneView = null;
    linSendMessageView.setOnClickListener(null);
    linSendMessageView = null;
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
  }
}
