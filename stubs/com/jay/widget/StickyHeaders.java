// Replacement for the StickyHeaders library (com.jay.widget.StickyHeaders), written from the app's calls:
// an adapter names the positions that are sticky headers.
package com.jay.widget;

public interface StickyHeaders {
    boolean isStickyHeader(int position);
}
