// Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the type the refresh and load-more
// listeners are handed; the callers call nothing on it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
