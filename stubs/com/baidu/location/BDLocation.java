// Stand-in for the Baidu location SDK position fix.
package com.baidu.location;

/**
 * Values are fixed at construction here; the Baidu class also has public setters.
 */
public class BDLocation {
    private final double latitude, longitude;
    private final String describe;

    BDLocation(double latitude, double longitude, String describe) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.describe = describe;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocationDescribe() {
        return describe;
    }
}
