package com.dorromex.tihondanchem.util

import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * Ends the refresh or load-more whose page request failed. True when it was a load-more: its
 * page number was already advanced, so the caller steps it back and the next load asks for the
 * same page.
 */
fun RefreshLayout.finishFailedLoad(): Boolean {
    val wasLoading = isLoading
    finishRefresh()
    finishLoadMore()
    return wasLoading
}
