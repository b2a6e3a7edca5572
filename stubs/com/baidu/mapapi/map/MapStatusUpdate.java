// Stand-in for the Baidu map status change: a whole new status, or a new centre only.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final MapStatus status;
    private final LatLng centre;

    MapStatusUpdate(MapStatus status, LatLng centre) {
        this.status = status;
        this.centre = centre;
    }

    MapStatus applyTo(MapStatus current) {
        if (centre != null) return new MapStatus(centre, current.zoom);
        return new MapStatus(status.target != null ? status.target : current.target, status.zoom);
    }
}
