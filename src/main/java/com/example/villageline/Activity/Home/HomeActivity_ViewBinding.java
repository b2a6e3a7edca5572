/*
 * Ties HomeActivity's view fields to layout views by id, and sends clicks on the address-book
 * button, search icon and home row to target.Onclick. The constructor looks each view up under the
 * source view, so the activity's content must already be set. unbind nulls all nine fields and
 * detaches the three listeners, and it may run only once per binding.
 */
package com.example.villageline.Activity.Home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * This holds the activity until unbind; null afterwards marks the bindings as cleared.
   */
  private HomeActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners without looking them up
   * again.
   */
  private View btAddressBookView;

  private View imgSearchView;

  private View linHomeView;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // The window's decor view is used as the search root, so any view inside the activity's window
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the id is not found or the view has
    // the wrong type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
    target.tv_total_number = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'tv_total_number'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_address_book, "field 'bt_address_book' and method 'Onclick'");
    target.bt_address_book = Utils.castView(view, R.id.bt_address_book, "field 'bt_address_book'", TextView.class);
    btAddressBookView = view;
    // The debouncing listener collapses rapid repeated taps, so one burst reaches Onclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_search, "field 'img_search' and method 'Onclick'");
    target.img_search = Utils.castView(view, R.id.img_search, "field 'img_search'", ImageView.class);
    imgSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_home, "field 'lin_home' and method 'Onclick'");
    target.lin_home = Utils.castView(view, R.id.lin_home, "field 'lin_home'", LinearLayout.class);
    linHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.Onclick(v);
      }
    });
    target.forever = Utils.findRequiredViewAsType(source, R.id.forever, "field 'forever'", FrameLayout.class);
    target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", LinearLayout.class);
    // view and rootView are bound as plain View, with no cast.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tv_total_number = null;
    target.bt_address_book = null;
    target.img_search = null;
    target.lin_home = null;
    target.forever = null;
    target.line1 = null;
    target.view = null;
    target.rootView = null;

    // Removing the listeners drops the anonymous classes that reference the activity.
    btAddressBookView.setOnClickListener(null);
    btAddressBookView = null;
    imgSearchView.setOnClickListener(null);
    imgSearchView = null;
    linHomeView.setOnClickListener(null);
    linHomeView = null;
  }
}
