/*
 * Click handler that forwards a banner component's link to the URL callback, doing nothing when
 * the component has no link.
 */
package productdetail

import com.gartetra.aswgandalf.model.GandalfNestedBannerComponent

internal class BannerClickAction(
    private val onUrlClick: (String) -> Unit,
    private val component: GandalfNestedBannerComponent,
) : () -> Unit {
    override fun invoke() {
        component.urlLink?.let(onUrlClick)
    }
}
