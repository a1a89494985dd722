/*
 * A scroll listener for staggered grids that guards onLoadMore with a loading flag, which the
 * caller resets through setLoaded.
 */
package com.cyvozo.android.facechange.view.recyclerview

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Calls onLoadMore once the last item of the list is visible, and again only after setLoaded.
 */
class RecyclerViewLoadMoreScroll(private val layoutManager: StaggeredGridLayoutManager?) :
    RecyclerView.OnScrollListener() {

    private var loading = false
    private var onLoadMoreListener: OnLoadMoreListener? = null

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        onLoadMoreListener = listener
    }

    fun setLoaded() {
        loading = false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = layoutManager ?: return
        val itemCount = manager.itemCount
        // findLastVisibleItemPositions gives one position per span, and the largest is the
        // furthest item shown; with 10 items, a span showing position 9 triggers the load.
        val lastVisible = manager.findLastVisibleItemPositions(null).maxOrNull() ?: return
        if (!loading && itemCount > 0 && lastVisible == itemCount - 1) {
            // The flag is set before the call, so a listener that scrolls, or another onScrolled
            // in between, cannot trigger a second load.
            loading = true
            onLoadMoreListener?.onLoadMore()
        }
    }
}
