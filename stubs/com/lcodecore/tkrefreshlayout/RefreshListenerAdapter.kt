// Working replacement for TwinklingRefreshLayout's listener (com.lcodecore.tkrefreshlayout), which no registry
// here serves: the app overrides what it needs; the layout calls it when the user pulls or startRefresh() runs.
package com.lcodecore.tkrefreshlayout

abstract class RefreshListenerAdapter {
    open fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {}

    open fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {}
}
