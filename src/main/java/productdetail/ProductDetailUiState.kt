package productdetail

import app.offers.ProductUiState
import app.uimodel.MarketplaceSellerInfoUiModel

import com.gartetra.asw.consumer2.network.model.product.TopPromotion
import com.gartetra.aswgandalf.model.GandalfNestedBannerComponent

/**
 * Every field has a default, so ProductDetailUiState() is an empty state with no progress shown;
 * the two progress flags are independent and can both be true.
 */
data class ProductDetailUiState(
    val productUiState: ProductUiState? = null,
    val isInProgress: Boolean = false,
    val isInSecondaryProgress: Boolean = false,
    val enableMultiplePromos: Boolean = false,
    val related: List<Pair<String, String>> = listOf(),
    val shopDetail: MarketplaceSellerInfoUiModel? = null,
    val topPromotion: TopPromotion? = null,
    val medicalCertifications: List<GandalfNestedBannerComponent> = listOf(),
    val showSelverel: Boolean = false,
)
