package com.example.villageline.Module.Data;

/**
 * A place offered on the post-address screen. Not a server model; the first entry of the list is
 * the "不显示位置" (hide location) choice. choose marks the selected row.
 */
public class PoiInfo {

    public String name;
    public String address;
    public double latitude;
    public double longitude;
    public boolean choose;

    public PoiInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
