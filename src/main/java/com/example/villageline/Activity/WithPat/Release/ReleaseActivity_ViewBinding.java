/*
 * Connects a ReleaseActivity to its layout. The constructor stores twelve views in the activity's
 * fields and attaches a debounced click listener to eight views, each calling the activity's
 * Onclick with the tapped view. Four of those clickable views have no field on the activity and
 * are reachable only through this object. unbind nulls the fields, detaches all eight listeners
 * and may run only once.
 */
package com.example.villageline.Activity.WithPat.Release;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;

public class ReleaseActivity_ViewBinding implements Unbinder {
    private ReleaseActivity target;

    /**
     * Each of these eight fields holds one clicked view so that unbind can remove its listener;
     * they are kept even for views the activity has no field for.
     */
    private View viewImgReturn;

    private View viewTvRelease;

    private View viewRelVideo;

    private View viewLineSelect;

    private View viewLinReleaseWith;

    private View viewImgDelete;

    private View viewLine1;

    private View viewLine2;

    /**
     * Binds against the window's decor view, so setContentView must already have run or the
     * required lookups throw.
     */
    public ReleaseActivity_ViewBinding(ReleaseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source must contain every id below; a missing id or a view of another class throws during
     * construction, before the activity can use any field.
     */
    public ReleaseActivity_ViewBinding(final ReleaseActivity target, View source) {
        this.target = target;

        View view;
        // One lookup feeds both the field and the listener, the same pattern repeated for
        // tv_release, rel_video and line_select.
        view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'Onclick'");
        target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageView.class);
        viewImgReturn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All eight listeners call the same Onclick, so it can tell the taps apart only by
                // the id of v.
                target.Onclick(v);
            }
        });
        target.tv_total_number = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'tv_total_number'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_release, "field 'tv_release' and method 'Onclick'");
        target.tv_release = Utils.castView(view, R.id.tv_release, "field 'tv_release'", TextView.class);
        viewTvRelease = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
        target.gridGallery = Utils.findRequiredViewAsType(source, R.id.gridGallery, "field 'gridGallery'", GridView.class);
        target.relative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'relative'", RelativeLayout.class);
        // recycle is bound as a RelativeLayout, so the layout must give that id to a
        // RelativeLayout or the cast check fails.
        target.recycle = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.rel_video, "field 'rel_video' and method 'Onclick'");
        target.rel_video = Utils.castView(view, R.id.rel_video, "field 'rel_video'", RelativeLayout.class);
        viewRelVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.line_select, "field 'line_select' and method 'Onclick'");
        target.line_select = Utils.castView(view, R.id.line_select, "field 'line_select'", LinearLayout.class);
        viewLineSelect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
        // img_video, tv_topic, tv_address and the text field get no listener, so unbind only nulls
        // them.
        target.img_video = Utils.findRequiredViewAsType(source, R.id.img_video, "field 'img_video'", ImageView.class);
        target.tv_topic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tv_topic'", TextView.class);
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
        target.ed_moment_add_content = Utils.findRequiredViewAsType(source, R.id.ed_moment_add_content, "field 'ed_moment_add_content'", EditText.class);
        // Bound for the click only: the view is kept in viewLinReleaseWith, not on the activity.
        view = Utils.findRequiredView(source, R.id.lin_release_with, "method 'Onclick'");
        viewLinReleaseWith = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_delete, "method 'Onclick'");
        viewImgDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
        // line1 and line2, like img_delete, exist here for Onclick alone.
        view = Utils.findRequiredView(source, R.id.line1, "method 'Onclick'");
        viewLine1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.line2, "method 'Onclick'");
        viewLine2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ReleaseActivity target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views.
        target.img_return = null;
        target.tv_total_number = null;
        target.tv_release = null;
        target.gridGallery = null;
        target.relative = null;
        target.recycle = null;
        target.rel_video = null;
        target.line_select = null;
        target.img_video = null;
        target.tv_topic = null;
        target.tv_address = null;
        target.ed_moment_add_content = null;

        // Detaching each listener means the views no longer reach the activity through the
        // anonymous classes.
        viewImgReturn.setOnClickListener(null);
        viewImgReturn = null;
        viewTvRelease.setOnClickListener(null);
        viewTvRelease = null;
        viewRelVideo.setOnClickListener(null);
        viewRelVideo = null;
        viewLineSelect.setOnClickListener(null);
        viewLineSelect = null;
        viewLinReleaseWith.setOnClickListener(null);
        viewLinReleaseWith = null;
        viewImgDelete.setOnClickListener(null);
        viewImgDelete = null;
        viewLine1.setOnClickListener(null);
        viewLine1 = null;
        viewLine2.setOnClickListener(null);
        viewLine2 = null;
    }
}
