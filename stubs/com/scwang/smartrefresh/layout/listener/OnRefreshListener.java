// Replacement for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.listener.OnRefreshListener):
// called when the user pulls the content down past the trigger distance and lets go.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
