// Stand-in for the Baidu map view (a renderer): a plain text view showing the map status and markers kept
// by its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView here; the Baidu MapView is a ViewGroup drawing map tiles.
 */
public class MapView extends TextView {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        update();
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here, unlike the Baidu view.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    void update() {
        MapStatus s = map.getMapStatus();
        StringBuilder b = new StringBuilder("Map stand-in\ncentre ")
                .append(s.target == null ? "-" : s.target.latitude + ", " + s.target.longitude)
                .append("  zoom ").append(s.zoom);
        for (MarkerOptions m : map.getOverlays()) {
            b.append("\nmarker ").append(m.getPosition().latitude).append(", ").append(m.getPosition().longitude);
        }
        setText(b);
    }
}
