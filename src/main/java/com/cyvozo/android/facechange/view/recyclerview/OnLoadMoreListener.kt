/*
 * Callback that RecyclerViewLoadMoreScroll fires when the list's last item comes into view.
 */
package com.cyvozo.android.facechange.view.recyclerview

interface OnLoadMoreListener {

    fun onLoadMore()
}
