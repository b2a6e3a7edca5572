/*
 * Binds GroupChatMessagesActivity to its layout. Each annotated field gets its view looked up by
 * id and cast to the declared type. The three clickable views get debouncing listeners that all
 * call the activity's Onclick. unbind reverses this by clearing the fields and listeners, and it
 * may run only once per binding object.
 */
package com.example.villageline.Activity.Home.Chat.ChatMessages.Group;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;

public class GroupChatMessagesActivity_ViewBinding implements Unbinder {
  private GroupChatMessagesActivity target;

  private View tvDeleteAllMessageView;

  private View relative2View;

  private View imgReturnView;

  public GroupChatMessagesActivity_ViewBinding(GroupChatMessagesActivity target) {
    // Uses the window's decor view as the search root, so ids are found anywhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public GroupChatMessagesActivity_ViewBinding(final GroupChatMessagesActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout and puts the quoted description
    // in its message, so a renamed or removed view fails at bind time rather than leaving a null
    // field.
    view = Utils.findRequiredView(source, R.id.tv_delete_all_message, "field 'tv_delete_all_message' and method 'Onclick'");
    target.tv_delete_all_message = Utils.castView(view, R.id.tv_delete_all_message, "field 'tv_delete_all_message'", TextView.class);
    tvDeleteAllMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative2, "field 'relative2' and method 'Onclick'");
    target.relative2 = Utils.castView(view, R.id.relative2, "field 'relative2'", RelativeLayout.class);
    relative2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'Onclick'");
    target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageView.class);
    imgReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    target.tv_total_number = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'tv_total_number'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupChatMessagesActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_delete_all_message = null;
    target.relative2 = null;
    target.img_return = null;
    target.tv_total_number = null;

    // Listeners are removed so the views no longer hold the anonymous listeners that capture the
    // activity.
    tvDeleteAllMessageView.setOnClickListener(null);
    tvDeleteAllMessageView = null;
    relative2View.setOnClickListener(null);
    relative2View = null;
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
  }
}
