/*
 * Connects PictureSelectorActivity's views to its fields and routes clicks on the confirm text,
 * folder panel, return image and folder toggle to its Onclick method. The one-argument constructor
 * searches the window's decor view. The clickable views are kept in their own fields so that
 * unbind can detach their listeners. unbind also nulls the activity's view fields and throws
 * IllegalStateException on a second call.
 */
package com.example.villageline.Activity.PictureSelector;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;

public class PictureSelectorActivity_ViewBinding implements Unbinder {
  private PictureSelectorActivity target;

  private View tvConfirmView;
  private View llFolderView;
  private View imgReturnView;
  private View flFolderView;

  public PictureSelectorActivity_ViewBinding(PictureSelectorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PictureSelectorActivity_ViewBinding(final PictureSelectorActivity target, View source) {
    this.target = target;

    View view;
    target.tv_total_number = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'tv_total_number'", TextView.class);
    target.tv_folder_name = Utils.findRequiredViewAsType(source, R.id.tv_folder_name, "field 'tv_folder_name'", TextView.class);
    // The description names both the field and the method, and it appears in the exception
    // findRequiredView throws when the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm' and method 'Onclick'");
    target.tv_confirm = Utils.castView(view, R.id.tv_confirm, "field 'tv_confirm'", TextView.class);
    tvConfirmView = view;
    // DebouncingOnClickListener drops further clicks until a re-enable step posted to the main
    // thread has run, on top of the activity's own double-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    target.imageRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'imageRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_folder, "field 'll_folder' and method 'Onclick'");
    target.ll_folder = Utils.castView(view, R.id.ll_folder, "field 'll_folder'", LinearLayout.class);
    llFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    target.folderRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_folder, "field 'folderRecyclerView'", RecyclerView.class);
    // img_return and fl_folder have no field in the activity, so only the listener reference is
    // kept.
    view = Utils.findRequiredView(source, R.id.img_return, "method 'Onclick'");
    imgReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_folder, "method 'Onclick'");
    flFolderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PictureSelectorActivity target = this.target;
    // target doubles as the bound flag, since it is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_total_number = null;
    target.tv_folder_name = null;
    target.tv_confirm = null;
    target.imageRecyclerView = null;
    target.ll_folder = null;
    target.folderRecyclerView = null;

    // The listeners are cleared so the views no longer call back into the released activity.
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    llFolderView.setOnClickListener(null);
    llFolderView = null;
    imgReturnView.setOnClickListener(null);
    imgReturnView = null;
    flFolderView.setOnClickListener(null);
    flFolderView = null;
  }
}
