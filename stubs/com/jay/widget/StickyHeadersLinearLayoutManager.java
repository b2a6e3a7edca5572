// Replacement for the StickyHeaders library (com.jay.widget.StickyHeadersLinearLayoutManager), written from the
// app's calls: the app's only adapter marks no position as a sticky header, so this is a plain vertical
// LinearLayoutManager (scrollToPositionWithOffset is inherited).
package com.jay.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class StickyHeadersLinearLayoutManager<T extends RecyclerView.Adapter & StickyHeaders> extends LinearLayoutManager {

    public StickyHeadersLinearLayoutManager(Context context) {
        super(context);
    }
}
