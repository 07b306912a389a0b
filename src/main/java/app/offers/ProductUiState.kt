/*
 * Holds everything a product view renders as one immutable value: the product and chosen quantity
 * with cart limits, wishlist and login flags, loyalty balance, sponsored-placement data, stock
 * details, feature and APD lists, and medical info.
 */
package app.offers

import app.product.feature.ApdItem
import app.product.feature.ProductFeatureType
import app.ui.common.CustomerType
import app.ui.plp.PlpRenderingType
import com.gartetra.asw.consumer2.network.model.product.Product
import com.gartetra.criteo.model.CriteoPlacementRendering
import ui.criteo.CriteoBeacon

/**
 * Only product, quantity and cartProductType lack defaults, so callers must pass them, while
 * nullable fields such as cartMaxOrderQuantity, stockLevel and bannerPage stay null unless set;
 * being a data class, equality compares every field.
 */
data class ProductUiState(
        val product: Product,
        val quantity: Int,
        val cartMaxOrderQuantity: Int? = null,
        val cartMinOrderQuantity: Int = 1,
        val notifyStatus: ScanResult = ScanResult.None,
        val hasWishlist: Boolean = false,
        val inWishlist: Boolean = false,
        val isLoggedUser: Boolean = false,
        val isLoyaltyUser: Boolean = false,
        val loyaltyPointsBalance: Int = 0,
        val isSponsored: Boolean = false,
        val plpRenderingType: PlpRenderingType = PlpRenderingType.PRODUCT,
        val rendering: CriteoPlacementRendering? = null,
        val criteoBeacon: CriteoBeacon? = null,
        val bannerPage: Int? = null,
        val stockLevel: Int? = null,
        val isOutOfStock: Boolean = false,
        val outOfStockLabel: String? = null,
        val isOfflineNoteEnabled: Boolean = false,
        val cartProductType: CustomerType,
        val uspItems: List<ProductFeatureType> = emptyList(),
        val dynamicUSPItems: List<Pair<String, Int>> = emptyList(),
        val apdItems: List<ApdItem> = emptyList(),
        val medicalInfo: ProductMedicalInfo? = null,
        /** A message the product page shows once (a back-in-stock request that failed). */
        val statusEvent: String? = null,
)
