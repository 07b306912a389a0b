package productdetail

import com.gartetra.aswgandalf.model.GandalfNestedBannerComponent

/**
 * Click handler that opens the component's urlLink through onUrlClick.
 */
private class BannerClickAction(
    private val onUrlClick: (String) -> Unit,
    private val component: GandalfNestedBannerComponent,
) : () -> Unit {
    override fun invoke() {
        onUrlClick(component.urlLink)
    }
}
