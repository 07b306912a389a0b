/*
 * Shows a titled, boxed quick links strip by wrapping an inflated RecyclerView layout in a Compose
 * AndroidView. The factory builds the views once: it nests the quick links layout inside a
 * container, attaches a snap pager and adds a divider through runWhenLaidOut. It then trims the
 * links to five and installs an adapter whose clicks go to linkClickListener. Snap events write a
 * file-level position and rebind the list only when that position changes.
 */
package ui.gandalf.composable

import databinding.MainContainerBinding
import databinding.QuickLinksBoxedBinding
import extensions.RecyclerViewUtils
import android.net.Uri
import android.view.LayoutInflater
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.recyclerview.widget.DividerItemDecoration
import com.gartetra.aswgandalf.model.GandalfQuickLinksComponent
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.KVUtils
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.utils.SnapPagerHelper

// Last snap position, shared by all boxed quick links lists
private var currentSnapPosition = 0

@Composable
fun QuickLinksBoxedComponent(
    component: GandalfQuickLinksComponent? = null,
    linkClickListener: ((Uri, String) -> Unit)? = null
) {
    var adapter by remember { mutableStateOf<QuickLinksIconAdapter?>(null) }

    // The factory runs only when the view is created, so the title, background and links come from
    // the component passed at that time. Seven links become the first five, three stay three, and
    // a null component gives an empty title and an empty list.
    AndroidView(
        factory = { context ->
            val binding = QuickLinksBoxedBinding.inflate(LayoutInflater.from(context))
            val mainContainer = MainContainerBinding.inflate(LayoutInflater.from(context))
            val view = mainContainer.mainContainer
            view.removeAllViews()
            view.addView(binding.root)
            // Maximum number of quick links shown
            val maxItems = 5

            // Snap helper for paging
            val snapHelper = SnapPagerHelper(maxItemsToShow = maxItems)
            snapHelper.attachToRecyclerView(binding.rvQuickLinks)

            val snapPositionListener = object : SnapPagerHelper.SnapPositionListener {
                override fun onSnapPosition(snapPosition: Int) {
                    // The position is file-level, so this compares against the last position
                    // reported by any boxed list, not only this one.
                    if (currentSnapPosition == snapPosition) return
                    currentSnapPosition = snapPosition
                    // Rebinds every row so items can redraw for the new position, and the safe
                    // call skips this while no adapter is set.
                    binding.rvQuickLinks.adapter?.notifyDataSetChanged()
                }
                override fun onSnapSettled(snapPosition: Int) {
                    // A settle at the position onSnapPosition already reported returns here, so
                    // moving from 0 to 2 rebinds once, not twice.
                    if (currentSnapPosition == snapPosition) return
                    currentSnapPosition = snapPosition
                    binding.rvQuickLinks.adapter?.notifyDataSetChanged()
                }
            }
            snapHelper.setSnapPositionListener(snapPositionListener)

            // Divider setup
            val divider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
            binding.title.text = component?.title ?: ""
            view.background = ContextCompat.getDrawable(context,R.drawable.quicklink_container_boxed_background)

            RecyclerViewUtils.runWhenLaidOut(binding.rvQuickLinks) {
                // If the drawable is missing, the divider keeps the drawable DividerItemDecoration
                // loaded from the theme.
                ContextCompat.getDrawable(context, R.drawable.item_divider)?.let {
                    divider.setDrawable(it)
                }
                binding.rvQuickLinks.addItemDecoration(divider)
            }

            // Always attach snap helper (for boxed layout)
            snapHelper.attachToRecyclerView(binding.rvQuickLinks)

            // Prepare data
            val quickLinkItems = component?.gandalfIconLinkComponents ?: emptyList()
            val visibleItems = if (quickLinkItems.size > maxItems) quickLinkItems.take(maxItems) else quickLinkItems.toList()

            adapter = QuickLinksIconAdapter(visibleItems) {
                // Resolves the link through UrlManager. A null result becomes a Uri parsed from an
                // empty string, a null name becomes an empty string, and with no listener the
                // click does nothing.
                linkClickListener?.invoke(
                    UrlManager.resolveUrl(it.localizedUrl)?.toUri() ?: "".toUri(),
                    it.name ?: ""
                )
            }
            val manager = KVUtils.createLayoutManager(context, visibleItems.size)
            binding.rvQuickLinks.layoutManager = manager
            binding.rvQuickLinks.adapter = adapter
            mainContainer.root
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    )
}
