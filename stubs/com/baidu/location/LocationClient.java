// Stand-in for the Baidu location client (a device): reports the position set by the system properties
// villageline.latitude, villageline.longitude and villageline.address (the location description) to its
// listeners on the main thread, once, or every scan span (>= 1000 ms) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation l = new BDLocation(Double.parseDouble(System.getProperty("villageline.latitude", "34.6062")),
                    Double.parseDouble(System.getProperty("villageline.longitude", "108.4433")),
                    System.getProperty("villageline.address", "在袁家村村委会附近"));
            if (option.scanSpan >= 1000) main.postDelayed(this, option.scanSpan);
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) listener.onReceiveLocation(l);
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        main.removeCallbacks(report);
        main.post(report);
    }

    public void stop() {
        main.removeCallbacks(report);
    }
}
