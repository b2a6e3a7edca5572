/*
 * Looks up the fragment's list, refresh layout and information container in the given root view
 * and stores them in the fragment's fields; unbind clears those fields and can run only once.
 */
package com.example.villageline.Activity.WithPat.Topic.Fragment.TopicHotFragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.villageline.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TopicHotFragment_ViewBinding implements Unbinder {
    private TopicHotFragment target;

    public TopicHotFragment_ViewBinding(TopicHotFragment target, View source) {
        this.target = target;

        // Each lookup throws, quoting the field description, if the id is missing from the layout
        // or the view has another type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
        target.smartrefreshlayout = Utils.findRequiredViewAsType(source, R.id.smartrefreshlayout, "field 'smartrefreshlayout'", SmartRefreshLayout.class);
        target.lin_information = Utils.findRequiredViewAsType(source, R.id.lin_information, "field 'lin_information'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        TopicHotFragment target = this.target;
        // A second call throws, because the first call nulls target before it clears the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.smartrefreshlayout = null;
        target.lin_information = null;
    }
}
