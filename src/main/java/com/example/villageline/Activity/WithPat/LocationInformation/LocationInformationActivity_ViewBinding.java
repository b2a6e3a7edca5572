/*
 * Wires LocationInformationActivity to its layout. The constructor looks up the map view and two
 * text views under the given root, stores them in the activity's fields, and routes clicks on the
 * back image to Onclick. unbind reverses this once, clearing those fields and the listener.
 */
package com.example.villageline.Activity.WithPat.LocationInformation;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.example.villageline.R;

public class LocationInformationActivity_ViewBinding implements Unbinder {
    private LocationInformationActivity target;

    private View imgReturnView;

    public LocationInformationActivity_ViewBinding(LocationInformationActivity target) {
        // With no root given, the search uses the activity window's decor view, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public LocationInformationActivity_ViewBinding(final LocationInformationActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type, naming the field
        // in the message.
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
        target.name_tv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'name_tv'", TextView.class);
        target.address_tv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'address_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.img_return, "method 'Onclick'");
        imgReturnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.Onclick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        LocationInformationActivity target = this.target;
        // A second unbind fails instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMapView = null;
        target.name_tv = null;
        target.address_tv = null;

        imgReturnView.setOnClickListener(null);
        imgReturnView = null;
    }
}
