/*
 * Binds TopicActivity's views and clicks to its layout. The constructor looks up each required
 * view in the given root and stores most of them in the activity's fields. It gives the five
 * tappable views (return, both tabs, join topic, reload) a listener that forwards to Onclick. Each
 * tappable view is also kept in a field of its own, so unbind can later remove its listener.
 * unbind clears the activity's fields and then the listeners, and may run only once per binding.
 */
package com.example.villageline.Activity.WithPat.Topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;

public class TopicActivity_ViewBinding implements Unbinder {
  private TopicActivity target;

  private View imgReturnClickView;

  private View tvTab1ClickView;

  private View tvTab2ClickView;

  private View tvParticipateSubjectClickView;

  private View tvReloadClickView;

  /**
   * The root defaults to the window's decor view, so the content view must already be set when
   * this runs.
   */
  public TopicActivity_ViewBinding(TopicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TopicActivity_ViewBinding(final TopicActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is absent from the layout, and the quoted text names
    // the field or method that needed it.
    target.viewpager_review = Utils.findRequiredViewAsType(source, R.id.viewpager_review, "field 'viewpager_review'", ViewPager.class);
    // For a view that is both a field and a click target, one lookup serves both: the view is cast
    // to the field's type and also kept for its listener.
    view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'Onclick'");
    target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageView.class);
    imgReturnClickView = view;
    // DebouncingOnClickListener filters rapid repeat taps before they reach Onclick, on top of the
    // activity's own isFastDoubleClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    target.tv_total_number = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'tv_total_number'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_tab1, "field 'tv_tab1' and method 'Onclick'");
    target.tv_tab1 = Utils.castView(view, R.id.tv_tab1, "field 'tv_tab1'", TextView.class);
    tvTab1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tab2, "field 'tv_tab2' and method 'Onclick'");
    target.tv_tab2 = Utils.castView(view, R.id.tv_tab2, "field 'tv_tab2'", TextView.class);
    tvTab2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    target.img_theme = Utils.findRequiredViewAsType(source, R.id.img_theme, "field 'img_theme'", ImageView.class);
    target.tv_topic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    target.tv_lableContent = Utils.findRequiredViewAsType(source, R.id.tv_lableContent, "field 'tv_lableContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_participate_subject, "field 'tv_participate_subject' and method 'Onclick'");
    target.tv_participate_subject = Utils.castView(view, R.id.tv_participate_subject, "field 'tv_participate_subject'", TextView.class);
    tvParticipateSubjectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
    target.lin_abnormal = Utils.findRequiredViewAsType(source, R.id.lin_abnormal, "field 'lin_abnormal'", LinearLayout.class);
    target.relative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'relative'", RelativeLayout.class);
    // tv_reload has no activity field; it is looked up only to receive a listener.
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'Onclick'");
    tvReloadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TopicActivity target = this.target;
    // Clearing target first means a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All of the activity's bound view fields become null here, so activity code that touches them
    // must not run after unbind.
    target.viewpager_review = null;
    target.img_return = null;
    target.tv_total_number = null;
    target.tv_tab1 = null;
    target.tv_tab2 = null;
    target.img_theme = null;
    target.tv_topic = null;
    target.tv_time = null;
    target.tv_content = null;
    target.tv_lableContent = null;
    target.tv_participate_subject = null;
    target.lin_abnormal = null;
    target.relative = null;

    // Removing the listeners drops each view's reference to the anonymous listener that holds the
    // activity.
    imgReturnClickView.setOnClickListener(null);
    imgReturnClickView = null;
    tvTab1ClickView.setOnClickListener(null);
    tvTab1ClickView = null;
    tvTab2ClickView.setOnClickListener(null);
    tvTab2ClickView = null;
    tvParticipateSubjectClickView.setOnClickListener(null);
    tvParticipateSubjectClickView = null;
    tvReloadClickView.setOnClickListener(null);
    tvReloadClickView = null;
  }
}
