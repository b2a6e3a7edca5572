// Stand-in for the Baidu geocoder: reverse geocoding searches the place data file (stubs places.json) for
// places within 5 km of the point, nearest first, and delivers the result on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GeoCoder {
    private static final double RADIUS_M = 5000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        LatLng p = option.location;
        List<PoiInfo> near = new ArrayList<>();
        if (p != null) {
            for (PoiInfo info : Places.all()) {
                if (Places.distance(p, info.getLocation()) <= RADIUS_M) near.add(info);
            }
            near.sort(Comparator.comparingDouble(info -> Places.distance(p, info.getLocation())));
        }
        ReverseGeoCodeResult result = new ReverseGeoCodeResult(near.isEmpty() ? null : near);
        main.post(() -> {
            if (listener != null) listener.onGetReverseGeoCodeResult(result);
        });
        return true;
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
