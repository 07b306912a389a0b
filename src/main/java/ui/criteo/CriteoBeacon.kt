/*
 * Carries optional beacon URLs and placement detail for one sponsored placement; CriteoBanner
 * reads the view and click beacons and placementDetail.
 */
package ui.criteo

import com.gartetra.criteo.model.CriteoPlacementDetail

data class CriteoBeacon(
    val onLoadBeacon: String? = null,
    val onViewBeacon: String? = null,
    val onClickBeacon: String? = null,
    val onFileClickBeacon: String? = null,
    val onBundleBasketChangeBeacon: String? = null,
    val onBasketChangeBeacon: String? = null,
    val onWishlistBeacon: String? = null,
    val placementDetail: CriteoPlacementDetail? = null,
)
