// Stand-in for the Baidu location SDK options: only the scan span changes what the stand-in does.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {Hight_Accuracy}

    int scanSpan;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean b) {
    }

    public void setAddrType(String type) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String type) {
    }

    public void setOpenGps(boolean b) {
    }

    public void setLocationNotify(boolean b) {
    }

    public void setIgnoreKillProcess(boolean b) {
    }

    public void SetIgnoreCacheException(boolean b) {
    }

    public void setWifiCacheTimeOut(int ms) {
    }

    public void setEnableSimulateGps(boolean b) {
    }

    public void setNeedNewVersionRgc(boolean b) {
    }

    /**
     * The stub client reports a description even when this is false, while the Baidu SDK returns
     * one only when asked.
     */
    public void setIsNeedLocationDescribe(boolean b) {
    }
}
