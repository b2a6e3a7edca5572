/*
 * Wires UserCenterActivity to its layout. It looks up seventeen views by id into the activity's
 * fields and gives eight views a debounced click listener. All eight listeners call the single
 * Onclick method, which must tell the views apart by the clicked view passed in. unbind nulls the
 * fields, detaches every listener and can succeed only once.
 */
package com.example.villageline.Activity.WithPat.UserCenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class UserCenterActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null target means the bindings are already cleared.
     */
    private UserCenterActivity target;

    /**
     * Clickable views are also kept in fields of their own, so unbind can remove their listeners
     * after it has nulled the activity's fields.
     */
    private View viewImgReturn;

    private View viewJmuiRightBtn;

    private View viewTvName;

    private View viewTvVillage;

    private View viewTvLabel;

    private View viewTvFocus;

    private View viewImgHeadPortrait;

    private View viewTvReload;

    /**
     * Uses the window's decor view as the root. It must run after the activity's content view is
     * set, or the required lookups throw.
     */
    public UserCenterActivity_ViewBinding(UserCenterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UserCenterActivity_ViewBinding(final UserCenterActivity target, View source) {
        this.target = target;

        // Shared holder for views that are both stored and clicked. Each is found once, cast to
        // its field type, remembered in its own field, then given a listener.
        View view;
        // Each lookup throws, quoting the description, if the id is absent from the layout or the
        // view is of another type.
        target.tv_not_release = Utils.findRequiredViewAsType(source, R.id.tv_not_release, "field 'tv_not_release'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
        target.smartrefreshlayout = Utils.findRequiredViewAsType(source, R.id.smartrefreshlayout, "field 'smartrefreshlayout'", SmartRefreshLayout.class);
        target.lin_information = Utils.findRequiredViewAsType(source, R.id.lin_information, "field 'lin_information'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.img_return, "field 'img_return' and method 'Onclick'");
        target.img_return = Utils.castView(view, R.id.img_return, "field 'img_return'", ImageView.class);
        viewImgReturn = view;
        // DebouncingOnClickListener drops a click that arrives before handling of the previous
        // click is re-enabled, so a fast double tap reaches Onclick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
        target.tv_total_number = Utils.findRequiredViewAsType(source, R.id.tv_total_number, "field 'tv_total_number'", TextView.class);
        view = Utils.findRequiredView(source, R.id.jmui_right_btn, "field 'jmui_right_btn' and method 'Onclick'");
        target.jmui_right_btn = Utils.castView(view, R.id.jmui_right_btn, "field 'jmui_right_btn'", ImageView.class);
        viewJmuiRightBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_name, "field 'tv_name' and method 'Onclick'");
        target.tv_name = Utils.castView(view, R.id.tv_name, "field 'tv_name'", TextView.class);
        viewTvName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_village, "field 'tv_village' and method 'Onclick'");
        target.tv_village = Utils.castView(view, R.id.tv_village, "field 'tv_village'", TextView.class);
        viewTvVillage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_label, "field 'tv_label' and method 'Onclick'");
        target.tv_label = Utils.castView(view, R.id.tv_label, "field 'tv_label'", TextView.class);
        viewTvLabel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_focus, "field 'tv_focus' and method 'Onclick'");
        target.tv_focus = Utils.castView(view, R.id.tv_focus, "field 'tv_focus'", TextView.class);
        viewTvFocus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
        // The follow and fan counts are plain fields and get no listeners.
        target.tv_focus_sum = Utils.findRequiredViewAsType(source, R.id.tv_focus_sum, "field 'tv_focus_sum'", TextView.class);
        target.tv_fans_sum = Utils.findRequiredViewAsType(source, R.id.tv_fans_sum, "field 'tv_fans_sum'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_head_portrait, "field 'img_head_portrait' and method 'Onclick'");
        target.img_head_portrait = Utils.castView(view, R.id.img_head_portrait, "field 'img_head_portrait'", ImageView.class);
        viewImgHeadPortrait = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
        target.app_bar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'app_bar'", AppBarLayout.class);
        target.relative = Utils.findRequiredViewAsType(source, R.id.relative, "field 'relative'", RelativeLayout.class);
        target.lin_abnormal = Utils.findRequiredViewAsType(source, R.id.lin_abnormal, "field 'lin_abnormal'", LinearLayout.class);
        // The reload button is only clicked, never stored. It has no activity field to clear, and
        // its description names just the method.
        view = Utils.findRequiredView(source, R.id.tv_reload, "method 'Onclick'");
        viewTvReload = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Onclick(v);
            }
        });
    }

    /**
     * Clears the target reference first, so any later call throws. Then it nulls the seventeen
     * fields, then removes the eight listeners.
     */
    @Override
    public void unbind() {
        UserCenterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_not_release = null;
        target.recyclerView = null;
        target.smartrefreshlayout = null;
        target.lin_information = null;
        target.img_return = null;
        target.tv_total_number = null;
        target.jmui_right_btn = null;
        target.tv_name = null;
        target.tv_village = null;
        target.tv_label = null;
        target.tv_focus = null;
        target.tv_focus_sum = null;
        target.tv_fans_sum = null;
        target.img_head_portrait = null;
        target.app_bar = null;
        target.relative = null;
        target.lin_abnormal = null;

        // Detaching the listeners stops these views from holding the anonymous listeners, which
        // capture the activity.
        viewImgReturn.setOnClickListener(null);
        viewImgReturn = null;
        viewJmuiRightBtn.setOnClickListener(null);
        viewJmuiRightBtn = null;
        viewTvName.setOnClickListener(null);
        viewTvName = null;
        viewTvVillage.setOnClickListener(null);
        viewTvVillage = null;
        viewTvLabel.setOnClickListener(null);
        viewTvLabel = null;
        viewTvFocus.setOnClickListener(null);
        viewTvFocus = null;
        viewImgHeadPortrait.setOnClickListener(null);
        viewImgHeadPortrait = null;
        viewTvReload.setOnClickListener(null);
        viewTvReload = null;
    }
}
