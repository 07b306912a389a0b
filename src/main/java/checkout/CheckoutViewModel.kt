package checkout

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import app.product.feature.FormType
import app.ui.form.FormStepUseCase
import app.ui.form.FormStepUiState
import com.gartetra.asw.consumer2.network.model.address.Address
import app.uimodel.OrderEntryUiModel
import com.gartetra.asw.consumer2.network.model.product.StockLevelStatus
import com.gartetra.asw.consumer2.network.model.order.Order
import androidx.lifecycle.viewModelScope
import app.network.repository.CartRepository
import app.store.PickupStoreResponse
import app.store.PickupStoreResponse2
import com.gartetra.asw.consumer2.app.ConsumerApp
import com.gartetra.asw.consumer2.network.model.cart.AdditionalDeliveryInfo
import com.gartetra.asw.consumer2.network.model.cart.Cart
import com.gartetra.asw.consumer2.network.model.store.StoreMasterData
import com.gartetra.asw.consumer2.network.network.ResponseApi
import com.gartetra.asw.consumer2.network.network.calls.callNetwork
import com.gartetra.asw.consumer2.network.network.controller.getClickAndCollectPickupStores
import com.gartetra.asw.consumer2.network.network.controller.getDeliveryModes
import com.gartetra.asw.consumer2.network.network.controller.setDeliveryMode
import com.gartetra.asw.consumer2.network.services.FieldsRequested
import errors.CheckoutError
import kotlinx.coroutines.Dispatchers
import app.store.StoreStockUiModel
import com.gartetra.asw.consumer2.network.model.store.StoreStock
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import nl.brisavio.customer.app.core.CoreDefaults
import nl.brisavio.customer.R

/**
 * The checkout page: the cart's delivery modes (home delivery or pickup), the chosen one, the
 * delivery slots of home delivery at the cart's delivery address, and the store for pickup. Every
 * choice is sent to the shop and the cart is read again, so the state shows the cart as the shop
 * holds it.
 */
class CheckoutViewModel(
    private val app: Application,
    private val cartRepository: CartRepository,
) : ViewModel() {
    private val uiStateMutable = MutableStateFlow(CheckoutUiState())
    val uiState: StateFlow<CheckoutUiState> = uiStateMutable.asStateFlow()

    private val cartController get() = ConsumerApp.get().apiServices.cartController
    private val deliveryController get() = ConsumerApp.get().apiServices.deliveryController

    /** The profile form of the complete-profile page: the profile with a default address. */
    val profileForm = FormStepUseCase(isAuthenticated = true)

    init {
        // A signed-in user's profile is checked for a complete default address each time it is read.
        viewModelScope.launch {
            ConsumerApp.get().user.asFlow().collect { user -> if (user != null) LoadDefaultAddress(this@CheckoutViewModel)(user) }
        }
    }

    internal fun uiState() = uiStateMutable

    internal fun cartController() = cartController

    /** The edit-address sheet's form saved as the cart's delivery address ([AddressType.DELIVERY_ADDRESS]) or the marketplace one. */
    internal fun updateAddress(addressType: AddressType, form: FormStepUiState) {
        viewModelScope.launch(Dispatchers.IO) { SaveAddressRequest(addressType, this@CheckoutViewModel)(form) }
    }

    /** The delivery address just saved: its postal code and city, until the cart is read again. */
    internal fun updateDeliveryAddress(postalCode: String, city: String) {
        uiStateMutable.update { it.copy(deliveryAddress = (it.deliveryAddress ?: Address()).copy(postalCode = postalCode, town = city)) }
    }

    /** A signed-in user's session is going on. */
    val isSessionActive: Boolean get() = ConsumerApp.get().user.value != null

    /** Loads the profile form with an address for the complete-profile page, filled with the profile's name. */
    fun completeProfile() {
        val user = ConsumerApp.get().user.value
        viewModelScope.launch(Dispatchers.IO) {
            profileForm.load(FormType.EDIT_PROFILE_WITH_ADDRESS_FORM, listOfNotNull(user?.firstName?.let { "firstName" to it }, user?.lastName?.let { "lastName" to it }).toMap(HashMap()))
        }
    }

    fun markProfileChecked() {
        uiStateMutable.update { it.copy(profileCompleted = true) }
    }

    /** Sends the profile form; the profile read again then leads back to the checkout page. */
    fun submitProfile() {
        val form = profileForm.state.value
        val step = form.currentStep ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val users = ConsumerApp.get().apiServices.userController
            if (users.updateUser(step.mapDataToDto(form.updatedData)).isSuccessful) users.getUser()
        }
    }

    /** The missing products' page is opened: the flag that asks for it is cleared. */
    fun missingProductsShown() {
        uiStateMutable.update { it.copy(goToMissingProductsPage = false) }
    }

    /** Goes on with the products the pickup store has: the others leave the cart, then back to the checkout page. */
    fun confirmAvailableProducts(availableProducts: List<OrderEntryUiModel>) {
        val available = availableProducts.mapNotNull { it.entry?.product?.code }
        val missing = uiStateMutable.value.cart?.entries.orEmpty().mapNotNull { it.product?.code }.filter { it !in available }
        viewModelScope.launch(Dispatchers.IO) {
            uiStateMutable.update { it.copy(isLoading = true) }
            cartRepository.deleteItems(missing)
            showCart(cartRepository.state.value.cart, uiStateMutable.value.deliveryModes)
            uiStateMutable.update { it.copy(goBackToCheckout = true) }
        }
    }

    /** The order just placed, for the order confirmation to show. */
    private var order: Order? = null

    fun setOrder(order: Order?) {
        this.order = order
    }

    fun getOrder(): Order? = order

    /** Reads the cart and the delivery modes it offers again. */
    fun refresh() {
        viewModelScope.launch(Dispatchers.IO) {
            uiStateMutable.update { it.copy(isLoading = true, goBackToCheckout = false) }
            cartRepository.refreshCart()
            val modes = callNetwork {
                cartController.getDeliveryModes(cartController.userId, cartController.cartId, FieldsRequested.FULL, CoreDefaults.countryCode())
            }
            if (!modes.isSuccessful) return@launch fail(modes)
            val items = modes.body.orEmpty().mapNotNull { mode ->
                DeliveryType.entries.firstOrNull { it != DeliveryType.NONE && it.code == mode.code }?.let { DeliveryModeUiModel(mode, it) }
            }
            showCart(cartRepository.state.value.cart, DeliveryMode2(items))
        }
    }

    /** Chooses home delivery or pickup for the cart. */
    fun selectDeliveryMode(mode: DeliveryModeUiModel) {
        viewModelScope.launch(Dispatchers.IO) {
            uiStateMutable.update { it.copy(isLoading = true) }
            val response = callNetwork {
                cartController.setDeliveryMode(cartController.userId, cartController.cartId, mode.type.code, AdditionalDeliveryInfo())
            }
            if (!response.isSuccessful) return@launch fail(response)
            cartRepository.refreshCart()
            showCart(cartRepository.state.value.cart, uiStateMutable.value.deliveryModes)
        }
    }

    /** Books the delivery slot for home delivery. */
    fun selectDeliverySlot(slot: DeliverySlotUiModel) {
        val code = slot.deliverySlot.code ?: return
        viewModelScope.launch(Dispatchers.IO) {
            uiStateMutable.update { it.copy(isLoading = true) }
            val response = callNetwork {
                cartController.setDeliveryMode(cartController.userId, cartController.cartId, DeliveryType.DELIVERY.code, AdditionalDeliveryInfo(deliverySlot = code))
            }
            if (!response.isSuccessful) return@launch fail(response)
            uiStateMutable.update { state ->
                val slots = state.deliverySlots?.map { it.copy(isSelected = it.deliverySlot.code == code) }
                state.copy(
                    isLoading = false,
                    error = null,
                    deliverySlots = slots,
                    selectedSlot = slots?.firstOrNull { it.isSelected },
                    isProceedButtonEnabled = true,
                )
            }
        }
    }

    /** Finds the stores (by name, town or postal code) where the cart can be picked up. */
    fun searchStores(query: String) {
        viewModelScope.launch(Dispatchers.IO) {
            uiStateMutable.update { it.copy(isLoading = true) }
            val response = callNetwork {
                cartController.getClickAndCollectPickupStores(
                    cartController.userId, cartController.cartId, CoreDefaults.countryCode(), null, null, null, null, query, null, null, FieldsRequested.FULL,
                )
            }
            if (!response.isSuccessful) return@launch fail(response)
            val stores = response.body?.stores.orEmpty().map { stock ->
                PickupStoreResponse2(
                    stock = stock,
                    response = PickupStoreResponse(PickupStoreResponse.PickupLocation(StoreMasterData(stock.name, stock.displayName, stock.address))),
                )
            }
            uiStateMutable.update { it.copy(isLoading = false, error = null, closestStores = stores) }
        }
    }

    /** Picks a store from the list ([position] counts from 1); it is kept for the cart by [savePickupStore]. */
    fun selectPickupStore(store: StoreMasterData?, position: Int) {
        uiStateMutable.update { it.copy(pickupStoreData = store) }
    }

    /** Sets pickup in the picked store for the cart. */
    fun savePickupStore() {
        val storeId = uiStateMutable.value.pickupStoreData?.code ?: return
        viewModelScope.launch(Dispatchers.IO) {
            uiStateMutable.update { it.copy(isLoading = true) }
            val response = callNetwork {
                cartController.setDeliveryMode(cartController.userId, cartController.cartId, DeliveryType.PICKUP.code, AdditionalDeliveryInfo(storeId = storeId))
            }
            if (!response.isSuccessful) return@launch fail(response)
            cartRepository.refreshCart()
            showCart(cartRepository.state.value.cart, uiStateMutable.value.deliveryModes)
            // Products the store does not have ask for the missing products' page.
            uiStateMutable.update { it.copy(goToMissingProductsPage = it.deliveryPromiseProducts?.missingProducts.orEmpty().isNotEmpty()) }
        }
    }

    /** Routes the store sheet's pages push (the store's detail). */
    private val storeNavigationMutable = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val storeNavigationEvents: SharedFlow<String> = storeNavigationMutable.asSharedFlow()

    /** Opens the store sheet for pickup with the stores in the town of the cart's delivery address. */
    fun openStoreList() {
        uiStateMutable.update { it.copy(storeDetail = StoreStockUiModel(app, StoreStock(), PickupStoreResponse())) }
        searchStores(uiStateMutable.value.deliveryAddress?.town.orEmpty())
    }

    /** Opens the page of a store of the sheet's list: its week, its services and its pick button. */
    fun showStoreDetail(store: PickupStoreResponse2) {
        uiStateMutable.update { it.copy(storeDetail = StoreStockUiModel(app, store.stock, store.response)) }
        storeNavigationMutable.tryEmit("STORE_DETAIL")
    }

    /** After the store is picked on its page: the sheet closes, back to the checkout page. */
    fun goToNextStep() = dismiss()

    fun clearError() {
        uiStateMutable.update { it.copy(error = null) }
    }

    /** Closes the store sheet and the seller sheet. */
    fun dismiss() {
        uiStateMutable.update { it.copy(storeDetail = null, shopDetail = null) }
    }

    /**
     * The state for [cart]: its chosen mode and addresses. Home delivery needs a slot before going
     * on, so its slots at the delivery address are read; pickup can go on at once.
     */
    private suspend fun showCart(cart: Cart?, modes: DeliveryMode2?) {
        val type = DeliveryType.entries.firstOrNull { it != DeliveryType.NONE && it.code == cart?.deliveryMode?.code } ?: DeliveryType.NONE
        val postalCode = cart?.deliveryAddress?.postalCode
        val slots = if (type == DeliveryType.DELIVERY && !postalCode.isNullOrBlank()) {
            val response = deliveryController.getDeliverySlots(cartId = cartController.cartId, deliveryModeCode = type.code, postalCode = postalCode)
            if (!response.isSuccessful) return fail(response)
            // The cheapest price among the slots is marked on each slot that has it.
            val lowest = response.body.orEmpty().minOfOrNull { it.price?.value ?: 0.0 }
            response.body.orEmpty().map { it.toUiModel(hasLowerPrice = (it.price?.value ?: 0.0) == lowest) }
        } else {
            null
        }
        uiStateMutable.update {
            it.copy(
                isLoading = false,
                error = null,
                cart = cart,
                deliveryModes = modes,
                isOnlyDelivery = modes?.items?.all { mode -> mode.type == DeliveryType.DELIVERY } == true,
                selectedType = type,
                deliveryAddress = cart?.deliveryAddress,
                marketplaceDeliveryAddress = cart?.marketplaceDeliveryAddress,
                deliverySlots = slots,
                // The order's groups: the shop's own, each marketplace seller's (TP) and the digital one.
                deliveryOrderGroups = cart?.deliveryOrderGroups.orEmpty().let { groups ->
                    groups.mapIndexed { index, group ->
                        createDeliveryOrderEntryGroupUiModel(group, index + 1, app.getString(R.string.order_page_indicator_text, index + 1, groups.size), null,
                            app.getString(R.string.product_items_count, group.entries.orEmpty().size),
                            when { group.digital == true -> FulfillmentKind.DIGITAL; group.marketplace == true -> FulfillmentKind.TP; else -> FulfillmentKind.FP })
                    }
                },
                selectedSlot = null,
                isProceedButtonEnabled = type == DeliveryType.PICKUP,
                // Entries that miss a promotion by a few items are shown before payment.
                anyMissingPromotion = cart?.entries.orEmpty().any { entry -> !entry.missedOfferMessages.isNullOrEmpty() },
                // For pickup: the entries the store has and those it has not.
                deliveryPromiseProducts = if (type != DeliveryType.PICKUP) null else cart?.entries.orEmpty().map { entry -> OrderEntryUiModel(entry = entry) }
                    .partition { entry -> entry.entry?.deliveryPointOfService?.stockInfo?.stockLevelStatus != StockLevelStatus.OUTOFSTOCK }
                    .let { (available, missing) -> DeliveryPromiseProducts(missingProducts = missing, availableProducts = available) },
            )
        }
    }

    private fun fail(response: ResponseApi<*, *>) {
        uiStateMutable.update {
            it.copy(isLoading = false, error = CheckoutError.from(response.exception ?: Exception(response.error?.errors?.firstOrNull()?.message)))
        }
    }
}
