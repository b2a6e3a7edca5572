/*
 * Connects AddressBookActivity's annotated fields to views in its layout and routes taps on the
 * return and search icons to Onclick. The constructor looks up each id in the given source view,
 * which is the window's decor view by default. It fails if a view is missing or has the wrong
 * type. unbind reverses this by clearing the fields and both click listeners.
 */
package com.example.villageline.Activity.Home.Chat.AddressBook;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;

public class AddressBookActivity_ViewBinding implements Unbinder {
  private AddressBookActivity target;

  /**
   * Kept so unbind can remove the click listeners set on these views.
   */
  private View imgReturnView;

  private View imgSearchView;

  @UiThread
  public AddressBookActivity_ViewBinding(AddressBookActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressBookActivity_ViewBinding(final AddressBookActivity target, View source) {
    this.target = target;

    View view;
    target.relative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'relative'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.ahsc_left, "field 'recyclerView'", RecyclerView.class);
    target.mRightRv = Utils.findRequiredViewAsType(source, R.id.ahsc_right, "field 'mRightRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'Onclick'");
    target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageView.class);
    imgReturnView = view;
    // DebouncingOnClickListener ignores a click that comes before the previous one has been
    // handled. This adds to Onclick's own double-click guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    target.tv_total_number = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'tv_total_number'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_search, "field 'img_search' and method 'Onclick'");
    target.img_search = Utils.castView(view, R.id.img_search, "field 'img_search'", ImageView.class);
    imgSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressBookActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relative = null;
    target.recyclerView = null;
    target.mRightRv = null;
    target.img_return = null;
    target.tv_total_number = null;
    target.img_search = null;

    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    imgSearchView.setOnClickListener(null);
    imgSearchView = null;
  }
}
