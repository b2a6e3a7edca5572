// Stand-in for the Baidu suggestion search result: the matching places (null if none).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SuggestionResult {
    private final List<SuggestionInfo> suggestions;

    SuggestionResult(List<SuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }

    public static class SuggestionInfo {
        /**
         * Only key, city, address and pt are kept; the Baidu record also carries district and uid.
         */
        private final String key, city, address;
        public LatLng pt;

        SuggestionInfo(String key, String city, String address, LatLng pt) {
            this.key = key;
            this.city = city;
            this.address = address;
            this.pt = pt;
        }

        public String getKey() {
            return key;
        }

        public String getAddress() {
            return address;
        }

        @Override
        public String toString() {
            return "SuggestionInfo{key=" + key + ", city=" + city + ", address=" + address + ", pt=" + pt + "}";
        }
    }
}
