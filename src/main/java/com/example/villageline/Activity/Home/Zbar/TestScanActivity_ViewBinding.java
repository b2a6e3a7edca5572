/*
 * Binds TestScanActivity's scan view and scan line image to its fields by resource id, and the
 * one-argument constructor searches the window's decor view. unbind nulls both fields and throws
 * IllegalStateException if it is called twice.
 */
package com.example.villageline.Activity.Home.Zbar;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.example.villageline.R;

public class TestScanActivity_ViewBinding implements Unbinder {
  private TestScanActivity target;

  public TestScanActivity_ViewBinding(TestScanActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TestScanActivity_ViewBinding(TestScanActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or belongs to another
    // view type.
    target.mZBarView = Utils.findRequiredViewAsType(source, R.id.zbarview, "field 'mZBarView'", ZBarView.class);
    target.scanLine = Utils.findRequiredViewAsType(source, R.id.capture_scan_line, "field 'scanLine'", ImageView.class);
  }

  @Override
  public void unbind() {
    TestScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZBarView = null;
    target.scanLine = null;
  }
}
