/*
 * Holds one immutable snapshot of the cart screen: loading and error status, cart contents, user,
 * popups, upsell data and navigation flags. The two derived flags are recomputed from these fields
 * each time they are read.
 */
package app.cart

import errors.CheckoutError
import app.product.feature.ProductFeatureType
import app.uimodel.CartProductInfo
import app.uimodel.CartState
import app.uimodel.IncentiveMessage
import app.uimodel.MarketplaceSellerInfoUiModel
import app.uimodel.NoUpsellProductException
import com.gartetra.asw.consumer2.network.model.user.User

/**
 * The timestamp default is taken when the constructor runs. Calling copy() without passing a
 * timestamp keeps the old value, so two snapshots with otherwise identical fields can still differ
 * by time.
 */
data class CartUiState(
    val isLoading: Boolean = false,
    val error: CheckoutError? = null,
    val cartState: CartState? = null,
    val forbiddenEntriesDeleted: Boolean = false,
    val cartType: CartType = CartType.ONLINE,
    val user: User? = null,
    val isSigninIn: Boolean = false,

    val showRestorePopup: Boolean = false,
    val timestamp: Long = System.currentTimeMillis(),
    val shoppingList: String? = null,
    val shopDetail: MarketplaceSellerInfoUiModel? = null,
    val uspItems: List<ProductFeatureType>? = null,
    val superDealProduct: CartProductInfo? = null,
    val superDealError: NoUpsellProductException? = null,
    val incentiveMessages: List<IncentiveMessage>? = null,
    val showOutOfStockPopup: Boolean = false,
    val cartMerge: Boolean = false,
    val navigateBack: Boolean? = null,
) {
    /** Entries can be ticked in a mixed cart. */
    val isSelectableEnabled: Boolean get() = cartType == CartType.OFFLINE_MIXED
    /**
     * This is true only when cartState is present and its own flag is true. A null cartState gives
     * false.
     */
    val hasStoreCartPrice: Boolean get() = cartState?.hasStoreCartPrice == true
}
