package com.selretro.zaobo.tools

import android.content.Context
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

/**
 * The app's set-up of its pull-to-refresh layouts: whether pulling down refreshes and pulling up loads more,
 * whether to refresh at once ([autoRefresh]: the refresh runs as soon as the listener is set) and whether the
 * header floats over the content ([isOverlay]).
 */
fun TwinklingRefreshLayout.refreshStyle(
    enableRefresh: Boolean = true,
    enableLoadmore: Boolean = true,
    autoRefresh: Boolean = false,
    isOverlay: Boolean = false
) {
    setEnableRefresh(enableRefresh)
    setEnableLoadmore(enableLoadmore)
    setFloatRefresh(isOverlay)
    if (autoRefresh) startRefresh()
}

/** The same, for callers that also pass their Context (the layout has its own). */
@Suppress("UNUSED_PARAMETER")
fun TwinklingRefreshLayout.refreshStyle(
    context: Context,
    enableRefresh: Boolean = true,
    enableLoadmore: Boolean = true,
    autoRefresh: Boolean = false,
    isOverlay: Boolean = false
) = refreshStyle(enableRefresh, enableLoadmore, autoRefresh, isOverlay)

/** The same, with the layout as the first argument. */
fun refreshStyle(layout: TwinklingRefreshLayout, enableRefresh: Boolean = true, enableLoadmore: Boolean = true) =
    layout.refreshStyle(enableRefresh, enableLoadmore)
