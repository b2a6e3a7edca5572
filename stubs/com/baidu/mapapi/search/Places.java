// Part of the Baidu search stand-in: the small place data file places.json beside this class, read once,
// and the distance between two points.
package com.baidu.mapapi.search;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static List<PoiInfo> all;

    public static synchronized List<PoiInfo> all() {
        if (all == null) {
            try (InputStream in = Places.class.getResourceAsStream("places.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                JSONArray a = new JSONArray(out.toString("UTF-8"));
                List<PoiInfo> list = new ArrayList<>();
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.getJSONObject(i);
                    list.add(new PoiInfo(o.getString("name"), o.getString("address"), o.getString("city"),
                            new LatLng(o.getDouble("latitude"), o.getDouble("longitude"))));
                }
                all = list;
            } catch (Exception e) {
                throw new IllegalStateException("places.json unreadable", e);
            }
        }
        return all;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
        double dp = p2 - p1, dl = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
