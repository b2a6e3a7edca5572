/*
 * Binds SearchActivity's views and clicks in the ButterKnife manner. The constructor finds the
 * recycler, search field and delete icon and assigns them to the activity's fields. Clicks on the
 * delete icon, return button and search text go through debouncing listeners to Onclick. unbind
 * reverses this and may run only once.
 */
package com.example.villageline.Activity.Home.Chat.Search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.villageline.R;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    public SearchActivity_ViewBinding(SearchActivity target) {
        // With only the activity given, lookups start from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups fail with an exception naming the field when the ID is missing from the
        // layout.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recyclerView'", RecyclerView.class);
        target.ed_search = Utils.findRequiredViewAsType(source, R.id.ed_search, "field 'ed_search'", EditText.class);
        view = Utils.findRequiredView(source, R.id.img_delete, "field 'img_delete' and method 'Onclick'");
        target.img_delete = Utils.castView(view, R.id.img_delete, "field 'img_delete'", ImageView.class);
        // The click views are kept in fields so unbind can remove their listeners later.
        imgDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_return, "method 'Onclick'");
        imgReturnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'Onclick'");
        tvSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Onclick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SearchActivity target = this.target;
        // Calling unbind a second time throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.ed_search = null;
        target.img_delete = null;

        // Removing the listeners stops clicks from reaching an activity whose bindings are
        // cleared.
        imgDeleteView.setOnClickListener(null);
        imgDeleteView = null;
        imgReturnView.setOnClickListener(null);
        imgReturnView = null;
        tvSearchView.setOnClickListener(null);
        tvSearchView = null;
    }

    private View imgDeleteView;
    private View imgReturnView;
    private View tvSearchView;
}
