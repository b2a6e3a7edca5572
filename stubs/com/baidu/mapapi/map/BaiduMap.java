// Stand-in for the Baidu map controller: keeps the map status and the markers of its MapView and tells the
// status listener about each status set (as a developer animation, reason 3).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    private final List<MarkerOptions> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(null, 12);
    private OnMapStatusChangeListener listener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    List<MarkerOptions> getOverlays() {
        return overlays;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        view.update();
        if (listener != null) {
            MapStatus s = status;
            listener.onMapStatusChangeStart(s);
            listener.onMapStatusChangeStart(s, 3);
            listener.onMapStatusChange(s);
            listener.onMapStatusChangeFinish(s);
        }
    }

    /**
     * Takes effect at once here; the Baidu SDK animates the change.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /**
     * Returns nothing here; the Baidu SDK returns the added Overlay.
     */
    public void addOverlay(MarkerOptions options) {
        overlays.add(options);
        view.update();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }
}
