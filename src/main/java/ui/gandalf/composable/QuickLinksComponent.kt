/*
 * Shows a quick links strip in one of two modes by wrapping an inflated RecyclerView layout in a
 * Compose AndroidView. With a featuredComponent, the container is widened to the screen width, a
 * boxed divider is added at once and the snap helper is given null. Otherwise the divider waits
 * for runWhenLaidOut and the snap helper is attached to the list. Links come from component first
 * and featuredComponent second, and FeaturedQuickLinksAdapter gets an isFeatured flag that is true
 * only when the featured list is non-empty. Snap events update a position private to this file,
 * separate from the boxed variant's.
 */
package ui.gandalf.composable

import databinding.MainContainerBinding
import databinding.QuickLinksBinding
import extensions.RecyclerViewUtils
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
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
import com.gartetra.aswgandalf.model.GandalfFeaturedComponent
import com.gartetra.aswgandalf.model.GandalfQuickLinksComponent
import nl.brisavio.customer.R
import nl.brisavio.customer.app.core.UrlManager
import nl.brisavio.customer.utils.ScreenUtils
import nl.brisavio.customer.utils.SnapPagerHelper

// Last snap position, shared by all quick links lists
private var currentSnapPosition = 0

@Composable
fun QuickLinksComponent(
    component: GandalfQuickLinksComponent? = null,
    featuredComponent: GandalfFeaturedComponent? = null,
    linkClickListener: ((Uri, String) -> Unit)? = null
) {
    var adapter by remember { mutableStateOf<FeaturedQuickLinksAdapter?>(null) }

    AndroidView(
        factory = { context ->
            val binding = QuickLinksBinding.inflate(LayoutInflater.from(context))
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
                    // Skips the full rebind when the snap position has not moved, and the stored
                    // value is shared by every list built here.
                    if (currentSnapPosition == snapPosition) return
                    currentSnapPosition = snapPosition
                    binding.rvQuickLinks.adapter?.notifyDataSetChanged()
                }
                override fun onSnapSettled(snapPosition: Int) {
                    // Same guard for the settle event, so a settle at a position already seen
                    // causes no second rebind.
                    if (currentSnapPosition == snapPosition) return
                    currentSnapPosition = snapPosition
                    binding.rvQuickLinks.adapter?.notifyDataSetChanged()
                }
            }
            snapHelper.setSnapPositionListener(snapPositionListener)
            val layout = mainContainer.root

            // Divider setup
            if (featuredComponent != null){
                // Reuses the root's layout params or creates wrap-content ones, then overrides
                // only the width with the screen width, so height stays as it was or as wrap
                // content.
                layout.layoutParams = (layout.layoutParams ?: ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )).apply { width = ScreenUtils.getScreenWidth(context) }
                val divider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
                // Unlike the other branch, a missing drawable here means no divider decoration is
                // added at all.
                ContextCompat.getDrawable(context, R.drawable.item_divider_boxed)?.let {
                    divider.setDrawable(it)
                    binding.rvQuickLinks.addItemDecoration(divider)
                }
                // Passes null after the attach made above, while the other branch attaches the
                // list a second time.
                snapHelper.attachToRecyclerView(null)
            } else {
                val divider = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
                RecyclerViewUtils.runWhenLaidOut(binding.rvQuickLinks) {
                    ContextCompat.getDrawable(context, R.drawable.item_divider)?.let {
                        divider.setDrawable(it)
                    }
                    binding.rvQuickLinks.addItemDecoration(divider)
                }
                snapHelper.attachToRecyclerView(binding.rvQuickLinks)
            }

            // Prepare data
            val quickLinkItems = component?.gandalfIconLinkComponents ?: featuredComponent?.gandalfIconLinkComponents ?: emptyList()
            val isFeatured = featuredComponent?.gandalfIconLinkComponents?.isNotEmpty() ?: false

            adapter = FeaturedQuickLinksAdapter(quickLinkItems, isFeatured) {
                // If both components are given, component's links are shown while isFeatured can
                // still be true. Clicks resolve the URL as in the boxed variant, with empty
                // fallbacks for a null Uri or name.
                linkClickListener?.invoke(
                    UrlManager.resolveUrl(it.localizedUrl)?.toUri() ?: "".toUri(),
                    it.name ?: ""
                )
            }

            binding.rvQuickLinks.adapter = adapter
            layout
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    )
}
