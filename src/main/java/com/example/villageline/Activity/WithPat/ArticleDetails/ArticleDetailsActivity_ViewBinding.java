/*
 * Looks up the views of the article detail screen in a layout, stores them into fields of
 * ArticleDetailsActivity, and sends clicks on fifteen of those views to the activity's single
 * Onclick method, which receives the clicked view. The two constructors do all the binding at
 * once. unbind later undoes it, by nulling every field it filled and detaching every listener it
 * attached. The constructor has to run after the activity's layout is in place, because each
 * lookup is required and fails when its id is missing. unbind may run only once per binding.
 */
package com.example.villageline.Activity.WithPat.ArticleDetails;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.Activity.Home.Chat.CircleImageView;
import com.example.villageline.R;

/**
 * Holds the bound activity plus each clickable view, so that unbind can reach both again after
 * binding.
 */
public class ArticleDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind. unbind uses null here to detect a second call.
   */
  private ArticleDetailsActivity target;

  /**
   * Each field ending in Click keeps a view that received a listener. Without them, unbind could
   * not remove listeners that capture the activity.
   */
  private View headPortraitClick;

  private View nameClick;

  private View villageClick;

  private View labelClick;

  private View focusClick;

  private View returnClick;

  private View giveLikeClick;

  private View giveLikeNumberClick;

  private View videoClick;

  private View rightBtnClick;

  private View likeClick;

  private View positioningClick;

  private View sendCommentsClick;

  private View optionGreyClick;

  private View reloadClick;

  public ArticleDetailsActivity_ViewBinding(ArticleDetailsActivity target) {
    // Searches the activity's whole window decor view. A layout that has not been set yet makes
    // the first required lookup below fail.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup uses source, and every listener captures target, which is why target is final.
   * The quoted description strings give the failure message for a missing or mistyped view.
   */
  public ArticleDetailsActivity_ViewBinding(final ArticleDetailsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step. A missing id or a view of another class
    // raises an exception, so no bound field is ever left null.
    target.recyclerView1 = Utils.findRequiredViewAsType(source, R.id.recycle1, "field 'recyclerView1'", RecyclerView.class);
    target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recycle2, "field 'recyclerView2'", RecyclerView.class);
    // Views that are both a field and a click source are fetched untyped first. The same View
    // object is then cast into the field, kept for unbind, and given a listener.
    view = Utils.findRequiredView(source, R.id.img_head_portrait, "field 'img_head_portrait' and method 'Onclick'");
    target.img_head_portrait = Utils.castView(view, R.id.img_head_portrait, "field 'img_head_portrait'", CircleImageView.class);
    headPortraitClick = view;
    // The debouncing listener drops rapid repeat clicks. Every accepted click reaches
    // target.Onclick with the clicked view, so Onclick has to tell views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tv_name' and method 'Onclick'");
    target.tv_name = Utils.castView(view, R.id.tv_name, "field 'tv_name'", TextView.class);
    nameClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_village, "field 'tv_village' and method 'Onclick'");
    target.tv_village = Utils.castView(view, R.id.tv_village, "field 'tv_village'", TextView.class);
    villageClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_label, "field 'tv_label' and method 'Onclick'");
    target.tv_label = Utils.castView(view, R.id.tv_label, "field 'tv_label'", TextView.class);
    labelClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_focus, "field 'tv_focus' and method 'Onclick'");
    target.tv_focus = Utils.castView(view, R.id.tv_focus, "field 'tv_focus'", TextView.class);
    focusClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    // These views are only read or filled by the activity and get no listener, so unbind only
    // nulls their fields.
    target.tv_text = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tv_text'", TextView.class);
    target.tv_topic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_reading = Utils.findRequiredViewAsType(source, R.id.tv_reading, "field 'tv_reading'", TextView.class);
    target.img_head_portrait1 = Utils.findRequiredViewAsType(source, R.id.img_head_portrait1, "field 'img_head_portrait1'", CircleImageView.class);
    target.img_head_portrait2 = Utils.findRequiredViewAsType(source, R.id.img_head_portrait2, "field 'img_head_portrait2'", CircleImageView.class);
    target.img_head_portrait3 = Utils.findRequiredViewAsType(source, R.id.img_head_portrait3, "field 'img_head_portrait3'", CircleImageView.class);
    target.tv_thumb_number = Utils.findRequiredViewAsType(source, R.id.tv_thumb_number, "field 'tv_thumb_number'", TextView.class);
    target.tv_comments = Utils.findRequiredViewAsType(source, R.id.tv_comments, "field 'tv_comments'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'Onclick'");
    target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageView.class);
    returnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    // The declared field type here must match the view in the layout, or the cast fails at bind
    // time rather than at first use.
    target.tv_total_number = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'tv_total_number'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_give_like, "field 'img_give_like' and method 'Onclick'");
    target.img_give_like = Utils.castView(view, R.id.img_give_like, "field 'img_give_like'", ImageView.class);
    giveLikeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_give_like_number, "field 'tv_give_like_number' and method 'Onclick'");
    target.tv_give_like_number = Utils.castView(view, R.id.tv_give_like_number, "field 'tv_give_like_number'", TextView.class);
    giveLikeNumberClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    // The comment input and its counters are display-only here. Sending is driven by
    // bt_send_comments further down.
    target.img_comments = Utils.findRequiredViewAsType(source, R.id.img_comments, "field 'img_comments'", ImageView.class);
    target.tv_comments_number2 = Utils.findRequiredViewAsType(source, R.id.tv_comments_number2, "field 'tv_comments_number2'", TextView.class);
    target.ed_comments = Utils.findRequiredViewAsType(source, R.id.ed_comments, "field 'ed_comments'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rel_video, "field 'rel_video' and method 'Onclick'");
    target.rel_video = Utils.castView(view, R.id.rel_video, "field 'rel_video'", RelativeLayout.class);
    videoClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    target.img_video = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'img_video'", ImageView.class);
    // A click on this view goes to the same Onclick as every other bound view, so adding a new
    // clickable view means adding a case there as well.
    view = Utils.findRequiredView(source, R.id.jmui_right_btn, "field 'jmui_right_btn' and method 'Onclick'");
    target.jmui_right_btn = Utils.castView(view, R.id.jmui_right_btn, "field 'jmui_right_btn'", ImageView.class);
    rightBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    // relative and lin_abnormal are bound without listeners. Only tv_reload, bound further down,
    // reacts to clicks.
    target.relative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'relative'", RelativeLayout.class);
    target.lin_abnormal = Utils.findRequiredViewAsType(source, R.id.lin_abnormal, "field 'lin_abnormal'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.lin_like, "field 'lin_like' and method 'Onclick'");
    target.lin_like = Utils.castView(view, R.id.lin_like, "field 'lin_like'", LinearLayout.class);
    likeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.lin_positioning, "field 'lin_positioning' and method 'Onclick'");
    target.lin_positioning = Utils.castView(view, R.id.lin_positioning, "field 'lin_positioning'", LinearLayout.class);
    positioningClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    target.tv_positioning = Utils.findRequiredViewAsType(source, R.id.tv_positioning, "field 'tv_positioning'", TextView.class);
    // The last three views are bound for clicks only and have no field in the activity. The kept
    // view reference is the only handle unbind has on them.
    view = Utils.findRequiredView(source, R.id.bt_send_comments, "method 'Onclick'");
    sendCommentsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.jmui_option_grey, "method 'Onclick'");
    optionGreyClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
    // A missing tv_reload still fails the whole binding, even though only its click is used.
    view = Utils.findRequiredView(source, R.id.tv_reload, "method 'Onclick'");
    reloadClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.Onclick(clicked);
      }
    });
  }

  /**
   * A second call throws, because this.target is cleared before anything else is released.
   */
  @Override
  public void unbind() {
    ArticleDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared first, so a call that fails partway still counts as unbound.
    this.target = null;

    // The activity's fields are nulled so it no longer refers to its views. Code in the activity
    // that touches them after unbind sees null.
    target.recyclerView1 = null;
    target.recyclerView2 = null;
    target.img_head_portrait = null;
    target.tv_name = null;
    target.tv_village = null;
    target.tv_label = null;
    target.tv_focus = null;
    target.tv_text = null;
    target.tv_topic = null;
    target.tv_time = null;
    target.tv_reading = null;
    target.img_head_portrait1 = null;
    target.img_head_portrait2 = null;
    target.img_head_portrait3 = null;
    target.tv_thumb_number = null;
    target.tv_comments = null;
    target.img_return = null;
    target.tv_total_number = null;
    target.img_give_like = null;
    target.tv_give_like_number = null;
    target.img_comments = null;
    target.tv_comments_number2 = null;
    target.ed_comments = null;
    target.rel_video = null;
    target.img_video = null;
    target.jmui_right_btn = null;
    target.relative = null;
    target.lin_abnormal = null;
    target.lin_like = null;
    target.lin_positioning = null;
    target.tv_positioning = null;

    // Each kept view's listener is removed before the reference is dropped. The view would
    // otherwise keep a listener that refers to the activity through the captured target.
    headPortraitClick.setOnClickListener(null);
    headPortraitClick = null;
    nameClick.setOnClickListener(null);
    nameClick = null;
    villageClick.setOnClickListener(null);
    villageClick = null;
    labelClick.setOnClickListener(null);
    labelClick = null;
    focusClick.setOnClickListener(null);
    focusClick = null;
    returnClick.setOnClickListener(null);
    returnClick = null;
    giveLikeClick.setOnClickListener(null);
    giveLikeClick = null;
    giveLikeNumberClick.setOnClickListener(null);
    giveLikeNumberClick = null;
    videoClick.setOnClickListener(null);
    videoClick = null;
    rightBtnClick.setOnClickListener(null);
    rightBtnClick = null;
    likeClick.setOnClickListener(null);
    likeClick = null;
    positioningClick.setOnClickListener(null);
    positioningClick = null;
    sendCommentsClick.setOnClickListener(null);
    sendCommentsClick = null;
    optionGreyClick.setOnClickListener(null);
    optionGreyClick = null;
    // Removing a kept view here and in the constructor must stay paired. A click field set in one
    // but not the other either leaks a listener or throws a NullPointerException here.
    reloadClick.setOnClickListener(null);
    reloadClick = null;
  }
}
