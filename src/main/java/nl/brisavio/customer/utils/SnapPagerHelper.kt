/*
 * Extends the linear snap helper so that a fling ends on the first item of a page. It also watches
 * the attached list's scrolling to report which item is snapped. At most one scroll listener is
 * registered, and only on the current list. Both callbacks go to the single listener set through
 * setSnapPositionListener, which may be set before or after attaching.
 */
package nl.brisavio.customer.utils

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal list page by page, a page being [maxItemsToShow] items, and tells a listener
 * the snapped position while scrolling and once the list settles.
 */
class SnapPagerHelper(private val maxItemsToShow: Int) : LinearSnapHelper() {

    interface SnapPositionListener {
        fun onSnapPosition(snapPosition: Int)
        fun onSnapSettled(snapPosition: Int)
    }

    private var listener: SnapPositionListener? = null
    private var recyclerView: RecyclerView? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            snapPosition(recyclerView)?.let { listener?.onSnapPosition(it) }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                snapPosition(recyclerView)?.let { listener?.onSnapSettled(it) }
            }
        }
    }

    fun setSnapPositionListener(listener: SnapPositionListener?) {
        this.listener = listener
    }

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        // Attaching the same list again returns early, so the scroll listener is never added
        // twice.
        if (this.recyclerView === recyclerView) return
        this.recyclerView?.removeOnScrollListener(scrollListener)
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        recyclerView?.addOnScrollListener(scrollListener)
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
        if (target == RecyclerView.NO_POSITION || maxItemsToShow <= 0) return target
        // Integer division rounds the target down to a page start: with 3 items per page, a target
        // of 7 becomes 7 / 3 * 3 = 6.
        return target / maxItemsToShow * maxItemsToShow
    }

    private fun snapPosition(recyclerView: RecyclerView): Int? {
        val layoutManager = recyclerView.layoutManager ?: return null
        val view = findSnapView(layoutManager) ?: return null
        // Returns null when there is no layout manager or no snap view, or when the view has no
        // adapter position, and the listener is then not called.
        return layoutManager.getPosition(view).takeIf { it != RecyclerView.NO_POSITION }
    }
}
