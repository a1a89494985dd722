/*
 * A RelativeLayout that switches among three states by visibility: the children inflated from XML,
 * a progress bar added when first needed, and a no-network view supplied by the caller. Each show
 * call leaves one state visible and sets every other child to GONE.
 */
package com.cyvozo.android.facechange.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

/**
 * Wraps the content given in the layout, and shows either it, a progress indicator or the
 * no-network view it is handed.
 */
class MultipleStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val contentViews = ArrayList<View>()
    private var loadingView: View? = null
    private var noNetworkView: View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // This runs once the XML children have been added, so only they count as content; views
        // added later by showLoading or showNoNetwork never do.
        for (i in 0 until childCount) contentViews.add(getChildAt(i))
    }

    fun showLoading() {
        // The progress bar is created and centred on first use, then reused on later calls.
        val view = loadingView ?: ProgressBar(context).also {
            loadingView = it
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(CENTER_IN_PARENT)
            })
        }
        showOnly(view)
    }

    fun showContent() {
        showOnly(null)
    }

    fun showNoNetwork(view: View, layoutParams: ViewGroup.LayoutParams) {
        // Any previous no-network view is removed first, so repeated calls don't pile up children.
        noNetworkView?.let { removeView(it) }
        noNetworkView = view
        addView(view, layoutParams)
        showOnly(view)
    }

    /** Shows [view] alone, or the content when it is null. */
    private fun showOnly(view: View?) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // With null, every XML child is shown; after showNoNetwork and then showContent, for
            // example, the no-network view goes GONE and the content returns.
            val shown = if (view == null) child in contentViews else child == view
            child.visibility = if (shown) View.VISIBLE else View.GONE
        }
    }
}
