// Replacement for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshLayout), written from the
// app's calls: ends a running refresh or load-more; a no-op when that gesture is not running.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadmore(int delayed);
}
