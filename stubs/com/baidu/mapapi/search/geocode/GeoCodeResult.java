// Stand-in for the Baidu geocode result (forward geocoding is never requested).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
