/*
 * Holds everything the checkout screen shows as one immutable value: loading and error status, the
 * cart, pickup and delivery choices with their stores, slots and addresses, and boolean flags for
 * popups and page changes. Every property has a default, so CheckoutUiState() with no arguments is
 * a valid start with no cart and DeliveryType.NONE selected. All properties are val, so any change
 * means a new instance, for example through copy().
 */
package checkout

import errors.CheckoutError
import app.store.DeliveryOption
import app.store.FilterType
import app.store.PickupStoreResponse2
import app.store.StoreStockUiModel
import app.ui.form.FieldError
import app.uimodel.MarketplaceSellerInfoUiModel
import app.uimodel.OrderEntryUiModel
import com.gartetra.asw.consumer2.network.model.address.Address
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.store.StoreMasterData

/**
 * As a data class, equals compares every property, timestamp included. A fresh instance reads
 * System.currentTimeMillis(), but copy() keeps the old timestamp unless one is passed. So two
 * otherwise equal states built at different moments compare unequal.
 */
data class CheckoutUiState(
    val isLoading: Boolean = false,
    val error: CheckoutError? = null,
    val cart: Cart? = null,
    val destination: PageType? = null,
    val profileCompleted: Boolean = false,
    val addressUpdated: Boolean = false,
    val isOnlyDelivery: Boolean = false,
    val pickupOrder: OrderEntryUiModel? = null,
    val deliveryOrderGroups: List<DeliveryOrderEntryGroupUiModel>? = null,
    val selectedType: DeliveryType = DeliveryType.NONE,
    val closestStores: List<PickupStoreResponse2>? = null,
    val deliveryPromises: List<DeliveryOption>? = null,
    val pickupStoreData: StoreMasterData? = null,
    val storeDetail: StoreStockUiModel? = null,
    val currentAddress: String? = null,
    val userPositionAddress: String? = null,
    val deliveryModes: DeliveryMode2? = null,
    val storeServices: List<ServiceCategory> = listOf(),
    val showEmptyPage: Boolean = false,
    val deliveryAddress: Address? = null,
    val marketplaceDeliveryAddress: Address? = null,
    val deliverySlots: List<DeliverySlotUiModel>? = null,
    val selectedSlot: DeliverySlotUiModel? = null,
    val userEmail: String? = null,
    val timestamp: Long = System.currentTimeMillis(),
    val anyMissingPromotion: Boolean = false,
    val goToMissingPromotionPage: Boolean = false,
    val goToPayment: Boolean = false,
    val isProceedButtonEnabled: Boolean = false,
    val editFormError: List<FieldError>? = null,
    val filterType: FilterType? = null,
    val deliveryPromiseProducts: DeliveryPromiseProducts? = null,
    val showMissingProducts: Boolean = false,
    val goToMissingProductsPage: Boolean = false,
    val goBackToCheckout: Boolean = false,
    val showStoreSelectPopup: Boolean = false,
    val showWrongAddressPopup: Boolean = false,
    val shopDetail: MarketplaceSellerInfoUiModel? = null,
)
