// Stand-in for the Baidu search place record.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    /**
     * Private here; the Baidu class exposes these as public fields.
     */
    private final String name, address, city;
    private final LatLng location;

    public PoiInfo(String name, String address, String city, LatLng location) {
        this.name = name;
        this.address = address;
        this.city = city;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public LatLng getLocation() {
        return location;
    }
}
