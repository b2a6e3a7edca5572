// Stand-in for the Baidu suggestion search: finds the places of the place data file (stubs places.json)
// whose name or address contains the keyword and delivers the result on the main thread. The city is only
// a preference in this search and does not filter.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        String k = option.keyword == null ? "" : option.keyword;
        List<SuggestionResult.SuggestionInfo> found = new ArrayList<>();
        for (PoiInfo p : Places.all()) {
            if (p.getName().contains(k) || p.getAddress().contains(k)) {
                found.add(new SuggestionResult.SuggestionInfo(p.getName(), p.getCity(), p.getAddress(), p.getLocation()));
            }
        }
        SuggestionResult result = new SuggestionResult(found.isEmpty() ? null : found);
        main.post(() -> {
            if (listener != null) listener.onGetSuggestionResult(result);
        });
        return true;
    }

    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }
}
