/*
 * Binds GroupMembersActivity to its layout. It looks up the list, search box, title and three
 * buttons by id and stores each field with its declared type. Clicks on the back arrow, clear icon
 * and search button go to the activity's Onclick through debouncing listeners. The search button
 * has no field, so only its view is kept for removing the listener. unbind clears fields and
 * listeners and may run only once.
 */
package com.example.villageline.Activity.Home.Chat.ChatMessages.Group.GroupMembers;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;

public class GroupMembersActivity_ViewBinding implements Unbinder {
  private GroupMembersActivity target;

  private View imgReturnView;

  private View imgDeleteView;

  private View btSearchView;

  public GroupMembersActivity_ViewBinding(GroupMembersActivity target) {
    // The decor view serves as the search root, so ids are matched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public GroupMembersActivity_ViewBinding(final GroupMembersActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step for views that need no click listener;
    // a missing id or a wrong type throws, naming the field in the message.
    target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'Onclick'");
    target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageView.class);
    imgReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'img_delete' and method 'Onclick'");
    target.img_delete = Utils.castView(view, R.id.img_delete, "field 'img_delete'", ImageView.class);
    imgDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    target.tv_total_number = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'tv_total_number'", TextView.class);
    target.ed_search = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'ed_search'", EditText.class);
    // bt_search is looked up only to attach the listener, so its description names the method and
    // no field.
    view = Utils.findRequiredView(source, R.id.bt_search, "method 'Onclick'");
    btSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
  }

  @Override
  public void unbind() {
    GroupMembersActivity target = this.target;
    // Calling unbind twice throws, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycle = null;
    target.img_return = null;
    target.img_delete = null;
    target.tv_total_number = null;
    target.ed_search = null;

    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    imgDeleteView.setOnClickListener(null);
    imgDeleteView = null;
    btSearchView.setOnClickListener(null);
    btSearchView = null;
  }
}
