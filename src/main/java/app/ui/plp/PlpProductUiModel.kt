/*
 * Pairs a product list product with optional sponsored-placement data; a plain entry defaults to
 * unsponsored, PRODUCT rendering and no banner page.
 */
package app.ui.plp

import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.criteo.model.CriteoPlacementRendering
import ui.criteo.CriteoBeacon

data class PlpProductUiModel(
    val product: Product,
    val isSponsored: Boolean = false,
    val rendering: CriteoPlacementRendering? = null,
    val criteoBeacon: CriteoBeacon? = null,
    val renderingType: PlpRenderingType = PlpRenderingType.PRODUCT,
    val bannerPage: Int? = null
)
